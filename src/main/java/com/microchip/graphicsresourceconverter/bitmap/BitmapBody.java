/*
 * Reads the pixel rows of a bitmap file and rewrites them in the byte layout that the chosen
 * graphics controller and padding type call for. getBody walks the stored rows bottom-up from the
 * pixel data offset and hands each one to a per-depth reader, which writes it into the caller's
 * array with the top row first. After each row it skips the file's four-byte row alignment. When
 * padding is not kept and 1 or 4 bpp rows end in unused bits, takeOutPadding then packs the rows
 * back to back. getWidthBytes and getSize fix the output row and body sizes that callers size
 * their arrays by, and getHorizationalLine reads a single row by seeking straight to it.
 */
package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.common.RBGConvert;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Bitmap body object to create and format bitmap body based on type.
 * 
 * @see Bitmap
 * @see BitmapException
 * 
 *
 */
public class BitmapBody
{
    private File                     bitmapFile;
    /**
     * Stays BitsPerPixel_16 when the one-argument constructor is used.
     */
    private ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;
    private BitmapInfoHeader         infoHeader;
    /**
     * Stays PADDING unless the three-argument constructor sets it; under PADDING,
     * needTakeOutPadding is always false and rows keep their unused trailing bits.
     */
    private ProjectBitmapPaddingType paddingType = ProjectBitmapPaddingType.PADDING;
    
    
    /**
     * Bitmap body constructor.
     * @param file Bitmap file
     * @throws BitmapException Unable to read bitmap body
     */
    public BitmapBody(File file) throws BitmapException
    {
        bitmapFile = file;
        // Reads the info header once; the width, height, bit count and compression used here come
        // from this copy, except in the 16 and 24 bpp row readers, which read the header again for
        // the width.
        infoHeader = new BitmapInfoHeader(bitmapFile);
    }
    
    /**
     * Bitmap body constructor with graphics controller type.
     * @param file Bitmap file
     * @param gfxController Graphics controller type
     * @throws BitmapException Unable to read bitmap body.
     */
    public BitmapBody(File file, ProjectGfxControllerType gfxController) throws BitmapException
    {
        this(file);
        gfxControllerType = gfxController;
    }
    
    /**
     * Bitmap body constructor with graphics controller type and bitmap padding
     * @param file Bitmap file
     * @param gfxController Graphics controller type
     * @param padding Bitmap padding type
     * @throws BitmapException Unable to read bitmap body
     */
    public BitmapBody(File file, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType padding) throws BitmapException
    {
        this(file, gfxController);
        paddingType = padding;
    }
    
    
    /**
     * Validate the bitmap body based on the bitmap width and bits-per-pixel
     * @return True if the bitmap body is valid for processing
     */
    public boolean isValid()
    {
        // getWidthBytes stays at -1 for any bit count other than 1, 4, 8, 16 or 24, so only those
        // depths pass; Bitmap throws when this returns false.
        if(getWidthBytes() < 0)
        {
            return false;
        }
        return true;
    }

