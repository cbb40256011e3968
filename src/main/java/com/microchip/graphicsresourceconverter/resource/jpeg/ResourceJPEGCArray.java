/*
 * Writes one JPEG resource as a C array by picking a compiler-specific writer. The shared array
 * comment block goes out first, then a writer built from the same resource identifier emits the
 * label and body.
 */
package com.microchip.graphicsresourceconverter.resource.jpeg;

import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceJPEGCArray extends ResourceImageCArray
{ 
	
	public ResourceJPEGCArray(ResourceIdentifier id)
	{
		super(id);
	}

	public void write(FileOutputStream out, ProjectCompilerType compilerType) throws IOException
	{
		// Only C30 takes the C30 path; every other compiler type, including null, falls through to
		// the C32 writer.
		if(compilerType == ProjectCompilerType.C30)
			writeC30(out);
		else
			writeC32(out);
	}
	
	public void writeC30(FileOutputStream out) throws IOException
	{
		ResourceJPEGCArrayC30 c30jpeg = new ResourceJPEGCArrayC30(resourceId);
		String header = getArrayStructureCommentBlock();
		out.write(header.getBytes());
		c30jpeg.writeJPEGArray(out);
	}

	public void writeC32(FileOutputStream out) throws IOException
	{
		ResourceJPEGCArrayC32 c32jpeg = new ResourceJPEGCArrayC32(resourceId);
		String header = getArrayStructureCommentBlock();
		out.write(header.getBytes());
		c32jpeg.writeJPEGArray(out);
	}

}
