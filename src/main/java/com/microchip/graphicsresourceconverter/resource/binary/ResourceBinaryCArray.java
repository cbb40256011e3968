/*
 * Emits a raw binary resource as a C array for either compiler target. Both write methods first
 * write the inherited array comment block and then pass the same resource identifier to a
 * compiler-specific writer. That writer emits the label, the file bytes and the closing text. The
 * comment block must be written before the helper runs so that it comes before everything the
 * helper emits.
 */
package com.microchip.graphicsresourceconverter.resource.binary;

import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceBinaryCArray extends ResourceImageCArray {

	public ResourceBinaryCArray(ResourceIdentifier id) {
		super(id);
	}
	
	@Override
	public void writeC30(FileOutputStream output) throws IOException {
		
		ResourceBinaryCArrayC30 c30RawBinary = new ResourceBinaryCArrayC30(resourceId);

		// Write Array Start Block
		String header = getArrayStructureCommentBlock();
		output.write(header.getBytes());
		
		// Write Raw Binary Array
		c30RawBinary.writeJPEGArray(output);
	}

	@Override
	public void writeC32(FileOutputStream output) throws IOException {
		
		ResourceBinaryCArrayC32 c32RawBinary = new ResourceBinaryCArrayC32(resourceId);

		// Write Array Start Block
		String header = getArrayStructureCommentBlock();
		output.write(header.getBytes());
		
		// Write Raw Binary Array
		c32RawBinary.writeJPEGArray(output);
	}
}
