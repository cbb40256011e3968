package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphEntry;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphTable;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.io.File;
import java.io.IOException;

/**
 * A font glyph table
 */
public class ResourceGlyphTable {
    private ResourceGlyphEntry[] glyphEntry;
    /**
     * Must match the layout of every entry, because the sizes and strides below use it rather than
     * asking each entry.
     */
    private boolean extendedEntry;

    /**
     * Creates a font glyph table from a font
     * @param font Font for which to create the table
     * @param metrics Font metrics of the font for which to create the table
     * @param filter Characters in the font that need to be converted
     * @param isExtended Is the glyph table in extended environment
     * @param fontBPP Color depth of the glyph table
     */
    public ResourceGlyphTable(Font font, FontMetrics metrics, FontFilter filter, boolean isExtended, ResourceFontBPP fontBPP) {
        createTable(font, metrics, filter, isExtended, fontBPP);
        this.extendedEntry = isExtended;
    }

    /**
     * Creates a font glyph table from a font file
     * @param fntFile FNT file from which to create the table
     * @param filter Characters in font file that is converted
     */
    public ResourceGlyphTable(File fntFile, FontFilter filter) throws IOException {
        createTable(fntFile, filter);
        this.extendedEntry = false;
    }

    private void createTable(Font font, FontMetrics metrics, FontFilter filter, boolean isExtended, ResourceFontBPP fontBPP) {
        int fontIdx;
        int fontCharacter;
        int characterHeight;
        int offset;
        int glyphWidth;
        TextLayout characterLayout;
        Rectangle boundRectangle;

        // glyph data starts after the 8 leading bytes and the glyph table
        offset = ResourceFontHeader.LENGTH_BYTES + ((((filter.getLastCharacterIdx() - filter.getFirstCharacterIdx()) + 1)
                * ResourceGlyphEntry.getEntryLength(isExtended)));
        // The data offset counts every index from first to last, and the array holds
        // getFontRangeSize() entries. For example, indices 32..126 give 95 entries, and data
        // starts at 8 + 95*4 = 388 (short) or 8 + 95*12 = 1148 (extended).
        this.glyphEntry = new ResourceGlyphEntry[filter.getFontRangeSize()];

        for (fontIdx = 0; fontIdx < filter.getFontRangeSize(); fontIdx++) {
            fontCharacter = filter.getCharacter(fontIdx);
            characterHeight = ResourceFont.getCharacterHeight(metrics, fontCharacter);

            characterLayout = new TextLayout("" + (char) fontCharacter, font, metrics.getFontRenderContext());
            boundRectangle = characterLayout.getPixelBounds(metrics.getFontRenderContext(), 0, 0);

            // Extended entries take width and x-adjust from the rendered pixel bounds and the
            // advance from charWidth. Short entries store only a width.
            if (isExtended == true) {
                this.glyphEntry[fontIdx] = new ResourceGlyphEntry((char) fontCharacter, offset, boundRectangle.width, metrics.charWidth(fontCharacter), (short) (boundRectangle.x), (short) ResourceFont.getYAdjust(metrics, fontCharacter));
            } else {
                glyphWidth = ResourceFont.getGlyphCharacterWidth(metrics, fontCharacter, isExtended);
                // The byte cast keeps the low 8 bits, so a width above 255 wraps.
                this.glyphEntry[fontIdx] = new ResourceGlyphEntry((char) fontCharacter, offset, (byte) glyphWidth);
            }
            // Glyph images are laid out back to back in filter order. Each entry points at its own
            // image, and the next one starts right after it.
            offset += ResourceFont.getFontCharSize(metrics, fontCharacter, fontBPP, characterHeight, isExtended);
        }

    }

