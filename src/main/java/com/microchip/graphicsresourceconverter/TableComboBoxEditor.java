package com.microchip.graphicsresourceconverter;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits the compression cell of the resource table with a combo box. getComponent() returns the
 * combo box, whose items the view refills when the project settings change.
 */
public class TableComboBoxEditor extends DefaultCellEditor {

    public TableComboBoxEditor(String[] items) {
        super(new JComboBox(items));
    }
}
