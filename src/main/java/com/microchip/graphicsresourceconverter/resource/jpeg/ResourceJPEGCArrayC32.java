/*
 * Emits a JPEG resource as C32-style C source. It writes a forward declaration of a const char
 * array named after the label, then the internal image structure for an uncompressed JPEG, then
 * the array definition holding the file's bytes and a closing brace. Unlike the C30 writer it
 * extends no compiler base class and writes no assembler section directives.
 */
package com.microchip.graphicsresourceconverter.resource.jpeg;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.file.jpeg.JPEG;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceJPEGCArrayC32
{ 
	 ResourceIdentifier resourceid;
	
	public ResourceJPEGCArrayC32(ResourceIdentifier id)
	{
		resourceid = id;
	}

	public void writeJPEGArray(FileOutputStream out) throws IOException
	{
		writeLabelStructure(out);
		JPEG jpeg = new JPEG(resourceid.getFile());
		writeJPEGBody(jpeg, out);
		writeEndofStructure(out);
	}

	private void writeLabelStructure(FileOutputStream out) throws IOException
	{
		// For a label Logo this emits extern const char __Logo[]; and the definition written below
		// opens with const char __Logo[] = {.
		String labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel());
		out.write(labelStructure.getBytes());  

		labelStructure = ResourceImageCArray.getInternalImageStructure(
				resourceid.getLabel(),  ImageType.IMG_JPEG, CompressionType.COMP_NONE);		
		out.write(labelStructure.getBytes());  
		
		labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel());
		out.write(labelStructure.getBytes());  
	}
	
	private void writeJPEGBody(JPEG jpeg, FileOutputStream out) throws IOException
	{
		byte[] body = new byte[jpeg.getResourceSize()];
		jpeg.getBody(body);
		ResourceJPEG rsc_body = new ResourceJPEG(body);
		
		out.write(rsc_body.getStructureHeader().getBytes());
		
		// As in the C30 writer, each getC32ArrayLine call must return the next line, since it is
		// called once per line count.
		for(int line = 0; line < rsc_body.getNumberOfLines(); line++)
			out.write(rsc_body.getC32ArrayLine().getBytes());
	}

	private void writeEndofStructure(FileOutputStream out) throws IOException
	{
		// Closes the brace opened by the definition in writeLabelStructure.
		out.write("};\r\n".getBytes());  
	}

}
