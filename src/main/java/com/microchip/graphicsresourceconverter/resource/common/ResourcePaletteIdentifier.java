/*
 * Describes a palette resource and reads its encoded size from its palette file through Palette
 * for a given graphics controller. paletteID numbers it among the converted palettes, and bitmaps
 * refer to this object through ResourceBitmapIdentifier.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

public class ResourcePaletteIdentifier extends ResourceIdentifier
{
    private int paletteID = -1;
    
    /**
     * Sets only the type; file and label come later through the setters.
     */
    public ResourcePaletteIdentifier()
    {
        type = ResourceType.TYPE_PALETTE;
    }
    
    public ResourcePaletteIdentifier( final File paletteFile, final String paletteLabel, final String paletteDescription )
    {
        super( paletteFile, paletteLabel, ResourceType.TYPE_PALETTE, paletteDescription );
    }
    
    /**
     * Number of the palette within the converted list, -1 until Palette.createPaletteIds sets it.
     */
    public void setPaletteID( int id )
    {
        paletteID = id;
    }
    
    public int getPaletteID()
    {
        return paletteID;
    }
    
    @Override
    public int getSize() 
    {
        return getSize( ProjectGfxControllerType.BitsPerPixel_16 );
    }
    
    @Override
    public int getSize( ProjectGfxControllerType gfxController )
    {
        // Stays -1 when Palette throws a GraphicsResourceException while computing the size, so a
        // negative result means the size is unknown.
        int size = -1;
        
        Palette palette = new Palette( file, gfxController );
        
        try
        {
            size = palette.getResourceSize();
        }
        catch ( GraphicsResourceException e )
        {}
        
        return size;
    }
}
