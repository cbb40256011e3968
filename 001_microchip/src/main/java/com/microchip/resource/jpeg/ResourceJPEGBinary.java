package com.microchip.resource.jpeg;

import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.jpeg.JPEG;

public class ResourceJPEGBinary {
	public byte[] getStructure(ResourceIdentifier id) throws Exception {
		// Buffer length comes from the identifier's size, not from the JPEG file.
		byte structure[] = new byte[id.getSize()];
		JPEG jpeg = new JPEG(id.getFile());
		jpeg.getBody(structure);
		return structure;
	}
}
