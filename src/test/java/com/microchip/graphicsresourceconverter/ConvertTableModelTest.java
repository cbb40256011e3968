/*
 * Checks the editing rules of the conversion table model. Compression can be edited on a Bitmap
 * row but not on a JPEG row, Convert and Label can be edited, and Size cannot. The Convert column
 * reports Boolean, so a JTable shows it as a check box.
 */
package com.microchip.graphicsresourceconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConvertTableModelTest {

    @Test
    public void compressionIsEditableOnlyOnBitmapRowsAndConvertIsACheckBox() {
        ConvertTableModel model = new ConvertTableModel(new Object[][] {}, new String[] {"Compression", "Convert", "Label", "Type", "Size (Bytes)", "Description"});
        // Rows follow the column order given to the constructor, so row 0 has type Bitmap and row
        // 1 has type JPEG.
        model.addRow(new Object[] {"None", true, "logo", "Bitmap", "106", ""});
        model.addRow(new Object[] {"None", true, "photo", "JPEG", "2000", ""});

        assertTrue(model.isCellEditable(0, GraphicsResourceConverterView.TABLE_COLUMN_COMPRESSION));
        assertFalse(model.isCellEditable(1, GraphicsResourceConverterView.TABLE_COLUMN_COMPRESSION));
        assertTrue(model.isCellEditable(1, GraphicsResourceConverterView.TABLE_COLUMN_CONVERT));
        assertTrue(model.isCellEditable(1, GraphicsResourceConverterView.TABLE_COLUMN_LABEL));
        assertFalse(model.isCellEditable(0, GraphicsResourceConverterView.TABLE_COLUMN_SIZE));
        assertEquals(Boolean.class, model.getColumnClass(GraphicsResourceConverterView.TABLE_COLUMN_CONVERT));
    }
}
