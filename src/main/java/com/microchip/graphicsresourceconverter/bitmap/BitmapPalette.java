/*
 * Reads the colour table of a bitmap with fewer than 16 bits per pixel and converts each entry to
 * the controller's pixel format. On a 16-bit controller each entry becomes two bytes of 565
 * colour; otherwise it is four bytes. The info header is parsed once in the constructor and
 * supplies the bit count and header size. The byte reader finds the table just past both headers
 * in the file. The int reader builds on the byte reader and packs each entry's bytes into one
 * value.
 */
package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.common.Helper;
import com.microchip.grc.lib.common.RBGConvert;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapPalette
{
	File bitmapFile;
	BitmapInfoHeader infoHeader;
	/**
	 * Stays at 16-bit output unless the two-argument constructor replaces it.
	 */
	ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;
	
	public BitmapPalette(File file) throws BitmapException
	{
		bitmapFile = file;
		infoHeader = new BitmapInfoHeader(file);
	}
	
	public BitmapPalette(File file, ProjectGfxControllerType gfxController) throws BitmapException
	{
		this(file);
		gfxControllerType = gfxController;
	}
	
	public boolean hasPalette()
	{
		if (infoHeader.getBitCount() < 16)
			return true;
		
		return false;
	}
	
	public int getColorPaletteSize() throws BitmapException
	{		
		if (infoHeader.getBitCount() < 16) {		
			// For example, 8 bpp on a 16-bit controller gives 256 entries × 2 bytes = 512 bytes.
			return (1 << infoHeader.getBitCount()) * gfxControllerType.getPixelSizeBytes();
		} else {
			throw new BitmapException(String.format("Invalid Palette Size:  %dbpp", infoHeader.getBitCount()));
		}
	}
	
	public int getNumberPaletteEntries() throws BitmapException
	{
		if (infoHeader.getBitCount() < 16) {
			return 1 << infoHeader.getBitCount();
		} else {
			throw new BitmapException(String.format("Invalid Palette Entry:  %dbpp", infoHeader.getBitCount()));
		}		
	}
	
	public boolean getColorPalette(int[] palette) throws BitmapException
	{
		return this.getColorPalette(palette, 0);
	}

	public boolean getColorPalette(int[] palette, int offset) throws BitmapException
	{
		byte[] bytePalette = getColorPalette();
		// Turns the byte count back into an entry count, such as 512 / 2 = 256.
		int length = bytePalette.length / gfxControllerType.getPixelSizeBytes();
		int paletteIdx = 0;
		
		// An empty array here means the byte reader failed, so there is nothing to copy.
		if (length == 0)
			return false;
		
		for (int i = 0; i < length; ++i) {
			if (gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16)
				palette[i + offset] = Helper.getShort(bytePalette, paletteIdx) & 0xffff;
			else
				palette[i + offset] = Helper.getInt(bytePalette, paletteIdx);
			paletteIdx += gfxControllerType.getPixelSizeBytes();
		}
		
		return true;
	}
	
	public byte[] getColorPalette() throws BitmapException
	{				
		byte[] palette = new byte[getColorPaletteSize()];
		
		if (!getColorPalette(palette))
			palette = new byte[0];
		
		return palette;
	}
	
	public boolean getColorPalette(byte[] palette)
	{
		return this.getColorPalette(palette, 0);
	}

	public boolean getColorPalette(byte[] palette, int offset)
	{
		if (infoHeader.getBitCount() >= 16) {
			return false; // 16 bpp or greater, no palette information
		}

		try (FileInputStream fileinput = new FileInputStream(bitmapFile)) {
			// Skip over headers; the info header may be a larger V4 or V5 one, as biSize gives
			fileinput.skip(BitmapFileHeader.FILE_SIZE_BYTE);
			fileinput.skip(infoHeader.getSize());

			int p_idx = offset;

			int palette_size = 1 << infoHeader.getBitCount();

			for (int i = 0; i < palette_size; ++i) {
				byte[] rgb = new byte[4];
				// Each entry takes four bytes on disk; if fewer than three come back, the table is
				// cut short.
				if (fileinput.read(rgb) < 3) {
					fileinput.close();
					return false;
				}

				// ORDER of (Blue, Green, Red)
				if (gfxControllerType == ProjectGfxControllerType.BitsPerPixel_16) {
					int rgb16bit = RBGConvert.convert888RGBTo565RGB(rgb);
					// The 565 value is stored low byte first.
					palette[p_idx++] = (byte) rgb16bit;
					palette[p_idx++] = (byte) (rgb16bit >> 8);
				} else {
					palette[p_idx++] = rgb[0];
					palette[p_idx++] = rgb[1];
					palette[p_idx++] = rgb[2];
					palette[p_idx++] = 0; // alpha
				}
			}

			fileinput.close();
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
