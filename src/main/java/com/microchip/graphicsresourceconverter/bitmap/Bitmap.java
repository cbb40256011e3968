package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

/**
 * Bitmap resource read from a file, made up of the file header, the information
 * header, the palette and the body.
 * 
 * @see BitmapFileHeader
 * @see BitmapInfoHeader
 * @see BitmapPalette
 * @see BitmapBody
 * 
 *
 */
public class Bitmap
{
    File                            bitmapFile;
    BitmapFileHeader                header;
    BitmapInfoHeader                info;
    int								resourceSize = 0;
    Palette							externalPalette = null;
    BitmapPalette					internalPalette;
    BitmapBody                      internalBody;
    ProjectGfxControllerType        gfxControllerType;
    ProjectBitmapPaddingType        paddingType;
    
    
    /**
     * Reads the file header, info header, palette and body, each opening the file on its own.
     * Rejects depths other than 1, 4, 8, 16 and 24 bpp, and unsupported compression. resourceSize
     * is computed here from the file's own palette and body.
     */
    public Bitmap(File file, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType padding) throws BitmapException
    {
        bitmapFile = file;
        gfxControllerType = gfxController;
        paddingType = padding;
        
        header = new BitmapFileHeader(bitmapFile);
        info = new BitmapInfoHeader(bitmapFile);
        internalPalette = new BitmapPalette(bitmapFile, gfxController);
        internalBody = new BitmapBody(bitmapFile, gfxController, paddingType);
        
        // isValid is false only when getWidthBytes returns -1, which happens for any depth other
        // than 1, 4, 8, 16 or 24.
        if (!internalBody.isValid())
            throw new BitmapException(String.format("%s bits per pixel(%dbpp) is not supported.", bitmapFile.getName(), info.getBitCount()));
        
        // Only BI_RGB and BI_BITFIELDS pass at depths other than 16 bpp; at 16 bpp any compression
        // value passes this check.
        if(info.getCompression() != BitmapCompressionType.BI_RGB && info.getCompression() != BitmapCompressionType.BI_BITFIELDS && info.getBitCount() != 16)
        	throw new BitmapException(String.format("Bitmap compression, %s, at %dbpp not supported", info.getCompression().getDescription(), info.getBitCount()));
    
        // Palette bytes plus body bytes. For example, an 8 bpp 10x10 body adds 100 bytes to the
        // palette size.
        if ( internalPalette.hasPalette())
    		resourceSize +=  internalPalette.getColorPaletteSize();
    	resourceSize +=  internalBody.getSize();        
    }
    
    
    /**
     * Bitmap constructor that accepts an external 256 color palette. 
     * @param file Bitmap file
     * @param gfxController Graphics controller type (1/4/8/16-bpp)
     * @param padding Bitmap padding type (padded/not padded)
     * @param external Predefined 256 color palette
     * @throws BitmapException Bitmap exception condition
     */

    public Bitmap(File file, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType padding, Palette external) throws BitmapException
    {
    	// resourceSize keeps the internal palette and body; getResourceSize gives the external
    	// sizes once the palette is set.
    	this(file, gfxController, padding);
    	externalPalette = external;
    }
    
    /**
     * Retrieve the number of lines in the bitmap.  This is the number of pixel rows.
     * @return The number of horizontal lines in the bitmap.
     */
    public int getNumberofHorizontalLines()
    {
        return info.getHeight();
    }
    
    
    public int getResourceSize()
    {
    	// Through an external palette the bitmap is that palette and one index byte per pixel.
    	if(externalPalette != null)
    		return getExternalPaletteSize() + getExternalBodySize();
    	return resourceSize;
    }
    
    
    public String getDescription()
    {
        return  String.format("%dx%d pixels, %d-bits per pixel",
        		                info.getWidth(), info.getHeight(), internalBody.getResourceBitCount());
    }    
    
