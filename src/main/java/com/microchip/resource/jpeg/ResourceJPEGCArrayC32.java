/*
 * Emits a JPEG resource as C32-style C source. It writes an extern declaration, the image
 * structure and the array opening, then the JPEG body as lines, then the closing brace. The order
 * in writeJPEGArray matters, because each step writes directly to the same stream.
 */
package com.microchip.resource.jpeg;

import com.microchip.common.CompressionType;
import com.microchip.common.ImageType;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.jpeg.JPEG;
import com.microchip.resource.ResourceImageCArray;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceJPEGCArrayC32 {
	ResourceIdentifier resourceid;
	
	public ResourceJPEGCArrayC32(ResourceIdentifier id) {
		this.resourceid = id;
	}
	
	public void writeJPEGArray(FileOutputStream output) throws IOException {
		writeLabelStructure(output);
		JPEG jpeg = new JPEG(resourceid.getFile());
		writeJPEGBody(jpeg,output);
		writeEndofStructure(output);
	}

	/**
	 * The extern declaration comes before the image structure, and the definition opener comes
	 * after it. For label "logo", the first line written is "extern const char __logo[];".
	 */
	private void writeLabelStructure(FileOutputStream output) throws IOException {
		String labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel());
		output.write(labelStructure.getBytes());
		labelStructure = ResourceImageCArray.getInternalImageStructure(resourceid.getLabel(), ImageType.IMG_JPEG, CompressionType.COMP_NONE);
		output.write(labelStructure.getBytes());
		// This opens the brace that writeEndofStructure closes, so the body lines sit inside the
		// array initializer.
		labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel());
		output.write(labelStructure.getBytes());
	}
	
	private void writeJPEGBody(JPEG jpeg, FileOutputStream output) throws IOException {
		 byte body[] = new byte[jpeg.getResourceSize()];
		 jpeg.getBody(body);
		 ResourceJPEG rsc_body = new ResourceJPEG(body);
		 output.write(rsc_body.getStructureHeader().getBytes());
		 // As with C30, the loop count comes from rsc_body and getC32ArrayLine takes no index.
		 for(int line=0; line < rsc_body.getNumberOfLines(); line++) {
			 output.write(rsc_body.getC32ArrayLine().getBytes());
		 }
	}

	/**
	 * Writes "};" plus CRLF, ending the initializer opened in writeLabelStructure.
	 */
	private void writeEndofStructure(FileOutputStream output) throws IOException {
		output.write(String.format("%s\r\n","};").getBytes());
	}
}
