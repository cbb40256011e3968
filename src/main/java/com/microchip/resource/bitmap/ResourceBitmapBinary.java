/*
 * Builds the raw byte image of a bitmap in a single array: the header, then the palette if there
 * is one, then the pixel body.
 */
package com.microchip.resource.bitmap;

import com.microchip.bitmap.Bitmap;
import com.microchip.common.resource.ResourceIdentifier;

public class ResourceBitmapBinary
{
	public byte[] getStructure(ResourceIdentifier id) throws Exception
	{
		// The array length comes from the identifier's recorded size, not from the bitmap, so that
		// size must cover the header, the palette and the body.
		byte[] structure = new byte[id.getSize()];		
		Bitmap bitmap = new Bitmap(id.getFile());

		// get binary header
		ResourceBitmapHeader header = new ResourceBitmapHeader((byte)0,
															   bitmap.getBitsPerPixel(),
															   bitmap.getWidth(),
															   bitmap.getHeight());
		header.getStructure(structure, 0);
		
		// get binary palette (placed right after the 6-byte header)
		int offset = ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
		// When the palette is empty the body starts directly after the header. With a 32-byte
		// palette it starts at RAWDATA_SIZE_BYTE + 32.
		if (bitmap.getColorPaletteSize() > 0)
		{
			bitmap.getColorPalette(structure, offset);
			offset += bitmap.getColorPaletteSize();
		}
		
		// get binary body
		bitmap.getBody(structure, offset);
		
		return structure;
	}
}
