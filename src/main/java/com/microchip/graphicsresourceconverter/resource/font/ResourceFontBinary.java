/*
 * Builds a font's binary image as one byte array sized by the identifier's getSize(), filled in
 * order with header, glyph table and character images. Each of the first two writers returns how
 * many bytes it placed, and that count moves the offset where the next part begins.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;

public class ResourceFontBinary
{
    public ResourceFontBinary(){}
    
    //  get font structure: header, glyph table and glyph images
    public byte[] getStructure(ResourceFontIdentifier id) throws Exception
    {
        byte[]  structure;
        ResourceFont    font;
        int     offset;
        
        structure = new byte[id.getSize()];
        font = new ResourceFont(id);
                
        offset = 0;
        offset += font.getHeaderStructure(structure, offset);
        offset += font.getGlyphStructure(structure, offset);
        font.getCharacterStructure(structure, offset);

        return structure;
    }
}
