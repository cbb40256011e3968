/*
 * Holds one ResourceFontChar per position in a FontFilter range and treats them as a single body
 * of character data. Bitmaps are built from an AWT font or a .FNT file. They can then be read back
 * per index, flattened into one byte array in table order, printed as C array text, or split into
 * Intel HEX records of at most HEX_BUFFER_SIZE bytes that never cross a 0x10000 address boundary.
 */
package com.microchip.resource.font;

import com.microchip.common.IntelHEX;
import com.microchip.fontfilter.FontFilter;
import com.microchip.resource.ResourceHEXStructure;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.IOException;

public class ResourceFontCharTable
{
    private ResourceFontChar[]      table;
    /**
     * The largest number of bytes handed to one getDataArrayRecords call in getHEXStructure.
     */
    final int               HEX_BUFFER_SIZE = 512;
    
    public ResourceFontCharTable(){}
    
    public ResourceFontCharTable(Font font, FontMetrics metrics, FontFilter filter)
    {
        createTable(font, metrics, filter);
    }
    
    public ResourceFontCharTable(File fntFile, FontFilter filter) throws IOException
    {
        createTable(fntFile, filter);
    }
    
    public void createTable(Font font, FontMetrics metrics, FontFilter filter)
    {
        // Slot i holds the character filter.getCharacter(i), so indices here are range positions,
        // not character codes.
        table = new ResourceFontChar[filter.getFontRangeSize()];
        
        for (int i = 0; i < filter.getFontRangeSize(); i++)
        {
            table[i] = new ResourceFontChar();
            table[i].createImage(font, metrics, filter.getCharacter(i));
        }
    }
    
    public void createTable(File fntFile, FontFilter filter) throws IOException
    {
        table = new ResourceFontChar[filter.getFontRangeSize()];
        
        for (int i = 0; i < filter.getFontRangeSize(); i++)
        {
            table[i] = new ResourceFontChar();
            table[i].createImage(fntFile, filter.getCharacter(i));
        }
    }

    //  get C structure block header
    public String getCArrayCommentBlock()
    {
        String  structureData = new String();

        structureData =                         "/***********************************\r\n";
        structureData = structureData +         " * Font Characters\r\n";
        structureData = structureData +         " ***********************************/\r\n";

        return structureData;        
    }
            
    
    public int getCharSize(int charIdx)
    {
        return table[charIdx].getStructureSize();
    }
    
    public byte[] getCharBuffer(int charIdx)
    {
        return table[charIdx].getStructure();
    }
    
    /**
     * Copies to the start of buffer, which must hold at least getCharSize(charIdx) bytes.
     */
    public void getCharBuffer(byte[] buffer, int charIdx)
    {
        table[charIdx].getStructure(buffer);
    }
    
    public String getCharCArray(int charIdx)
    {
        return table[charIdx].getCArray();
    }
    
    /**
     * Characters are packed back to back with no padding, in filter order, into a buffer sized by
     * getTableSize().
     */
    public byte[] getTableStructure()
    {
        byte[]  buffer;
        int     offset;

        buffer = new byte[getTableSize()];
        offset = 0;

        for (int i = 0; i < table.length; i++)
        {
            table[i].getStructure(buffer, offset);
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
    
    /**
     * A blank line separates each character's rows in the C output.
     */
    public String getTableCArray()
    {
        String tableArray = new String();
        
        for (int i = 0; i < table.length; i++)
        {
            tableArray += table[i].getCArray();
            tableArray += "\r\n";
        }
        
        return tableArray;
    }
    
    /**
     * The whole body is flattened first and then emitted in chunks. resHex.addr counts the bytes
     * written, starting from 0, rather than holding an end address.
     */
    public ResourceHEXStructure getHEXStructure(int startAddr)
    {
        byte[]                  charBody = new byte[getTableSize()];
        int                     offset;
        ResourceHEXStructure    resHex;
        int                     hexRecordSize;
        int                     addrBoundary;
        
        //  get the structure for the whole body of characters
        offset = 0;
        for (int i=0; i < table.length; i++)
        {
            table[i].getStructure(charBody, offset);
            offset += table[i].getStructureSize();
        }
        
        offset = 0;
        
        resHex = new ResourceHEXStructure();
        resHex.record = "";
        resHex.addr = 0;
        
        // An empty table skips the loop and returns an empty record with addr 0.
        while (offset < getTableSize())
        {
            //  calculate size
            hexRecordSize = HEX_BUFFER_SIZE;
            // The last chunk takes whatever remains below HEX_BUFFER_SIZE.
            if ((charBody.length - offset) < HEX_BUFFER_SIZE)
                hexRecordSize = charBody.length - offset;
            
            //  calculate an effective HEX record size boundary
            //  that will not make records cross a 0x10000 boundary
            addrBoundary = (startAddr & 0xffff0000) + 0x00010000;
            // The boundary is always above startAddr, so each pass writes at least one byte.
            // startAddr 0x1FF00 with a 512-byte chunk is cut to 0x100 bytes, and the next pass
            // starts at 0x20000 with offset advanced by 0x100.
            if ((startAddr + hexRecordSize) > addrBoundary)
                //  shorten the record size so that it does not cross the address boundary
                hexRecordSize = addrBoundary - startAddr;
            
            //  write out records
            IntelHEX  record = new IntelHEX(32);
            resHex.record += record.getDataArrayRecords(startAddr, charBody, offset, hexRecordSize);
            
            // offset, the running count and startAddr advance together, so the next record picks
            // up exactly where this one ended.
            offset += hexRecordSize;
            resHex.addr += hexRecordSize;
            startAddr += hexRecordSize;
        }

        return resHex;
    }
}
