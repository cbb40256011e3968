/*
 * Holds the fields of the 40-byte BMP information header, decoded from twenty little-endian 16-bit
 * words supplied by Bitmap. Size, width, height, bit count and compression are exposed, and the
 * bit count can be overwritten.
 */
package com.microchip.bitmap;

/**
 * Class to encapsulate the BMP information header information 
 */
public class BitmapInfoHeader
{
	public static short RAWDATA_SIZE_BYTE = 40;
	/**
	 * 20 words; Bitmap reads this many to fill the constructor's array.
	 */
	public static short RAWDATA_SIZE_SHORT = (short) (RAWDATA_SIZE_BYTE / 2);

    private  int   biSize;
    private  int   biWidth;
    private  int   biHeight;
    private  short biPlanes;
    private  short biBitCount;
    private  int   biCompression;
    private  int   biSizeImage;
    private  int   biXPelsPerMeter;
    private  int   biYPelsPerMeter;
    private  int   biClrUsed;
    private  int   biClrImportant;

    public BitmapInfoHeader(short[] rawdata) {    	
        // Each 32-bit field joins a low word and a high word, masked with 0xFFFF so that a word
        // with its top bit set adds as unsigned; e.g. words 0x0280 and 0x0000 give a width of 640.
        biSize          = (rawdata[0] & 0xFFFF) + ((rawdata[1] & 0xFFFF)<<16);
        biWidth         = (rawdata[2] & 0xFFFF) + ((rawdata[3] & 0xFFFF)<<16);
        biHeight        = (rawdata[4] & 0xFFFF) + ((rawdata[5] & 0xFFFF)<<16);
        biPlanes        = rawdata[6];
        biBitCount      = rawdata[7];
        biCompression   = (rawdata[8] & 0xFFFF) + ((rawdata[9] & 0xFFFF)<<16);
        biSizeImage     = (rawdata[10] & 0xFFFF) + ((rawdata[11] & 0xFFFF)<<16);
        biXPelsPerMeter = (rawdata[12] & 0xFFFF) + ((rawdata[13] & 0xFFFF)<<16);
        biYPelsPerMeter = (rawdata[14] & 0xFFFF) + ((rawdata[15] & 0xFFFF)<<16);
        biClrUsed       = (rawdata[16] & 0xFFFF) + ((rawdata[17] & 0xFFFF)<<16);
        biClrImportant  = (rawdata[18] & 0xFFFF) + ((rawdata[19] & 0xFFFF)<<16);        
    }

    public int getSize(){
    	return biSize;
    }
    
    public int getWidth(){
    	return biWidth;
    }
    
    public int getHeight(){
    	return biHeight;
    }
    
    public short getBitCount(){
    	return biBitCount;
    }
    
    public void setBitCount(short bitcnt){
    	biBitCount = bitcnt;
    }
    
    public int getCompression(){
    	return biCompression;
    }
    
    public int getSizeIamge(){
    	return biSizeImage;
    }
}
