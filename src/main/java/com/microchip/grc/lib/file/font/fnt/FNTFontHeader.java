package com.microchip.grc.lib.file.font.fnt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Header of a Windows raster font file (.fnt), version 2.00 or 3.00. All values are little-endian.
 * The fields keep the names of the format's df... fields without the prefix.
 */
public class FNTFontHeader {

	public int version;
	public int pixHeight;
	public char firstChar;
	public char lastChar;

	// The whole file; the glyph table and the glyph bits are read from it.
	byte[] data;

	public FNTFontHeader(File fntFile) throws FNTFontException {
		try {
			data = Files.readAllBytes(fntFile.toPath());
		} catch (IOException e) {
			throw new FNTFontException("Unable to read " + fntFile.getName());
		}

		// The v2.00 header is 118 bytes. Bit 0 of dfType (offset 66) marks a vector font.
		if (data.length < 118)
			throw new FNTFontException(fntFile.getName() + " is not a FNT font file");

		version = getWord(0);
		if (((version != 0x0200) && (version != 0x0300)) || ((getWord(66) & 1) != 0))
			throw new FNTFontException(fntFile.getName() + " is not a version 2.00 or 3.00 raster FNT font file");

		pixHeight = getWord(88);
		firstChar = (char) (data[95] & 0xFF);
		lastChar = (char) (data[96] & 0xFF);
	}

	int getWord(int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
	}

	int getDWord(int offset) {
		return getWord(offset) | (getWord(offset + 2) << 16);
	}
}
