package com.microchip.graphicsresourceconverter;

import java.awt.KeyboardFocusManager;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file chooser for one or more .bmp, .jpg and .jpeg images.
 */
public class ImageChooser {

    private JFileChooser chooser = new JFileChooser();

    /**
     * @param startDirectory the directory shown first; for a file, the directory holding it.
     */
    public ImageChooser(File startDirectory) {
        chooser.setDialogTitle("Images");
        chooser.setCurrentDirectory(startDirectory);
        chooser.setMultiSelectionEnabled(true);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(new FileNameExtensionFilter("Image Files (*.bmp), (*.jpg), (*.jpeg)", "bmp", "jpg", "jpeg"));
    }

    /**
     * Shows the chooser over the active window.
     * @return JFileChooser.APPROVE_OPTION (0) when files were chosen.
     */
    public int showChooser() {
        return chooser.showOpenDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
    }

    public File[] getSelectedFiles() {
        return chooser.getSelectedFiles();
    }
}
