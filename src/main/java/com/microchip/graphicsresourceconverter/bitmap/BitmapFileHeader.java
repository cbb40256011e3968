package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.common.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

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
	public static short FILE_SIZE_BYTE = 14;

    private short bfType;
    private int   bfSize;
    private int   bfOffbits;
    
    public BitmapFileHeader(short[] rawdata){
    	bfType    = rawdata[0];
    	bfSize    = (rawdata[1] & 0xFFFF) + ((rawdata[2] & 0xFFFF) << 16);
    	// Shorts 3 and 4 are skipped. Each low half is masked so it does not sign-extend.
    	bfOffbits = (rawdata[5] & 0xFFFF) + ((rawdata[6] & 0xFFFF) << 16);
    }
    
    /**
     * Constructor that reads the 14-byte file header at the start of the file provided.
     * @param bitmapFile Source Bitmap File
     * @throws BitmapException Throws exception if the file has less than 14 bytes or cannot be read.
     */
    public BitmapFileHeader(File bitmapFile) throws BitmapException
    {
        try
        {
            FileInputStream fileinput = new FileInputStream(bitmapFile);
            
            byte rawData[] = new byte[FILE_SIZE_BYTE];
            
            if(fileinput.read(rawData) != FILE_SIZE_BYTE)
            {
                fileinput.close();
                throw new BitmapException("Unable to read the Bitmap File Header.");
            }
            
            // Offsets follow the BITMAPFILEHEADER layout; bytes 6 to 9 are reserved.
            bfType = Helper.getShort(rawData, 0);           // 2 bytes
            bfSize = Helper.getInt(rawData, 2);             // 4 bytes
            bfOffbits = Helper.getInt(rawData, 10);         // 4 bytes
            
            fileinput.close();
        }
        catch (FileNotFoundException e)
        {
            throw new BitmapException("File not found: " + e.getMessage());
        }
        catch (IOException e)
        {
            throw new BitmapException("IO Exception: " + e.getMessage());
        }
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
