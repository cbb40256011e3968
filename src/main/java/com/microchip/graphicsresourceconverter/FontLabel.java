package com.microchip.graphicsresourceconverter;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The centred preview label of FontStyleChooser; it keeps its size when the font changes.
 */
public class FontLabel extends JLabel {

    public FontLabel(String text) {
        super(text, SwingConstants.CENTER);
        setPreferredSize(new Dimension(100, 40));
    }
}
