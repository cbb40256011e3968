/*
 * Emits a JPEG resource as C30-style output: a label structure tagged as an uncompressed JPEG,
 * then the file's bytes as array lines, then a preprocessor block that switches to a const PSV
 * section. The steps in writeJPEGArray must run in that order because each appends to the same
 * stream.
 */
package com.microchip.graphicsresourceconverter.resource.jpeg;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.resource.ResourceCArrayC30;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.file.jpeg.JPEG;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceJPEGCArrayC30 extends ResourceCArrayC30
{ 
	private ResourceIdentifier resourceid;
	
	ResourceJPEGCArrayC30(ResourceIdentifier id)
	{
		resourceid = id;
	}

	public void writeJPEGArray(FileOutputStream out) throws IOException
	{
		writeLabelStructure(out);
		JPEG jpeg = new JPEG(resourceid.getFile());
		writeJPEGBody(jpeg, out);

		writeSwitchToPSV(out);	
	}

	private void writeSwitchToPSV(FileOutputStream out) throws IOException
	{
		// The section directive depends on the compiler version: versions up to 325 get the form
		// without the page attribute.
		String labelStructure = "#if defined (__C30__) && (__C30_VERSION__ <= 325)\r\n";
		labelStructure += formatASM(".section .const, psv");
		labelStructure += "#else\r\n";
		labelStructure += formatASM(".section .const, psv, page");
		labelStructure += "#endif\r\n\r\n";		
		out.write(labelStructure.getBytes());	
	}

	private void writeLabelStructure(FileOutputStream out) throws IOException
	{
		String labelStructure = this.getLabelStructure(
				resourceid.getLabel(), 
				ImageType.IMG_JPEG, 
				CompressionType.COMP_NONE);
		out.write(labelStructure.getBytes());  
	}
	
	private void writeJPEGBody(JPEG jpeg, FileOutputStream out) throws IOException
	{
		// The buffer is sized from the JPEG's resource size and filled by getBody. The loop below
		// calls getC30ArrayLine exactly getNumberOfLines times, so each call must yield the next
		// line.
		byte[] body = new byte[jpeg.getResourceSize()];
		jpeg.getBody(body);
		ResourceJPEG rsc_body = new ResourceJPEG(body);
		
		out.write(rsc_body.getStructureHeader().getBytes());
		
		for(int line = 0; line < rsc_body.getNumberOfLines(); line++)
			out.write(rsc_body.getC30ArrayLine().getBytes());
	}

}
