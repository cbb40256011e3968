/*
 * Wraps a raw file's bytes as an image body whose emitted array opens with a Raw Binary block
 * comment.
 */
package com.microchip.graphicsresourceconverter.resource.binary;

import com.microchip.graphicsresourceconverter.resource.ResourceImageBody;

public class ResourceBinary extends ResourceImageBody{

	public ResourceBinary(byte[] data) {
		super(data);
	}
	
	@Override
	public String getStructureHeader() {
		String header = new String();
		// Each line ends in CRLF, like the rest of the generated output.
		header = "/********************************\r\n";
		header += " * Raw Binary\r\n";
		header += " *********************************/\r\n";
		return header;
	}
}
