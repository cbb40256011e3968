/*
 * Writes a JPEG resource as C source for two compiler targets, C30 and C32. Both write methods
 * first emit the inherited comment block, then hand the label, data array and any closing text to
 * a target-specific helper built from the same identifier.
 */
package com.microchip.resource.jpeg;

import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.resource.ResourceImageCArray;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceJPEGCArray extends ResourceImageCArray {
	public ResourceJPEGCArray(ResourceIdentifier id) {
		super(id);
	}
	
	public void writeC30(FileOutputStream output) throws IOException {
		// resourceid is the inherited identifier passed to the constructor; the helper reopens the
		// file from it.
		ResourceJPEGCArrayC30 c30jpeg = new ResourceJPEGCArrayC30(resourceid);
		String header = getArrayStructureCommentBlock();
		output.write(header.getBytes());
		c30jpeg.writeJPEGArray(output);
	}
	
	public void writeC32(FileOutputStream output) throws IOException {
		ResourceJPEGCArrayC32 c32jpeg = new ResourceJPEGCArrayC32(resourceid);
		String header = getArrayStructureCommentBlock();
		output.write(header.getBytes());
		c32jpeg.writeJPEGArray(output);
	}
}