    private void createTable(File fntFile, FontFilter filter) throws IOException {
        int fontIdx;
        int offset;
        FNTFontGlyphEntry glyph;

        // FNT sources always produce short entries, and the constructor sets extendedEntry to
        // false to match.
        try {
            // glyph data starts after the 8 leading bytes and the glyph table
            offset = ResourceFontHeader.LENGTH_BYTES + ((((filter.getLastCharacterIdx() - filter.getFirstCharacterIdx()) + 1) * ResourceGlyphEntry.getEntryLength(false)));
            this.glyphEntry = new ResourceGlyphEntry[filter.getFontRangeSize()];

            FNTFontGlyphTable glyphTable = new FNTFontGlyphTable(fntFile, filter.getFirstCharacter(), filter.getLastCharacter());

            for (fontIdx = 0; fontIdx < filter.getFontRangeSize(); fontIdx++) {
                glyph = glyphTable.getEntry(filter.getCharacter(fontIdx));
                this.glyphEntry[fontIdx] = new ResourceGlyphEntry(filter.getCharacter(fontIdx), offset, (byte) glyph.width);
                offset += ResourceFont.getFontCharSize(fntFile, glyph);
            }
        } catch (FNTFontException fntex) {
            throw new IOException(fntex.getMessage());
        }
    }

    /**
     * This function retrieves the size of the glyph table. The size is the number of bytes in the
     * table: the number of glyphs times the length of one glyph entry.
     *
     * @return size of table in bytes otherwise, -1 on error.
     */
    public int getTableSize() {
        // An empty table reports -1. getTable() turns that into a null result.
        if (this.glyphEntry.length <= 0) {
            return -1;
        }
        // For example, 95 short entries take 95 * 4 = 380 bytes, and 95 extended entries take
        // 1140.
        return this.glyphEntry.length * ResourceGlyphEntry.getEntryLength(this.extendedEntry);
    }

    /**
     * Retrieves the glyph table.
     *
     * @return populated byte array, or null if the table is empty
     */
    public byte[] getTable() {
        byte[] table;
        int idx;
        int offset;

        if (getTableSize() < 0) {
            return null;
        }

        table = new byte[getTableSize()];
        offset = 0;
        for (idx = 0; idx < this.glyphEntry.length; idx++) {
            this.glyphEntry[idx].getStructure(table, offset);
            // Entries are packed with no gaps. The stride equals one entry length.
            offset += ResourceGlyphEntry.getEntryLength(this.extendedEntry);
        }
        return table;
    }

    /**
     * Retrieves the glyph table.
     *
     * @param table byte array to which the glyph table is copied to
     */
    public void getTable(byte[] table) {
        int idx;
        int offset;

        offset = 0;
        // The caller must size the array to at least getTableSize() bytes. Unlike getTable(), an
        // empty table simply writes nothing.
        for (idx = 0; idx < this.glyphEntry.length; idx++) {
            this.glyphEntry[idx].getStructure(table, offset);
            offset += ResourceGlyphEntry.getEntryLength(this.extendedEntry);
        }
    }

    /**
     * Retrieves the glyph table.
     *
     * @param table byte array to which the glyph table is copied to
     * @param offset offset inside of array
     */
    public void getTable(byte[] table, int offset) {
        int idx;

        // The offset parameter is reused as the write cursor, so the caller's value marks where
        // the first entry goes.
        for (idx = 0; idx < this.glyphEntry.length; idx++) {
            this.glyphEntry[idx].getStructure(table, offset);
            offset += ResourceGlyphEntry.getEntryLength(this.extendedEntry);
        }
    }

    /**
     * Get the font glyph table C Array header
     * @return glyph table C Array header
     */
    public String getTableHeader() {
        String header;

        header = new String();
        header = "/****************************************\r\n";
        header += " * Font Glyph Table\r\n";
        header += " ****************************************/\r\n";

        return header;
    }

    /**
     * Get the font glyph table C Array
     *
     * @param compilerType Compiler type
     * @return A string containing the C array
     */
    public String getTableCArray(ProjectCompilerType compilerType) {
        String table;
        int idx;

        table = new String();

        for (idx = 0; idx < this.glyphEntry.length; idx++) {
            // Rows are concatenated in table order, matching the byte order of getTable().
            table += this.glyphEntry[idx].getCArray(compilerType);
        }

        return table;
    }
}
