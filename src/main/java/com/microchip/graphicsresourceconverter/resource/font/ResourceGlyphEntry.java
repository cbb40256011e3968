package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.grc.lib.project.config.ProjectCompilerType;

/**
 * A font glyph entry
 */
public class ResourceGlyphEntry {
    /**
     * Length of the short glyph entry (bytes)
     */
    public static final int SHORT_LENGTH_BYTES = 4;
    /**
     * Length of the extended glyph entry (bytes)
     */
    public static final int EXTENDED_LENGTH_BYTES = 12;
    /**
     * Both entry layouts store the character code, but only the C array comment shows it. The
     * binary structure never writes it.
     */
    private char characterCode;
    private int offset;
    private int glyphWidth;
    private int cursorAdvance;
    /**
     * Signed 16-bit pixel adjustments. Only extended entries write them, as two little-endian
     * bytes each.
     */
    private short xAdjust;
    private short yAdjust;
    /**
     * Chosen by the constructor and never changed. It selects the 4-byte short layout or the
     * 12-byte extended layout for both the binary and the C output.
     */
    private boolean extendedEntry;

    /**
     * Create a short glyph entry
     *
     * @param character Character code of the glyph
     * @param glyphOffset Offset of the glyph image in the file
     * @param glyphWidth Width of the glyph image
     */
    public ResourceGlyphEntry(char character, int glyphOffset, byte glyphWidth) {
        this.characterCode = character;
        this.offset = glyphOffset;
        // A width passed as a byte is sign-extended here, so 200 arrives as -56. The short layout
        // writes only the low byte, so the output is still 0xC8.
        this.glyphWidth = (int) glyphWidth;
        this.extendedEntry = false;        
    }

    /**
     * Create an extended glyph entry
     *
     * @param character Character code of the glyph
     * @param glyphOffset Offset of the glyph image in the file
     * @param glyphWidth Width of the glyph image
     * @param advance Cursor advance
     * @param x X-adjust
     * @param y Y-adjust
     */
    public ResourceGlyphEntry(char character, int glyphOffset, int glyphWidth, int advance, short x, short y) {
        this.characterCode = character;
        this.offset = glyphOffset;
        this.glyphWidth = glyphWidth;
        this.cursorAdvance = advance;
        this.xAdjust = x;
        this.yAdjust = y;
        this.extendedEntry = true;        
    }

    /**
     * Get the glyph entry structure
     *
     * @return Binary array containing the glyph entry structure
     */
    public byte[] getStructure() {
        byte[] structure;

        // The array is exactly one entry long for this entry's layout, matching
        // getEntryLength(extendedEntry).
        if (this.extendedEntry == true) {
            structure = new byte[EXTENDED_LENGTH_BYTES];
        } else {
            structure = new byte[SHORT_LENGTH_BYTES];
        }

        this.getStructure(structure, 0);
        return structure;
    }

    /**
     * Get the glyph entry structure
     *
     * @param structure Binary array where to place the structure data
     */
    public void getStructure(byte[] structure) {
        this.getStructure(structure, 0);
    }

    /**
     * Get the glyph entry structure
     *
     * @param structure Binary array where to place the structure data
     * @param offset Offset where to start placing the structure data in the array
     */
    public void getStructure(byte[] structure, int offset) {
        // The caller must leave at least getEntryLength(extendedEntry) bytes from offset. A
        // shorter array throws ArrayIndexOutOfBoundsException. Bytes beyond the entry are left
        // untouched.
        if (this.extendedEntry == true) {
            // Extended layout, little-endian: bytes 0-3 are the offset, 4-5 the cursor advance,
            // 6-7 the width, 8-9 the x-adjust and 10-11 the y-adjust. Values wider than their slot
            // keep only their low bytes.
            structure[0 + offset] = (byte) this.offset;
            structure[1 + offset] = (byte) (this.offset >> 8);
            structure[2 + offset] = (byte) (this.offset >> 16);
            structure[3 + offset] = (byte) (this.offset >> 24);
            structure[4 + offset] = (byte) cursorAdvance;
            structure[5 + offset] = (byte) (cursorAdvance >> 8);
            structure[6 + offset] = (byte) glyphWidth;
            structure[7 + offset] = (byte) (glyphWidth >> 8);
            structure[8 + offset] = (byte) xAdjust;
            structure[9 + offset] = (byte) (xAdjust >> 8);
            structure[10 + offset] = (byte) yAdjust;
            structure[11 + offset] = (byte) (yAdjust >> 8);
            
        } else {
            // Short layout: byte 0 is the width and bytes 1-3 are a 24-bit little-endian offset.
            // For example, offset 0x012345 is written as 45 23 01. The offset must fit in 24 bits
            // because byte 3 of the int is dropped.
            structure[0 + offset] = (byte) glyphWidth;
            structure[1 + offset] = (byte) this.offset;
            structure[2 + offset] = (byte) (this.offset >> 8);
            structure[3 + offset] = (byte) (this.offset >> 16);
        }
    }
    
    /**
     * Get the glyph entry C Array
     *
     * @param compilerType Compiler type
     * @return A string containing the C array
     */
    public String getCArray(ProjectCompilerType compilerType) {
        String cArray;
        
        // The order of the fields here must match the byte order in getStructure, or the C array
        // and the binary table disagree. Extended is offset, advance, width, x, y; short is width,
        // then offset.
        if (this.extendedEntry == true) {
            cArray = getCArrayCharacterOffset(compilerType);
            cArray += getCArrayCursorAdvance(compilerType);
            cArray += getCArrayGlyphWidth(compilerType);
            cArray += getCArrayXAdjust(compilerType);
            cArray += getCArrayYAdjust(compilerType);
        } else {
            cArray = getCArrayGlyphWidth(compilerType);
            cArray += getCArrayCharacterOffset(compilerType);
        }
        
        return cArray;
    }

