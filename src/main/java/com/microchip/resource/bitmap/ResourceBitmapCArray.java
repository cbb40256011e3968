/*
 * Writes one bitmap resource as C source. It emits the comment block inherited from the image
 * writer and then passes the same identifier to the C30 or C32 writer, which produces the
 * declarations and array data.
 */
package com.microchip.resource.bitmap;

import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.resource.ResourceImageCArray;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceBitmapCArray extends ResourceImageCArray
{
	public ResourceBitmapCArray(ResourceIdentifier id){
		super(id);
	}
	
	public void writeC30(FileOutputStream output) throws IOException
	{
		ResourceBitmapCArrayC30 c30bitmap = new ResourceBitmapCArrayC30(resourceid);
		// The comment block is written first, so it sits above the declarations the
		// compiler-specific writer appends.
		String header = getArrayStructureCommentBlock();
		output.write(header.getBytes());
		c30bitmap.writeBitmapArray(output);
	}
	
	public void writeC32(FileOutputStream output) throws IOException
	{
		ResourceBitmapCArrayC32 c32bitmap = new ResourceBitmapCArrayC32(resourceid);
		String header = getArrayStructureCommentBlock();
		output.write(header.getBytes());
		c32bitmap.writeBitmapArray(output);
	}
}
