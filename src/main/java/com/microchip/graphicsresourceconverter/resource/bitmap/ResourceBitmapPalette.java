/*
 * Formats a raw color palette as source text with one entry per line, either as C32 array bytes or
 * as C30 .byte directives. A 16 bpp controller gives 2 bytes per entry; any other controller type
 * gives 4.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

public class ResourceBitmapPalette 
{
	/**
	 * Holds the array passed in; the bytes are not copied.
	 */
	byte[] palette;
	private ProjectGfxControllerType gfxControllerType; 

	public ResourceBitmapPalette( byte[] data, ProjectGfxControllerType gfxController )
	{
	    palette = data;
	    gfxControllerType = gfxController;
	}

	public String getStructureHeader()
	{
            String header = new String();
            header  = "/***********************************\r\n";
            header += " * Color Palette for the image\r\n";
            header += " **********************************/\r\n";
            return header;
	}

	/**
	 * Steps through the palette by getPixelSizeBytes while printing 2 or 4 bytes per entry. The
	 * step and entry width must match, and the length must hold whole entries, or an
	 * ArrayIndexOutOfBoundsException is thrown. An 8-byte 16 bpp palette gives four lines; an
	 * empty palette gives an empty string.
	 */
	public String getC32ArrayStructure()
	{
            String structure = new String();
            int i=0;
            while( i < palette.length ) 
            {
                if( gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16)
                {
                    structure += String.format("    0x%02X, 0x%02X,\r\n",            palette[i], palette[i+1]);
                }
                else
                {
                    structure += String.format("    0x%02X, 0x%02X, 0x%02X, 0x%02X,\r\n",palette[i], palette[i+1], palette[i+2], palette[i+3]);
                }
                i+=gfxControllerType.getPixelSizeBytes();
            }

            return structure;
	}

	/**
	 * Uses the same stepping and entry widths as getC32ArrayStructure, passing each line through
	 * ResourceBitmapCArrayC30.formatASM.
	 */
	public String getC30ArrayStructure()
	{
	    String structure = new String();
            int i=0;
            while( i < palette.length ) 
            {
                if( gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16)
                {
                    structure += ResourceBitmapCArrayC30.formatASM(String.format(".byte 0x%02X, 0x%02X",            palette[i], palette[i+1]));
                }
                else
                {
                    structure += ResourceBitmapCArrayC30.formatASM(String.format(".byte 0x%02X, 0x%02X, 0x%02X, 0x%02X",palette[i], palette[i+1], palette[i+2], palette[i+3]));
                }
                i+=gfxControllerType.getPixelSizeBytes();
            }

            return structure;
	}

}
