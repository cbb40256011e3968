package com.microchip.graphicsresourceconverter;

import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The part of the font dialogs that chooses the converted characters, either a first and last
 * character or a font filter file, and an optional comment file.
 */
class FontFilterPanel extends JPanel {

    private static final String NO_FILE = "None";

    private JTextField firstCharTxt = new JTextField("0x20", 6);
    private JTextField lastCharTxt = new JTextField("0x7E", 6);
    private JLabel filterFileLbl = new JLabel(NO_FILE);
    private JLabel commentFileLbl = new JLabel(NO_FILE);
    private File filterFile;
    private File commentFile;

    FontFilterPanel() {
        super(new GridLayout(0, 2, 10, 5));
        setBorder(new TitledBorder(new EtchedBorder(), "Converted Characters"));

        String tip = "A character, or its code such as 65 or 0x41";
        firstCharTxt.setToolTipText(tip);
        lastCharTxt.setToolTipText(tip);

        JButton filterFileBut = new JButton("Filter File...");
        filterFileBut.setToolTipText("Convert the characters of a font filter file instead of the range");
        filterFileBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                filterFile = chooseFile("Open Font Filter File", filterFileLbl);
                // A filter file replaces the range; cancelling the chooser brings the range back.
                firstCharTxt.setEnabled(filterFile == null);
                lastCharTxt.setEnabled(filterFile == null);
            }
        });

        JButton commentFileBut = new JButton("Comment File...");
        commentFileBut.setToolTipText("Optional text written as a comment block with the font");
        commentFileBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commentFile = chooseFile("Open Comment File", commentFileLbl);
            }
        });

        add(new JLabel("First character:"));
        add(firstCharTxt);
        add(new JLabel("Last character:"));
        add(lastCharTxt);
        add(filterFileBut);
        add(filterFileLbl);
        add(commentFileBut);
        add(commentFileLbl);
    }

    /**
     * Lets the user pick a text file and shows its name. Cancelling the chooser clears the choice.
     */
    private File chooseFile(String title, JLabel label) {
        JFileChooser chooser = new JFileChooser(new File("."));
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new FileNameExtensionFilter("Text File (*.txt)", "txt"));

        File file = null;
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            file = chooser.getSelectedFile();
        }

        label.setText((file == null) ? NO_FILE : file.getName());
        return file;
    }

    /**
     * Builds the filter of the chosen filter file, or else of the first to last character.
     * @throws IOException when the filter file cannot be read.
     * @throws NumberFormatException when a field holds no character or the range is reversed.
     */
    FontFilter createFontFilter() throws IOException {
        if (filterFile != null) {
            return new FontFilter(filterFile);
        }

        char first = getCharacter(firstCharTxt);
        char last = getCharacter(lastCharTxt);

        if (first > last) {
            throw new NumberFormatException("The first character comes after the last character.");
        }

        return new FontFilter(first, last);
    }

    /**
     * One character stands for itself; anything longer is a decimal, 0x hex or 0 octal code.
     */
    private static char getCharacter(JTextField field) {
        String text = field.getText();

        if (text.length() == 1) {
            return text.charAt(0);
        }

        return (char) Integer.decode(text.trim()).intValue();
    }

    File getCommentFile() {
        return commentFile;
    }
}
