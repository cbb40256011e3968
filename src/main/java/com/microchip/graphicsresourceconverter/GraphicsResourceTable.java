package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFont;
import com.microchip.grc.lib.common.Helper;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphEntry;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphTable;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.Component;
import java.awt.FontMetrics;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/* The purpose of the GraphicsResourceTable Class is to add all of the
 * images and fonts to a JTable.  Our JTable will have a list
 * of all of the information. The information will be the
 * compression, the Resource Label, the Resource type,
 * the size and the description
 *
 * It uses a List object to get the information about each entry.
 *
 * It adds it to the JTable object, which is passed in the constructor
 */

/**
 * The GraphicsResourceTable class is used to add resources to the table
 */
@SuppressWarnings({"WeakerAccess", "ClassWithoutLogger"})
public class GraphicsResourceTable extends Thread
{

    /**
     * The JTable that the thread will write to
     */
    private JTable resourceTable;
    /**
     * The parent object, used for displaying message boxes and progress bars
     */
    private JFrame resourceParent;
    /**
     * The Graphics Controller Type used for displaying the table
     */
    private ProjectGfxControllerType gfxControllerType;
    /**
     * The List of items to add to the table
     */
    private ResourceList createTableList;

    /**
     * The only constructor. Creates the new thread that will add to the table
     * @param table The JTable object that the thread will write to
     * @param parent The Parent object used a parent to show message dialogs
     * @param gfxController The Graphics Controller Type used for the table entries
     */
    public GraphicsResourceTable(JTable table, JFrame parent, ProjectGfxControllerType gfxController)
    {
        super();
        resourceTable = table;
        resourceParent = parent;
        gfxControllerType = gfxController;
    }

