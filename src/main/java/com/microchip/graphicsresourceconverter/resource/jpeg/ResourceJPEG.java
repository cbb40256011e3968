/*
 * Wraps raw JPEG bytes in the image body base class and supplies the banner comment that is
 * written above the JPEG data in generated C source.
 */
package com.microchip.graphicsresourceconverter.resource.jpeg;

import com.microchip.graphicsresourceconverter.resource.ResourceImageBody;

public class ResourceJPEG extends ResourceImageBody
{

	public ResourceJPEG(byte[] body)
	{
		super(body);
	}
	
	public String getStructureHeader()
	{
		String header = new String();
		
		header = "/********************************\r\n";
		header += " * JPEG Image\r\n";			
		header += " *********************************/\r\n";
		
		return header;	
	}

}
