package com.microchip.grc.lib.file.font.fnt;

import java.io.File;

/**
 * The glyph table entries of the characters first to last. The table follows the header: at 118
 * with entries {WORD width, WORD offset} in version 2.00, at 148 with {WORD width, DWORD offset}
 * in version 3.00.
 */
public class FNTFontGlyphTable {

	private char firstChar;
	private FNTFontGlyphEntry[] entries;

	public FNTFontGlyphTable(File fntFile, char first, char last) throws FNTFontException {
		this(new FNTFontHeader(fntFile), first, last);
	}

	FNTFontGlyphTable(FNTFontHeader header, char first, char last) throws FNTFontException {
		if ((first < header.firstChar) || (last > header.lastChar))
			throw new FNTFontException(String.format("The font only holds the characters %d to %d", (int) header.firstChar, (int) header.lastChar));

		int tableOffset = 118;
		int entrySize = 4;
		if (header.version == 0x0300) {
			tableOffset = 148;
			entrySize = 6;
		}

		firstChar = first;
		entries = new FNTFontGlyphEntry[last - first + 1];

		for (int i = 0; i < entries.length; i++) {
			int entryOffset = tableOffset + (first - header.firstChar + i) * entrySize;
			if (entryOffset + entrySize > header.data.length)
				throw new FNTFontException("The FNT glyph table is truncated");

			int offset = (entrySize == 4) ? header.getWord(entryOffset + 2) : header.getDWord(entryOffset + 2);
			entries[i] = new FNTFontGlyphEntry(header.getWord(entryOffset), offset);
		}
	}

	/**
	 * c must lie in the range the table was built for.
	 */
	public FNTFontGlyphEntry getEntry(char c) {
		return entries[c - firstChar];
	}
}
