/*
 * Builds the binary and C-source forms of a font resource from either a FNT file or an AWT font,
 * and measures AWT characters for that work. The constructor picks the source by resource type and
 * fills three parts: a header, a glyph table and a character table. The getters return these parts
 * as raw bytes, copy them into a caller's array, or render them as C arrays. The static routines
 * measure single characters through TextLayout pixel bounds and FontMetrics. Their y values grow
 * downward from the baseline, so a negative rect.y means ink above it.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphEntry;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.io.File;
import java.io.IOException;

public class ResourceFont
{
	/**
	 * Set once by the constructor, and every getter reads one of these three parts.
	 */
	private ResourceFontHeader header;
	private ResourceGlyphTable glyphTable;
	private ResourceFontCharTable charTable;

	public ResourceFont(ResourceFontIdentifier fontID) throws IOException
	{
		FontFilter filter = fontID.getFontFilter();
		if (isFNTFont(fontID) == true)
		{
			createResourceFont(fontID, fontID.getFile(), filter);
		}
		else
		{
			createResourceFont(fontID, fontID.getFont(), fontID.getFontMetrics(), filter);
		}
	}
	
	private boolean isFNTFont(ResourceFontIdentifier fontID)
	{
		if (fontID.getType().equals(ResourceType.TYPE_FNT_FONT_FILE) == false)
			return false;
		
		return true;		
	}
	
	private void createResourceFont(ResourceFontIdentifier fontID, Font font, FontMetrics fontMetrics, FontFilter filter)
	{
		// The header's first field is always 0, and its height is the AWT line height from
		// FontMetrics.
		header = new ResourceFontHeader(
								(byte)0, 
								fontID.getFontAntiAliasing(), 
								fontID.getFontOrientation(), 
								fontID.isFontExtendedGlyph(), 
								(short)filter.getFirstCharacterIdx(), 
								(short)filter.getLastCharacterIdx(),
								(short)fontMetrics.getHeight());
		
		glyphTable = new ResourceGlyphTable(font, fontMetrics, filter, fontID.isFontExtendedGlyph(), fontID.getFontAntiAliasing());
		charTable = new ResourceFontCharTable(font, fontMetrics, filter, fontID.getFontAntiAliasing(), fontID.isFontExtendedGlyph());
	}

	private void createResourceFont(ResourceFontIdentifier fontID, File fnt, FontFilter filter) throws IOException
	{
		// The local FNTFontHeader named header exists only inside the try block, so the assignment
		// after it sets the field, using the file's pixel height.
		short height = 0;
		// A FNT file that cannot be read reaches the caller as an IOException with its message.
		try
		{
    		FNTFontHeader header = new FNTFontHeader(fnt); 
    		height = (short)header.pixHeight;
		}
		catch(FNTFontException fe) { throw new IOException(fe.getMessage()); }
		
		header = new ResourceFontHeader(
								(byte)0, 
								fontID.getFontAntiAliasing(), 
								fontID.getFontOrientation(), 
								fontID.isFontExtendedGlyph(), 
								(short)filter.getFirstCharacterIdx(), 
								(short)filter.getLastCharacterIdx(),
								height);
		
		glyphTable = new ResourceGlyphTable(fnt, filter);
		charTable = new ResourceFontCharTable(fnt, filter);
	}
	
	public byte [] getHeaderStructure()
	{
		return header.getStructure();
	}

	/**
	 * Copies the header bytes into structure at offset and returns how many were written, so
	 * callers can advance their offset. The array needs that much room past offset.
	 */
	public int getHeaderStructure(byte [] structure, int offset)
	{
		byte [] data = header.getStructure();
		System.arraycopy(data, 0, structure, offset, data.length);
		return data.length;
	}

	public byte [] getGlyphStructure()
	{
		return glyphTable.getTable();
	}

	/**
	 * The glyph table writes itself into structure, and the count returned is the length of a
	 * separately fetched table.
	 */
	public int getGlyphStructure(byte [] structure, int offset)
	{
		glyphTable.getTable(structure, offset);
		return glyphTable.getTable().length;
	}

	public byte [] getCharacterStructure()
	{
		return charTable.getTableStructure();
	}

	public int getCharacterStructure(byte [] structure, int offset)
	{
		byte [] data = charTable.getTableStructure();
		System.arraycopy(data, 0, structure, offset, data.length);
		return data.length;
	}

	/**
	 * Each String getter joins a comment block with the C array text for the given compiler.
	 */
	public String getHeaderArray(ProjectCompilerType compilerType)
	{
		String array = header.getStructureHeader();
		array += header.getCArray(compilerType);
		return array;
	}

	public String getGlyphArray(ProjectCompilerType compilerType)
	{
		String array = glyphTable.getTableHeader();
		array += glyphTable.getTableCArray(compilerType);
		return array;
	}

	public String getFontCharacters(ProjectCompilerType compilerType)
	{
		String array = charTable.getCArrayCommentBlock();
		array += charTable.getTableCArray(compilerType);
		return array;
	}


	// Static Routines
	public static int getFontCharSize(FontMetrics fontMetrics, int fontChar, ResourceFontBPP bpp, int maxHeight, boolean glyph)
	{
		// Multiplies bytes per row from getFontBufferWidth by the row count: 5 bytes by 16 rows
		// gives 80.
		int size = getFontBufferWidth(fontMetrics, fontChar, bpp, glyph);
		size *= maxHeight;
		
		return size;
	}
	
	public static int getFontBufferWidth(FontMetrics fontMetrics, int fontChar, ResourceFontBPP bpp, boolean glyph)
	{
		// Rounds bits up to whole bytes: a 10-pixel-wide character at 4 bits per pixel needs (40 +
		// 7) / 8 = 5 bytes per row.
		int size = getGlyphCharacterWidth(fontMetrics, fontChar, glyph);
		size *= bpp.getBitsPerPixel();
		size += 7;
		size /= 8;
		
		return size;
	}
	
	public static int getFontCharSize(File fnt, FNTFontGlyphEntry glyph)
	{
		int size = 0;
		
		try
		{
    		// FNT glyphs are sized at one bit per pixel: a 9-pixel-wide glyph in a 16-pixel-high
    		// font takes (9 + 7) / 8 = 2 bytes per row, 32 in all. A header that fails to parse
    		// yields 0.
    		FNTFontHeader header = new FNTFontHeader(fnt); 
    		
    		size = glyph.width + 7;
    		size /= 8;
    		size *= header.pixHeight;
		}
		catch(FNTFontException fe) { }

		return size;
	}

	public static int getGlyphCharacterWidth(FontMetrics fontMetrics, int fontChar, boolean glyph) 
	{
		// Measures the ink of the single character, and with glyph true only that ink width
		// counts.
		TextLayout layout = new TextLayout("" + (char)fontChar, fontMetrics.getFont(), fontMetrics.getFontRenderContext());
		Rectangle rect = layout.getPixelBounds(fontMetrics.getFontRenderContext(), 0, 0);
		
		int charWidth = rect.width;
		
		// For full character cells the width also covers a positive left offset and never drops
		// below the advance width. Ink at x 1 with width 6 and an advance of 8 gives 8.
		if (glyph == false)
		{
			if (rect.x > 0)
				charWidth += rect.x;
			
			if (charWidth < fontMetrics.charWidth(fontChar))
				charWidth = fontMetrics.charWidth(fontChar);
		}
		
		return charWidth;
	}
	
	public static int getMaxCharacterHeight(FontMetrics fontMetrics, FontFilter filter)
	{
		// Starts from the maximum descent and keeps, over each character in the filter range, the
		// largest value of descent plus ink above the baseline that beats the line height. With
		// descent 3, height 14 and an ink top at -13 this gives 16, which is returned instead of
		// 14.
		int ascent = fontMetrics.getMaxDescent();
		int height = fontMetrics.getHeight();
		
		for (int i = 0; i < filter.getFontRangeSize(); i++)
		{
			int fontChar = filter.getCharacter(i);
			TextLayout layout = new TextLayout("" + (char)fontChar, fontMetrics.getFont(), fontMetrics.getFontRenderContext());
			Rectangle rect = layout.getPixelBounds(fontMetrics.getFontRenderContext(), 0, 0);
			
			if ((rect.y < 0) && 						// check if character has smaller y value.
				((fontMetrics.getMaxDescent() - rect.y) > height) && // check if absolute value of y is greater than font height
				((fontMetrics.getMaxDescent() - rect.y) > ascent))   // keep the largest value found so far
			{
				ascent = (fontMetrics.getMaxDescent() - rect.y);
			}
		}
		
		if (ascent > height)
			return ascent;
		
		return height;
	}

	public static int getCharacterHeight(FontMetrics fontMetrics, int fontChar)
	{
		int ascent = fontMetrics.getMaxDescent();
		int height = fontMetrics.getHeight();
		
		TextLayout layout = new TextLayout("" + (char)fontChar, fontMetrics.getFont(), fontMetrics.getFontRenderContext());
		Rectangle rect = layout.getPixelBounds(fontMetrics.getFontRenderContext(), 0, 0);
		
		// rect.height + rect.y is the ink's lowest row relative to the baseline, positive when the
		// ink reaches below it.
		int charHeight = rect.height + rect.y;
		
		if (rect.y < 0)
		{
			// Ink wholly above the baseline is judged by its top. Ink that reaches below the
			// baseline is judged by how far it passes the maximum descent, and that excess is
			// added to the line height: bottom 5, descent 3 and height 14 give 16.
			if (charHeight <= 0)
			{
				if ((fontMetrics.getMaxDescent() - rect.y) > height)
					ascent = (fontMetrics.getMaxDescent() - rect.y);
			}
			else
			{
				charHeight -= fontMetrics.getMaxDescent();
				if (charHeight > 0)
					ascent = charHeight + height;
			}
		}
		else 
		{
			charHeight -= fontMetrics.getMaxDescent();
			if (charHeight > 0)
			{
				ascent = charHeight + height;
			}
		}
		
		if (ascent > height)
			return ascent;
		
		return height;
	}
	
	public static int getMaxDescent(FontMetrics fontMetrics, int fontChar)
	{
		TextLayout layout = new TextLayout("" + (char)fontChar, fontMetrics.getFont(), fontMetrics.getFontRenderContext());
		Rectangle rect = layout.getPixelBounds(fontMetrics.getFontRenderContext(), 0, 0);
		
		// Returns the larger of the ink's bottom and the font's maximum descent: a bottom of 5
		// with maximum descent 3 returns 5, and a bottom of 2 returns 3.
		int charHeight = rect.height + rect.y;
		
		charHeight -= fontMetrics.getMaxDescent();
		if (charHeight > 0)
			return charHeight + fontMetrics.getMaxDescent();

		return fontMetrics.getMaxDescent();
	}

	public static int getYAdjust(FontMetrics fontMetrics, int fontChar)
	{
		int ascent = fontMetrics.getMaxDescent();
		int height = fontMetrics.getHeight();
		
		TextLayout layout = new TextLayout("" + (char)fontChar, fontMetrics.getFont(), fontMetrics.getFontRenderContext());
		Rectangle rect = layout.getPixelBounds(fontMetrics.getFontRenderContext(), 0, 0);
		
		// Characters rising above the line height get a negative shift equal to the height minus
		// the needed height: descent 3, height 14 and top -13 give -2. Characters starting at or
		// below the baseline whose bottom passes the maximum descent get that excess as a positive
		// value.
		if (rect.y < 0)
		{
			if ((fontMetrics.getMaxDescent() - rect.y) > height)
				ascent = (fontMetrics.getMaxDescent() - rect.y);
		}
		else
		{
			int charHeight = rect.height + rect.y;
			charHeight -= fontMetrics.getMaxDescent();
			if (charHeight > 0)
				return charHeight;
		}
		
		if (ascent > height)
			return height - ascent;
		
		return 0;
	}
}