    /**
     * Get the color depth of the bitmap
     * @return The bitmap color depth (bits-per-pixel)
     */
    public byte getBitsPerPixel()
    {
    	// With an external palette the body is remapped to one index byte per pixel, hence 8.
    	if(externalPalette == null)
    		return (byte) internalBody.getResourceBitCount();
    	else
    		return 8;
    }
    
    /**
     * Get the width of the bitmap
     * @return The bitmap width (pixels)
     */
    public short getWidth()
    {
    	return (short)info.getWidth();
    }
    
    /**
     * Get the height of the bitmap
     * @return The bitmap height (pixels)
     */
    public short getHeight()
    {
    	return (short)info.getHeight();
    }
    
    
    /**
     * Retrieve the size of the palette in the bitmap.
     * @return The palette size in bytes.
     * @throws BitmapException The bitmap is an invalid type.
     */
    public int getColorPaletteSize() throws BitmapException
    {
    	int size = 0;
    	// Only depths below 16 bpp carry a palette; 16 and 24 bpp always throw here.
    	if(info.getBitCount() < 16)
    	{
    		if(externalPalette == null)
    			size = internalPalette.getColorPaletteSize();
    		else
    			size = getExternalPaletteSize();
    	}
    	else
    	{
    		throw new BitmapException(String.format("Invalid Palette Body:  %dbpp", info.getBitCount()));
    	}
        
        return size;
    }
    
    private int getExternalPaletteSize()
    {
    	// 256 entries of 2 bytes each, so 512 bytes.
    	return 256 * 2;
    }
    
    /**
     * Retrieves the number of palette entries contain in the bitmap.
     * @return The number of palette entries.
     * @throws BitmapException The bitmap palette is an invalid type.
     */
    public int getNumberPaletteEntries() throws BitmapException
    {
        // Palette bytes divided by the controller's bytes per entry. For example, 512 / 2 = 256
        // entries.
        return getColorPaletteSize() / gfxControllerType.getPixelSizeBytes();
    }
    
    
    /**
     * Retrieve the color palette from the bitmap.
     * @param palette byte array for palette data.
     * @return True on a palette successfully retrieved.
     */
    public boolean getColorPalette(byte palette[])
    {
    	return getColorPalette(palette, 0);
    }
    
    
    /**
     * idx is the offset in the output array where the palette bytes start.
     */
    public boolean getColorPalette(byte palette[], int idx)
    {
    	boolean success = false;
    	
		if(externalPalette == null)
	    	success = internalPalette.getColorPalette(palette, idx);
		else
			success = getExternalPalette(palette, idx);
		
		return success;
    }
    
    
    /**
     * Retrieve the color palette from the bitmap.
     * @param palette integer array for palette data.
     * @return True on a palette successfully retrieved.
     * @throws BitmapException The bitmap palette is an invalid type.
     */
    public boolean getColorPalette(int[] palette) throws BitmapException
    {
    	return getColorPalette(palette, 0);
    }    
    
    
    /**
     * Retrieve the color palette from the bitmap.
     * @param palette integer array for palette data.
     * @param idx The palette entry to start at.
     * @return True on a palette successfully retrieved.
     * @throws BitmapException The bitmap palette is an invalid type.
     */
    public boolean getColorPalette(int[] palette, int idx) throws BitmapException
    {
        // Always reads the palette stored in the file, even when an external palette is set.
        // getExternalBody relies on this to recover the original colours.
        return internalPalette.getColorPalette(palette, idx);
    }    
    
    private boolean getExternalPalette(byte palette[], int idx)
    {
    	if(externalPalette == null)
    		return false;
    	// Writes 512 bytes starting at idx, so the array needs idx + 512 bytes.
    	externalPalette.getData(palette, idx, 256 * 2);
    	return true;
    }
    
    
    /**
     * Retrieves the bitmap body byte size
     * @return The bitmap body size (bytes)
     */
    public int getBodySize()
    {
        if(externalPalette == null)
        	return internalBody.getSize();
        else
        	return getExternalBodySize();
    }
    
