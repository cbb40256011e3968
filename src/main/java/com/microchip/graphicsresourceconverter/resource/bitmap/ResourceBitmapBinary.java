package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

/* ! \brief Binary object representation of a BMP file.
 * 
 */
public class ResourceBitmapBinary {
	
	private ProjectGfxControllerType gfxControllerType;
	private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;
	private Palette palette = null;
	
	/**
	 * Builds a flat binary image: a 6-byte header, an optional palette, then the pixel body.
	 */
	public ResourceBitmapBinary(Palette palette, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType)
	{
		this.gfxControllerType = gfxController;
		this.bitmapPaddingType = paddingType;
		this.palette = palette;
	}
	
	public byte[] getStructure(ResourceIdentifier id) throws Exception
	{		
		Bitmap bitmap =  new Bitmap(id.getFile(),gfxControllerType, bitmapPaddingType, palette);
	    // The total length comes from the identifier's size for the controller type, or through a
	    // palette from the bitmap's size with it. Header, palette and body must all fit inside it.
	    byte[] structure = new byte[(palette == null) ? id.getSize(gfxControllerType) : bitmap.getResourceSize() + ResourceBitmapHeader.RAWDATA_SIZE_BYTE];
		
		// Create Header
		ResourceBitmapHeader header = new ResourceBitmapHeader((byte)0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight());
		header.getStructure(structure, 0);
		// The header takes 6 bytes (4 + 2), so the palette starts at offset 6.
		int offset = ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
		
		// Create palette
		try{
			// If a BitmapException occurs here, the offset is left unchanged. The body is then
			// written straight after the header.
			if(bitmap.getColorPaletteSize() > 0)
			{
				bitmap.getColorPalette(structure, offset);
				offset += bitmap.getColorPaletteSize();
			}
		}catch(BitmapException e){}
		
		
		bitmap.getBody(structure,offset);
		
		return structure;
	}
}