    /**
     * The run function called when start() is called
     */
    @Override
    public void run()
    {
        // Kept in a local final variable so that the anonymous Runnables below can call the
        // private add methods on this instance.
        final GraphicsResourceTable table = this;

        // The maximum equals the number of resources and progress is 1 + i, so the last resource
        // reaches the maximum. For example, 5 resources go 1..5.
        ProgressMonitor progressMonitor = new ProgressMonitor(resourceParent, "Loading the table.", "", 0, createTableList.size());

        try {
            // run() executes on this worker thread, so every table-model change is passed to the
            // event thread. invokeAndWait keeps the rows in list order and clears the old rows
            // before any new one is added.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    table.deleteTableRows();
                }
            });

            for (int i=0; i<createTableList.size(); i++)
            {
                final ResourceIdentifier id = createTableList.get(i);

                progressMonitor.setNote(id.getLabel());
                progressMonitor.setProgress(1 + i);

                // Types without a case get no row.
                switch(id.getType())
                {
                    case TYPE_BITMAP:
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                table.addBitmapToTable(id);
                            }
                        });
                        break;
                    case TYPE_JPEG:
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                table.addJPEGToTable(id);
                            }
                        });
                        break;
                    case TYPE_PALETTE:
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                table.addPaletteToTable(id);
                            }
                        });
                        break;
                    case TYPE_INSTALLED_FONT:
                    case TYPE_TTF_FONT_FILE:
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                table.addInstalledOrDerivedFontToTable((ResourceFontIdentifier)id);
                            }

                        });
                        break;
                    case TYPE_FNT_FONT_FILE:
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                table.addFNTFontToTable((ResourceFontIdentifier)id);
                            }
                        });
                        break;
                    case TYPE_BINARY:
                        SwingUtilities.invokeAndWait(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                table.addRawBinaryToTable(id);
                            }
                        });
                        break;
                }
            }

            progressMonitor.close();
        }
        catch (Exception e)
        {
            // Any exception ends the whole load at this point, and resources after the failing one
            // get no row.
            progressMonitor.close();
            System.out.println(e.getMessage());
        }
    }

    /**
     * This function sets the local resource to the one passed
     * to it, and the thread is then started
     * @param list The List that will be used to add objects to the JTable
     */
    public void create(ResourceList list)
    {
        // The list must be set before start(), because run() reads it immediately. Thread.start()
        // cannot be called twice, so each instance serves at most one create() call.
        createTableList = list;
        start();
    }

    /**
     * Removes all entries from the table, so that new entries can be added
     */
    public void deleteTableRows()
    {
        // While there are still rows left, remove them
        while(resourceTable.getRowCount() > 0)
        {
            // Get the model for the table
            DefaultTableModel myModel = (DefaultTableModel)resourceTable.getModel();
            // Remove a single table row
            myModel.removeRow(0);
            // Indicate that the table has been updated
            resourceTable.revalidate();
        }
    }

    /**
     * This function adds a new row/entry into the Graphics Resource List.
     * @param compression The compression type of the resource
     * @param label The label of the resource
     * @param type The type of the resource (i.e. BITMAP, JPEG, etc.)
     * @param fileSize The file size of the resource
     * @param description The file description of the resource
     */
    public void add(CompressionType compression, String label, String type, int fileSize, String description)
    {
        /* Get the JTable model */
        DefaultTableModel myModel = (DefaultTableModel)resourceTable.getModel();
        /* Add an row with the table information to the JTable */
        myModel.addRow(new Object[] { compression.getText(), true, label, type, Helper.createSize(fileSize), description });
        /* Resize the columns based on the information in the table */
        resizeColumns();
    }

    /**
     * This function will resize the column width based on the information in the table.
     */
    public void resizeColumns()
    {
        /* Get the JTable model */
        DefaultTableModel myModel = (DefaultTableModel)resourceTable.getModel();

        /* Iterate through each column to determine its width */
        for (int columnIdx = 0; columnIdx < resourceTable.getColumnCount(); columnIdx++)
        {
            /* Get the column */
            TableColumn column = resourceTable.getColumnModel().getColumn(columnIdx);

            /* Get a TableCell renderer for the column */
            TableCellRenderer tcr = resourceTable.getDefaultRenderer(myModel.getColumnClass(columnIdx));

            /* Get the value of the column width */
            int columnWidth = column.getWidth();

            /* Widen the column to fit the widest cell */
            for (int rowIdx = 0; rowIdx < resourceTable.getRowCount(); rowIdx++) {
                // Only the cell content's preferred width counts, measured with the default
                // renderer for the column's class. Selection and focus state are ignored.
                Component component = tcr.getTableCellRendererComponent(resourceTable,
                    myModel.getValueAt(rowIdx, columnIdx), false, false, rowIdx, columnIdx);
                // This adds 10 pixels of padding. Columns only ever grow from their current width:
                // a 120 px cell in a 100 px column gives 130, and in a 200 px column it stays 200.
                int valueWidth = component.getPreferredSize().width + 10;
                if (valueWidth > columnWidth)
                {
                    columnWidth = valueWidth;
                }
            }

            /* Set the new width */
            column.setPreferredWidth(columnWidth);

        }
    }

    private void addBitmapToTable(ResourceIdentifier resourceBitmapId)
    {
        try
        {
            // Size by compression type: IPU uses the compressed length, and RLE uses the
            // compressed length + 6 + the palette size. For example, 1000 bytes of RLE data with a
            // 32-byte palette shows 1038. Everything else uses the identifier's own size.
            int size;
            
            Bitmap bitmap = new Bitmap(resourceBitmapId.getFile(), gfxControllerType, ProjectBitmapPaddingType.PADDING);
            
            String description = bitmap.getDescription();

            resourceBitmapId.setDescription(description);

            if (resourceBitmapId.getCompressionType() == CompressionType.COMP_IPU)
            {
                // IPU compression is given createTableList, so this relies on create() having set
                // it.
                byte[] ipuData = ResourceCompressionIPU.compressBuffer(resourceBitmapId, createTableList, gfxControllerType, ProjectBitmapPaddingType.PADDING);

                size = ipuData.length;
            }
            else if (resourceBitmapId.getCompressionType() == CompressionType.COMP_RLE)
            {
                byte[] rleData = ResourceCompressionRLE.compressBuffer(resourceBitmapId, gfxControllerType);

                size = rleData.length + 6;
                size += bitmap.getColorPaletteSize();
            }
            else
            {
                size = resourceBitmapId.getSize(gfxControllerType);
            }

            // Any failure while reading or compressing is swallowed, and that bitmap gets no row.
            add(resourceBitmapId.getCompressionType(), resourceBitmapId.getLabel(), resourceBitmapId.getType().getText(), size, description);

        }
        catch(Exception e)
        {
            // Do nothing
        }
    }

    private void addJPEGToTable(ResourceIdentifier resourceJpegId)
    {
        JPEG jpeg = new JPEG(resourceJpegId.getFile());

        String description = jpeg.getDescription();

        resourceJpegId.setDescription(description);

        add(resourceJpegId.getCompressionType(), resourceJpegId.getLabel(), resourceJpegId.getType().getText(), jpeg.getResourceSize(), description);
    }

    private void addInstalledOrDerivedFontToTable(ResourceFontIdentifier id)
    {
        // Metrics come from the table (the Panel passes no frame) and are stored on the identifier
        // before its size is read for the row.
        FontMetrics fontMetrics = resourceTable.getFontMetrics(id.getFont());
            FontFilter filter = id.getFontFilter();

            // The range is shown as characters, taking the first and last character from the font
            // filter.
            String description = String.format("Height: %d pixels, %s, Range: '%c' to '%c'", fontMetrics.getHeight(), id.getFontAntiAliasing().getDescription(), filter.getFirstCharacter(), filter.getLastCharacter() );
            id.setDescription(description);
            id.setFontMetrics(fontMetrics);

        add(id.getCompressionType(), id.getLabel(), id.getType().getText(), id.getSize(), description);
    }

    private void addFNTFontToTable(ResourceFontIdentifier id)
    {
        File fontFile = id.getFile();
        FontFilter filter = id.getFontFilter();

        try
        {
            FNTFontHeader header = new FNTFontHeader(fontFile);

            String description = String.format("Heigth: %d pixels, range: '%c' to '%c'", header.pixHeight, filter.getFirstCharacter(), filter.getLastCharacter() );
            id.setDescription(description);

            int totalSize = 0;

            // The glyph table covers only the filter's range. The size below is the sum of the
            // per-character sizes of every character in that range.
            FNTFontGlyphTable glyphTable = new FNTFontGlyphTable(fontFile, filter.getFirstCharacter(), filter.getLastCharacter());

            for (int i = 0; i < filter.getFontRangeSize(); i++)
            {
                FNTFontGlyphEntry entry = glyphTable.getEntry(filter.getCharacter(i));

                totalSize += ResourceFont.getFontCharSize(fontFile, entry);
            }

            // An FNTFontException leaves the font without a row.
            add(id.getCompressionType(), id.getLabel(), id.getType().getText(), totalSize, description);

        }
       catch (FNTFontException e)
       {
           // Ignore
       }

    }

    private void addPaletteToTable(ResourceIdentifier resourcePaletteId)
    {
        try
        {
            Palette palette = new Palette(resourcePaletteId.getFile(), gfxControllerType);

            String description = palette.getDescription();

            resourcePaletteId.setDescription(description);

            // A GraphicsResourceException leaves the palette without a row.
            add(resourcePaletteId.getCompressionType(), resourcePaletteId.getLabel(), resourcePaletteId.getType().getText(), palette.getResourceSize(), description);
        }
        catch(GraphicsResourceException e)
        {
            // Do nothing
        }
    }

    private void addRawBinaryToTable(ResourceIdentifier resourceBinaryId)
    {
        // This fixed description replaces whatever the identifier held, including "Binary Resource
        // File" set on drop.
        String description = "Binary Resource";

        resourceBinaryId.setDescription(description);

        add(resourceBinaryId.getCompressionType(), resourceBinaryId.getLabel(), resourceBinaryId.getType().getText(), resourceBinaryId.getSize(), description);
    }
}
