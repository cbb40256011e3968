/*
 * Turns raw palette bytes into either C initializer text or Intel HEX records. Entries are read as
 * two-byte pairs. HEX output is split into chunks of at most 512 bytes that never straddle a 64K
 * address boundary.
 */
package com.microchip.resource.palette;

import com.microchip.graphicsresourceconverter.common.IntelHEX;
import com.microchip.resource.ResourceHEXStructure;

public class ResourcePalette {
	byte palette[];
	/**
	 * This is the largest number of palette bytes passed to one getDataArrayRecords call.
	 */
	final int HEX_BUFFER_SIZE = 512;

	public ResourcePalette(byte[] data) {
		this.palette = data;		
	}
	
    public String getStructureHeader() {
		String header = new String();
		header =  "/***********************************\r\n";
		header += " * Color Palette Entries\r\n";
		header += " **********************************/\r\n";
		return header;
	}
    
    public String getArrayStructure() {
    	String structure = new String();
    	
    	// Each entry takes two bytes with the higher-indexed byte printed first. Bytes 0x34 then
    	// 0x12 give ".value = 0x1234". A negative byte still prints as two hex digits, because
    	// Formatter treats Byte values as unsigned for %X.
    	for(int i=0; i< palette.length; i+=2) {
   			structure += String.format("    { .value = 0x%02X%02X},\r\n", palette[i+1], palette[i]);
    	}
    	return structure;
    }
    
    public ResourceHEXStructure getHEXStructure(int startAddr) {
		ResourceHEXStructure hex = new ResourceHEXStructure();
		hex.record = "";
		hex.addr = 0;
		int offset = 0;
		while(offset < palette.length) {
			int hexRecordSize = HEX_BUFFER_SIZE;
			if ((palette.length - offset) < HEX_BUFFER_SIZE) {
				hexRecordSize = palette.length - offset;
			}
			// records must not cross a 64K address boundary
			int addrBoundary = startAddr & 0xFFFF0000;
			addrBoundary = addrBoundary + 0x10000;
			if ((startAddr + hexRecordSize) > addrBoundary) {
				hexRecordSize = addrBoundary - startAddr;
			}
			IntelHEX record = new IntelHEX(32);
			hex.record += record.getDataArrayRecords(startAddr,palette, offset, hexRecordSize);
			offset += hexRecordSize;
			// hex.addr starts at 0 and ends as the total byte count emitted, not as an absolute
			// address.
			hex.addr += hexRecordSize;
			startAddr += hexRecordSize;
		}
		return hex;
	}

}
