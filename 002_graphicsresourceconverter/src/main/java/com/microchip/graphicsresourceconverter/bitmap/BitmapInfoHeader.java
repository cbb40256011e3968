package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.common.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 *  Description: Parse the info header parameters from a bitmap file and store them to the member variables.
 *  
 */
public class BitmapInfoHeader {
    /**
     * Size in bytes of the standard BITMAPINFOHEADER, the only layout the offsets below assume.
     */
    private static short INFO_SIZE_BYTE = 40;
    private int biSize;
    private int biWidth;
    private int biHeight;
    private short biPlanes;
    private short biBitCount;
    private int biCompression;
    private int biSizeImage;
    private int biXPelsPerMeter;
    private int biYPelsPerMeter;
    private int biClrUsed;
    private int biClrImportant;
    
    public BitmapInfoHeader(File bitmapFile) throws BitmapException
    {
        try
        {
            FileInputStream fileinput = new FileInputStream(bitmapFile);
            // Moves past the bitmap file header so rawData begins at the info header.
            fileinput.skip(BitmapFileHeader.FILE_SIZE_BYTE);
            byte [] rawData = new byte[INFO_SIZE_BYTE];
            // A file too short to hold both headers is rejected here, before any field is decoded.
            if(fileinput.read(rawData) != INFO_SIZE_BYTE)
            {
                throw new BitmapException("Unable to read the Bitmap Information Header.");
            }
            // Offsets are relative to the start of the info header and follow the 40-byte
            // BITMAPINFOHEADER layout.
            biSize = Helper.getInt(rawData, 0);
            biWidth = Helper.getInt(rawData, 4);
            biHeight = Helper.getInt(rawData, 8);
            biPlanes = Helper.getShort(rawData, 12);
            biBitCount = Helper.getShort(rawData, 14);
            biCompression = Helper.getInt(rawData, 16);
            biSizeImage = Helper.getInt(rawData, 20);
            biXPelsPerMeter =Helper.getInt(rawData, 24);
            biYPelsPerMeter =Helper.getInt(rawData, 28);
            biClrUsed =Helper.getInt(rawData, 32);
            biClrImportant =Helper.getInt(rawData, 36);
            // Closed before the size checks, so rejecting an unsupported header does not leave the
            // file open.
            fileinput.close();
            // Older header variants of 12 and 64 bytes lay out their fields differently, so the
            // values read above are meaningless for them; larger variants that extend the 40-byte
            // layout pass.
            if (biSize == 12){
            	throw new BitmapException("Bitmap Error:  Does not support files with DIB: BITMAPCOREHEADER and OS21XBITMAPHEADER.");
            }else if (biSize == 64){
            	throw new BitmapException("Bitmap Error:  Does not support files with DIB: BITMAPCOREHEADER2 and OS22XBITMAPHEADER.");
            }
        } catch (FileNotFoundException e) {
            throw new BitmapException("File not found: " + e.getMessage());
        } catch (IOException e) {
            throw new BitmapException("IO Exception: " + e.getMessage());
        }
    }
    
    // Return the information size from the bitmap information header.
    public int getSize()
    {
        return biSize;
    }
    
    // Return the width from the bitmap information header.
    public int getWidth()
    {
        return biWidth;
    }
    
    // Return the height from the bitmap information header.
    public int getHeight()
    {
        return biHeight;
    }
    
    // Return the bit count from the bitmap information header.
    public short getBitCount()
    {
        return biBitCount;
    }

    // Set the bit count.
    public void setBitCount(short bitcnt)
    {
        // Changes only the value held here, not the file.
        biBitCount = bitcnt;
    }
    
    // Return the compression type from the bitmap information header.
    public BitmapCompressionType getCompression()
    {
        return BitmapCompressionType.getTypeFromValue(biCompression);
    }
    
    // Return the size of image from the bitmap information header.
    public int getSizeIamge()
    {
        return biSizeImage;
    }
}
