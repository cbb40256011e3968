/*
 * Builds one 4-byte glyph entry for each character in a font filter's range, holding the offset
 * where that character's data starts and the character's width, taken from AWT font metrics or
 * from an FNT font file. The offset starts at the caller's table offset and grows by each
 * character's encoded size, so the entries point at consecutive character data. When the default
 * constructor is used, a createTable call must come first, because that constructor leaves the
 * entry array null.
 */
package com.microchip.resource.font;

import com.microchip.common.IntelHEX;
import com.microchip.fontfile.FNTFontException;
import com.microchip.fontfile.FNTFontGlyphEntry;
import com.microchip.fontfile.FNTFontGlyphTable;
import com.microchip.fontfilter.FontFilter;
import com.microchip.resource.ResourceHEXStructure;

import java.awt.FontMetrics;
import java.io.File;
import java.io.IOException;

public class ResourceGlyphTable {
	private ResourceGlyphEntry[] glyphEntry;
	
    final int HEX_BUFFER_SIZE = 512;

	public ResourceGlyphTable()
	{
		
	}
	
	public ResourceGlyphTable(FontMetrics fontMetrics, FontFilter fontRange, int fontTableOffset)
	{
		createTable(fontMetrics, fontRange, fontTableOffset);
	}
    
    public ResourceGlyphTable(File file, FontFilter fontRange, int fontTableOffset) throws IOException
	{
		createTable(file, fontRange, fontTableOffset);
	}

	public void createTable(FontMetrics fontMetrics, FontFilter fontRange, int fontTableOffset)
	{
		int fontOffset = fontTableOffset;
		
		glyphEntry = new ResourceGlyphEntry[fontRange.getFontRangeSize()];
		
		for( int i = 0; i < fontRange.getFontRangeSize(); i++ )
		{
			// The offset is stored as its low byte plus the value shifted right by 8, e.g.
			// 0x012345 gives 0x45 and 0x0123; the width keeps only its low 8 bits.
			glyphEntry[i] = new ResourceGlyphEntry((byte)fontOffset, (short)(fontOffset >> 8), (byte)fontMetrics.charWidth(fontRange.getCharacter(i)));
			fontOffset += ResourceFont.getFontCharSize(fontMetrics, fontRange.getCharacter(i));
		}
	}
    
    public void createTable(File file, FontFilter fontRange, int fontTableOffset) throws IOException
	{
        try
        {
            int fontOffset = fontTableOffset;

            glyphEntry = new ResourceGlyphEntry[fontRange.getFontRangeSize()];

            // Only the span from the filter's first to last character is read from the FNT file,
            // and each filtered character is then looked up in it by code.
            FNTFontGlyphTable glyphTable = new FNTFontGlyphTable(file, fontRange.getFirstCharacter(), fontRange.getLastCharacter());
            
            for( int idx = 0; idx < fontRange.getFontRangeSize(); idx++ )
            {
                FNTFontGlyphEntry entry = glyphTable.getEntry(fontRange.getCharacter(idx));
                glyphEntry[idx] = new ResourceGlyphEntry((byte)fontOffset, (short)(fontOffset >> 8), (byte)entry.width);
                fontOffset += ResourceFont.getFontCharSize(file, entry);
            }
        }
        catch (FNTFontException e)
        {
            throw new IOException(e.getMessage());
        }
	}

	public int getTableSize()
	{
		// An empty table gives -1, which getTable turns into null; otherwise each entry adds 4
		// bytes, e.g. 10 glyphs give 40.
		if( glyphEntry.length <= 0 )
			return -1;
		
		return glyphEntry.length * 4;
	}
	
	public byte[] getTable()
	{
		if( getTableSize() < 0 )
			return null;

		int index = 0;
		
		byte[] table = new byte[getTableSize()];
		
		for( int i = 0; i < glyphEntry.length; i++ )
		{
			glyphEntry[i].getStructure(table, index);
			index += 4;
		}
		
		return table;
	}
	
	public void getTable(byte[] buffer)
	{
		int index = 0;
		
		for( int i = 0; i < glyphEntry.length; i++ )
		{
			glyphEntry[i].getStructure(buffer, index);
			index += 4;
		}
	}

	/**
	 * Writing starts at index, so the table can follow other data in one buffer; the buffer needs
	 * 4 bytes per entry beyond that point.
	 */
	public void getTable(byte[] buffer, int index)
	{
		for( int i = 0; i < glyphEntry.length; i++ )
		{
			glyphEntry[i].getStructure(buffer, index);
			index += 4;
		}
	}	
	
	public String getTableHeader()
	{
		String header = new String();
			
		header =  "/****************************************\r\n"; 
		header += " * Font Glyph Table\r\n"; 
		header += " ****************************************/\r\n";
			
		return header;
	}

	public String getTableCArray()
	{
		String table = new String();
		
		for( int i = 0; i < glyphEntry.length; i++ )
		{
			table += glyphEntry[i].getCArray();
		}
		
		return table;
	}
    
    public ResourceHEXStructure getHEXStructure(int baseAddr) 
	{
		ResourceHEXStructure hex;
        int offset;
        int hexRecordSize;
        
        // With no entries getTableSize is -1, so this allocation throws
        // NegativeArraySizeException.
        byte[] charBody = new byte[getTableSize()];
        
        int index = 0;
        for( int i = 0; i < glyphEntry.length; i++ )
		{
			glyphEntry[i].getStructure(charBody, index);
			index += 4;
		}
		
        offset = 0;

		hex = new ResourceHEXStructure();
		
		hex.record = "";
		hex.addr = 0;
		
		while( offset < getTableSize() )
		{
			hexRecordSize = HEX_BUFFER_SIZE;
			
			if(( charBody.length - offset ) < HEX_BUFFER_SIZE )
				hexRecordSize = charBody.length - offset;
			
			// temp becomes the start of the 64 KB segment above baseAddr, e.g. baseAddr 0x1FF80
			// gives 0x20000, so a 512-byte chunk is cut to 0x80 bytes and the next pass starts at
			// 0x20000.
			int temp;
			
			/* Keep each record inside its 64 KB address segment. */
			temp = baseAddr & ( 0xFFFFFFFF << 16);
			temp += (0x00000001 << 16);
			
			if( (baseAddr + hexRecordSize) > temp )
			{
				hexRecordSize = temp - baseAddr;
			}
			
			IntelHEX record = new IntelHEX(32);
			
			hex.record += record.getDataArrayRecords(baseAddr, charBody, offset, hexRecordSize);
			
			offset += hexRecordSize;
			hex.addr += hexRecordSize;
			baseAddr += hexRecordSize;
		}
		
		return hex;

	}
}
