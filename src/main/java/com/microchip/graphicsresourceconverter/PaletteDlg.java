package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Shows the colours of a palette resource and lets the user rename it. Return status 2 means the
 * label was changed; getID() then gives a palette identifier with the new label, while the one
 * passed in is left as it was, so that the table's label checks see the change.
 */
public class PaletteDlg extends JDialog {

    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    public static final int RET_LABEL_CHANGED = 2;

    private int returnStatus = RET_CANCEL;
    private ResourceIdentifier paletteId;
    JTextField labelTxt = new JTextField(20);
    JButton okButton = new JButton("OK");

    /**
     * @param parent the owner frame; may be null.
     * @param currentDir the current directory of the caller.
     * @param paletteId the palette resource.
     * @param list the resource list holding the palette.
     * @param gfxController the controller type the colours are read for.
     */
    public PaletteDlg(Frame parent, boolean modal, File currentDir, ResourceIdentifier paletteId, ResourceList list, ProjectGfxControllerType gfxController) {
        super(parent, "Palette: " + paletteId.getLabel(), modal);
        this.paletteId = paletteId;
        labelTxt.setText(paletteId.getLabel());

        // Each colour is listed as its index, RGB value and comment, with a swatch of the colour.
        Palette palette = new Palette(paletteId.getFile(), gfxController);
        final int[] colors = new int[palette.getNumberofColors()];
        String[] items = new String[colors.length];

        try {
            for (int i = 0; i < colors.length; i++) {
                colors[i] = palette.getColor(i);
                items[i] = String.format("%3d: #%06X %s", i, colors[i], palette.getColorComment(i));
            }
        } catch (GraphicsResourceException e) {
            items = new String[] { e.getMessage() };
        }

        JList colorList = new JList(items);
        colorList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (index < colors.length) {
                    setIcon(new ColorIcon(new Color(colors[index])));
                }
                return this;
            }
        });
        colorList.setVisibleRowCount(12);

        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        labelPanel.add(new JLabel("Label:"));
        labelPanel.add(labelTxt);

        getContentPane().add(labelPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(colorList), BorderLayout.CENTER);
        DialogButtons.add(this, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == okButton) {
                    returnStatus = RET_OK;
                    String label = labelTxt.getText().trim();
                    if (label.length() > 0 && label.equals(PaletteDlg.this.paletteId.getLabel()) == false) {
                        returnStatus = RET_LABEL_CHANGED;
                    }
                }
                dispose();
            }
        }, okButton, new JButton("Cancel"));
    }

    /**
     * @return RET_LABEL_CHANGED (2) after OK with a new label, RET_OK (1) after OK without one,
     * RET_CANCEL (0) otherwise.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * @return a copy of the palette identifier with the new label when the label was changed,
     * otherwise the identifier passed in.
     */
    public ResourceIdentifier getID() {
        if (returnStatus != RET_LABEL_CHANGED) {
            return paletteId;
        }

        return new ResourcePaletteIdentifier(paletteId.getFile(), labelTxt.getText().trim(), paletteId.getDescription());
    }

    /**
     * A small square filled with one colour.
     */
    private static class ColorIcon implements Icon {

        private Color color;

        ColorIcon(Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 12;
        }
    }
}