    private int getExternalBodySize()
    {
    	// One index byte per pixel with no row padding. For example, 10x3 gives 30 bytes.
    	return info.getWidth() * info.getHeight();
    }
    
    /**
     * Retrieves the bitmap body
     * @param body Output array of the bitmap body
     */
    public void getBody(byte body[]) throws BitmapException
    {
        getBody(body, 0);
    }
    
    
    public void getBody(byte body[], int idx) throws BitmapException
    {
        if(externalPalette == null)
        	internalBody.getBody(body, idx);
        else
        	getExternalBody(body, idx);
    }
    
    
    /**
     * Retrieves a bitmap file where the palette entries have been remapped to
     * match externally provided palette.  
     * @param body Output array of the bitmap body.
     * @param idx Starting index.
     * @throws BitmapException Unable to create a bitmap body.
     */
    private void getExternalBody(byte body[], int idx) throws BitmapException
    {
    	// The original body keeps the file's depth and rows of getWidthBytes, which is the layout
    	// getPaletteIdx reads.
    	byte originalBody[] = new byte[internalBody.getSize()];
    	int originalPalette[] = new int[internalPalette.getNumberPaletteEntries()];
    	int palette[] = new int[getExternalPaletteSize()];
    	
    	internalBody.getBody(originalBody, 0);
    	externalPalette.getData(palette);
    	getColorPalette(originalPalette);
    	
    	for(int row = 0; row < info.getHeight(); row++)
    	{
    		for(int column = 0; column < info.getWidth(); column++)
    		{
    			// Maps each pixel's original index to its colour, then to the index
    			// Palette.findPaletteColorIndex returns for that colour in the external palette.
    			// Output is row-major, one byte per pixel, from idx.
    			int color = originalPalette[getPaletteIdx(column, row, originalBody)];
    			int bodyIdx = (row * info.getWidth()) + column;
    			body[idx + bodyIdx]  = (byte)Palette.findPaletteColorIndex(palette, color);
    		}
    	}
    }
    
    /**
     * Retrieves the appropriate palette index for a given pixel position.
     * @param column Column location of pixel
     * @param row Row location of pixel
     * @param body Bitmap body
     * @return The palette index of the pixel
     * @throws BitmapException Unable to read the specified pixel
     */
    private int getPaletteIdx(int column, int row, byte body[]) throws BitmapException
    {
    	// Each row starts at row times the row width in bytes.
    	int pixelIdx = row * internalBody.getWidthBytes();
    	int retIdx = 0;
    	
    	switch(info.getBitCount())
    	{
    	case 1:
    		// Column 10 reads byte 1 of the row, shifted right by 2: each byte's bits were reversed
    		// when the row was read, so the leftmost pixel is bit 0.
    		pixelIdx += (column / 8);
    		retIdx = ((int)body[pixelIdx] & 0xff);
    		retIdx = retIdx >> (column & 0x07);
    		retIdx = retIdx & 0x0001;
    			
    		break;
    			
    	case 4:
    		pixelIdx += (column / 2);
    		// An even column takes the low nibble and an odd column the high nibble, matching the
    		// nibble swap applied when the row was read. The 0x0f mask after the shift also
    		// removes the byte's sign extension.
    		retIdx = body[pixelIdx];
    			
    		retIdx = retIdx >> ((column & 0x01) * 4);
    		retIdx = retIdx & 0x0000000f;
    		break;
    			
    	case 8:
    		pixelIdx += column;
    		retIdx = (int)body[pixelIdx];
    		// The mask keeps indices 128-255 from becoming negative.
    		retIdx = retIdx & 0x000000ff;
    		break;
    		
    	default:
    		throw new BitmapException(String.format("Invalid Palette Body:  %dbpp", info.getBitCount()));
    	}
    	
    	return retIdx;
    }    
}
