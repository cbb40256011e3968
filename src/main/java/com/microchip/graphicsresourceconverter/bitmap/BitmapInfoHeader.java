package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.common.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Structure that defines the dimensions and colour information for a device-independent
 * bitmap (DIB). The BITMAPINFOHEADER structure is part of a DIB.
 * 
 * @see Bitmap
 * 
 *
 */
public class BitmapInfoHeader
{
    /**
     * 40 is the BITMAPINFOHEADER size in bytes; INFO_SIZE_SHORT is the same size in 16-bit units,
     * 40 / 2 = 20.
     */
    public static short INFO_SIZE_BYTE = 40;
    public static short INFO_SIZE_SHORT = 20;
    
    private int  biSize;
    private int  biWidth;
    private int  biHeight;
    private short biPlanes;
    private short biBitCount;
    private int  biCompression;
    private int  biSizeImage;
    private int  biXPelsPerMeter;
    private int  biYPelsPerMeter;
    private int  biClrUsed;
    private int  biClrImportant;


    /**
     * Constructor that will read the 40 bytes following the file header of the file provided
     * to get all of the details of the bitmap image.
     * @param bitmapFile Source Bitmap File
     * @throws BitmapException Throws exception if the file has less then a 40-byte input condition.
     */
    public BitmapInfoHeader(File bitmapFile) throws BitmapException
    {
        // Reads the header from a new stream on each construction; the header follows the file
        // header directly.
        try (FileInputStream fileinput = new FileInputStream(bitmapFile))
        {
            // Skip past the file header.
            fileinput.skip(BitmapFileHeader.FILE_SIZE_BYTE);
            
            byte rawData[] = new byte[INFO_SIZE_BYTE];
            
            //   - Read from the bitmap file.
            if(fileinput.read(rawData) != INFO_SIZE_BYTE)
            {
                throw new BitmapException("Unable to read the Bitmap Information Header.");
            }
            
            // Offsets follow the BITMAPINFOHEADER layout.
            biSize = Helper.getInt(rawData, 0);             // 4 bytes
            biWidth = Helper.getInt(rawData, 4);            // 4 bytes
            biHeight = Helper.getInt(rawData, 8);           // 4 bytes
            biPlanes = Helper.getShort(rawData, 12);        // 2 bytes
            biBitCount = Helper.getShort(rawData, 14);      // 2 bytes
            biCompression = Helper.getInt(rawData, 16);     // 4 bytes
            biSizeImage = Helper.getInt(rawData, 20);       // 4 bytes
            biXPelsPerMeter = Helper.getInt(rawData, 24);   // 4 bytes
            biYPelsPerMeter = Helper.getInt(rawData, 28);   // 4 bytes
            biClrUsed = Helper.getInt(rawData, 32);         // 4 bytes
            biClrImportant = Helper.getInt(rawData, 36);    // 4 bytes
            
            
            fileinput.close();
            
            // Older header variants of 12 and 64 bytes lay out their fields differently, so the
            // values read above are meaningless for them; larger variants that extend the 40-byte
            // layout pass.
            if (biSize == 12){
            	throw new BitmapException("Bitmap Error:  Does not support files with DIB: BITMAPCOREHEADER and OS21XBITMAPHEADER.");
            }else if (biSize == 64){
            	throw new BitmapException("Bitmap Error:  Does not support files with DIB: BITMAPCOREHEADER2 and OS22XBITMAPHEADER.");
            }
            
            // Up to 4 bytes per pixel plus row padding must fit in an int.
            if(biWidth < 0 || biHeight < 0
                    || ((long) biWidth + 1) * 4 * Math.max(biHeight, 1) > Integer.MAX_VALUE)
            {
                // Negative height, which marks top-down rows, is rejected, so readers can assume
                // bottom-up rows. Height 0 counts as 1 in the bound. For example, 1000x1000 gives
                // 1001 * 4 * 1000 = 4,004,000.
                throw new BitmapException(String.format("Unsupported bitmap dimensions: %dx%d", biWidth, biHeight));
            }
        }
        catch (FileNotFoundException e)
        {
            // I/O failures are wrapped so callers handle a single exception type.
            throw new BitmapException("File not found: " + e.getMessage());
        }
        catch (IOException e)
        {
            throw new BitmapException("IO Exception: " + e.getMessage());
        }    
    }
    
    
    /**
     * Get the value in biSize
     * @return Value of biSize
     */
    public int getSize()
    {
        return biSize;
    }
    

    /**
     * Get the value in biWidth
     * @return Value of biWidth
     */
    public int getWidth()
    {
        return biWidth;
    }
    
    
    /**
     * Get the value in biHeight
     * @return Value of biHeight
     */
    public int getHeight()
    {
        return biHeight;
    }
    

    /**
     * Get the value in biBitCount
     * @return Value of biBitCount
     */
    public short getBitCount()
    {
        return biBitCount;
    }


    /**
     * Set the value in biBitCount
     * @param bitcnt Value of biBitCount
     */
    public void setBitCount(short bitcnt)
    {
        // Changes only this header object; the file is not touched.
        biBitCount = bitcnt;
    }    
    
    /**
     * Get the value in biCompression as a BitmapCompressionType
     * @return Value of biCompression
     */
    public BitmapCompressionType getCompression()
    {
        return BitmapCompressionType.getTypeFromValue(biCompression);
    }    
    

    /**
     * Get the value in biSizeImage
     * @return Value of biSizeImage
     */
    public int getSizeIamge()
    {
        return biSizeImage;
    }
}