    /**
     * Retrieve the true bits-per-pixel of the bitmap.  This could be a more specialized 
     * format then the graphics controller.
     * @return Bitmap bits-per-pixel
     */
    public int getResourceBitCount()
    {
    	int bitCount = infoHeader.getBitCount();
    	
    	// Only a 16 bpp controller caps the depth: a 24 bpp file reports 16 there, matching the
    	// 16-bit values the 24 bpp reader writes, while other controllers report the file's own
    	// depth.
    	if(gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16)
    	{
    		if(bitCount > 16)
    			bitCount = 16;
    	}
    	
    	return bitCount;
    }
    
    
    /**
     * Retrieve the body width in bytes based on the bitmap bits-per-pixel.
     * The number of rows is vertical length (height).
     * @return Bitmap byte width
     */
    public int getWidthBytes()
    {
        // This is the output row size, not the stored file row size: the file's row alignment is
        // excluded, and for 16 and 24 bpp the size follows the controller's pixel size rather than
        // the file's.
        int widthBytes = -1;
        
        switch(infoHeader.getBitCount())
        {
        case 1:
            // Rounds up so a partial last byte still counts: width 10 gives 10 / 8 = 1, plus 1 for
            // the remainder, so 2 bytes.
            widthBytes = infoHeader.getWidth() / 8;
            if((infoHeader.getWidth() % 8) > 0)
                widthBytes++;
            break;
            
        case 4:
            // Two pixels per byte, rounded up: width 5 gives 3 bytes, the last with one unused
            // nibble.
            widthBytes = infoHeader.getWidth() / 2;
            if((infoHeader.getWidth() % 2) > 0)
                widthBytes++;
            break;
            
        case 8:
            widthBytes = infoHeader.getWidth();
            break;
            
        case 16:
        case 24:
        	// The 16 and 24 bpp readers write two bytes per pixel for BitsPerPixel_16 and four
        	// otherwise, and they step their returned index back by this pixel size times the
        	// width.
        	widthBytes = gfxControllerType.getPixelSizeBytes() * infoHeader.getWidth();
            break;
        }

        return widthBytes;
    }

    
    
