package com.microchip.graphicsresourceconverter;

import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Chooses the converted characters and the comment file of a Windows .fnt raster font. The dialog
 * is disposed on close; return status 1 means OK, and the getters then hold the choices.
 */
public class FNTFontFilterDlg extends JDialog {

    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    private int returnStatus = RET_CANCEL;
    private GraphicsResourceConverterView parent;
    private File fontFile;
    private FontFilter fontFilter;
    private FontFilterPanel filterPanel = new FontFilterPanel();
    private JButton okButton = new JButton("OK");

    /**
     * @param owner the view whose frame owns the dialog; may be null.
     * @param fontFile the .fnt font file.
     * @throws FNTFontException when the file is not a readable .fnt font.
     */
    public FNTFontFilterDlg(GraphicsResourceConverterView owner, boolean modal, File fontFile) throws FNTFontException {
        super((owner == null) ? null : owner.getFrame(), fontFile.getName() + ": Font Filter", modal);
        parent = owner;
        this.fontFile = fontFile;

        FNTFontHeader header = new FNTFontHeader(fontFile);
        JLabel heightLbl = new JLabel(String.format("Height: %d pixels", header.pixHeight));
        heightLbl.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

        getContentPane().add(heightLbl, BorderLayout.NORTH);
        getContentPane().add(filterPanel, BorderLayout.CENTER);
        DialogButtons.add(this, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == okButton) {
                    try {
                        fontFilter = filterPanel.createFontFilter();
                    } catch (Exception exception) {
                        // The dialog stays open so that the characters can be corrected.
                        JOptionPane.showMessageDialog(FNTFontFilterDlg.this, exception.getMessage(), "Font Filter", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    returnStatus = RET_OK;
                }
                dispose();
            }
        }, okButton, new JButton("Cancel"));
    }

    /**
     * @return RET_OK (1) when the dialog was closed with OK, RET_CANCEL (0) otherwise.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    public GraphicsResourceConverterView getParentWindow() {
        return parent;
    }

    public File getFontFile() {
        return fontFile;
    }

    /**
     * @return the filter built when OK was pressed, or null before that.
     */
    public FontFilter getFontFilter() {
        return fontFilter;
    }

    /**
     * @return the chosen comment file, or null when there is none.
     */
    public File getCommentFile() {
        return filterPanel.getCommentFile();
    }
}
