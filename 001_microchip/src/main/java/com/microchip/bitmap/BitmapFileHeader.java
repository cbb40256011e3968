package com.microchip.bitmap;

/**
 * Class to encapsulate BMP header information
 */

public class BitmapFileHeader
{
	public static short RAWDATA_SIZE_BYTE = 14;
	/**
	 * The 14-byte header is read as seven little-endian shorts.
	 */
	public static short RAWDATA_SIZE_SHORT = (short) (RAWDATA_SIZE_BYTE / 2);

    private short bfType;
    private int   bfSize;
    private int   bfOffbits;
    
    public BitmapFileHeader(short[] rawdata){
    	bfType    = rawdata[0];
    	bfSize    = (rawdata[1] & 0xFFFF) + ((rawdata[2] & 0xFFFF) << 16);
    	// Shorts 3 and 4 are skipped. Each low half is masked so it does not sign-extend.
    	bfOffbits = (rawdata[5] & 0xFFFF) + ((rawdata[6] & 0xFFFF) << 16);
    }
    
    public short getType(){
    	return bfType;
    }
    
    public int getSize(){
    	return bfSize;
    }
    
    public int getOffbits(){
    	return bfOffbits;
    }
}
