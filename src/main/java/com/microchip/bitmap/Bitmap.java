/*
 * Loads an uncompressed BMP file and converts it into a compact resource: a palette of
 * little-endian RGB565 entries and a pixel body whose rows carry no BMP padding. The constructor
 * reads both headers once, rejects compressed data and unsupported depths, and derives the packed
 * row width and total resource size. Every later palette or body call reopens the file and seeks
 * by header sizes or by the pixel-data offset. A 24-bit source is retagged as 16 bits per pixel at
 * construction. After that, the palette methods treat it as having no palette and the body methods
 * emit two bytes per pixel.
 */
package com.microchip.bitmap;

import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.bitmap.BitmapFileHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Bitmap {
	File bitmapfile;
	BitmapFileHeader header;
	BitmapInfoHeader info;
	/**
	 * Palette bytes plus packed body bytes, set once by the constructor.
	 */
	int resourcesize;
	/**
	 * Bytes per packed output row: ceil(width/8) at 1 bpp, ceil(width/2) at 4 bpp, width at 8 bpp
	 * and 2*width for 24-bit input; it never includes BMP row padding.
	 */
	int bytewidth = 0;
	
	public Bitmap(File file) throws BitmapException {
		FileInputStream fileinput;
		bitmapfile = file;
		try {
			fileinput = new FileInputStream(bitmapfile);
			// Header bytes are consumed two at a time as little-endian 16-bit words, low byte
			// first; the 14-byte file header gives 7 words and the 40-byte info header 20.
			short[] rawshort = new short[BitmapFileHeader.RAWDATA_SIZE_SHORT];
			for(int i=0; i<BitmapFileHeader.RAWDATA_SIZE_SHORT; i++){
				int rawdata = fileinput.read();
				rawshort[i] = (short) (rawdata & 0xff);
				rawdata = fileinput.read();
				rawshort[i] += ((short) (rawdata & 0xff)) << 8;
			}
			header = new BitmapFileHeader(rawshort);
			rawshort = new short[BitmapInfoHeader.RAWDATA_SIZE_SHORT];
			for(int i=0; i<BitmapInfoHeader.RAWDATA_SIZE_SHORT; i++){
				int rawdata = fileinput.read();
				rawshort[i] = (short) (rawdata & 0xff);
				rawdata = fileinput.read();
				rawshort[i] += ((short) (rawdata & 0xff)) << 8;
			}
			info = new BitmapInfoHeader(rawshort);
			
			// Only uncompressed pixel data is accepted, and the stream is closed before throwing.
			if(info.getCompression()!=0){
				fileinput.close();
				throw new BitmapException("Bitmap compression not supported");				
			}
			switch(info.getBitCount()) {
			// The first term of resourcesize is the palette: 2, 16 or 256 entries at two bytes
			// each. A 10-pixel-wide 1 bpp row needs 10/8 = 1 byte, plus one more for the 2
			// leftover pixels, so bytewidth is 2.
			case 1: resourcesize = 4;
			        bytewidth = info.getWidth()/8; 
			        if(info.getWidth()%8 > 0)
			        	bytewidth++;
			        break;
			case 4: resourcesize = 32; 
			        bytewidth = info.getWidth()/2; 
			        if(info.getWidth()%2 > 0)
			        	bytewidth++;
			        break;
			case 8: resourcesize = 512; 
				    bytewidth = info.getWidth();			
				    break;
			// 24-bit input has no palette and each pixel becomes two RGB565 bytes; the bit count
			// is overwritten with 16 so later calls see the converted depth.
			case 24: resourcesize = 0;
			    bytewidth = 2*info.getWidth();
			    info.setBitCount((short) 16);
			    break;
			default: fileinput.close();
				throw new BitmapException(String.format(
					"%s bits per pixel(%dbpp) is not supported.", 
					this.bitmapfile.getName(), info.getBitCount()));
			}
			// Example: 1 bpp, width 10, height 5 gives 4 + 2*5 = 14 bytes.
			resourcesize += bytewidth * info.getHeight();
			fileinput.close();
		} catch (FileNotFoundException e) {
			throw new BitmapException(e.getMessage());
		} catch (IOException e) {
			throw new BitmapException(e.getMessage());
		}	
	}
	
	public int getNumberHLines(){
		return info.getHeight();
	}
	
	public int getResourceSize(){
		return resourcesize;
	}

	public String getDescription(){
		return String.format("%dx%d pixels, %d-bits per pixel", 
				info.getWidth(), info.getHeight(), info.getBitCount());
	}

	public byte getBitsPerPixel(){
		return (byte) info.getBitCount();
	}
		
	public short getWidth(){
		return (short) info.getWidth();
	}

	public short getHeight(){
		return (short) info.getHeight();
	}
	
	/**
	 * Returns -1 at 16 bpp and above, which includes retagged 24-bit input. Otherwise it returns
	 * two bytes per entry, e.g. 32 at 4 bpp, matching the palette term of resourcesize.
	 */
	public int getColorPaletteSize(){
		if(info.getBitCount() >= 16){
			return -1;
		}
		else{
			return (1 << info.getBitCount()) * 2;
		}
	}
	
	/**
	 * This has no depth guard, so at 16 bpp it returns 1 << 16 = 65536.
	 */
	public int numberPaletteEntries(){
		return 1 << info.getBitCount();
	}

	/**
	 * Reads 2^bitCount four-byte entries, taken to start right after the 54 header bytes. Each one
	 * is written as two little-endian RGB565 bytes from index 0, so the array needs
	 * getColorPaletteSize() bytes. Returns false at 16 bpp or when an entry yields fewer than 3
	 * bytes.
	 */
	public boolean getColorPalette(byte[] palette){
		if(info.getBitCount() >= 16){
			return false;
		}
		
		try {
			FileInputStream fileinput = new FileInputStream(bitmapfile);
			fileinput.skip(BitmapFileHeader.RAWDATA_SIZE_BYTE);
			fileinput.skip(BitmapInfoHeader.RAWDATA_SIZE_BYTE);
			int rgb24bit;
			// A BMP palette entry is blue, green, red, then a reserved byte; reading all four
			// keeps the stream aligned, and the conversion ignores the fourth.
			byte[] rgb = new byte[4];
			int p_idx = 0;
			int palette_size = (1 << info.getBitCount());
			for(int i=0; i < palette_size; i++){
				if (fileinput.read(rgb) < 3){
					return false;
				}
				rgb24bit = convert24bitTo16bitRGB(rgb);
				palette[p_idx++] = (byte) rgb24bit;
				palette[p_idx++] = (byte) (rgb24bit >> 8);
			}
			fileinput.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
		
	}
	
	/**
	 * Works like the one-argument form but writes from the given offset, so the array needs offset
	 * + getColorPaletteSize() bytes.
	 */
	public boolean getColorPalette(byte[] palette, int offset){
		if(info.getBitCount() >= 16){
			return false;
		}
	
		try {
			FileInputStream fileinput = new FileInputStream(bitmapfile);
			fileinput.skip(BitmapFileHeader.RAWDATA_SIZE_BYTE);
			fileinput.skip(BitmapInfoHeader.RAWDATA_SIZE_BYTE);
			int rgb24bit;
			byte[] rgb = new byte[4];
			int p_idx = offset;
			int palette_size = (1 << info.getBitCount());
			for(int i=0; i < palette_size; i++){
				if (fileinput.read(rgb) < 3){
					return false;
				}
				rgb24bit = convert24bitTo16bitRGB(rgb);
				palette[p_idx++] = (byte) rgb24bit;
				palette[p_idx++] = (byte) (rgb24bit >> 8);
			}
			fileinput.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;		
	}
	
	// Packs a BMP blue/green/red triplet into RGB565.
	private short convert24bitTo16bitRGB(byte[] rgb24) {
		short rgb16 = 0x0000;
		// Red keeps its top 5 bits in bits 15-11, green its top 6 in bits 10-5 and blue its top 5
		// in bits 4-0. For example, B=0xFF, G=0x00, R=0xFF gives 0xF800 | 0x001F = 0xF81F.
		rgb16 |= (((short)rgb24[2] & 0xf8) << 8);
		rgb16 |= (((short)rgb24[1] & 0xfc) << 3);
		rgb16 |= (((short)rgb24[0] & 0xf8) >> 3);
		return rgb16;
	}

	/**
	 * Packed pixel bytes only, with no palette and no BMP row padding.
	 */
	public int getBodySize(){
		return bytewidth * info.getHeight();
	}

	/**
	 * Rows are filled from the end of the array backwards because the file stores rows bottom-up.
	 * The array is expected to be exactly getBodySize() long, so the first row read lands in its
	 * last bytewidth bytes.
	 */
	public void getBody(byte[] body){
        int lineremainder = 0;
		try {
			FileInputStream fileinput = new FileInputStream(bitmapfile);
			fileinput.skip(header.getOffbits());
			int bodyIdx = body.length-bytewidth;
			for(int i=0; i<info.getHeight(); i++){
				lineremainder = 0;
				switch(info.getBitCount()){
				case 24:
				case 16: bodyIdx = getHLineColorDepth16bits(fileinput,body,bodyIdx);
				         // Padding follows the source row, which is still 3 bytes per pixel: width
				         // 5 gives 15 bytes, so (4 - 3) % 4 = 1 byte is skipped.
				         lineremainder = (4 - (info.getWidth()*3)%4)%4;
				         break;
				case 8: bodyIdx = getHLineColorDepth8bits(fileinput,body,bodyIdx);
			             // For indexed depths the source row is exactly bytewidth bytes before
			             // padding; e.g. 4 bpp at width 5 gives bytewidth 3 and 1 padding byte.
			             lineremainder = (4 - bytewidth%4)%4;
			             break;
				case 4: bodyIdx = getHLineColorDepth4bits(fileinput,body,bodyIdx);
			             lineremainder = (4 - bytewidth%4)%4;
			             break;
				case 1: bodyIdx = getHLineColorDepth2Bits(fileinput,body,bodyIdx);
			             lineremainder = (4 - bytewidth%4)%4;
			             break;
				}
				// Skipping the padding puts the next read at the start of the next source row.
				fileinput.skip(lineremainder);
			}
			fileinput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places the body at body[offset .. offset + getBodySize()), starting with the last row slot,
	 * so the bytes before offset can hold the palette.
	 */
	public void getBody(byte[] body, int offset){
        int lineremainder = 0;
        int bodyIdx = getBodySize() - bytewidth;
        bodyIdx += offset;
		try {
			FileInputStream fileinput = new FileInputStream(bitmapfile);
			fileinput.skip(header.getOffbits());
			for(int i=0; i<info.getHeight(); i++){
				lineremainder = 0;
				switch(info.getBitCount()){
				case 24:
				case 16: bodyIdx = getHLineColorDepth16bits(fileinput,body,bodyIdx);
				         lineremainder = (4 - (info.getWidth()*3)%4)%4;
				         break;
				case 8: bodyIdx = getHLineColorDepth8bits(fileinput,body,bodyIdx);
			             lineremainder = (4 - bytewidth%4)%4;
			             break;
				case 4: bodyIdx = getHLineColorDepth4bits(fileinput,body,bodyIdx);
			             lineremainder = (4 - bytewidth%4)%4;
			             break;
				case 1: bodyIdx = getHLineColorDepth2Bits(fileinput,body,bodyIdx);
			             lineremainder = (4 - bytewidth%4)%4;
			             break;
				}
				fileinput.skip(lineremainder);
			}
			fileinput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Converts one row of 3-byte BGR pixels to 2-byte little-endian RGB565 at lineIdx. Returns the
     * start of the previous row slot, width*2 (equal to bytewidth) lower.
     */
    private int getHLineColorDepth16bits(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {
    	short rgb16bit;
    	byte[] rgb = new byte[3];
    	int startIdx = lineIdx;
    	for(int i=0; i<info.getWidth(); i++){
    		if (input.read(rgb) < 3){
    			return -1;
    		}
    		rgb16bit = convert24bitTo16bitRGB(rgb);
    		line[startIdx++] = (byte) rgb16bit;
    		line[startIdx++] = (byte) (rgb16bit>>8);
    	}
    	return lineIdx - (info.getWidth()*2);
    }
	
    private int getHLineColorDepth8bits(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {
    	// getHLine returns the number of bytes read, normally bytewidth, so the result steps back
    	// one row.
    	int result = getHLine(input,line,lineIdx);
    	return lineIdx - result;
    }
    
    private int getHLineColorDepth4bits(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {
    	int result = getHLine(input,line,lineIdx);
    	if (result > 0){
    		for(int i=0; i<result; i++){
    			// Swaps the nibbles of each byte, e.g. 0x12 becomes 0x21, so the leftmost pixel,
    			// which BMP keeps in the high nibble, moves to the low nibble.
    			line[i+lineIdx] = (byte) ((byte)((line[i+lineIdx]>>4)&0x0F)|(byte)((line[i+lineIdx]<<4)&0xF0));
    		}
    	}
    	return lineIdx - result;
    }

	private int getHLineColorDepth2Bits(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {
    	// 1 bpp rows are copied unchanged, keeping the BMP bit order.
    	int result = getHLine(input,line,lineIdx);
    	return lineIdx - result;
    }

    /**
     * Reads up to bytewidth bytes straight into the row slot and returns the count read, or -1 at
     * end of stream, as InputStream.read does.
     */
    private int getHLine(FileInputStream input, byte[] line, int lineIdx) throws FileNotFoundException, IOException {
    	return input.read(line,lineIdx,bytewidth);
    }
}
