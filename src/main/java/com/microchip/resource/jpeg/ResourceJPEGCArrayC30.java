/*
 * Emits a JPEG resource as C30-style C source. The label structure comes first, then the file is
 * opened and its body bytes are read and written as a header followed by formatted array lines.
 */
package com.microchip.resource.jpeg;

import com.microchip.common.CompressionType;
import com.microchip.common.ImageType;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.jpeg.JPEG;
import com.microchip.resource.ResourceCArrayC30;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceJPEGCArrayC30 extends ResourceCArrayC30 {
	private ResourceIdentifier resourceid;
	
	ResourceJPEGCArrayC30(ResourceIdentifier id) {
		this.resourceid = id;
	}
	
	/**
	 * The label structure must precede the body so the array data follows its declaration in the
	 * output.
	 */
	public void writeJPEGArray(FileOutputStream output) throws IOException {
		writeLabelStructure(output);
		JPEG jpeg = new JPEG(resourceid.getFile());
		writeJPEGBody(jpeg,output);
	}

	private void writeLabelStructure(FileOutputStream output) throws IOException {
		String labelStructure = getLabelStructure(resourceid.getLabel(), ImageType.IMG_JPEG, CompressionType.COMP_NONE);
		output.write(labelStructure.getBytes());
	}
	
	private void writeJPEGBody(JPEG jpeg, FileOutputStream output) throws IOException {
		 // The buffer is sized from the JPEG's own reported resource size, not from the
		 // identifier.
		 byte body[] = new byte[jpeg.getResourceSize()];
		 jpeg.getBody(body);
		 ResourceJPEG rsc_body = new ResourceJPEG(body);
		 output.write(rsc_body.getStructureHeader().getBytes());
		 // No index is passed to getC30ArrayLine, so each call's result depends on state inside
		 // rsc_body; the loop only controls how many lines are written.
		 for(int line=0; line < rsc_body.getNumberOfLines(); line++) {
			 output.write(rsc_body.getC30ArrayLine().getBytes());
		 }
	}


}
