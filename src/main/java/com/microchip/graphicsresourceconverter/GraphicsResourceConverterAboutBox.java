package com.microchip.graphicsresourceconverter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The about box: the application's name and version. The application injects no resources into
 * it, so its texts are set here.
 */
public class GraphicsResourceConverterAboutBox extends JDialog {

    public GraphicsResourceConverterAboutBox(JFrame parent) {
        super(parent, "About: Graphics Resource Converter", true);
        setName("aboutBox");

        // GFX_LIB_VERSION is a hex coded version, 774 = 0x0306 is 3.06.
        JPanel textPanel = new JPanel(new GridLayout(0, 1, 0, 5));
        textPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 5, 15));
        textPanel.add(new JLabel("Graphics Resource Converter"));
        textPanel.add(new JLabel("Version: " + GraphicsResourceConverterApp.VERSION));
        textPanel.add(new JLabel(String.format("Graphics Library Version: %X.%02X", GraphicsResourceConverterApp.GFX_LIB_VERSION >> 8, GraphicsResourceConverterApp.GFX_LIB_VERSION & 0xFF)));

        getContentPane().add(textPanel, BorderLayout.CENTER);
        setResizable(false);
        DialogButtons.add(this, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, new JButton("Close"));
    }
}
