/*
 * Turns raw palette bytes into C initializer lines, one entry per pair of bytes, plus a banner
 * comment for the palette block.
 */
package com.microchip.graphicsresourceconverter.resource.palette;

public class ResourcePalette
{
	byte[] palette;
	
	public ResourcePalette(byte[] data)
	{
		palette = data;		
	}
	
	public String getStructureHeader()
	{
		String header = new String();
		
		header = "/***********************************\r\n";
		header += " * Color Palette Entries\r\n";			
		header += " **********************************/\r\n";

		return header;	
	}
	
	public String getArrayStructure()
	{
		String structure = new String();
		
		// Each pair is little-endian: bytes 0x34, 0x12 give the entry 0x1234. The array length is
		// expected to be even.
		for(int i = 0; i < palette.length; i+= 2)
			structure += String.format("    { .value = 0x%02X%02X},\r\n", palette[i + 1], palette[i]);

		return structure;
	}
}
