/*
 * Assembles a font resource from three parts built together in the constructor: a header, a glyph
 * table and a table of character bitmaps. The parts come either from a .FNT file or from an AWT
 * font and its metrics. Each part can then be read back as bytes (alone, or copied into a shared
 * buffer at an offset), as C array text with its comment block, or as Intel HEX records starting
 * at a given address. The static helpers give the packed one-bit-per-pixel size and row width of a
 * glyph, with rows rounded up to whole bytes.
 */
package com.microchip.resource.font;

import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceType;
import com.microchip.fontfile.FNTFontException;
import com.microchip.fontfile.FNTFontGlyphEntry;
import com.microchip.fontfile.FNTFontHeader;
import com.microchip.fontfilter.FontFilter;
import com.microchip.resource.ResourceHEXStructure;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.IOException;

public class ResourceFont
{
    private ResourceFontHeader              header;
    private ResourceGlyphTable              glyphTable;
    private ResourceFontCharTable           charTable;
    private ResourceIdentifier              id;

    public ResourceFont(ResourceIdentifier fontID) throws IOException
    {
        FontFilter  filter = fontID.getFontFilter();
        // The offset given to the glyph table is where character data starts: the header bytes
        // plus four bytes per character in the filter's range. For example, the range 0x20..0x7E
        // (95 characters) adds 380 bytes.
        int         offset;
        
        //  calculate font entry offset: range * 4 + 8
        offset = ResourceFontHeader.LENGTH_BYTES + (filter.getLastCharacterIdx() - filter.getFirstCharacterIdx() + 1) * 4;
        
        // FNT files are read through the FNT classes; any other resource type or file name uses
        // the AWT Font and FontMetrics held by the identifier.
        if (isFNTFont(fontID))
            createResoureFont(fontID.getFile(), filter, offset);
        else
            createResourceFont(fontID.getFont(), fontID.getFontMetrics(), filter, offset);

        id = fontID;
    }
    
    private boolean isFNTFont(ResourceIdentifier fontID)
    {
        String  fontFileName;
    
        //  only font file resources whose name ends in "fnt" are treated as .FNT files
        if (!fontID.getType().equals(ResourceType.TYPE_FONT_FILE))
            return false;
        
        // Lower-casing first makes the test case-insensitive, so both FONT.FNT and font.fnt pass.
        fontFileName = fontID.getFile().getName();
        fontFileName = fontFileName.toLowerCase();
        if (!fontFileName.endsWith("fnt"))
            return false;
        
        return true;
    }
    
    private void createResourceFont(Font font, FontMetrics metrics, FontFilter filter, int offset)
    {
        // For AWT fonts the first two header bytes are 0, and the height is the metrics line
        // height, the same value getFontCharSize uses as the bitmap row count.
        header = new ResourceFontHeader((byte) 0, (byte) 0, (short) filter.getFirstCharacterIdx(), (short) filter.getLastCharacterIdx(), (byte) metrics.getHeight());
        glyphTable = new ResourceGlyphTable(metrics, filter, offset);
        charTable = new ResourceFontCharTable(font, metrics, filter);
    }
    
    /**
     * If the .FNT header, glyph table or a character cannot be read, the error is thrown as an
     * IOException.
     */
    private void createResoureFont(File fntFile, FontFilter filter, int offset) throws IOException
    {
        byte            height = 0;
        
        try
        {
            // The FNT header is parsed here only for its pixel height; the character table reads
            // the file again for every character.
            FNTFontHeader fntHeader = new FNTFontHeader(fntFile);
            height = (byte) fntHeader.pixHeight;
        }
        catch (FNTFontException e) { throw new IOException(e.getMessage()); }
        
        header = new ResourceFontHeader((byte) 0, (byte) 0, (short) filter.getFirstCharacterIdx(), (short) filter.getLastCharacterIdx(), height);
        glyphTable = new ResourceGlyphTable(fntFile, filter, offset);
        charTable = new ResourceFontCharTable(fntFile, filter);
    }
    
    public byte[] getHeaderStructure()
    {
        return header.getStructure();
    }
    
    /**
     * Copies the header bytes into structure at offset and returns their count, so the caller can
     * add it to a running offset. structure must already have room for them.
     */
    public int getHeaderStructure(byte[] structure, int offset)
    {
        byte[]  data;

        data = header.getStructure();
        
        for (int i = 0; i < data.length; i++)
            structure[i + offset] = data[i];

        return data.length;
    }
    
    public byte[] getGlyphStructure()
    {
        return glyphTable.getTable();
    }
    
    /**
     * The table is written in place, then getTable() is called a second time only to measure its
     * length for the return value.
     */
    public int getGlyphStructure(byte[] structure, int offset)
    {
        glyphTable.getTable(structure, offset);
        return glyphTable.getTable().length;
    }
    
    public byte[] getCharacterStructure()
    {
        return charTable.getTableStructure();
    }
    
    /**
     * Follows the same copy-and-return-length contract as the header variant.
     */
    public int getCharacterStructure(byte[] structure, int offset)
    {
        byte[]  data = charTable.getTableStructure();

        for (int i = 0; i < data.length; i++)
            structure[i + offset] = data[i];
        
        return data.length;
    }
    
    /**
     * Text output puts each part's comment block in front of its C array lines.
     */
    public String getHeaderArray()
    {
        String array;
        
        array = header.getStructureHeader();
        array += header.getCArray();
        
        return array;
    }
    
    public String getGlyphArray()
    {
        String array;
        
        array = glyphTable.getTableHeader();
        array += glyphTable.getTableCArray();
        
        return array;
    }
    
    public String getFontCharacters()
    {
        String array;
        
        array = charTable.getCArrayCommentBlock();
        array += charTable.getTableCArray();
        
        return array;
    }
    
    public ResourceHEXStructure getHeaderHEXStructure(int startAddr)
    {
        return header.getHEXStructure(startAddr);
    }
    
    public ResourceHEXStructure getGlyphHEXStructure(int startAddr)
    {
        return glyphTable.getHEXStructure(startAddr);
    }
    
    public ResourceHEXStructure getFontCharactersHEXSructure(int startAddr)
    {
        return charTable.getHEXStructure(startAddr);
    }
    
    /**
     * Bytes for one AWT glyph are the width rounded up to whole bytes per row, times the line
     * height. Width 10 and height 16 give (10+7)/8 = 2 bytes per row and 32 bytes in all.
     */
    public static int getFontCharSize(FontMetrics metrics, int fontChar)
    {
        int size;
        
        size = metrics.charWidth((char) fontChar) + 7;
        size /= 8;
        size *= metrics.getHeight();
        
        return size;
    }

    /**
     * Row stride in bytes for a glyph, using the same rounding as getFontCharSize;
     * ResourceFontChar uses it to find where each row starts.
     */
    public static int getFontBufferWidth(FontMetrics metrics, int fontChar)
    {
        int width;

        width = metrics.charWidth((char) fontChar) + 7;
        width /= 8;

        return width;
    }
    
    /**
     * FNT counterpart of the size formula, using the entry width and the file's pixel height. If
     * the header cannot be read, the exception is swallowed and 0 is returned.
     */
    public static int getFontCharSize(File fntFile, FNTFontGlyphEntry entry)
    {
        FNTFontHeader   header;
        int             size = 0;
        
        try
        {
            header = new FNTFontHeader(fntFile);
            
            size = entry.width + 7;
            size /= 8;
            size *= header.pixHeight;
        }
        catch (FNTFontException e) {}
        
        return size;
    }
}
