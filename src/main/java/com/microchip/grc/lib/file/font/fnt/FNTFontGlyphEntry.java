package com.microchip.grc.lib.file.font.fnt;

/**
 * One glyph table entry: the glyph's width in pixels and the file offset of its bits.
 */
public class FNTFontGlyphEntry {

	public int width;
	public int offset;

	public FNTFontGlyphEntry(int width, int offset) {
		this.width = width;
		this.offset = offset;
	}
}
