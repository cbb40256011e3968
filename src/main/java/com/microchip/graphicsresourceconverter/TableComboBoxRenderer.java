package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.resource.common.ResourceList;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the compression cell of the resource table as a combo box. Rows whose compression cannot
 * be edited are shown disabled.
 */
public class TableComboBoxRenderer extends JComboBox implements TableCellRenderer {

    public TableComboBoxRenderer(String[] items) {
        super(items);
    }

    /**
     * The list of the table's resources. Nothing is kept: whether a row can be edited is asked of
     * the table model, which reads it from the row itself.
     */
    public void setResourceList(ResourceList list) {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        setEnabled(table.isCellEditable(row, column));
        setSelectedItem(value);

        return this;
    }
}
