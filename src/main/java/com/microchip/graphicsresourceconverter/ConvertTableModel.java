package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;

import javax.swing.table.DefaultTableModel;

/**
 * The model of the resource conversion table. Its columns are Compression, Convert, Label, Type,
 * Size and Description, in the order of the TABLE_COLUMN_* constants of the view.
 */
public class ConvertTableModel extends DefaultTableModel {

    public ConvertTableModel(Object[][] data, String[] columnNames) {
        super(data, columnNames);
    }

    /**
     * The list of the table's resources. Nothing is kept: editing is decided from the Type column
     * of each row, so a list replaced later by a project load cannot leave the table out of step.
     */
    public void setResourceList(ResourceList list) {
    }

    /**
     * The Convert column holds a Boolean, so the table shows it as a check box.
     */
    @Override
    public Class<?> getColumnClass(int column) {
        if (column == GraphicsResourceConverterView.TABLE_COLUMN_CONVERT) {
            return Boolean.class;
        }

        return super.getColumnClass(column);
    }

    /**
     * Convert and Label can always be edited; Compression only on bitmap rows. Type, Size and
     * Description are read only.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        switch (column) {
            case GraphicsResourceConverterView.TABLE_COLUMN_COMPRESSION:
                return ResourceType.TYPE_BITMAP.getText().equals(getValueAt(row, GraphicsResourceConverterView.TABLE_COLUMN_TYPE));
            case GraphicsResourceConverterView.TABLE_COLUMN_CONVERT:
            case GraphicsResourceConverterView.TABLE_COLUMN_LABEL:
                return true;
            default:
                return false;
        }
    }
}
