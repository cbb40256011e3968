/*
 * Wraps bitmap pixel bytes as an image body; the inherited line writers emit them after a block
 * comment titled Bitmap Image Body.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.graphicsresourceconverter.resource.ResourceImageBody;

/**
 * Represents a Bitmap image body in
 * MLA Graphics Resource conversion.
 */
public class ResourceBitmapBody extends ResourceImageBody{
		
	public ResourceBitmapBody(byte[] data) {
		super(data);
	}
	
	@Override
	public String getStructureHeader() {
		String header = new String();
		header = "/********************************\r\n";
		header += " * Bitmap Image Body\r\n";
		header += " *********************************/\r\n";
		return header;
	}
}
