/*
 * Writes the palettes section of a generated C header: a banner, then for each palette resource a
 * comment block, an extern declaration typed by output format, and a size define read from the
 * palette file. It builds these lines itself rather than through ResourceHeaderImage. An empty
 * palette list writes nothing.
 */
package com.microchip.resource.header;

import com.microchip.common.FormatType;
import com.microchip.common.MCHPSource;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.palette.Palette;
import com.microchip.resource.ResourceImageCArray;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderPalette {
    private FormatType formatType;
    
    public ResourceHeaderPalette (FormatType formatType)
    {
        this.formatType = formatType;
    }

    public void write(FileOutputStream fileOutputStream, ResourceList resourceList) throws IOException
    {
        ResourceList paletteList = resourceList.getPaletteList();
        MCHPSource mchpSource = new MCHPSource();
        
        if( paletteList.size() == 0 )            // Is there a palette list?
            return;
        
        /* Write the palette section for the header. */
        fileOutputStream.write(mchpSource.getSection("Palettes").getBytes());
        fileOutputStream.write(new String("\r\n").getBytes());
        
        /* Write the palette list entries. */
        for( int i = 0; i < paletteList.size(); i++ )
        {
            ResourceIdentifier resourceIdentifier = (ResourceIdentifier)paletteList.get(i);
            String sourceLine = new String();
            ResourceImageCArray imageCArray = new ResourceImageCArray(resourceIdentifier);
            fileOutputStream.write(imageCArray.getArrayStructureCommentBlock().getBytes());
            
            // CArray output declares PALETTE_FLASH; every other format declares PALETTE_EXTERNAL.
            if( formatType != FormatType.CArray )
                sourceLine = String.format("extern const PALETTE_EXTERNAL %s;\r\n", resourceIdentifier.getLabel());
            else
                sourceLine = String.format("extern const PALETTE_FLASH %s;\r\n", resourceIdentifier.getLabel());
            // The extern is written before the palette file is sized, so a palette whose size
            // can't be read leaves its comment block and extern in the output with no matching
            // define.
            fileOutputStream.write(sourceLine.getBytes());
            
            Palette palette = new Palette(resourceIdentifier.getFile());
            try
            {
                sourceLine = String.format("#define %s_SIZE    (%d)\r\n", resourceIdentifier.getLabel(), palette.getResourceSize());
            }
            catch (GraphicsResourceException e)
            {
                // A palette sizing error is rethrown as an IOException carrying only the message,
                // which ends the write at this entry.
                throw new IOException(e.getMessage());
            }

            fileOutputStream.write(sourceLine.getBytes());
        }
    }
}
