package com.microchip.resource.font;

import com.microchip.graphicsresourceconverter.common.IntelHEX;
import com.microchip.resource.ResourceHEXStructure;

/**
 * Font header of LENGTH_BYTES (8) bytes: info, ID, first and last character as 16-bit
 * little-endian values, height, and a zero reserved byte.
 */
public class ResourceFontHeader {
	public static final int LENGTH_BYTES = 8;
    final int HEX_BUFFER_SIZE = 512;

	/* Font Structure variables. */
	private byte	 info;        // Font information
	private byte	 id;          // Font ID
    private short    firstChar;	  // First character
    private short    lastChar;	  // Last character
    private byte	 height;      // Font Height (in pixels)

    /**
     * Constructor.
     */
	public ResourceFontHeader(byte fontInfo, byte fontId, short fontFirstChar, short fontLastChar, byte fontHeight)
	{
		info = fontInfo;			
		id = fontId;		
        firstChar = fontFirstChar;			// First character
        lastChar = fontLastChar;				// Last character
        height = fontHeight;			// Font Height (in pixels)
	}
	
    /**
     * Function to get the font header structure.
     */
	public byte[] getStructure ()
	{
        byte structure[];
        /************************
         * Assemble the structure
         * table.
         ************************/
        structure = new byte[LENGTH_BYTES];

        /* Information byte .................... byte 0 */
		structure[0] = info;
        /* ID byte ............................. byte 1 */
        structure[1] = id;
        /* First Character ................ byte 2, 3 */
        structure[2] = (byte)(firstChar >> 0);
        // The low byte goes first, so a first character of 0x0120 is stored as 0x20, 0x01.
        structure[3] = (byte)(firstChar >> 8);
        /* Last Character .................. byte 4, 5 */
        structure[4] = (byte)(lastChar >> 0);
        structure[5] = (byte)(lastChar >> 8);
        /* Font Height ......................... byte 6 */
        structure[6] = height;
        /* Reserved byte ....................... byte 7 */
        structure[7] = 0x00;
        
        return structure;
	}

    /**
     * Function to get the structure header.
     */
	public String getStructureHeader()
	{
		String header = new String();
			
		header =  "/****************************************\r\n"; 
		header += " * Font header\r\n"; 
		header += " ****************************************/\r\n";
			
		return header;
	}
	
    /**
     * Function to get the font record in C array format.
     */
	public String getCArray()
	{
		String headerArray = new String();		
		headerArray =  String.format("    0x%02X,           // Information\r\n", info);
		headerArray +=  String.format("    0x%02X,           // ID\r\n", id);
		// Casting each half to byte keeps every value at two hex digits. The byte order matches
		// getStructure, so the C array and the HEX output agree.
		headerArray += String.format("    0x%02X, 0x%02X,     // First Character\r\n", (byte)(firstChar >> 0), (byte)(firstChar >> 8));
		headerArray += String.format("    0x%02X, 0x%02X,     // Last Character\r\n" , (byte)(lastChar >> 0), (byte)(lastChar >> 8));
		headerArray +=  String.format("    0x%02X,           // Height\r\n", height);        
		headerArray +=  "    0x00,           // Reserved\r\n";        		
		return headerArray;
	}

	/** 
	 * Function to get the font record in IntelHEX record format.
	 * 
	 * @param baseAddr
	 *		Base address of where the font header will be stored.
	 * 
	 * @return
	 *		Returns the font record in IntelHEX record format.
	 * 
	 */
	public ResourceHEXStructure getHEXStructure(int baseAddr) 
	{
		ResourceHEXStructure hex;
        int offset;
        int hexRecordSize;
        byte[] charBody;
        
        charBody = getStructure();
		
        offset = 0;

		hex = new ResourceHEXStructure();
		
		hex.record = "";
		hex.addr = 0;
		
		// With 8 bytes and a 512-byte limit this runs once, or twice when the header straddles a
		// 64 KB boundary.
		while( offset < LENGTH_BYTES )
		{
			hexRecordSize = HEX_BUFFER_SIZE;
			
			if(( charBody.length - offset ) < HEX_BUFFER_SIZE )
				hexRecordSize = charBody.length - offset;
			
			int temp;
			
			/* Keep each record inside its 64 KB address segment. */
			temp = baseAddr & ( 0xFFFFFFFF << 16);
			// This is the start of the next segment. For baseAddr 0x0001FFFC, temp is 0x00020000
			// and 8 bytes would end at 0x00020004, so 4 bytes are written now and 4 at 0x00020000.
			temp += (0x00000001 << 16);
			
			if( (baseAddr + hexRecordSize) > temp )
			{
				hexRecordSize = temp - baseAddr;
			}
			
			IntelHEX record = new IntelHEX(32);
			
			hex.record += record.getDataArrayRecords(baseAddr, charBody, offset, hexRecordSize);
			
			offset += hexRecordSize;
			// hex.addr starts at 0 and ends as the number of bytes written, not as an address.
			hex.addr += hexRecordSize;
			baseAddr += hexRecordSize;
		}
		
		return hex;

	}
}