    /**
     * Determines if the padding would have been needed for a particular 
     * color depth of a bitmap.
     * 
     * Padding rows up to 4-bytes is appropriate for depths less than 8-bits-per-pixel. 
     * 
     * @return True if the padding is needed for the file
     */
    private boolean needTakeOutPadding()
    {
    	// Padding here means the unused bits or nibble that end a packed 1 or 4 bpp output row,
    	// not the file's four-byte row alignment, which getBody always skips.
    	if(paddingType == ProjectBitmapPaddingType.PADDING)
    		return false;
    	
        switch(infoHeader.getBitCount())
        {
        case 1:
            // Width 10 at 1 bpp leaves 6 unused bits in each 2-byte row, so packing is needed;
            // width 16 fills both bytes and is left as is.
            if((infoHeader.getWidth() % 8) > 0)
            	return true;
            break;
            
        case 4:
            if((infoHeader.getWidth() % 2) > 0)
            	return true;
            break;
            
        case 8:
        case 16:
        case 24:
            return false;
        }
        
        return false;
    }
    
    
    private byte[] takeOutPadding(byte paddedBody[], int idx)
    {
    	// Total pixel count, turned into a byte count below by rounding up for the depth.
    	int size = (infoHeader.getWidth() * infoHeader.getHeight());
    	byte[] noPaddingBody = new byte[idx];
    	int noPaddingBodyIdx = idx;
    	
        // Pack the pixels of all rows back to back, dropping the unused
        // nibbles or bits at the end of each row.
        if(infoHeader.getBitCount() == 4)
        {
        	// Adding 2 before halving rounds an odd count up: a 5x3 image has 15 pixels, and (15 +
        	// 2) / 2 = 8 bytes.
        	if(size % 2 > 0)
	        	size += 2;
	        
	        size /= 2;
	        // The first idx bytes are reserved for the caller's prefix, which is copied in at the
	        // end.
	        noPaddingBody = new byte[size + idx];
	        
	        
            int payloadNibble = 0;
            for (int row = 0; row < infoHeader.getHeight(); row++)
            {
            	// Each source row starts at a multiple of the output row size, because getBody
            	// wrote the rows that way.
            	int paddingIdx = row * getWidthBytes();
                for (int column = 0; column < infoHeader.getWidth(); column++)
                {
                    // Leftmost pixels sit in the low nibble after the swap done while reading, so
                    // even columns take the low nibble and odd columns the high one.
                    int temp = paddedBody[idx + paddingIdx + column/2];
                    if ((column & 0x01) == 1)
                        temp = temp >> 4;
                    temp = temp & 0x0f;
                    // Output is filled low nibble first: in a width-5 image, payload nibble 5 (row
                    // 1, column 0) goes into the high nibble of byte 2, right after row 0's last
                    // pixel in its low nibble.
                    if ((payloadNibble & 0x01) == 1)
                    {
                        temp = temp << 4;
                        noPaddingBody[noPaddingBodyIdx] = (byte)(noPaddingBody[noPaddingBodyIdx] | temp);
                        noPaddingBodyIdx++;
                    }
                    else
                    {
                        noPaddingBody[noPaddingBodyIdx] = (byte)temp;
                    }
                    payloadNibble++;
                }
            }
        }
        else
        {
            // Adding 8 before dividing rounds up: a 10x3 image has 30 pixels, and (30 + 8) / 8 = 4
            // bytes.
            if(size % 8 > 0)
	        	size += 8;
	        
	        size /= 8;
	        noPaddingBody = new byte[size + idx];
            
            // Bits are filled from the least significant bit upwards.
        	int payloadBit = 0;
        	
        	// Clear the first output byte before bits are OR-ed into it.
        	noPaddingBody[noPaddingBodyIdx] = 0x00;
        	
            for(int row = 0; row < infoHeader.getHeight(); ++row)
            {
            	// Starting each row from its own first byte drops whatever unused bits ended the
            	// previous row.
            	int paddingIdx = row * getWidthBytes();
            	int paddingBitIdx = 0;
            	int paddedByte = (int)paddedBody[idx + paddingIdx];
            	
                for (int column = 0; column < infoHeader.getWidth(); ++column)
                {
                	int bit = paddedByte;
                    // Bits are read from bit 0 upwards because the 1 bpp reader reversed each
                    // byte, which put the leftmost pixel in bit 0.
                    bit = bit >> paddingBitIdx;
                    bit = bit & 0x1;
                    bit = bit << payloadBit;
                    
                    // Update the byte using the bit value.
                    noPaddingBody[noPaddingBodyIdx] = (byte)(noPaddingBody[noPaddingBodyIdx] | bit);
                    
                    if(paddingBitIdx >= 7)
                    {
                    	paddingIdx++;
                    	int tempIdx = idx + paddingIdx;
                    	
                    	// After the last byte of the last row, the next index lies past the end of
                    	// paddedBody, so 0 is read instead.
                    	if(tempIdx < paddedBody.length)
                    		paddedByte = (int)paddedBody[tempIdx];
                    	else
                    		paddedByte = 0;
                    	
                    	paddingBitIdx = 0;
                    }
                    else
                    {
                    	++paddingBitIdx;
                    }
                    
                    if(payloadBit >= 7)
                    {
                    	// When the final packed byte fills exactly, the index moves one past the
                    	// array end, which is why the clearing write below is guarded.
                    	noPaddingBodyIdx++;
                    	
                    	// Sanity check to avoid off-by-one.
                    	if(noPaddingBodyIdx < noPaddingBody.length)
                    		noPaddingBody[noPaddingBodyIdx] = 0x00;
                    	payloadBit = 0;
                    }
                    else
                    {
                    	++payloadBit;
                    }
                }
            }
        }
        
        // Copy in the data before the actual pixel data (if any).
        System.arraycopy(paddedBody, 0, noPaddingBody, 0, idx);
    	
    	return noPaddingBody;
    }    
    
    /**
     * Retrieve the size of bitmap body in bytes (this includes all rows)
     * @return Bitmap body byte size
     */
    public int getSize()
    {
        // Counts output rows at getWidthBytes each, before any packing: a 1 bpp image 10 pixels
        // wide and 3 rows high gives 2 * 3 = 6 bytes. Bitmap sizes its resource and body arrays
        // from this.
        return getWidthBytes() * infoHeader.getHeight();
    }
    

