package com.microchip.graphicsresourceconverter;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/**
 * A titled list of numbers, such as point sizes, used by FontStyleChooser.
 */
public class InputList extends JPanel {

    private JLabel titleLabel;
    private JList list;

    /**
     * @param data the items, numbers as text; must not be null.
     * @param title the title shown above the list.
     */
    public InputList(String[] data, String title) {
        super(new BorderLayout());
        list = new JList(data);
        list.setVisibleRowCount(6);
        titleLabel = new JLabel(title);
        titleLabel.setLabelFor(list);
        add(titleLabel, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void setDisplayedMnemonic(char mnemonic) {
        titleLabel.setDisplayedMnemonic(mnemonic);
    }

    public void setSelectionMode(int selectionMode) {
        list.setSelectionMode(selectionMode);
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        list.addListSelectionListener(listener);
    }

    /**
     * Selects the item showing the given number, if there is one.
     */
    public void setSelectedInt(int value) {
        list.setSelectedValue(Integer.toString(value), true);
    }

    /**
     * @return the selected number, or -1 when nothing or no number is selected.
     */
    public int getSelectedInt() {
        try {
            return Integer.parseInt((String) list.getSelectedValue());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