    /**
     * Get the glyph entry C Array character offset parameter
     * @param compilerType Compiler type
     * @return A string containing the C array
     */
    private String getCArrayCharacterOffset(ProjectCompilerType compilerType) {
        String characterOffset;
        
        if (this.extendedEntry == true) {
            // Each value is cast to byte so that %02X prints exactly two digits. Java formats a
            // negative Byte as its unsigned value, so (byte) 0x1FF prints "FF".
            characterOffset = String.format("0x%02X, 0x%02X, 0x%02X, 0x%02X",
                    (byte)this.offset,
                    (byte)(this.offset >> 8),
                    (byte)(this.offset >> 16),
                    (byte)(this.offset >> 24));
        } else {
            characterOffset = String.format("0x%02X, 0x%02X, 0x%02X",
                    (byte) this.offset,
                    (byte) (this.offset >> 8),
                    (byte) (this.offset >> 16));
        }
        // C30 output wraps the bytes in an inline asm .byte directive. Every other compiler type
        // gets an indented initializer row ending in a comma.
        if (compilerType == ProjectCompilerType.C30) {
            characterOffset = "asm(\".byte " + characterOffset + "\");";
        } else {
            characterOffset = "    " + characterOffset + ",";
        }        
        // The trailing comment shows the character code in decimal and the full 32-bit offset,
        // even for short entries that emit only three offset bytes.
        characterOffset = characterOffset + String.format("       // Character - %d, offset (0x%08X)\r\n", (int) this.characterCode, this.offset);
        return characterOffset;
    }
    
    /**
     * Get the glyph entry C Array character glyph width parameter
     * @param compilerType Compiler type
     * @return A string containing the C array
     */
    private String getCArrayGlyphWidth(ProjectCompilerType compilerType) {
        String glyphWidthString;
        
        if (this.extendedEntry == true) {
            glyphWidthString = String.format("0x%02X, 0x%02X",
                    (byte)this.glyphWidth, (byte)(this.glyphWidth >> 8));
        } else {
            glyphWidthString = String.format("0x%02X", (byte)this.glyphWidth);
       }
        if (compilerType == ProjectCompilerType.C30) {
            glyphWidthString = "asm(\".byte " + glyphWidthString + "\");";
        } else {
            glyphWidthString = "    " + glyphWidthString + ",";
        }        
        glyphWidthString = glyphWidthString + "              // width of the glyph\r\n";
        return glyphWidthString;
    }

    /**
     * Get the glyph entry C Array character cursor advance parameter
     * @param compilerType Compiler type
     * @return A string containing the C array
     */
    private String getCArrayCursorAdvance(ProjectCompilerType compilerType) {
        String cursorAdvanceString;
        
        cursorAdvanceString = String.format("0x%02X, 0x%02X", (byte)this.cursorAdvance, (byte)(this.cursorAdvance >> 8));
        if (compilerType == ProjectCompilerType.C30) {
            cursorAdvanceString = "asm(\".byte " + cursorAdvanceString + "\");";
        } else {
            cursorAdvanceString = "    " + cursorAdvanceString + ",";
        }        
        cursorAdvanceString = cursorAdvanceString + "              // cursor advance\r\n";
        return cursorAdvanceString;
    }
    
    /**
     * Get the glyph entry C Array character y-adjust parameter
     * @param compilerType Compiler type
     * @return A string containing the C array
     */
    private String getCArrayYAdjust(ProjectCompilerType compilerType) {
        String yAdjustString;
        
        yAdjustString = String.format("0x%02X, 0x%02X", (byte)this.yAdjust, (byte)(this.yAdjust >> 8));
        if (compilerType == ProjectCompilerType.C30) {
            yAdjustString = "asm(\".byte " + yAdjustString + "\");";
        } else {
            yAdjustString = "    " + yAdjustString + ",";
        }        
        yAdjustString = yAdjustString + "              // y-position is adjusted\r\n";
        return yAdjustString;
    }

    /**
     * Get the glyph entry C Array character x-adjust parameter
     * @param compilerType Compiler type
     * @return A string containing the C array
     */
    private String getCArrayXAdjust(ProjectCompilerType compilerType) {
        String xAdjustString;
        
        xAdjustString = String.format("0x%02X, 0x%02X", (byte)this.xAdjust, (byte)(this.xAdjust >> 8));
        if (compilerType == ProjectCompilerType.C30) {
            xAdjustString = "asm(\".byte " + xAdjustString + "\");";
        } else {
            xAdjustString = "    " + xAdjustString + ",";
        }        
        xAdjustString = xAdjustString + "              // x-position is adjusted\r\n";
        return xAdjustString;
    }
        
    /**
     * Gets the correct size for a font glyph entry
     *
     * @param isExtended	If true, uses the extended fonts
     * @return size of a glyph entry in the font file
     */
    public static int getEntryLength(boolean isExtended) {
    	// Static so that table sizes and data offsets can be computed before any entry exists.
    	if (isExtended == true) {
            return EXTENDED_LENGTH_BYTES;
    	} else {
            return SHORT_LENGTH_BYTES;
    	}
    }
    
}