    /**
     * Retrieve the bitmap body as a byte array.
     * @param data Output byte array
     * @param idx Starting index in the output array
     */
    public void getBody(byte data[], int idx) 
    {
        try
        {
            FileInputStream fileInput = new FileInputStream(bitmapFile);
            BitmapFileHeader fileHeader = new BitmapFileHeader(bitmapFile);
            
            // getOffbits from the file header gives the position where the pixel data begins.
            fileInput.skip(fileHeader.getOffbits());
            
            // Rows are stored bottom-up, so the first stored row goes into the last output row:
            // with height 3, row size 2 and idx 0 it lands at 4, and each reader then returns the
            // start of the row above, 2 and then 0.
            int dataIdx = getSize() - getWidthBytes();
            dataIdx += idx;
            // These alignment bytes end each stored row; skipping them after every row makes the
            // next read start at a row boundary.
            int remainder = getHortizonalLineRemainder();
            
            for(int row = 0 ; row < infoHeader.getHeight(); row++)
            {
                switch(infoHeader.getBitCount())
                {
                case 1:
                    dataIdx = getHorizontalLineColorDepth1Bits(fileInput, data, dataIdx);
                    break;
                    
                case 4:
                    dataIdx = getHorizontalLineColorDepth4Bits(fileInput, data, dataIdx);
                    break;
                    
                case 8:
                    dataIdx = getHorizontalLineColorDepth8Bits(fileInput, data, dataIdx);
                    break;
                    
                case 16:
                    dataIdx = getHorizontalLineColorDepth16Bits(fileInput, data, dataIdx);
                    break;
                    
                case 24:
                    dataIdx = getHorizontalLineColorDepth24Bits(fileInput, data, dataIdx);
                    break;
                }
                
                fileInput.skip(remainder);
            }
            
            fileInput.close();
        }
        catch (FileNotFoundException e)
        {
            // Read failures are shown in a dialog and not passed on, so the caller gets whatever
            // rows were written before the error.
            JOptionPane.showMessageDialog(null, String.format("Bitmap file not found (%s)", bitmapFile.getName()));
        } 
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(null, String.format("Bitmap file I/O error (%s)", e.getMessage()));
        }
        catch (BitmapException e)
        {
            JOptionPane.showMessageDialog(null, String.format("Bitmap exception (%s)", e.getMessage()));
        }
        
