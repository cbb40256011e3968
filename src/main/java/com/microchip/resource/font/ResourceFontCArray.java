/*
 * Writes a font resource as C source: a comment block, an extern declaration of the aligned byte
 * array, and the internal font structure that refers to it. After that comes the array definition
 * holding header, glyph table and character data, closed by a brace. The steps in writeArray must
 * run in this order, because the array opened in writeLabelStructure is closed only by
 * writeEndofStructure.
 */
package com.microchip.resource.font;

import com.microchip.common.CompressionType;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.resource.ResourceImageCArray;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceFontCArray extends ResourceImageCArray
{
    public ResourceFontCArray(ResourceIdentifier id)
    {
        super(id);
    }
    
    public void writeArray(FileOutputStream output) throws IOException
    {
        String  header = getArrayStructureCommentBlock();
        
        //  write comment block header
        output.write(header.getBytes());
        
        //  write label structure
        writeLabelStructure(output);
        
        //  write actual font data
        writeFont(output);
        
        //  write end of structure
        writeEndofStructure(output);
    }
    
    /**
     * The array is declared extern first, so the structure from getInternalFontStructure, written
     * next, can name it before its definition. The definition then opens with a brace that
     * writeEndofStructure closes.
     */
    private void writeLabelStructure(FileOutputStream output) throws IOException
    {
        String      labelStructure; 
        
        //  write out declaration
        labelStructure =  String.format("\r\nextern const char __%s[] __attribute__((aligned(2)));\r\n\r\n", 
            resourceid.getLabel());
        
        output.write(labelStructure.getBytes());

        //  write out pointer structure
        labelStructure = getInternalFontStructure(resourceid.getLabel(), CompressionType.COMP_NONE);
        
        output.write(labelStructure.getBytes());
        
        //  write out actual C array
        labelStructure =  String.format("\r\nconst char __%s[] __attribute__((aligned(2))) =\r\n{\r\n", resourceid.getLabel());
        
        output.write(labelStructure.getBytes());
    }
    
    /**
     * A new ResourceFont is built from resourceid on every call, so the font file or AWT font is
     * read again here.
     */
    private void writeFont(FileOutputStream output) throws IOException
    {
        ResourceFont    font;
        String          data;
        
        //  Font structure:
        //      header
        //      glyph table
        //      character data
        
        font = new ResourceFont(resourceid);
        
        data = font.getHeaderArray();
        output.write(data.getBytes());
        
        data = font.getGlyphArray();
        output.write(data.getBytes());
        
        data = font.getFontCharacters();
        output.write(data.getBytes());
    } 
    
    private void writeEndofStructure(FileOutputStream output) throws IOException
    {
        String  structure = "};\r\n\r\n";
        
        //  write out end of c array
        output.write(structure.getBytes());
    }
    
}
