package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * This class handles drops of file lists
 * to the Graphics Resource table.
 */
@SuppressWarnings({"ClassWithoutLogger", "WeakerAccess"})
public class ConvertTableDropTarget extends DropTarget
{

    private JFrame parent;
    private ResourceList list;
    private JTable table;
    private GraphicsResourceConverterView application;

    /**
     * Drop target constructor. Sets up vars for drag/drop handling
     * @param application The main {@link GraphicsResourceConverterView} object
     * @param parent The parent JFrame for displaying message boxes
     * @param list The {@link ResourceList} object holding resources
     * @param table The {@link JTable} object for displaying the resource table
     */
    public ConvertTableDropTarget(GraphicsResourceConverterView application, JFrame parent, ResourceList list, JTable table)
    {
        super();
        // Save application - used for interacting with current project
        this.application = application;
        // Save parent - used to display interactive message boxes
        this.parent = parent;
        // Save list - used to add resources as they are added to the table
        this.list = list;
        // Save table - used to display list of resources
        this.table = table;
    }

    /**
     * Sets the resource list from this class.
     * @param list The new resource list object
     */
    public void setResourceList(ResourceList list)
    {
        // Drops add to whichever list is set here, so this must follow any replacement of the
        // project's resource list.
        this.list = list;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public synchronized void drop(DropTargetDropEvent dtde) {
        // Check if a data flavor is available/supported
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // Accepts the drop on this target
            dtde.acceptDrop(dtde.getDropAction());
            // acceptDrop has to come before getTransferData. DnD does not allow the file list to
            // be read until the drop is accepted.
            try {
                // Get dropped information
                Transferable transfer = dtde.getTransferable();
                // Get the list of those files
                List fileList = (List) transfer.getTransferData(DataFlavor.javaFileListFlavor);
                // Holds if any bitmaps were added
                boolean dropBitmap = false;
                // Iterate through the files
                for (int i=0; i<fileList.size(); i++) {
                    // Get the file
                    File dropFile = (File) fileList.get(i);
                    // Get the lower case name of the file
                    String extension = dropFile.getName().toLowerCase();
                    // The whole lowercased file name is matched, so extensions match
                    // case-insensitively ("LOGO.BMP" takes this branch). Every supported branch
                    // has just matched a suffix that starts with a dot, so lastIndexOf('.') below
                    // never returns -1.
                    if (extension.endsWith(".bmp"))
                    {
                        try
                        {
                            // The bitmap is opened with the project's current controller type and
                            // PADDING. Any BitmapException skips only this file, and the rest of
                            // the dropped list is still processed.
                            Bitmap bitmap = new Bitmap(dropFile, application.getProjectConfiguration().getGraphicsContollerType(), ProjectBitmapPaddingType.PADDING);
                            String name = dropFile.getName();
                            // The label is the file name without its last extension, for example
                            // "icons.v2.bmp" gives "icons.v2".
                            String label = name.substring(0, name.lastIndexOf('.') );

                            label = ResourceIdentifier.createLabel(label);
                            // The label is checked against the list as it stands now. Files
                            // dropped earlier in this same loop have already been added, so they
                            // count too.
                            label = list.getNewLabel(label);

                            // With a palette in the project, only bitmaps of 8bpp or less are
                            // accepted. A deeper bitmap is reported and skipped, and nothing is
                            // added to the list or table for it.
                            if ((list.hasPalette() == true) && (bitmap.getBitsPerPixel() > 8))
                            {
                                JOptionPane.showMessageDialog(parent,
                                        "This project contains a palette resource.\r\nBitmap images that do not contain a palette (greater than 8bpp) are not supported.\r\n" +
                                        String.format("(%s - %dbpp)", dropFile.getName(), bitmap.getBitsPerPixel()), "Palette Support", JOptionPane.ERROR_MESSAGE);
                            }
                            else
                            {
                                // Setup the resource object
                                ResourceBitmapIdentifier resourceID = new ResourceBitmapIdentifier(dropFile, label, bitmap.getDescription());

                                // Put the resource into this list
                                list.add(resourceID);
                                // create the table with this list
                                GraphicsResourceTable newTable = new GraphicsResourceTable(table, parent, application.getProjectConfiguration().getGraphicsContollerType());
                                // Add the specific resource to the table directly
                                // Make the size just the size of the image and not converted size of the image
                                newTable.add(resourceID.getCompressionType(), label, ResourceType.TYPE_BITMAP.getText(), bitmap.getResourceSize()+6, bitmap.getDescription());
                                // This runs on the drop thread, so the row is added synchronously
                                // through add(). The GraphicsResourceTable is never started, and
                                // its run() must not be used here because no list was given to it
                                // via create().
                                application.projectChanged(true);

                                // This flag triggers the palette check after the loop, and is set
                                // only when a bitmap was actually added.
                                dropBitmap = true;
                            }
                        }
                        catch(BitmapException e)
                        {
                            JOptionPane.showMessageDialog(parent, e.getMessage());
                        }
                    }
                    else if (extension.endsWith(".jpg") || extension.endsWith(".jpeg"))
                    {
                        // JPEGs are refused outright whenever the project has a palette, whatever
                        // their content.
                        if (list.hasPalette() == true)
                        {
                            JOptionPane.showMessageDialog( parent, "This project contains a palette resource.\r\nJPEG resources are not supported with palettes",
                                    "Palette Support", JOptionPane.ERROR_MESSAGE );
                        }
                        else
                        {
                            JPEG jpeg = new JPEG(dropFile);
                            String name = dropFile.getName();
                            String label = name.substring(0, name.lastIndexOf('.') );

                            label = ResourceIdentifier.createLabel(label);
                            label = list.getNewLabel(label);

                            ResourceJPEGIdentifier resourceID = new ResourceJPEGIdentifier(dropFile, label, jpeg.getDescription());
                            // Put object in list
                            list.add(resourceID);
                            // create the table with this list
                            GraphicsResourceTable table = new GraphicsResourceTable(this.table, parent, application.getProjectConfiguration().getGraphicsContollerType());
                            // Add the specific resource to the table directly
                            table.add(resourceID.getCompressionType(), label, ResourceType.TYPE_JPEG.getText(), jpeg.getResourceSize(), jpeg.getDescription());
                            application.projectChanged(true);
                        }
                    }
                    else if (extension.endsWith(".ttf") || extension.endsWith(".fnt"))
                    {
                        JOptionPane.showMessageDialog( parent, "Font file drag and drop is not supported.\r\n Please use the menu items or command buttons to add font files.");
                    }
                    else if (extension.endsWith(".xml"))
                    {
                        // An .xml drop loads a project instead of adding a resource. Files later
                        // in the same drop are still handled, and they go into this.list. After a
                        // project's list is replaced, setResourceList must be called, or drops
                        // keep going into the old list.
                        application.loadProject(dropFile);
                    }
                    else if (extension.endsWith(".bin"))
                    {
                        String name = dropFile.getName();
                        String label = name.substring(0, name.lastIndexOf('.') );

                        label = ResourceIdentifier.createLabel(label);
                        label = list.getNewLabel(label);

                        // This description differs from the "Binary Resource" that
                        // GraphicsResourceTable writes when the table is rebuilt.
                        ResourceBinaryIdentifier resourceID = new ResourceBinaryIdentifier(dropFile, label, "Binary Resource File");
                        // Put object in list
                        list.add(resourceID);
                        // create the table with this list
                        GraphicsResourceTable table = new GraphicsResourceTable(this.table, parent, application.getProjectConfiguration().getGraphicsContollerType());
                        // Add the specific resource to the table directly
                        // Use the raw file size
                        table.add(resourceID.getCompressionType(), label, ResourceType.TYPE_BINARY.getText(), (int)dropFile.length(), "Binary Resource File");
                        application.projectChanged(true);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(  parent, String.format("Drag and Drop for this file type is not supported (%s)", dropFile.getName() ) );
                    }

                }
                // Check to see if we need to auto-generate the palette
                if ((list.hasPalette() == true) && (dropBitmap == true) && (list.getAutoGeneratePalette() == true))
                {
                    // Remove the palette, since it was auto-generated
                    application.removePalette();
                    // Asked user to see if they wanted to generate the palette again
                    int result = JOptionPane.showConfirmDialog(parent, "The bitmap resources are using an auto generated palette.\r\nWould you like to re-generate the palette?", "Auto Generate Palette", JOptionPane.YES_NO_OPTION);
                    // If they type "YES", then generate the palette
                    if (result == JOptionPane.YES_OPTION)
                    {
                        // The palette has already been removed above. Answering No leaves the
                        // project without it.
                        application.autoGeneratePalette();
                    }
                }
                // Finished here
                dtde.dropComplete(true);
            }
            catch (UnsupportedFlavorException e)
            {
                dtde.dropComplete(false);
                JOptionPane.showMessageDialog(parent, e.getMessage());
            }
            catch (IOException e)
            {
                dtde.dropComplete(false);
                JOptionPane.showMessageDialog(parent, e.getMessage());
            }
            // When the flavor is supported the drop has been accepted; a failed read completes it
            // as unsuccessful.
            return;
        }
        // Unmapped objects like text are not acceptable as drops.
        dtde.rejectDrop();
    }

}