        // Packing runs on whatever data holds once the read has finished or stopped.
        if(needTakeOutPadding() == true)
        {
        	byte[] noPaddingBody;
        	
        	noPaddingBody = takeOutPadding(data, idx);
        	// The packed array carries data's own first idx bytes, so copying it from index 0
        	// leaves that prefix unchanged. Its length is at most idx + getSize, which an array
        	// holding the unpacked body already covers.
        	System.arraycopy(noPaddingBody, 0, data, 0, noPaddingBody.length);
        }
    }
    
    
    /**
     * Row 0 is the top row of the image.
     */
    public byte[] getHorizationalLine(int row)
    {
        byte data[] = new byte[0];
        
        try
        {
            FileInputStream fileInput = new FileInputStream(bitmapFile);
            BitmapFileHeader fileHeader = new BitmapFileHeader(bitmapFile);
            
            // Stored rows are the file's bits per pixel wide, which for 16 and 24 bpp differs from
            // the output row size of getWidthBytes.
            int skipBytes = fileHeader.getOffbits();
            // Stored rows are bottom-up, so top row r lies (height - r - 1) stored rows past the
            // pixel offset. At 24 bpp with width 5 and height 4, a stored row is 15 + 1 = 16
            // bytes, so row 0 skips 3 * 16 = 48 bytes past getOffbits.
            skipBytes += (infoHeader.getHeight() - (row + 1)) * ((infoHeader.getBitCount() * infoHeader.getWidth() + 7) / 8 + getHortizonalLineRemainder());
            fileInput.skip(skipBytes);
            
            // The row comes back in the output layout, sized by getWidthBytes; a failure before
            // this line returns the empty array instead.
            data = new byte[getWidthBytes()];
            
            
            switch(infoHeader.getBitCount())
            {
            case 1:
                getHorizontalLineColorDepth1Bits(fileInput, data, 0);
                break;
                
            case 4:
                getHorizontalLineColorDepth4Bits(fileInput, data, 0);
                break;
                
            case 8:
                getHorizontalLineColorDepth8Bits(fileInput, data, 0);
                break;
                
            case 16:
                getHorizontalLineColorDepth16Bits(fileInput, data, 0);
                break;
                
            case 24:
                getHorizontalLineColorDepth24Bits(fileInput, data, 0);
                break;
            }
            
            fileInput.close();
        }
        catch (FileNotFoundException e)
        {
            JOptionPane.showMessageDialog(null, String.format("Bitmap file not found (%s)", bitmapFile.getName()));
        } 
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(null, String.format("Bitmap file I/O error (%s)", e.getMessage()));
        }
        catch (BitmapException e)
        {
            JOptionPane.showMessageDialog(null, String.format("Bitmap exception (%s)", e.getMessage()));
        }
        
        return data;
    }
    
    
    private int getHortizonalLineRemainder()
    {
        // Stays -1 for an unsupported bit count, matching getWidthBytes.
        int lineRemainder = -1;
        
        switch(infoHeader.getBitCount())
        {
        case 1:
            // For 1, 4 and 8 bpp the output row size equals the stored row size, so this gives the
            // bytes that reach the next multiple of 4: width 10 at 1 bpp is 2 bytes, so 2
            // alignment bytes. The outer % 4 turns an exact multiple's 4 into 0.
            lineRemainder = (4 - (getWidthBytes() % 4)) % 4;
            break;
            
        case 4:
            lineRemainder = (4 - (getWidthBytes() % 4)) % 4;
            break;
            
        case 8:
            lineRemainder = (4 - (getWidthBytes() % 4)) % 4;
            break;
            
        case 16:
            // 16 and 24 bpp use the file's 2 or 3 bytes per pixel, since the output size can
            // differ: 24 bpp at width 5 stores 15 bytes, so 1 alignment byte.
            lineRemainder = (4 - ((2 * infoHeader.getWidth()) % 4)) % 4;
            break;
            
        case 24:
            lineRemainder = (4 - ((3 * infoHeader.getWidth()) % 4)) % 4;
            break;
        }
        
        return lineRemainder;
    }
    
    
    private int getHorizontalLineColorDepth24Bits(FileInputStream input, byte line[], int idx) throws  FileNotFoundException, IOException
    {
        byte[] rgb = new byte[0x03];
        int startIdx = idx;
        int width;
        
        try
        {
        	// The width comes from a fresh read of the info header; its BitmapException is
        	// rethrown as IOException to fit this method's throws clause.
        	BitmapInfoHeader info = new BitmapInfoHeader(bitmapFile);
        	width = info.getWidth();
        
        	for(int column = 0 ; column < width; column++)
        	{
        		// A short read ends the row at once and returns -1 in place of the previous row's
        		// index.
        		if(input.read(rgb) < 3)
        			return -1;

                if(gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16)
                {
                	// Each pixel becomes one 16-bit value through RBGConvert, written low byte
                	// first.
                	int color = RBGConvert.convert888RGBTo565RGB(rgb);
                	
                	line[startIdx++] = (byte)color;
                	line[startIdx++] = (byte)(color >> 8);
                }
                else
                {
                	// Other controllers keep the three file bytes in file order and add a zero
                	// fourth byte, so each pixel takes four bytes.
                	line[startIdx++] = rgb[0];
                	line[startIdx++] = rgb[1];
                	line[startIdx++] = rgb[2];
                	line[startIdx++] = 0x00;
                }
        	}
        	
       	}
        catch(BitmapException e)
        {
            throw new IOException(e.getMessage());
        }
        
        // Steps back one output row from idx, since getBody fills rows from the end of the array
        // towards its start.
        return idx - (width * gfxControllerType.getPixelSizeBytes());
    }

    
    private int getHorizontalLineColorDepth16Bits(FileInputStream input, byte line[], int idx) throws  FileNotFoundException, IOException
    {
    	short color16;
        byte rgb[] = new byte[0x02];
        int startIdx = idx;
        int width;
        
        try
        {
            BitmapInfoHeader info = new BitmapInfoHeader(bitmapFile);
            width = info.getWidth();
        
            for(int column = 0 ; column < width; column++)
            {
                if(input.read(rgb) < 2)
                    return -1;
                
                // BI_RGB 16 bpp data goes through the x555 conversion; any other compression goes
                // through the 565 path.
                if(infoHeader.getCompression() == BitmapCompressionType.BI_RGB)
                	color16 = RBGConvert.convertx555RGBto565RGB(rgb);
                else
                	color16 = RBGConvert.convert565RGBto565RGB(rgb);
                
                if(gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16)
                {
                    line[startIdx++] = (byte)color16;
                    line[startIdx++] = (byte)(color16 >> 8);
                }
                else
                {
                	// For controllers other than 16 bpp, the 16-bit value is widened to 24 bits
                	// and written low byte first, followed by a zero fourth byte.
                	int color24 = RBGConvert.convert565RGBto888RGB(color16);
                	line[startIdx++] = (byte)color24;
                	line[startIdx++] = (byte)(color24 >> 8);
                	line[startIdx++] = (byte)(color24 >> 16);
                	line[startIdx++] = 0x00;
                }
            }
        }
        catch(BitmapException e)
        {
            throw new IOException(e.getMessage());
        }
        
        return idx - (width * gfxControllerType.getPixelSizeBytes());
    }
    
    
    private int getHorizontalLineColorDepth8Bits(FileInputStream input, byte line[], int idx) throws  FileNotFoundException, IOException
    {
        // 8 bpp palette indexes are copied as stored; idx minus the bytes read is the start of the
        // row above.
        int result = getHorizontalLine(input, line, idx);
        
        return idx - result;
    }
    
    
    private int getHorizontalLineColorDepth4Bits(FileInputStream input, byte line[], int idx) throws  FileNotFoundException, IOException
    {
        int result = getHorizontalLine(input, line, idx);
        if(result > 0)
        {
            for(int byteIdx = 0; byteIdx < result; byteIdx++)
            {
                // Swaps the two nibbles so the leftmost pixel, stored in the high nibble, lands in
                // the low nibble: 0x12 becomes 0x21. Bitmap.getPaletteIdx and takeOutPadding read
                // even columns from the low nibble.
                line[byteIdx + idx] = (byte)((line[byteIdx + idx] >> 4) & 0x0f | (line[byteIdx + idx] << 4) & 0xf0);
            }
        }
        
        return idx - result;
    }
    
    
    private int getHorizontalLineColorDepth1Bits(FileInputStream input, byte line[], int idx) throws  FileNotFoundException, IOException
    {
        int result = getHorizontalLine(input, line, idx);
        if(result > 0)
        {
            for(int byteIdx = 0; byteIdx < result; byteIdx++)
            {
                byte original = line[byteIdx + idx];
                // Bit 7 moves to bit 0, bit 6 to bit 1 and so on, so the leftmost pixel ends up in
                // bit 0: 0xB0 becomes 0x0D.
                int sourceBit = 0x80;
                int targetBit = 1;
                
                // Reverse the bit order of the byte.
                
                line[byteIdx + idx] = 0;
                while(sourceBit > 0)
                {
                	int value = sourceBit & original;
                	if(value > 0)
                		line[byteIdx + idx] = (byte)(line[byteIdx + idx] | targetBit);
                	
                	sourceBit = sourceBit >> 1;
                	targetBit = targetBit << 1;
                }
            }
        }
        
        return idx - result;
    }

    
    private int getHorizontalLine(FileInputStream input, byte line[], int idx) throws  FileNotFoundException, IOException
    {
        // FileInputStream.read may return fewer than getWidthBytes bytes, or -1 at end of stream;
        // callers subtract this count from idx as it is.
        return input.read(line, idx, getWidthBytes());
    }
}
