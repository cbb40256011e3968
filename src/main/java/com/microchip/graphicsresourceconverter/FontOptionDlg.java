package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The options shared by the installed font and the font file dialogs: point size, bold and
 * italic with a preview, the converted characters, a comment file, the extended glyph table and
 * anti-aliasing. The dialog is modal and disposed on close; getOption() is
 * JOptionPane.OK_OPTION (0) after OK, and the getters then hold the choices.
 */
class FontOptionDlg extends JDialog {

    private int option = -1;
    private GraphicsResourceConverterView parent;
    private Font baseFont;
    private Font selectedFont;
    private FontFilter fontFilter;

    JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 255, 1));
    JCheckBox boldChk = new JCheckBox("Bold");
    JCheckBox italicChk = new JCheckBox("Italic");
    JCheckBox extendedGlyphChk = new JCheckBox("Extended glyph table");
    JCheckBox antiAliasChk = new JCheckBox("Anti-aliased (2 bits per pixel)");
    FontFilterPanel filterPanel = new FontFilterPanel();
    JButton okButton = new JButton("OK");
    private JLabel previewLbl = new JLabel("", SwingConstants.CENTER);

    /**
     * @param owner the view whose frame owns the dialog; may be null.
     * @param font the font that the size and style are applied to.
     */
    FontOptionDlg(GraphicsResourceConverterView owner, String title, Font font) {
        super((owner == null) ? null : owner.getFrame(), title, true);
        parent = owner;
        baseFont = font;

        ActionListener styleListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePreview();
            }
        };
        boldChk.addActionListener(styleListener);
        italicChk.addActionListener(styleListener);
        sizeSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updatePreview();
            }
        });

        JPanel stylePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        stylePanel.add(new JLabel("Point size:"));
        stylePanel.add(sizeSpinner);
        stylePanel.add(boldChk);
        stylePanel.add(italicChk);

        previewLbl.setPreferredSize(new Dimension(360, 40));
        previewLbl.setAlignmentX(CENTER_ALIGNMENT);
        previewLbl.setBorder(new TitledBorder(new EtchedBorder(), "Preview"));

        JPanel optionPanel = new JPanel(new GridLayout(0, 1));
        optionPanel.add(extendedGlyphChk);
        optionPanel.add(antiAliasChk);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(stylePanel);
        getContentPane().add(previewLbl);
        getContentPane().add(filterPanel);
        getContentPane().add(optionPanel);

        updatePreview();
        DialogButtons.add(this, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == okButton) {
                    try {
                        fontFilter = filterPanel.createFontFilter();
                    } catch (Exception exception) {
                        // The dialog stays open so that the characters can be corrected.
                        JOptionPane.showMessageDialog(FontOptionDlg.this, exception.getMessage(), "Font Filter", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    option = JOptionPane.OK_OPTION;
                } else {
                    option = JOptionPane.CANCEL_OPTION;
                }
                dispose();
            }
        }, okButton, new JButton("Cancel"));
    }

    /**
     * Changes the font that the size and style are applied to.
     */
    void setBaseFont(Font font) {
        baseFont = font;
        updatePreview();
    }

    /**
     * Derives the selected font from the base font, size and style. The preview shows it at 12
     * points together with its height at the chosen size.
     */
    void updatePreview() {
        int style = Font.PLAIN;

        if (boldChk.isSelected()) {
            style |= Font.BOLD;
        }
        if (italicChk.isSelected()) {
            style |= Font.ITALIC;
        }

        selectedFont = baseFont.deriveFont(style, ((Integer) sizeSpinner.getValue()).floatValue());

        previewLbl.setFont(selectedFont.deriveFont(12f));
        previewLbl.setText(String.format("AaBbCc 0123: font height %d pixels", getFontMetrics(selectedFont).getHeight()));
    }

    /**
     * @return JOptionPane.OK_OPTION (0) after OK, JOptionPane.CANCEL_OPTION after Cancel, -1 when
     * the window was closed otherwise.
     */
    public int getOption() {
        return option;
    }

    public GraphicsResourceConverterView getParentWindow() {
        return parent;
    }

    public Font getSelectedFont() {
        return selectedFont;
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

    public boolean getExtendedGlyph() {
        return extendedGlyphChk.isSelected();
    }

    public ResourceFontBPP getFontBPP() {
        return antiAliasChk.isSelected() ? ResourceFontBPP.BitsPerPixel_2 : ResourceFontBPP.BitsPerPixel_1;
    }
}
