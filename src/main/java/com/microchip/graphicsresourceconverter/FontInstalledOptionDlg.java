package com.microchip.graphicsresourceconverter;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The options of an installed font: the font family, and the options of FontOptionDlg.
 */
public class FontInstalledOptionDlg extends FontOptionDlg {

    JComboBox familyCmbo;

    /**
     * @param owner the view whose frame owns the dialog; may be null.
     * @param familyNames the font families offered; the first one is selected.
     */
    public FontInstalledOptionDlg(GraphicsResourceConverterView owner, String[] familyNames) {
        super(owner, "Installed Font", new Font(familyNames[0], Font.PLAIN, 12));

        familyCmbo = new JComboBox(familyNames);
        familyCmbo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setBaseFont(new Font((String) familyCmbo.getSelectedItem(), Font.PLAIN, 12));
            }
        });

        JPanel familyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        familyPanel.add(new JLabel("Font:"));
        familyPanel.add(familyCmbo);
        getContentPane().add(familyPanel, 0);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Selects the family, size, bold and italic given by the attributes.
     */
    public void setAttributes(AttributeSet attributes) {
        familyCmbo.setSelectedItem(StyleConstants.getFontFamily(attributes));
        sizeSpinner.setValue(StyleConstants.getFontSize(attributes));
        boldChk.setSelected(StyleConstants.isBold(attributes));
        italicChk.setSelected(StyleConstants.isItalic(attributes));
        updatePreview();
    }
}
