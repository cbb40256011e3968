package com.microchip.graphicsresourceconverter;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;

/**
 * The options of a TrueType font file: the options of FontOptionDlg applied to the font read
 * from the file.
 */
public class FontFileOptionDlg extends FontOptionDlg {

    private File fontFile;

    /**
     * @param owner the view whose frame owns the dialog; may be null.
     * @param fontFile the font file.
     * @throws GraphicsResourceException when the file cannot be read as a TrueType or Type 1 font.
     */
    public FontFileOptionDlg(GraphicsResourceConverterView owner, File fontFile) throws GraphicsResourceException {
        super(owner, fontFile.getName() + ": Font Options", createFont(fontFile));
        this.fontFile = fontFile;
    }

    /**
     * Reads the file as a TrueType font, or as a Type 1 font when it is not TrueType.
     */
    private static Font createFont(File fontFile) throws GraphicsResourceException {
        try {
            try {
                return Font.createFont(Font.TRUETYPE_FONT, fontFile);
            } catch (FontFormatException e) {
                return Font.createFont(Font.TYPE1_FONT, fontFile);
            }
        } catch (FontFormatException e) {
            throw new GraphicsResourceException(e.getMessage());
        } catch (IOException e) {
            throw new GraphicsResourceException(e.getMessage());
        }
    }

    public File getFontFile() {
        return fontFile;
    }
}
