package com.microchip.grc.lib.file.font.fnt;

import java.io.File;

/**
 * The bitmap of one character. The file stores it in columns: ceil(width / 8) columns, each 8
 * pixels wide and pixHeight bytes long, with the leftmost pixel in bit 7. The image is returned
 * by rows instead, ceil(width / 8) bytes per row, with the leftmost pixel in bit 0.
 */
public class FNTFontChar {

	private byte[] image;

	public FNTFontChar(File fntFile, char c) throws FNTFontException {
		FNTFontHeader header = new FNTFontHeader(fntFile);
		FNTFontGlyphEntry entry = new FNTFontGlyphTable(header, c, c).getEntry(c);

		int columns = (entry.width + 7) / 8;
		int height = header.pixHeight;

		if (entry.offset + columns * height > header.data.length)
			throw new FNTFontException(String.format("The FNT bitmap of character %d is truncated", (int) c));

		image = new byte[columns * height];

		for (int column = 0; column < columns; column++) {
			for (int row = 0; row < height; row++) {
				int bits = header.data[entry.offset + column * height + row] & 0xFF;
				// Reverse the bit order, e.g. 0xC0 (two leftmost pixels) becomes 0x03.
				image[row * columns + column] = (byte) (Integer.reverse(bits) >>> 24);
			}
		}
	}

	public byte[] getImage() {
		return image;
	}
}
