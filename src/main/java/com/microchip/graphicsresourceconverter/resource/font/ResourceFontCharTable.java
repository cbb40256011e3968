/*
 * Builds one ResourceFontChar per character in a filter's range, either rendered from an AWT font
 * at a chosen bits-per-pixel or read from an FNT file, and hands them out by index. Whole-table
 * output joins the characters in table order. getTableStructure packs each character's bytes into
 * one array sized by getTableSize, and getTableCArray joins each character's C text, adding a line
 * break after each.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.IOException;

public class ResourceFontCharTable 
{
	private ResourceFontChar[] table;
	final int HEX_BUFFER_SIZE = 512;
	
	public ResourceFontCharTable(Font font, FontMetrics metrics, FontFilter filter, ResourceFontBPP fontBPP, boolean extended)
	{
		createTable(font, metrics, filter, fontBPP, extended);
	}
	
	public ResourceFontCharTable(File fntFile, FontFilter filter) throws IOException
	{
		createTable(fntFile, filter);
	}
	
	private void createTable(Font font, FontMetrics metrics, FontFilter filter, ResourceFontBPP fontBPP, boolean extended)
	{
		// The table has one slot per filter position, so table index i always holds the glyph for
		// filter.getCharacter(i).
		table = new ResourceFontChar[filter.getFontRangeSize()];
		
		for (int i = 0; i < filter.getFontRangeSize(); i++)
		{
			table[i] = new ResourceFontChar(fontBPP);
			table[i].createImage(font, metrics, filter.getCharacter(i), extended);
		}
	}
	
	private void createTable(File fntFile, FontFilter filter) throws IOException
	{
		table = new ResourceFontChar[filter.getFontRangeSize()];
		
		for (int i = 0; i < filter.getFontRangeSize(); i++)
		{
			// The no-argument constructor keeps the default 1 bit per pixel, which decides how
			// getCArray draws the raster comments for these FNT-loaded characters.
			table[i] = new ResourceFontChar();
			table[i].createImage(fntFile, filter.getCharacter(i));
		}		
	}
	
	public String getCArrayCommentBlock()
	{
		String header = new String();
		
		header =  "/***********************************\r\n";
		header += " * Font Characters\r\n";
		header += " ***********************************/\r\n";
		
		return header;
	}
	
	public int getCharSize(int charIdx)
	{
		return table[charIdx].getStructureSize();
	}
	
	public byte[] getCharBuffer(int charIdx)
	{
		return table[charIdx].getStructure();
	}
	
	public void getCharBuffer(byte[] buffer, int charIdx)
	{
		table[charIdx].getStructure(buffer);
	}

	public String getCharCArray(int charIdx, ProjectCompilerType compilerType)
	{
		return table[charIdx].getCArray(compilerType);
	}
	
	public byte[] getTableStructure()
	{
		// The buffer is exactly the sum of all character sizes, so the copies below fill it with
		// no gap or overflow.
		byte[] buffer = new byte[getTableSize()];
		int offset = 0;
		
		for (int i = 0; i < table.length; i++)
		{
			table[i].getStructure(buffer, offset);
			// Entries are packed back to back with no padding. For example, sizes 32, 0 and 16
			// give offsets 0, 32 and 32, for 48 bytes in all.
			offset += table[i].getStructureSize();
		}
		
		return buffer;
	}
	
	public int getTableSize()
	{
		int tableSize = 0;
		for (int i = 0; i < table.length; i++)
			tableSize += table[i].getStructureSize();
		
		return tableSize;
	}
	
	public String getTableCArray(ProjectCompilerType compilerType)
	{
		String tableArray = new String();
		
		for (int i = 0; i < table.length; i++)
		{
			tableArray += table[i].getCArray(compilerType);
			tableArray += "\r\n";
		}
		
		return tableArray;		
	}
}
