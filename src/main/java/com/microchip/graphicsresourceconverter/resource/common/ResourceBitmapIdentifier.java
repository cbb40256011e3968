/*
 * Describes a bitmap resource and works out its encoded size by loading the image file through
 * Bitmap with row padding for the chosen controller, then adding the bitmap header length. An
 * optional palette link is kept alongside, and ResourceList.removePaletteReferences clears it.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

public class ResourceBitmapIdentifier extends ResourceIdentifier
{
    private ResourcePaletteIdentifier paletteResource = null;
    
    /**
     * Sets only the type and leaves file and label null, so callers fill them in through the
     * setters.
     */
    public ResourceBitmapIdentifier()
    {
        type = ResourceType.TYPE_BITMAP;
    }
    
    public ResourceBitmapIdentifier( final File bitmapFile, final String bitmapLabel, final String bitmapDescription )
    {
        super( bitmapFile, bitmapLabel, ResourceType.TYPE_BITMAP, bitmapDescription );
    }
    
    /**
     * The palette the bitmap's colors are taken from, or null when it has none.
     */
    public void setPaletteResource( ResourcePaletteIdentifier palette )
    {
        paletteResource = palette;
    }
    
    public ResourcePaletteIdentifier getPaletteResource()
    {
        return paletteResource;
    }
    
    @Override
    public int getSize() 
    {
        return getSize( ProjectGfxControllerType.BitsPerPixel_16 );
    }
    
    @Override
    public int getSize( ProjectGfxControllerType gfxController )
    {
        // Returns -1 when the file can't be read as a Bitmap, so callers should treat a negative
        // size as unknown.
        int size = -1;
        
        try
        {
            Bitmap bitmap = new Bitmap( file, gfxController, ProjectBitmapPaddingType.PADDING );
            // The pixel data size as Bitmap computes it for this controller, plus the fixed header
            // length.
            size = bitmap.getResourceSize() + ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
        }
        catch (BitmapException e)
        {}
        
        return size;
    }
}
