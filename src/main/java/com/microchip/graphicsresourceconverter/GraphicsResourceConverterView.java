/*
 * Runs the main window of a desktop tool that gathers bitmap, JPEG, palette, font and binary
 * resources into a table and converts the rows marked for conversion into a C array, Intel HEX or
 * binary output file. The constructor builds the form, wires the status-bar timers and a task
 * monitor, listens to table edits for label and compression changes, and installs close and exit
 * hooks. All methods share resourceList, indexed by table row, together with projectConfig,
 * projectFileName and currentDirectory; add methods append to the list and the table together,
 * while removals rebuild the table from the list. Conversion disables the add and convert
 * controls, hands a list of selected identifiers to a converter's start method, and convertDone
 * enables them again. Projects load from .grp or XML files and save as XML, and the static
 * convertResourceList path converts without any dialogs.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.convert.ConvertBinary;
import com.microchip.graphicsresourceconverter.convert.ConvertCArray;
import com.microchip.graphicsresourceconverter.convert.ConvertHEX;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.project.ProjectLoad;
import com.microchip.graphicsresourceconverter.project.ProjectSave;
import com.microchip.graphicsresourceconverter.project.grp.ProjectGRPLoad;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFNTIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFileIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontInstalledIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFont;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.common.Helper;
import com.microchip.grc.lib.common.RelativePath;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphEntry;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphTable;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.EventObject;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.TaskMonitor;

/**
 * This is the main form where all the UI and its event handler routines reside.
 * The resoruce table where resoruces conversion is being chosen and executed is
 * being controlled from this form.
 *
 */
public class GraphicsResourceConverterView extends FrameView {

    /**
     * The steps run in a fixed order. initComponents must come first because every later step
     * reads fields it creates, such as jConvertTbl, progressBar and the status labels.
     * displayProjectConfigurationSettings near the end must follow the installation of the
     * compression column's renderer and editor, because it casts them to TableComboBoxRenderer and
     * TableComboBoxEditor. The frame field is already set when this body runs, since field
     * initializers run right after super(app) returns.
     */
    public GraphicsResourceConverterView(SingleFrameApplication app) {
        super(app);

        initComponents();
        
        // Don't allow resize of the main window and keep the minimum
        // size at the preferred size.
        Dimension preferredSize = frame.getPreferredSize();
        // The preferred size comes from the fixed preferred sizes given to mainPanel, the menu bar
        // and the status panel in initComponents; using it as the minimum and then turning
        // resizing off keeps the window at exactly that size.
        frame.setMinimumSize(preferredSize);
        frame.setResizable(false);
        
        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        // The timeout is read from the framework resource map and used as the timer delay in
        // milliseconds; when the timer fires, the status message is cleared.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        // One-shot timer: each incoming "message" property restarts it below, so the label is
        // cleared a full timeout after the latest message rather than on a fixed period.
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Fills all fifteen slots of busyIcons from the keys StatusBar.busyIcons[0] through
        // StatusBar.busyIcons[14]; the loop asks for as many keys as the array has slots.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Advances the animation index and wraps at the array length, so with fifteen
                // icons the index runs 0 through 14 and then returns to 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");

        //Set the application icon
        ImageIcon icon = (ImageIcon) resourceMap.getIcon("application.icon");
        // getIcon returns an Icon, and only the ImageIcon subtype offers getImage, so the cast is
        // what lets this resource serve as the frame icon; a resource of another Icon type would
        // fail here with a ClassCastException.
        frame.setIconImage(icon.getImage());
        
        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        // Maps the task monitor's property names onto the progress bar: a started task shows an
        // indeterminate bar, a progress value switches it to a determinate bar at that value, and
        // done hides it again with its value reset to zero.
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName)) {
                    // The running check keeps a second task that starts while another is busy from
                    // resetting busyIconIndex in the middle of the animation.
                    if (!busyIconTimer.isRunning()) {
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    progressBar.setVisible(false);
                    progressBar.setValue(0);
                } else if ("message".equals(propertyName)) {
                    // A null message clears the label instead of showing the text "null", and the
                    // one-shot timer is restarted so the label empties again after the timeout.
                    String text = (String)(evt.getNewValue());
                    statusMessageLabel.setText((text == null) ? "" : text);
                    messageTimer.restart();
                } else if ("progress".equals(propertyName)) {
                    // The new value is unboxed from Integer, so the monitor has to deliver a
                    // non-null number; the bar turns determinate here even when a started event
                    // had made it indeterminate.
                    int value = (Integer)(evt.getNewValue());
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(false);
                    progressBar.setValue(value);
                }
            }
        });
        
        //Listener for jTable where changes take place
        TableModelListener tableModuleListener = new TableModelListener() {
            // Only UPDATE and INSERT events are acted on; deletions pass through with nothing
            // done. For updates only e.getFirstRow() is examined, and that row number is used
            // directly as the index into resourceList, which relies on the table rows and the list
            // staying in the same order.
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    //Duplicate Labels
                    if (e.getColumn() == TABLE_COLUMN_LABEL) {

                        //Common information to check for duplicate labels
                        TableModel model = (TableModel) e.getSource();
                        String label = (String) model.getValueAt(e.getFirstRow(), e.getColumn());
                        ResourceIdentifier id = resourceList.get(e.getFirstRow());

                        //A blank label restores the previous label of the row
                        if (label.equals("")) {
                            // A blank cell is undone by writing the old label back. That write
                            // fires a nested UPDATE for the same cell, which finds the cell equal
                            // to the identifier's label and returns at the next check, so the
                            // handler does not loop.
                            model.setValueAt(id.getLabel(), e.getFirstRow(), e.getColumn());
                            return;
                        }

                        //No change in label, in other words the editor was just exited
                        if (id.getLabel().equals(label)) {
                            // This check also ends the nested events that the handler fires itself
                            // when it writes a cleaned label back into the cell below.
                            return;
                        }

                        // The typed text goes through createLabel and then getNewLabel, which also
                        // receives the row's current label; whatever comes back is stored both in
                        // the identifier and in the cell.
                        label = ResourceIdentifier.createLabel(label);
                        label = resourceList.getNewLabel(label, id.getLabel());

                        // The identifier must take the new label before the cell is written: the
                        // cell write fires a nested UPDATE, and because the labels then already
                        // match, that event returns at the unchanged-label check. With these two
                        // lines swapped the nested event would see a difference and process the
                        // label a second time.
                        id.setLabel(label);
                        model.setValueAt(label, e.getFirstRow(), e.getColumn());
                    }


                    //Compression
                    if (e.getColumn() == TABLE_COLUMN_COMPRESSION) {
                        // Here the source is cast to ConvertTableModel rather than the plain
                        // TableModel used for labels; the table always holds the ConvertTableModel
                        // that initComponents installed.
                        ConvertTableModel model = (ConvertTableModel) e.getSource();
                        String compression = (String) model.getValueAt(e.getFirstRow(), e.getColumn());
                        // The combo box stores display text, so the text is turned back into a
                        // CompressionType before it is compared with the identifier's current
                        // type.
                        CompressionType compressionType = CompressionType.getTypeFromText(compression);
                        ResourceIdentifier id = resourceList.get(e.getFirstRow());

                        //Nothing changed
                        if (id.getCompressionType() == compressionType) {
                            // An unchanged type ends the event before any file is read or any size
                            // is computed.
                            return;
                        }

                        //Set the type since there is a posibility of an exception
                        id.setCompressionType(compressionType);
                        // The identifier takes the new type first, and both the too-large path and
                        // the exception path below set it back to COMP_NONE. The size starts as
                        // the uncompressed size, so a type other than IPU or RLE, such as
                        // COMP_NONE, leaves the plain size in the size column.
                        int compressedSize = id.getSize(projectConfig.getGraphicsContollerType());

                        try {
                            if (compressionType == CompressionType.COMP_IPU) {

                                // The IPU size is simply the length of the compressed buffer,
                                // built with the controller type and padding type from
                                // projectConfig.
                                compressedSize = ResourceCompressionIPU.compressBuffer(id, resourceList, projectConfig.getGraphicsContollerType(), projectConfig.getBitmapPaddingType()).length;

                            } else if (compressionType == CompressionType.COMP_RLE) {

                                // The RLE size is the compressed buffer length plus 6 plus the
                                // color palette size of the bitmap, read from the resource file
                                // with PADDING. For example, a 1000-byte RLE buffer and a palette
                                // size of 32 give 1000 + 6 + 32 = 1038.
                                compressedSize = ResourceCompressionRLE.compressBuffer(id, projectConfig.getGraphicsContollerType()).length;

                                //If RLE is used then 6 bytes and the size of the
                                //palette are added to the compressed size
                                compressedSize += 6;

                                Bitmap bitmap = new Bitmap(id.getFile(), projectConfig.getGraphicsContollerType(), ProjectBitmapPaddingType.PADDING);

                                compressedSize += bitmap.getColorPaletteSize();
                            }

                            //check compressed size
                            if (compressedSize > id.getSize(projectConfig.getGraphicsContollerType())) {
                                // Only a strictly larger result is refused; an equal size keeps
                                // the compression. For example, a bitmap whose uncompressed size
                                // is 1030 and whose RLE result is 1038 is set back to no
                                // compression after an information notice.
                                String message = String.format("Compressed size of the resource, %s, is larger than the uncompressed size.\r\n", id.getLabel());
                                JOptionPane.showMessageDialog(frame, message + "The uncompressed image will be used.", "Compressed Resource Size", JOptionPane.INFORMATION_MESSAGE);

                                // This write fires a nested UPDATE while the identifier still
                                // holds the rejected type, so the nested event runs this branch
                                // for COMP_NONE: it sets the identifier to COMP_NONE, takes the
                                // uncompressed size and writes it into the size column. Control
                                // then returns here and the type is set to COMP_NONE once more.
                                model.setValueAt(CompressionType.COMP_NONE.getText(), e.getFirstRow(), TABLE_COLUMN_COMPRESSION);
                                id.setCompressionType(CompressionType.COMP_NONE);
                                return;
                            }
                        } catch (Exception exception) {
                            // Any exception from compressing or from reading the bitmap reverts
                            // the cell and the identifier to COMP_NONE, firing the same nested
                            // COMP_NONE update as above, and shows its message. Unlike the
                            // too-large path, control then falls through to the size write below
                            // instead of returning; when the IPU compression itself failed,
                            // compressedSize still holds the uncompressed size.
                            model.setValueAt(CompressionType.COMP_NONE.getText(), e.getFirstRow(), TABLE_COLUMN_COMPRESSION);
                            id.setCompressionType(CompressionType.COMP_NONE);
                            JOptionPane.showMessageDialog(frame, exception.getMessage());
                        }

                        //Set size and id info
                        model.setValueAt(Helper.createSize(compressedSize), e.getFirstRow(), TABLE_COLUMN_SIZE);
                    }

                    // The size write just above fires one more UPDATE on the size column; that
                    // column matches neither check, so this nested event, like every update that
                    // gets this far, only clears the table selection.
                    jConvertTbl.clearSelection();
                }
                
                //Resources were added to the conversion table
                if (e.getType() == TableModelEvent.INSERT) {
                    // Inserted rows turn the convert controls on; convertResources turns them off
                    // for a run and convertDone turns them on again.
                    jConvertBut.setEnabled(true);
                    jConvertMenu.setEnabled(true);
                }
            }
        };

        // The cast relies on initComponents having installed a ConvertTableModel on the table.
        ConvertTableModel myModel = (ConvertTableModel) jConvertTbl.getModel();
        myModel.addTableModelListener(tableModuleListener);
        // The model and the renderer below keep nothing of the list, so a project load that
        // replaces resourceList leaves them in step; the drop targets are pointed at the new list.
        myModel.setResourceList(resourceList);

        // With automatic resizing off, columns keep their own widths, and the scroll pane scrolls
        // sideways when their total width exceeds the view.
        jConvertTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // One centered renderer is shared by the size column and the type column.
        DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
        tcr.setHorizontalAlignment(SwingConstants.CENTER);

        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_SIZE).setCellRenderer(tcr);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_TYPE).setCellRenderer(tcr);

        // At this point projectConfig is still the default configuration from the field
        // initializer, so the first compression choices follow those defaults;
        // displayProjectConfigurationSettings refills the same renderer and editor whenever the
        // configuration changes.
        CompressionType[] compressionTypes = CompressionType.getTypesFromDeviceType(projectConfig.getCompilerType(), projectConfig.getGraphicsModule());
        String[] comboBoxItems = new String[compressionTypes.length];

        for (int i = 0; i < compressionTypes.length; i++) {
            comboBoxItems[i] = compressionTypes[i].getText();
        }

        // The renderer and the editor are built from the same item array, so the shown text and
        // the editable choices agree; the renderer also receives resourceList.
        TableComboBoxRenderer tblCmboBoxRenderer = new TableComboBoxRenderer(comboBoxItems);
        tblCmboBoxRenderer.setResourceList(resourceList);

        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).setCellEditor(new TableComboBoxEditor(comboBoxItems));
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).setCellRenderer(tblCmboBoxRenderer);

        //Setup drop targets
        ConvertTableDropTarget tableDropTarget = new ConvertTableDropTarget(this, frame, resourceList, jConvertTbl);
        // Two drop targets are installed, one on the table and one on its scroll pane, so files
        // dropped on the empty area below the last row are caught as well. Each is built with the
        // current resourceList, and handleProjectFile points both at the new list when a load
        // replaces it.
        jConvertTbl.setDropTarget(tableDropTarget);

        ConvertTableDropTarget scrollDropTarget = new ConvertTableDropTarget(this, frame, resourceList, jConvertTbl);
        convertTableScroll.setDropTarget(scrollDropTarget);

        //Catch the X button on the form
        getFrame().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // The application's own listener on the main frame exits after this one, unless this one
        // sets closeCancelled.
        WindowListener windowLister = new WindowListener() {

            public void windowOpened(WindowEvent e) {
            }

            // Because the default close operation does nothing, this handler is where the window
            // gets disposed on the save paths; closeCancelled is the only signal it passes to the
            // exit listener below.
            public void windowClosing(WindowEvent e) {
                // The unsaved-changes check runs only when at least one resource is loaded.
                if (resourceList.size() > 0) {

                    //Check if the lists are different
                    if (projectFileName != null) {
                        // The empty list is only a placeholder that either loader replaces.
                        ResourceList currentList = new ResourceList();

                        // Legacy .grp projects are read by ProjectGRPLoad, XML projects by
                        // ProjectLoad. A failed load is handled alike.
                        try {
                            // The test is on the lowercased path ending in "grp" with no dot
                            // required, so "Demo.GRP" takes the legacy loader and every other
                            // name, including .xml files, takes the XML loader.
                            if (projectFileName.toLowerCase().endsWith("grp")) {
                                ProjectGRPLoad oldProject = new ProjectGRPLoad();
                                currentList = oldProject.load(projectFileName);
                            } else {
                                ProjectLoad project = new ProjectLoad(GraphicsResourceConverterApp.getApplication().getMainFrame());
                                currentList = project.load(projectFileName);
                            }
                        } catch (Exception exp) {
                            // A project file that can no longer be read is forgotten:
                            // projectFileName becomes null and the close is cancelled, so the next
                            // close attempt skips the comparison and goes straight to the save
                            // prompt.
                            JOptionPane.showMessageDialog(e.getWindow(), exp.getMessage());
                            projectFileName = null;
                            closeCancelled = true;
                            return;
                        }

                        // When the list matches the project file on disk, this returns without
                        // asking, and the application exits.
                        if (resourceList.compareList(currentList) == true) {
                            return;
                        }
                    }

                    //check if save required
                    int result = JOptionPane.showConfirmDialog(e.getWindow(), "Would you like to save the project?", "Project Save", JOptionPane.YES_NO_OPTION);

                    // Reached when no project file is recorded or when the list differs from the
                    // file on disk; the prompt offers only Yes and No.
                    if (result == JOptionPane.YES_OPTION) {
                        // saveResourceProject returns 0 only after a file was written. It returns
                        // 1 when the save controls are disabled, when the table is empty, when a
                        // Save As dialog is left without writing, or when writing fails, and in
                        // each of those cases the window stays open.
                        if (saveResourceProject() == 0) {
                            e.getWindow().dispose();
                        } else {
                            closeCancelled = true;
                        }
                    } else {
                        // Answering No disposes the window without saving.
                        e.getWindow().dispose();
                    }
                }
            }

            public void windowClosed(WindowEvent e) {

                //remove files in temp directory
                File tempDirectory = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY);
                // Runs after the window is disposed; the temp directory made by the constructor is
                // handed to RelativePath.deleteDirectory when it still exists.
                if (tempDirectory.exists()) {
                    RelativePath.deleteDirectory(tempDirectory);
                }
            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowActivated(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }
        };

        getFrame().addWindowListener(windowLister);

        // The application's own listener on the main frame exits after the one above, unless
        // that one kept the window open.
        getApplication().addExitListener(new Application.ExitListener() {
            // The flag is read and reset in the same call, so a cancelled close blocks only the
            // exit attempt that follows it and not a later quit.
            public boolean canExit(EventObject event) {
                boolean canExit = (closeCancelled == false);
                closeCancelled = false;
                return canExit;
            }

            public void willExit(EventObject event) {
            }
        });
        // Fills the status labels and compression choices from the default configuration and
        // builds the table from the still-empty resourceList.
        displayProjectConfigurationSettings();


        //Make temp diretory
        File tempDirectory = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY);
        // File.mkdir creates only the last path element, so the parent of TEMP_DIRECTORY has to
        // exist already.
        if (!tempDirectory.exists()) {
            tempDirectory.mkdir();
        }
    }

    /**
     * This method shows the about box for the application.  It is generated
     * by Netbeans and read only!
     */
    @Action
    public void showAboutBox() {
        // The about box is built once, placed relative to the main frame, and reused on every
        // later request.
        if (aboutBox == null) {
            JFrame mainFrame = GraphicsResourceConverterApp.getApplication().getMainFrame();
            aboutBox = new GraphicsResourceConverterAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        GraphicsResourceConverterApp.getApplication().show(aboutBox);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured, so the setNextFocusableComponent
        // calls below can refer to buttons that are added to a toolbar later.
        mainPanel = new javax.swing.JPanel();
        convertTableScroll = new javax.swing.JScrollPane();
        jConvertTbl = new javax.swing.JTable();
        jProjectToolBar = new javax.swing.JToolBar();
        jProjectLoadBut = new javax.swing.JButton();
        jSaveProjectBut = new javax.swing.JButton();
        jResourceToolBar = new javax.swing.JToolBar();
        jAddImgBut = new javax.swing.JButton();
        jAddPalette = new javax.swing.JButton();
        jAddFonts = new javax.swing.JButton();
        jAddInstalledFonts = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jUtilityToolBar = new javax.swing.JToolBar();
        jRemoveRow = new javax.swing.JButton();
        jActionsToolBar = new javax.swing.JToolBar();
        jConvertBut = new javax.swing.JButton();
        jSettings = new javax.swing.JButton();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        AddImgMenu = new javax.swing.JMenuItem();
        jPaletteMenu = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenuInstalledFonts = new javax.swing.JMenuItem();
        jMenuItemBinary = new javax.swing.JMenuItem();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        projectMenu = new javax.swing.JMenu();
        jProjectLoadMenu = new javax.swing.JMenuItem();
        jMenuItem1 = new javax.swing.JMenuItem();
        jProjectSaveMenu = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        jConvertMenu = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        jSettingMenu = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        jWebSite = new javax.swing.JMenuItem();
        jSupport = new javax.swing.JMenuItem();
        jReadMe = new javax.swing.JMenuItem();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        jProgressLabel = new javax.swing.JLabel();
        jCompilerTypeLbl = new javax.swing.JLabel();
        jGfxLbl = new javax.swing.JLabel();
        jFormatTypeLbl = new javax.swing.JLabel();
        jGfxModelLbl = new javax.swing.JLabel();
        jConvertTblPopUp = new javax.swing.JPopupMenu();

        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setOpaque(false);
        // This fixed preferred size feeds the preferred frame size that the constructor turns into
        // the minimum size.
        mainPanel.setPreferredSize(new java.awt.Dimension(710, 350));

        convertTableScroll.setName("convertTableScroll"); // NOI18N
        convertTableScroll.setPreferredSize(new java.awt.Dimension(691, 402));

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(GraphicsResourceConverterView.class);
        jConvertTbl.setFont(resourceMap.getFont("jConvertTbl.font")); // NOI18N
        // The header order fixes the column indices used throughout the class: Compression 0,
        // Convert 1, Label 2, Type 3, Size 4 and Description 5, matching the TABLE_COLUMN
        // constants at the end. Reordering these headers without changing the constants would send
        // edits to the wrong handlers.
        jConvertTbl.setModel(new ConvertTableModel(
            new Object [][] {

            },
            new String [] {
                "Compression", "Convert", "Label", "Type", "Size (Bytes)", "Description"
            }
        ));
        jConvertTbl.setDoubleBuffered(true);
        jConvertTbl.setName("jConvertTbl"); // NOI18N
        // Right-clicks and double-clicks on the table are handled on mouse release by
        // jConvertTblMouseReleased.
        jConvertTbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jConvertTblMouseReleased(evt);
            }
        });
        convertTableScroll.setViewportView(jConvertTbl);

        jProjectToolBar.setFloatable(false);
        jProjectToolBar.setRollover(true);
        jProjectToolBar.setName("jProjectToolBar"); // NOI18N

        // The action map is keyed by the names of this class's @Action methods, so every string
        // passed to actionMap.get below must match a method name exactly, including the spelling
        // of getRecourseConvertFileChooser.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance().getContext().getActionMap(GraphicsResourceConverterView.class, this);
        jProjectLoadBut.setAction(actionMap.get("loadProject")); // NOI18N
        jProjectLoadBut.setFont(resourceMap.getFont("jProjectLoadBut.font")); // NOI18N
        jProjectLoadBut.setIcon(resourceMap.getIcon("jProjectLoadBut.icon")); // NOI18N
        jProjectLoadBut.setText(resourceMap.getString("jProjectLoadBut.text")); // NOI18N
        jProjectLoadBut.setToolTipText(resourceMap.getString("jProjectLoadBut.toolTipText")); // NOI18N
        jProjectLoadBut.setDoubleBuffered(true);
        jProjectLoadBut.setName("jProjectLoadBut"); // NOI18N
        jProjectToolBar.add(jProjectLoadBut);

        jSaveProjectBut.setAction(actionMap.get("saveResourceProject")); // NOI18N
        jSaveProjectBut.setFont(resourceMap.getFont("jSaveProjectBut.font")); // NOI18N
        jSaveProjectBut.setIcon(resourceMap.getIcon("jSaveProjectBut.icon")); // NOI18N
        jSaveProjectBut.setText(resourceMap.getString("jSaveProjectBut.text")); // NOI18N
        jSaveProjectBut.setToolTipText(resourceMap.getString("jSaveProjectBut.toolTipText")); // NOI18N
        jSaveProjectBut.setDoubleBuffered(true);
        jSaveProjectBut.setName("jSaveProjectBut"); // NOI18N
        jProjectToolBar.add(jSaveProjectBut);

        jResourceToolBar.setFloatable(false);
        jResourceToolBar.setRollover(true);
        jResourceToolBar.setName("jResourceToolBar"); // NOI18N

        jAddImgBut.setAction(actionMap.get("getImageFileChooser")); // NOI18N
        jAddImgBut.setFont(resourceMap.getFont("jAddImgBut.font")); // NOI18N
        jAddImgBut.setIcon(resourceMap.getIcon("jAddImgBut.icon")); // NOI18N
        jAddImgBut.setText(resourceMap.getString("jAddImgBut.text")); // NOI18N
        jAddImgBut.setToolTipText(resourceMap.getString("jAddImgBut.toolTipText")); // NOI18N
        jAddImgBut.setDoubleBuffered(true);
        jAddImgBut.setName("jAddImgBut"); // NOI18N
        // Focus runs from the image button to the palette, font and installed-font buttons and
        // then to the remove button, and the convert button leads back to the image button.
        jAddImgBut.setNextFocusableComponent(jAddPalette);
        jResourceToolBar.add(jAddImgBut);

        jAddPalette.setAction(actionMap.get("getPaletteFileChooser")); // NOI18N
        jAddPalette.setFont(resourceMap.getFont("jAddPalette.font")); // NOI18N
        jAddPalette.setIcon(resourceMap.getIcon("jAddPalette.icon")); // NOI18N
        jAddPalette.setText(resourceMap.getString("jAddPalette.text")); // NOI18N
        jAddPalette.setToolTipText(resourceMap.getString("jAddPalette.toolTipText")); // NOI18N
        jAddPalette.setDoubleBuffered(true);
        jAddPalette.setName("jAddPalette"); // NOI18N
        jAddPalette.setNextFocusableComponent(jAddFonts);
        jResourceToolBar.add(jAddPalette);

        jAddFonts.setAction(actionMap.get("getFontFileChooser")); // NOI18N
        jAddFonts.setFont(resourceMap.getFont("jAddFonts.font")); // NOI18N
        jAddFonts.setIcon(resourceMap.getIcon("jAddFonts.icon")); // NOI18N
        jAddFonts.setText(resourceMap.getString("jAddFonts.text")); // NOI18N
        jAddFonts.setToolTipText(resourceMap.getString("jAddFonts.toolTipText")); // NOI18N
        jAddFonts.setDoubleBuffered(true);
        jAddFonts.setName("jAddFonts"); // NOI18N
        jAddFonts.setNextFocusableComponent(jAddInstalledFonts);
        jResourceToolBar.add(jAddFonts);

        jAddInstalledFonts.setAction(actionMap.get("getInstalledFonts")); // NOI18N
        jAddInstalledFonts.setFont(resourceMap.getFont("jAddInstalledFonts.font")); // NOI18N
        jAddInstalledFonts.setIcon(resourceMap.getIcon("jAddInstalledFonts.icon")); // NOI18N
        jAddInstalledFonts.setText(resourceMap.getString("jAddInstalledFonts.text")); // NOI18N
        jAddInstalledFonts.setToolTipText(resourceMap.getString("jAddInstalledFonts.toolTipText")); // NOI18N
        jAddInstalledFonts.setDoubleBuffered(true);
        jAddInstalledFonts.setName("jAddInstalledFonts"); // NOI18N
        jAddInstalledFonts.setNextFocusableComponent(jRemoveRow);
        jResourceToolBar.add(jAddInstalledFonts);

        // This button shares the getBinaryChooser action with the binary item of the File menu.
        jButton1.setAction(actionMap.get("getBinaryChooser")); // NOI18N
        jButton1.setIcon(resourceMap.getIcon("jButton1.icon")); // NOI18N
        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setToolTipText(resourceMap.getString("jButton1.toolTipText")); // NOI18N
        jButton1.setDoubleBuffered(true);
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton1.setName("jButton1"); // NOI18N
        jButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jResourceToolBar.add(jButton1);

        jUtilityToolBar.setFloatable(false);
        jUtilityToolBar.setRollover(true);
        jUtilityToolBar.setName("jUtilityToolBar"); // NOI18N

        jRemoveRow.setFont(resourceMap.getFont("jRemoveRow.font")); // NOI18N
        jRemoveRow.setIcon(resourceMap.getIcon("jRemoveRow.icon")); // NOI18N
        jRemoveRow.setText(resourceMap.getString("jRemoveRow.text")); // NOI18N
        jRemoveRow.setToolTipText(resourceMap.getString("jRemoveRow.toolTipText")); // NOI18N
        jRemoveRow.setDoubleBuffered(true);
        jRemoveRow.setName("jRemoveRow"); // NOI18N
        // The remove button has no Action; it is driven only by this mouse-release listener.
        jRemoveRow.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jRemoveRowMouseReleased(evt);
            }
        });
        jUtilityToolBar.add(jRemoveRow);

        jActionsToolBar.setFloatable(false);
        jActionsToolBar.setRollover(true);
        jActionsToolBar.setName("jActionsToolBar"); // NOI18N

        jConvertBut.setAction(actionMap.get("getRecourseConvertFileChooser")); // NOI18N
        jConvertBut.setFont(resourceMap.getFont("jConvertBut.font")); // NOI18N
        jConvertBut.setIcon(resourceMap.getIcon("jConvertBut.icon")); // NOI18N
        jConvertBut.setText(resourceMap.getString("jConvertBut.text")); // NOI18N
        jConvertBut.setToolTipText(resourceMap.getString("jConvertBut.toolTipText")); // NOI18N
        jConvertBut.setDoubleBuffered(true);
        jConvertBut.setName("jConvertBut"); // NOI18N
        jConvertBut.setNextFocusableComponent(jAddImgBut);
        jActionsToolBar.add(jConvertBut);

        jSettings.setAction(actionMap.get("showProjectSettingsDialog")); // NOI18N
        jSettings.setIcon(resourceMap.getIcon("jSettings.icon")); // NOI18N
        jSettings.setText(resourceMap.getString("jSettings.text")); // NOI18N
        jSettings.setToolTipText(resourceMap.getString("jSettings.toolTipText")); // NOI18N
        jSettings.setDoubleBuffered(true);
        jSettings.setName("jSettings"); // NOI18N
        jActionsToolBar.add(jSettings);

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Horizontally, the project toolbar sits at the leading edge, the resource and utility
        // toolbars start 86 pixels in, a stretchable gap pushes the actions toolbar to the right,
        // and the table's scroll pane spans the row below at 691 pixels.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jProjectToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addGap(86, 86, 86)
                                .addComponent(jResourceToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 173, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jUtilityToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 226, Short.MAX_VALUE)
                        .addComponent(jActionsToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(convertTableScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 691, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(837, 837, 837))
        );
        // Vertically, all four toolbars share one 25-pixel row above the 298-pixel table area.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jUtilityToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jProjectToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jResourceToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jActionsToolBar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                .addComponent(convertTableScroll, javax.swing.GroupLayout.PREFERRED_SIZE, 298, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        menuBar.setDoubleBuffered(true);
        menuBar.setName("menuBar"); // NOI18N
        menuBar.setPreferredSize(new java.awt.Dimension(700, 21));

        fileMenu.setMnemonic('f');
        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // The File menu items reuse the actions of the toolbar buttons, so a menu item and its
        // button run the same @Action method.
        AddImgMenu.setAction(actionMap.get("getImageFileChooser")); // NOI18N
        AddImgMenu.setText(resourceMap.getString("AddImgMenu.text")); // NOI18N
        AddImgMenu.setName("AddImgMenu"); // NOI18N
        fileMenu.add(AddImgMenu);

        jPaletteMenu.setAction(actionMap.get("getPaletteFileChooser")); // NOI18N
        jPaletteMenu.setText(resourceMap.getString("jPaletteMenu.text")); // NOI18N
        jPaletteMenu.setName("jPaletteMenu"); // NOI18N
        fileMenu.add(jPaletteMenu);

        jMenuItem3.setAction(actionMap.get("getFontFileChooser")); // NOI18N
        jMenuItem3.setText(resourceMap.getString("jMenuItem3.text")); // NOI18N
        jMenuItem3.setName("jMenuItem3"); // NOI18N
        fileMenu.add(jMenuItem3);

        jMenuInstalledFonts.setAction(actionMap.get("getInstalledFonts")); // NOI18N
        jMenuInstalledFonts.setText(resourceMap.getString("jMenuInstalledFonts.text")); // NOI18N
        jMenuInstalledFonts.setName("jMenuInstalledFonts"); // NOI18N
        fileMenu.add(jMenuInstalledFonts);

        jMenuItemBinary.setAction(actionMap.get("getBinaryChooser")); // NOI18N
        jMenuItemBinary.setText(resourceMap.getString("jMenuItemBinary.text")); // NOI18N
        jMenuItemBinary.setName("jMenuItemBinary"); // NOI18N
        fileMenu.add(jMenuItemBinary);

        // "quit" names an action supplied by the application framework, not a method of this
        // class.
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        projectMenu.setMnemonic('p');
        projectMenu.setText(resourceMap.getString("projectMenu.text")); // NOI18N
        projectMenu.setName("projectMenu"); // NOI18N

        jProjectLoadMenu.setAction(actionMap.get("loadProject")); // NOI18N
        jProjectLoadMenu.setText(resourceMap.getString("jProjectLoadMenu.text")); // NOI18N
        jProjectLoadMenu.setName("jProjectLoadMenu"); // NOI18N
        projectMenu.add(jProjectLoadMenu);

        // This item runs Save As through saveAsResourceProject.
        jMenuItem1.setAction(actionMap.get("saveAsResourceProject")); // NOI18N
        jMenuItem1.setText(resourceMap.getString("jMenuItem1.text")); // NOI18N
        jMenuItem1.setName("jMenuItem1"); // NOI18N
        projectMenu.add(jMenuItem1);

        jProjectSaveMenu.setAction(actionMap.get("saveResourceProject")); // NOI18N
        jProjectSaveMenu.setText(resourceMap.getString("jProjectSaveMenu.text")); // NOI18N
        jProjectSaveMenu.setName("jProjectSaveMenu"); // NOI18N
        projectMenu.add(jProjectSaveMenu);

        jSeparator4.setName("jSeparator4"); // NOI18N
        projectMenu.add(jSeparator4);

        jConvertMenu.setAction(actionMap.get("getRecourseConvertFileChooser")); // NOI18N
        jConvertMenu.setText(resourceMap.getString("jConvertMenu.text")); // NOI18N
        jConvertMenu.setName("jConvertMenu"); // NOI18N
        projectMenu.add(jConvertMenu);

        jSeparator5.setName("jSeparator5"); // NOI18N
        projectMenu.add(jSeparator5);

        jSettingMenu.setAction(actionMap.get("showProjectSettingsDialog")); // NOI18N
        jSettingMenu.setText(resourceMap.getString("jSettingMenu.text")); // NOI18N
        jSettingMenu.setName("jSettingMenu"); // NOI18N
        projectMenu.add(jSettingMenu);

        menuBar.add(projectMenu);

        helpMenu.setMnemonic('h');
        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        jWebSite.setText(resourceMap.getString("jWebSite.text")); // NOI18N
        jWebSite.setName("jWebSite"); // NOI18N
        // The three help items react to mouse release through listeners instead of actions.
        jWebSite.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jWebSiteMouseReleased(evt);
            }
        });
        helpMenu.add(jWebSite);

        jSupport.setText(resourceMap.getString("jSupport.text")); // NOI18N
        jSupport.setName("jSupport"); // NOI18N
        jSupport.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jSupportMouseReleased(evt);
            }
        });
        helpMenu.add(jSupport);

        jReadMe.setText(resourceMap.getString("jReadMe.text")); // NOI18N
        jReadMe.setName("jReadMe"); // NOI18N
        jReadMe.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jReadMeMouseReleased(evt);
            }
        });
        helpMenu.add(jReadMe);

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N
        statusPanel.setPreferredSize(new java.awt.Dimension(700, 35));

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setFont(resourceMap.getFont("statusMessageLabel.font")); // NOI18N
        statusMessageLabel.setText(resourceMap.getString("statusMessageLabel.text")); // NOI18N
        statusMessageLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        statusMessageLabel.setDoubleBuffered(true);
        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        progressBar.setDoubleBuffered(true);
        progressBar.setName("progressBar"); // NOI18N

        jProgressLabel.setFont(resourceMap.getFont("jProgressLabel.font")); // NOI18N
        jProgressLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jProgressLabel.setText(resourceMap.getString("jProgressLabel.text")); // NOI18N
        jProgressLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jProgressLabel.setDoubleBuffered(true);
        jProgressLabel.setName("jProgressLabel"); // NOI18N

        jCompilerTypeLbl.setFont(resourceMap.getFont("jCompilerTypeLbl.font")); // NOI18N
        jCompilerTypeLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jCompilerTypeLbl.setText(resourceMap.getString("jCompilerTypeLbl.text")); // NOI18N
        jCompilerTypeLbl.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jCompilerTypeLbl.setDoubleBuffered(true);
        jCompilerTypeLbl.setMaximumSize(new java.awt.Dimension(700, 16));
        jCompilerTypeLbl.setName("jCompilerTypeLbl"); // NOI18N

        jGfxLbl.setFont(resourceMap.getFont("jGfxLbl.font")); // NOI18N
        jGfxLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jGfxLbl.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jGfxLbl.setDoubleBuffered(true);
        jGfxLbl.setMaximumSize(new java.awt.Dimension(700, 16));
        jGfxLbl.setName("jGfxLbl"); // NOI18N

        jFormatTypeLbl.setFont(resourceMap.getFont("jFormatTypeLbl.font")); // NOI18N
        jFormatTypeLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jFormatTypeLbl.setText(resourceMap.getString("jFormatTypeLbl.text")); // NOI18N
        jFormatTypeLbl.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jFormatTypeLbl.setDoubleBuffered(true);
        jFormatTypeLbl.setMaximumSize(new java.awt.Dimension(700, 16));
        jFormatTypeLbl.setName("jFormatTypeLbl"); // NOI18N

        jGfxModelLbl.setFont(resourceMap.getFont("jGfxModelLbl.font")); // NOI18N
        jGfxModelLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jGfxModelLbl.setText(resourceMap.getString("jGfxModelLbl.text")); // NOI18N
        jGfxModelLbl.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jGfxModelLbl.setDoubleBuffered(true);
        jGfxModelLbl.setName("jGfxModelLbl"); // NOI18N

        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(statusPanelSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 700, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(statusPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(statusMessageLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 133, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCompilerTypeLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jGfxLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jFormatTypeLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jGfxModelLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jProgressLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(838, 838, 838))
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(statusMessageLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jProgressLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jGfxModelLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jFormatTypeLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jGfxLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCompilerTypeLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jConvertTblPopUp.setName("jConvertTblPopUp"); // NOI18N

        // The three parts are handed to FrameView, which places them in the application's main
        // frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Will create the popup menu when a row is selected or an empty area is
     * right mouse clicked.
     */
    private void createPopUpMenu() {
        //Inner class (anonymous) for popup menu selection handling
        ActionListener popupConvertListener = new ActionListener() {

            // Each item's action command is its own text, so one listener serves the whole menu:
            // "Select All" and "Deselect All" set the convert column of every row, and any other
            // command is taken as compression text for the selected rows.
            public void actionPerformed(ActionEvent evt) {
                String command = evt.getActionCommand();

                if (command.equals("Select All") == false && command.equals("Deselect All") == false) {
                    // The choices are computed the same way as when the menu was built, so the
                    // clicked text is found among them and compIdx ends at its position.
                    CompressionType[] compressionTypes = CompressionType.getTypesFromDeviceType(projectConfig.getCompilerType(), projectConfig.getGraphicsModule());
                    int compIdx;
                    for (compIdx = 0; compIdx < compressionTypes.length ; compIdx++) {
                        if (command.equals(compressionTypes[compIdx].getText())) {
                            break;
                        }
                    }

                    // The selected rows are read once before the loop. Each write below fires the
                    // table listener, which clears the selection, so reading the selection inside
                    // the loop would stop after the first row; each write also runs the listener's
                    // size check for that row, which may show one notice per bitmap.
                    int[] selectedRows = jConvertTbl.getSelectedRows();

                    for (int i = 0; i < selectedRows.length; i++) {
                        jConvertTbl.setValueAt(compressionTypes[compIdx].getText(), selectedRows[i], TABLE_COLUMN_COMPRESSION);
                    }
                } else {
                    boolean convert = true;

                    if (command.equals("Deselect All")) {
                        convert = false;
                    }

                    // Boolean values written to the convert column fire updates that match neither
                    // the label check nor the compression check, so the table listener only clears
                    // the selection.
                    for (int i = 0; i < jConvertTbl.getRowCount(); i++) {
                        jConvertTbl.setValueAt(convert, i, TABLE_COLUMN_CONVERT);
                    }
                }
            }
        };

        //Initialize the popup menu
        jConvertTblPopUp = new JPopupMenu();

        // The menu is rebuilt on every right-click, so its compression entries follow the
        // selection and the configuration at that moment.
        JMenuItem item = new JMenuItem("Select All");
        item.addActionListener(popupConvertListener);
        jConvertTblPopUp.add(item);

        item = new JMenuItem("Deselect All");
        item.addActionListener(popupConvertListener);
        jConvertTblPopUp.add(item);

        // Compression entries appear only when at least one row is selected and every selected row
        // is a bitmap.
        if (canPopupMenuShowCompressionOption()) {
            jConvertTblPopUp.add(new JPopupMenu.Separator());

            CompressionType[] compressionTypes = CompressionType.getTypesFromDeviceType(projectConfig.getCompilerType(), projectConfig.getGraphicsModule());

            for (int i = 0; i < compressionTypes.length; i++) {
                item = new JMenuItem(compressionTypes[i].getText());
                item.addActionListener(popupConvertListener);
                jConvertTblPopUp.add(item);
            }
        }

        jConvertTblPopUp.setBorder(new BevelBorder(BevelBorder.RAISED));
        jConvertTblPopUp.setLabel("convert selection");
    }

    /**
     * Selected view rows are used directly as resourceList indices. An empty selection gives false
     * at once, and a single palette, JPEG, font or binary row in the selection also gives false;
     * selecting one bitmap and one palette, for example, hides the compression entries.
     */
    private boolean canPopupMenuShowCompressionOption() {
        //Verify if the popup menu should show the compression options
        if (jConvertTbl.getSelectedRowCount() <= 0) {
            return false;
        }

        int[] selectedRows = jConvertTbl.getSelectedRows();

        for (int i = 0; i < selectedRows.length; i++) {
            ResourceIdentifier id = resourceList.get(selectedRows[i]);
            if (id.getType() != ResourceType.TYPE_BITMAP) {
                return false;
            }
        }

        return true;
    }

    /**
     * Determines if the a project should be saved or not.
     * @return True if it should be saved and False otherwise.
     */
    public boolean shouldSaveProject() {
        //check if save required
        if (resourceList.size() > 0) {

            //Check if the lists are different
            if (projectFileName != null) {
                // Mirrors the close handler's check but only answers the question: false for an
                // empty list, for a list equal to the saved file, or after a failed reload, and
                // true only when the user answers Yes. A failed reload also forgets
                // projectFileName, so a later save goes through Save As.
                ResourceList currentList = new ResourceList();

                try {
                    if (projectFileName.toLowerCase().endsWith("grp")) {
                        ProjectGRPLoad oldProject = new ProjectGRPLoad();
                        currentList = oldProject.load(projectFileName);
                    } else {
                        ProjectLoad project = new ProjectLoad(GraphicsResourceConverterApp.getApplication().getMainFrame());
                        currentList = project.load(projectFileName);
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(getFrame(), e.getMessage());
                    projectFileName = null;
                    return false;
                }

                // Equal lists mean there is nothing to save, and no question is asked.
                if (resourceList.compareList(currentList) == true) {
                    return false;
                }
            }

            int result = JOptionPane.showConfirmDialog(getFrame(), "Would you like to save the project?", "Project Save", JOptionPane.YES_NO_OPTION);

            if (result == JOptionPane.YES_OPTION) {
                return true;
            }

        }

        return false;
    }

    /**
     * This class saves a project when the file menu item "Save As Project"
     * is clicked or accessed with a key shortcut.  A file chooser is opened
     * for the user to enter a filename.
     */
    @Action
    public void saveAsResourceProject() {
        // An empty table ends the action with a notice before any dialog opens.
        ConvertTableModel myModel = (ConvertTableModel) jConvertTbl.getModel();

        if (myModel.getRowCount() == 0) {
            JOptionPane.showMessageDialog(getFrame(), "There are no resources loaded to save.");
            return;
        }

        JFileChooser chooser = new JFileChooser();

        //Xml Filter
        FileNameExtensionFilter filter = new FileNameExtensionFilter("XML Project File (*.xml)", "xml");
        chooser.setFileFilter(filter);

        chooser.setDialogTitle("Save Project");

        // A project path names a file, not a folder; JFileChooser then opens in that file's
        // parent, which is the project's folder.
        if (projectFileName != null) {
            File directory = new File(projectFileName);
            chooser.setCurrentDirectory(directory);
        } else {
            chooser.setCurrentDirectory(currentDirectory);
        }

        // With the accept-all filter removed, only the XML filter is offered.
        chooser.setAcceptAllFileFilterUsed(false);
        int result = chooser.showSaveDialog(GraphicsResourceConverterApp.getApplication().getMainFrame());

        if (result == JFileChooser.APPROVE_OPTION) {
            ProjectSave project = new ProjectSave();
            String fileName = chooser.getSelectedFile().getAbsolutePath();

            // The test ignores case: "proj" becomes "proj.xml", while "Proj.XML" is kept as it is.
            if (fileName.toLowerCase().endsWith(".xml") == false) {
                fileName = fileName + ".xml";
            }

            File projectFile = new File(fileName);

            if (projectFile.exists()) {
                int confirm = JOptionPane.showConfirmDialog(getFrame(), String.format("Would you like to overwrite this file %s?", projectFile.getName()), "File Exists", JOptionPane.YES_NO_OPTION);

                if (confirm == JOptionPane.NO_OPTION) {
                    return;
                }
            }

            // The status label shows the new name and its tooltip the full path, set before the
            // write is attempted.
            statusMessageLabel.setText(projectFile.getName());
            statusMessageLabel.setToolTipText(projectFile.getAbsolutePath());

            //Set the configuration file
            projectConfig.setMajorVersion(GraphicsResourceConverterApp.MAJOR);
            // The running version is stamped into the configuration before every save.
            projectConfig.setMinorVersion(GraphicsResourceConverterApp.MINOR);

            try {
                project.save(projectConfig, resourceList, projectFile.getAbsolutePath());
                // These change only after a successful write. On an I/O error the previous project
                // name and directory remain, and the project stays marked as changed.
                projectFileName = projectFile.getAbsolutePath();
                currentDirectory = projectFile;
            } catch (FileNotFoundException e) {
                JOptionPane.showMessageDialog(getFrame(), e.getMessage());
                return;
            } catch (IOException e) {
                JOptionPane.showMessageDialog(getFrame(), e.getMessage());
                return;
            }

            // Clearing the changed state removes the bold style from the status label and disables
            // both Save controls.
            projectChanged(false);
        }
    }

    /**
     * This class saves a project when the file menu item "Save Project"
     * is clicked or accessed with a key shortcut.  If there is a file
     * present then the file will be overwritten without notification.
     * @return 0 for a saved project and 1 for an unsaved project.
     */
    @Action
    public int saveResourceProject() {
        // The Save button's enabled state is the unsaved-changes flag kept by projectChanged, so
        // with nothing marked as changed this returns 1 without writing anything.
        if (jSaveProjectBut.isEnabled() == false) {
            return 1;
        }

        ConvertTableModel myModel = (ConvertTableModel) jConvertTbl.getModel();

        if (myModel.getRowCount() == 0) {
            JOptionPane.showMessageDialog(getFrame(), "There are no resources loaded to save.");
            return 1;
        }

        if (projectFileName == null) {
            // The success of Save As is read from projectFileName, which that method sets only
            // after a successful write; a cancelled dialog leaves it null and gives 1.
            saveAsResourceProject();
            return (projectFileName == null) ? 1 : 0;
        }

        ProjectSave project = new ProjectSave();

        //Set the configuration file
        projectConfig.setMajorVersion(GraphicsResourceConverterApp.MAJOR);
        projectConfig.setMinorVersion(GraphicsResourceConverterApp.MINOR);

        try {
            // An existing file at projectFileName is overwritten without a prompt.
            project.save(projectConfig, resourceList, projectFileName);
        } catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(getFrame(), e.getMessage());
            return 1;
        } catch (IOException e) {
            JOptionPane.showMessageDialog(getFrame(), e.getMessage());
            return 1;
        }

        projectChanged(false);
        return 0;
    }

    /**
     * This class will remove resources from the conversion table.
     */
    private void jRemoveRowMouseReleased(MouseEvent evt) {
        removeResourceRow();
    }

    /**
     * This class will bring up the Graphics Resource Converter user's manual
     * located in the same directory as the Graphics Resource Converter.
     */
    private void jReadMeMouseReleased(MouseEvent evt) {
        Desktop desktop = Desktop.getDesktop();
        // The OS name is lowercased so a value such as "Windows 10" matches the "windows" prefix.
        String operatingSystem = System.getProperty("os.name");
        operatingSystem = operatingSystem.toLowerCase();

        try {
            File helpFile;

            if (operatingSystem.startsWith("windows")) {
                // The help file is looked up relative to the working directory, not the location
                // of the jar; Windows systems get the .chm file and all others the .pdf file.
                helpFile = new File("Graphics Resource Converter Help.chm");
            } else {
                helpFile = new File("Graphics Resource Converter Help.pdf");
            }

            if (helpFile.exists()) {
                desktop.open(helpFile);
            } else {
                JOptionPane.showMessageDialog(getFrame(), "GRC help file is not in the same directory as the gcr.jar");
            }
        } catch (Exception e) {
            // Any exception raised while opening the file ends in this same notice.
            JOptionPane.showMessageDialog(getFrame(), "Unable to open the help file.");
        }

    }

    /**
     * This class will bring up the Graphics Resource Converter web page
     * using the user's default web browser.
     */
    private void jWebSiteMouseReleased(MouseEvent evt) {
        Desktop desktop = Desktop.getDesktop();
        URI uri = null;

        try {
            // Both catch clauses show the same text, so a bad address and a browser that cannot be
            // started look the same to the user.
            uri = new URI("http://www.vendor.example/graphics");
            desktop.browse(uri);
        } catch (URISyntaxException e) {
            JOptionPane.showMessageDialog(getFrame(), "Unable to connect to vendor.example");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(getFrame(), "Unable to connect to vendor.example");
        }
    }

    /**
     * This class will bring up the development tools support page
     * using the user's default web browser.
     */
    private void jSupportMouseReleased(MouseEvent evt) {
        Desktop desktop = Desktop.getDesktop();
        URI uri = null;

        try {
            // Follows the same pattern as the web-site item, with its own address.
            uri = new URI("http://support.vendor.example");
            desktop.browse(uri);
        } catch (URISyntaxException e) {
            JOptionPane.showMessageDialog(getFrame(), "Unable to connect to vendor.example");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(getFrame(), "Unable to connect to vendor.example");
        }
    }

    /**
     * This class will provide the user with a popup menu when
     * the conversion resource list is right clicked.
     * @param evt Used to figure out where the mouse is at the time of the
     * click.
     */
    private void jConvertTblMouseReleased(MouseEvent evt) {
        
        //Popup menu for the jconvertTbl (on X11 the popup trigger is the press, not the release)
        if (evt.isPopupTrigger() || evt.getButton() == MouseEvent.BUTTON3) {
            // The popup is rebuilt before each showing and placed at the click position within the
            // clicked component.
            createPopUpMenu();
            jConvertTblPopUp.show(evt.getComponent(), evt.getX(), evt.getY());
        }

        //If the event was a double click then vertify which resource for editing
        if (evt.getClickCount() >= 2) {
            // Only a double-click on a palette row opens an editor; a double-click on any other
            // type, or with no row selected, does nothing.
            final int selectedRow = jConvertTbl.getSelectedRow();

            if (selectedRow != -1) {
                // The row number is final so that the dialog's close listener can use it; it
                // indexes resourceList directly.
                final ResourceIdentifier id = resourceList.get(selectedRow);

                if (id.getType().equals(ResourceType.TYPE_PALETTE)) {
                    PaletteDlg dlg = new PaletteDlg(getFrame(), true, currentDirectory, id, resourceList, projectConfig.getGraphicsContollerType());
                    WindowListener paletteWindowListener = new WindowListener() {

                        public void windowOpened(WindowEvent e) {
                        }

                        public void windowClosing(WindowEvent e) {
                        }

                        public void windowClosed(WindowEvent e) {
                            PaletteDlg dlg = (PaletteDlg) e.getSource();

                            // A changed label is written into the table cell, which sends it
                            // through the table listener's label handling just like a typed edit.
                            if (dlg.getReturnStatus() == PaletteDlg.RET_LABEL_CHANGED) {
                                jConvertTbl.setValueAt(dlg.getID().getLabel(), selectedRow, TABLE_COLUMN_LABEL);
                            }
                        }

                        public void windowIconified(WindowEvent e) {
                        }

                        public void windowDeiconified(WindowEvent e) {
                        }

                        public void windowActivated(WindowEvent e) {
                        }

                        public void windowDeactivated(WindowEvent e) {
                        }
                    };

                    dlg.addWindowListener(paletteWindowListener);
                    dlg.setVisible(true);
                }
            }
        }
    }

    /**
     * This class will create a dialog box for entering
     * project configuration settings and then get those
     * settings or default to notify the user on the main form.
     */
    @Action public void showProjectSettingsDialog() {
        // The dialog receives the current configuration and this view. When it closes with RET_OK,
        // its configuration replaces projectConfig, the labels and choices are refreshed, and the
        // project is marked as changed, even when no setting differs.
        ProjectSettingsDlg dlg = new ProjectSettingsDlg(projectConfig, this, true);

        WindowListener projectSettingsWindowListener = new WindowListener() {

            public void windowOpened(WindowEvent e) {
            }

            public void windowClosing(WindowEvent e) {
            }

            public void windowClosed(WindowEvent e) {
                ProjectSettingsDlg dlg = (ProjectSettingsDlg) e.getSource();

                if (dlg.getReturnStatus() == ProjectSettingsDlg.RET_OK) {
                    // From here on the view, and every table or converter it builds next, uses the
                    // dialog's configuration object.
                    projectConfig = dlg.getProjectConfigurationSettings();
                    GraphicsResourceConverterView grc = dlg.getGraphicsResourceConverterView();
                    grc.displayProjectConfigurationSettings();
                    grc.projectChanged(true);
                }

            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowActivated(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }
        };

        dlg.addWindowListener(projectSettingsWindowListener);
        dlg.setVisible(true);
    }

    /**
     * This class will update status bar when a project has been
     * changed, therefore changes will not be saved.  To remove
     * the project status call with false.
     * @param change True if the project has unsaved changes.
     */
    public void projectChanged(boolean change) {
        // Bold is toggled with bit operations so that other style bits survive: with PLAIN 0, BOLD
        // 1 and ITALIC 2, an italic label becomes 2 | 1 = 3 here, and 3 & ~1 = 2 in the else
        // branch brings back plain italic.
        if (change == true) {
            Font projectFont = statusMessageLabel.getFont();
            int style = projectFont.getStyle();

            style = (style | Font.BOLD);

            projectFont = projectFont.deriveFont(style);
            statusMessageLabel.setFont(projectFont);
            // The enabled state of these two Save controls is what saveResourceProject reads as
            // the unsaved-changes flag.
            jProjectSaveMenu.setEnabled(true);
            jSaveProjectBut.setEnabled(true);

        } else {
            Font projectFont = statusMessageLabel.getFont();
            int style = projectFont.getStyle();

            style = (style & ~Font.BOLD);

            projectFont = projectFont.deriveFont(style);
            statusMessageLabel.setFont(projectFont);
            jProjectSaveMenu.setEnabled(false);
            jSaveProjectBut.setEnabled(false);
        }
    }

    /**
     * Finds palettes and removes them from the resource list.  The
     * conversion resource table is also updated.
     */
    public void removePalette() {
        // Returns early when no palette is listed, so the table is not rebuilt needlessly.
        if (resourceList.hasPalette() == false) {
            return;
        }

        int idx = 0;

        // The index advances only when nothing was removed, because remove shifts the later
        // entries down. With [bitmap, palette, palette, font], index 1 is removed twice in a row,
        // and then the font at index 1 moves the index on to 2, which ends the loop.
        while (idx < resourceList.size()) {
            ResourceIdentifier id = resourceList.get(idx);

            if (id.getType() == ResourceType.TYPE_PALETTE) {
                resourceList.remove(idx);
            } else {
                idx++;
            }
        }

        // The selection is cleared before the table is rebuilt from the list, because the old row
        // numbers no longer match the entries.
        jConvertTbl.clearSelection();
        GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), projectConfig.getGraphicsContollerType());
        table.create(resourceList);
    }

    /**
     * Simply returns true if a palette is in the resource list and
     * false if it is not.
     * @return True if a palette is in the resource list or False otherwise.
     */
    public boolean hasPalette() {
        return resourceList.hasPalette();
    }

    /**
     * Gets the project configuration list, usually called by another
     * class.
     * @return The current project configuration.
     */
    public ProjectConfiguration getProjectConfiguration() {
        // Returns the live configuration object, so a caller that changes it changes the project's
        // settings.
        return projectConfig;
    }

    /**
     * This class displays the project configuration and informs
     * the resource table of driver changes, etc.
     */
    public void displayProjectConfigurationSettings() {
        // Refreshes everything that depends on projectConfig: the status labels, the compression
        // choices in both the column renderer and the editor's combo box, the palette button, and
        // finally the whole table, which is rebuilt with the current controller type.
        jCompilerTypeLbl.setText(projectConfig.getCompilerType().getText());

        CompressionType[] compressionTypes = CompressionType.getTypesFromDeviceType(projectConfig.getCompilerType(), projectConfig.getGraphicsModule());

        // Both casts depend on the constructor having installed these exact types on the
        // compression column.
        TableComboBoxRenderer tblCmboBoxRenderer = (TableComboBoxRenderer) jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).getCellRenderer();
        TableComboBoxEditor tblCmboBoxEditor = (TableComboBoxEditor) jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).getCellEditor();


        JComboBox cmboBox = (JComboBox) tblCmboBoxEditor.getComponent();


        // Old items are removed before the new choices are added, so switching configurations does
        // not pile up entries.
        tblCmboBoxRenderer.removeAllItems();
        cmboBox.removeAllItems();

        for (int i = 0; i < compressionTypes.length; i++) {
            tblCmboBoxRenderer.addItem(compressionTypes[i].getText());
            cmboBox.addItem(compressionTypes[i].getText());
        }

        ProjectOutputType outputType = projectConfig.getOutputType();
        jFormatTypeLbl.setText(outputType.getItemText());


        String gfxString = "";

        // Without the graphics module, palettes cannot be added and every resource set to COMP_IPU
        // is switched to COMP_NONE; the switch happens before the table rebuild at the end of this
        // method.
        if (projectConfig.getGraphicsModule() == true) {
            gfxString = "GFX";
            jAddPalette.setEnabled(true);
        } else {
            jAddPalette.setEnabled(false);

            for (int i = 0; i < resourceList.size(); i++) {
                ResourceIdentifier id = resourceList.get(i);
                
                if (id.getCompressionType() == CompressionType.COMP_IPU) {
                    id.setCompressionType(CompressionType.COMP_NONE);
                }
            }
        }

        // The label reads "GFX" with the graphics module on and stays empty otherwise.
        jGfxLbl.setText(gfxString);

        ProjectGfxControllerType gfxControllerType = projectConfig.getGraphicsContollerType();
        jGfxModelLbl.setText(gfxControllerType.getText());

        GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), gfxControllerType);
        table.create(resourceList);
    }

    /**
     * This class loads a project when the file menu item "Load Project"
     * is clicked or accessed with a key shortcut.  A file chooser is opened
     * for the user to enter a filename.
     */
    @Action public void loadProject() {
        // The save offer comes before the file chooser; the result of saveResourceProject is not
        // checked, so the load goes ahead whether or not the save wrote a file.
        if (shouldSaveProject()) {
            saveResourceProject();
        }

        JFileChooser chooser = new JFileChooser();

        //Grp Filter
        FileNameExtensionFilter allProjectfilter = new FileNameExtensionFilter("All Project File (*.xml), (*.grp)", "grp", "xml");
        FileNameExtensionFilter oldProjectfilter = new FileNameExtensionFilter("Legacy Project File (*.grp)", "grp");
        FileNameExtensionFilter newProjectfilter = new FileNameExtensionFilter("New Project File (*.xml)", "xml");

        // The combined filter is added first and made the default, so both project kinds are
        // listed together.
        chooser.addChoosableFileFilter(allProjectfilter);
        chooser.addChoosableFileFilter(oldProjectfilter);
        chooser.addChoosableFileFilter(newProjectfilter);
        chooser.setFileFilter(allProjectfilter);

        chooser.setDialogTitle("Open Project");
        chooser.setCurrentDirectory(currentDirectory);
        chooser.setAcceptAllFileFilterUsed(false);

        int result = chooser.showOpenDialog(GraphicsResourceConverterApp.getApplication().getMainFrame());

        if (result == JFileChooser.APPROVE_OPTION) {
            handleProjectFile(chooser.getSelectedFile());
        }
    }

    /**
     * Same as the action above, but the file is given by the caller instead of being chosen in a
     * dialog.
     */
    public void loadProject(File projectFile) {
        if (shouldSaveProject()) {
            saveResourceProject();
        }

        handleProjectFile(projectFile);
    }
    /**
     * This class is called when a project is being loaded.  It handles
     * loading either a GRP or an XML project file.
     * @param projectFile A file that contains information on the project.
     */
    private void handleProjectFile(File projectFile) {
        // A load that fails returns with the previous list and settings in place. Otherwise the
        // list, and for XML the configuration too, is replaced, the drop targets are pointed at
        // the new list, missing files are settled, and the display is refreshed. saveEnabled ends
        // up false only for an XML project with no resources, so any other completed load leaves
        // Save enabled right away.
        boolean saveEnabled = true;
        // The name is recorded before loading. A failed load puts the previous name back, and
        // an empty XML project clears it again further down.
        String previousFileName = projectFileName;
        projectFileName = projectFile.getAbsolutePath();
        String fileName = projectFile.getAbsolutePath().toLowerCase();

        // The same lowercase "grp" suffix test as in the close handler decides the loader.
        if (fileName.endsWith("grp")) {
            ProjectGRPLoad oldProject = new ProjectGRPLoad();
            try {
                // A legacy project replaces only the resource list; projectConfig keeps its
                // current settings.
                resourceList = oldProject.load(projectFileName);
            } catch (Exception e) {
                projectFileName = previousFileName;
                JOptionPane.showMessageDialog(getFrame(), e.getMessage());
                return;
            }
            ((ConvertTableDropTarget) jConvertTbl.getDropTarget()).setResourceList(resourceList);
            ((ConvertTableDropTarget) convertTableScroll.getDropTarget()).setResourceList(resourceList);

            // This notice appears after every successful legacy load.
            String message = "When saving the project, it will be saved in xml format\r\n";
            message = message + "When opening this project, use xml";
            JOptionPane.showMessageDialog(getFrame(), message);
        } else {
            ProjectLoad project = new ProjectLoad(GraphicsResourceConverterApp.getApplication().getMainFrame());
            try {
                ResourceList loadedList = project.load(projectFileName);
                // An XML project brings its own configuration, which replaces the current
                // settings. Both are read before either replaces the current project.
                projectConfig = project.getConfiguration(projectFileName);
                resourceList = loadedList;
                
                //Point the drop targets at the loaded resource list
                ConvertTableDropTarget dropTarget = (ConvertTableDropTarget) jConvertTbl.getDropTarget();
                dropTarget.setResourceList(resourceList);
                
                dropTarget = (ConvertTableDropTarget) convertTableScroll.getDropTarget();
                dropTarget.setResourceList(resourceList);
            } catch (Exception e) {
                projectFileName = previousFileName;
                JOptionPane.showMessageDialog(getFrame(), e.getMessage());
                return;
            }

            // The status label shows the loaded file's name, without its folder.
            statusMessageLabel.setText(projectFile.getName());

            // When the loader resolved missing file paths, the user may save at once through Save
            // As, which can record a new project path.
            if (project.resolvedFiles()) {
                int saveResult = JOptionPane.showConfirmDialog(getFrame(), "The loaded project had files resolved.\r\nWould you like to save this project?", "Project Load Files Resolved", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                if (saveResult == JOptionPane.YES_OPTION) {
                    saveAsResourceProject();
                }
            }

            // An XML project without resources is treated as no project: the status label and
            // projectFileName are cleared and Save stays disabled.
            if (resourceList.size() <= 0) {
                statusMessageLabel.setText("");
                projectFileName = null;
                saveEnabled = false;
                JOptionPane.showMessageDialog(getFrame(), "The project file is invalid or does not have any resources saved");
            }
        }

        // Each missing file is offered for deletion in turn. The missing-file list is separate
        // from resourceList, so removing entries by label does not shift it. A single No empties
        // the whole list: with two missing files, Yes to the first and No to the second leaves no
        // resources at all.
        if (resourceList.isResourceFilesValid() == false) {
            LinkedList invalidResourceFileList = resourceList.getInvalidResources();

            int i = 0;

            while (i < invalidResourceFileList.size()) {
                ResourceIdentifier invalidResourceFile = (ResourceIdentifier) invalidResourceFileList.get(i);

                String message = "The file\r\n" + invalidResourceFile.getFile().getAbsolutePath() + "\r\ndoes not exist.\r\n";
                message = message + "Would you like to delete from the resource list?";
                int result = JOptionPane.showConfirmDialog(getFrame(), message, "Project File Not Found", JOptionPane.YES_NO_OPTION);

                if (result == JOptionPane.YES_OPTION) {
                    resourceList.remove(invalidResourceFile.getLabel());
                    i++;
                } else {
                    message = "Unable to load project, please resolve missing files.";
                    JOptionPane.showMessageDialog(getFrame(), message);


                    while (resourceList.size() > 0) {
                        resourceList.remove();
                    }

                    break;
                }
            }
        }

        // The refresh rebuilds the table from whatever list survived the checks above.
        displayProjectConfigurationSettings();
        jProjectSaveMenu.setEnabled(saveEnabled);
        jSaveProjectBut.setEnabled(saveEnabled);
        // currentDirectory holds the project file itself; later choosers open in its parent
        // folder.
        currentDirectory = projectFile;
    }

    /**
     * Takes care of removing a resource row if user selects
     * the yes button on the popup dialog box.
     */
    private void removeResourceRow() {
        // An empty table returns silently, while a filled table with no selection shows a hint.
        ConvertTableModel myModel = (ConvertTableModel) jConvertTbl.getModel();

        if (myModel.getRowCount() == 0) {
            return;
        }

        //There is no row selected
        if (jConvertTbl.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(getFrame(), "Please select the resources to remove.");
            return;
        }

        if (jConvertTbl.getSelectedRow() != -1) {
            int result = JOptionPane.showConfirmDialog(getFrame(), "Would you like to delete the selected rows?", "Row Deletion", JOptionPane.YES_NO_OPTION);

            if (result == JOptionPane.YES_OPTION) {
                // Entries are removed by the label read from each selected row rather than by
                // index, so earlier removals cannot shift later targets: with rows 1 and 3
                // selected, removing index 1 first would move the second target to index 2. The
                // table is not touched inside the loop, so each selected row still shows its own
                // label.
                int[] selectedRows = jConvertTbl.getSelectedRows();

                for (int i = 0; i < selectedRows.length; i++) {
                    String label = (String) jConvertTbl.getValueAt(selectedRows[i], TABLE_COLUMN_LABEL);
                    resourceList.remove(label);
                }

                // Only after all removals is the selection cleared and the table rebuilt from the
                // list, which lines row numbers up with list indices again.
                jConvertTbl.clearSelection();
                GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), projectConfig.getGraphicsContollerType());
                table.create(resourceList);
                projectChanged(true);
            }
        }
    }

    /**
     * This class will bring up a windows file chooser dialog.  The
     * purpose of this dialog is to give the user an option of
     * saving the converted data or not.  The extension type relies
     * on whether the resources are being saved as c-array
     * or binary information.
     */
    @Action public void getRecourseConvertFileChooser() {
        //Not enabled do not proceed
        if (jConvertBut.isEnabled() == false) {
            // Ends silently while the convert button is disabled, which is its state during a
            // running conversion.
            return;
        }

        ConvertTableModel myModel = (ConvertTableModel) jConvertTbl.getModel();

        if (myModel.getRowCount() == 0) {
            JOptionPane.showMessageDialog(getFrame(), "There are no resources loaded to convert.");
            return;
        }


        JFileChooser chooser = new JFileChooser();

        //C file extension
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Array in Internal Flash (*.c)", "c");

        // The filter, and so the extension written, follows the output type: CArray and any type
        // not listed here keep .c, HEX and EDS_EPMP use .hex, and BIN uses .bin.
        ProjectOutputType outputType = projectConfig.getOutputType();

        if ((outputType == ProjectOutputType.HEX) || (outputType == ProjectOutputType.EDS_EPMP)) {
            filter = new FileNameExtensionFilter("Intel HEX (*.hex)", "hex");
        }

        if (outputType == ProjectOutputType.BIN) {
            filter = new FileNameExtensionFilter("Binary (.bin)", "bin");
        }

        chooser.setFileFilter(filter);
        chooser.setDialogTitle("Converted Resources");
        chooser.setCurrentDirectory(currentDirectory);
        chooser.setAcceptAllFileFilterUsed(false);

        int result = chooser.showDialog(GraphicsResourceConverterApp.getApplication().getMainFrame(), "Convert");

        if (result == JFileChooser.APPROVE_OPTION) {
            if (chooser.getSelectedFile().exists()) {
                int confirm = JOptionPane.showConfirmDialog(getFrame(), String.format("Would you like to overwrite this file %s?", chooser.getSelectedFile().getName()), "File Exists", JOptionPane.YES_NO_OPTION);

                if (confirm == JOptionPane.NO_OPTION) {
                    return;
                }
            }

            // The first extension of the active filter is appended after any existing extension is
            // dropped. For CArray, "out\res.data" becomes "out\res.c", while a dot that only
            // occurs in a folder name, as in "a.b\res", is left alone and gives "a.b\res.c".
            String[] extension = filter.getExtensions();
            String fileName = chooser.getSelectedFile().getAbsolutePath();

            int dotPos = fileName.lastIndexOf(".");

            //Only strip an extension of the file name, not a dot in a directory name
            if (dotPos > 0 && dotPos > fileName.lastIndexOf(File.separatorChar)) {
                fileName = fileName.substring(0, dotPos);
            }

            fileName = fileName + ".";
            fileName = fileName + extension[0];

            File convertFile = new File(fileName);

            // The output file becomes currentDirectory, so the next chooser opens in its folder.
            currentDirectory = convertFile;
            convertResources(convertFile);
        }
    }

    /**
     * This class will bring up a windows file chooser dialog.  The
     * purpose of this dialog is to show a list of all graphics
     * resources.  After the user selects the resources they wish
     * to import a label is then created and several records are
     * then added to the graphics resource table.
     */
    @Action public void getImageFileChooser() {
        //construct a new image chooser 
        ImageChooser chooser = new ImageChooser(currentDirectory);
        // Each selected file is handled on its own: a label is derived, the file is read for its
        // size and description, an identifier is appended to resourceList with a matching table
        // row, and the project is marked as changed.
        int result = chooser.showChooser();

        if (result == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = chooser.getSelectedFiles();

            for (int i = 0; i < selectedFiles.length; i++) {
                String name = selectedFiles[i].getName();

                // The label is the file name up to its last dot, cleaned by createLabel and then
                // passed through getNewLabel.
                String label = name.substring(0, name.lastIndexOf('.'));
                label = ResourceIdentifier.createLabel(label);
                label = resourceList.getNewLabel(label);

                ResourceType type = ResourceType.TYPE_BITMAP;
                int size = 0;
                String description = "Nothing";

                // The extension tests are case-sensitive, so only lowercase .bmp, .jpg and .jpeg
                // are recognised; any other name shows a notice and ends the loop, while files
                // added before it stay in the list.
                if (name.endsWith(".bmp")) {
                    try {
                        Bitmap bitmap = new Bitmap(selectedFiles[i], projectConfig.getGraphicsContollerType(), ProjectBitmapPaddingType.PADDING);
                        // A bitmap's listed size is its resource size plus 6 bytes, so a bitmap
                        // whose resource size is 2000 is listed as 2006.
                        size = bitmap.getResourceSize() + 6;
                        description = bitmap.getDescription();

                        // With a palette present, a bitmap deeper than 8 bits per pixel ends the
                        // whole loop; files added before it stay.
                        if (resourceList.hasPalette() && bitmap.getBitsPerPixel() > 8) {
                            JOptionPane.showMessageDialog(getFrame(), "The resource project contains a Palette resource.\r\nBitmap images with greater than 8bpp are not supported.\r\n" + String.format("(%s - %dbpp)", selectedFiles[i].getName(), bitmap.getBitsPerPixel()), "Image and Palette Support", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    } catch (BitmapException e) {
                        // A bitmap that cannot be read skips only this file, and the loop goes on
                        // with the next one.
                        JOptionPane.showMessageDialog(getFrame(), e.getMessage());
                        continue;
                    }
                } else if ((name.endsWith(".jpg")) || (name.endsWith(".jpeg"))) {
                    // Any JPEG ends the loop when a palette is present.
                    if (resourceList.hasPalette()) {
                        JOptionPane.showMessageDialog(getFrame(), "The resource project contains a Palette resource.\r\nJPEG resource are not supported with Palettes", "Image and Palette Support", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    
                    type = ResourceType.TYPE_JPEG;
                    JPEG jpeg = new JPEG(selectedFiles[i]);
                    size = jpeg.getResourceSize();
                    description = jpeg.getDescription();
                } else {
                    JOptionPane.showMessageDialog(getFrame(), "Unknown Image File Type.\r\nPlease choose bitmap (.bmp) or JPEG (.jpg, .jpeg)");
                    return;
                }

                ResourceIdentifier resourceID;

                // The identifier type follows the file type found above; both kinds receive the
                // same label and description.
                if (type == ResourceType.TYPE_BITMAP) {
                    ResourceBitmapIdentifier id = new ResourceBitmapIdentifier(selectedFiles[i], label, description);
                    resourceList.add(id);

                    resourceID = id;
                } else {
                    ResourceJPEGIdentifier id = new ResourceJPEGIdentifier(selectedFiles[i], label, description);
                    resourceList.add(id);

                    resourceID = id;
                }

                // A table helper appends one row carrying the new identifier's compression type,
                // keeping the row in step with the entry just appended to resourceList.
                GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), projectConfig.getGraphicsContollerType());
                table.add(resourceID.getCompressionType(), label, type.getText(), size, description);
                projectChanged(true);

                // currentDirectory follows the last file handled.
                currentDirectory = selectedFiles[i];

                if (resourceList.hasPalette() == true) {
                    if (resourceList.getAutoGeneratePalette() == true) {
                        removePalette();
                        result = JOptionPane.showConfirmDialog(getFrame(), "The bitmap resources are using an auto generated palette.\r\nWould you like to re-generate the palette?", "Auto Generate Palette", JOptionPane.YES_NO_OPTION);
                        
                        if (result == JOptionPane.YES_OPTION) {
                            autoGeneratePalette();
                        }
                    }
                }
            }
        }
    }

    /**
     * This class will bring up a windows file chooser dialog.  The
     * purpose of this dialog is to get a TTF or FNT font resouces.  After the user
     * selects the resources they wish
     * to import a label is then generated and several records are
     * then added to the graphics resource table.
     */
    @Action public void getFontFileChooser() {
        // Only one font file is picked at a time. A name ending in .ttf in any letter case opens
        // the TTF option dialog, and any other name opens the FNT filter dialog. In both cases the
        // resource is added only when the dialog closes with OK, through the callback in its
        // window listener.
        JFileChooser chooser = new JFileChooser();

        //All Files Filters
        FileNameExtensionFilter allFontFileFilter = new FileNameExtensionFilter("All Font Files (*.ttf), (*.fnt)", "ttf", "fnt");
        FileNameExtensionFilter ttfFontFileFilter = new FileNameExtensionFilter("TTF Font Files (*.ttf)", "ttf");
        FileNameExtensionFilter fntFontFileFilter = new FileNameExtensionFilter("FNT Font Files (*.fnt)", "fnt");

        chooser.addChoosableFileFilter(allFontFileFilter);
        chooser.addChoosableFileFilter(ttfFontFileFilter);
        chooser.addChoosableFileFilter(fntFontFileFilter);
        chooser.setFileFilter(allFontFileFilter);

        chooser.setDialogTitle("Fonts");
        chooser.setCurrentDirectory(currentDirectory);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(false);

        int result = chooser.showOpenDialog(GraphicsResourceConverterApp.getApplication().getMainFrame());

        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();

            String fileName = selectedFile.getName();
            fileName = fileName.toLowerCase();

            if (fileName.endsWith(".ttf") == true) {
                try {
                    FontFileOptionDlg fontFileOptoinDlg = new FontFileOptionDlg(this, selectedFile);
                    
                    WindowListener fontWindowListener = new WindowListener() {

                        public void windowOpened(WindowEvent e) {
                        }

                        public void windowClosing(WindowEvent e) {
                        }

                        public void windowClosed(WindowEvent e) {
                            FontFileOptionDlg dlg = (FontFileOptionDlg) e.getSource();

                            if (dlg.getOption() == JOptionPane.OK_OPTION) {
                                GraphicsResourceConverterView parent = dlg.getParentWindow();

                                // The dialog hands back its owner view, and the chosen font,
                                // filter, font file, comment file, glyph option and bits per pixel
                                // are passed on to setSelectedFontFile.
                                parent.setSelectedFontFile(dlg.getSelectedFont(), dlg.getFontFilter(), dlg.getFontFile(), dlg.getCommentFile(), dlg.getExtendedGlyph(), dlg.getFontBPP());
                            }

                        }

                        public void windowIconified(WindowEvent e) {
                        }

                        public void windowDeiconified(WindowEvent e) {
                        }

                        public void windowActivated(WindowEvent e) {
                        }

                        public void windowDeactivated(WindowEvent e) {
                        }
                    };

                    fontFileOptoinDlg.addWindowListener(fontWindowListener);
                    fontFileOptoinDlg.setVisible(true);

                } catch (GraphicsResourceException e) {
                    JOptionPane.showMessageDialog(getFrame(), e.getMessage());
                }
            } else {
                try {
                    FNTFontFilterDlg dlg = new FNTFontFilterDlg(this, true, selectedFile);
                    WindowListener fontWindowListener = new WindowListener() {

                        public void windowOpened(WindowEvent e) {
                        }

                        public void windowClosing(WindowEvent e) {
                        }

                        public void windowClosed(WindowEvent e) {
                            FNTFontFilterDlg dlg = (FNTFontFilterDlg) e.getSource();

                            if (dlg.getReturnStatus() == FNTFontFilterDlg.RET_OK) {
                                GraphicsResourceConverterView parent = dlg.getParentWindow();

                                // On OK the FNT file, its character filter and its comment file
                                // are passed on to setFNTFont.
                                parent.setFNTFont(dlg.getFontFile(), dlg.getFontFilter(), dlg.getCommentFile());
                            }

                        }

                        public void windowIconified(WindowEvent e) {
                        }

                        public void windowDeiconified(WindowEvent e) {
                        }

                        public void windowActivated(WindowEvent e) {
                        }

                        public void windowDeactivated(WindowEvent e) {
                        }
                    };

                    dlg.addWindowListener(fontWindowListener);
                    dlg.setVisible(true);
                } catch (FNTFontException e) {
                    JOptionPane.showMessageDialog(getFrame(), e.getMessage());
                }
            }

            // currentDirectory moves to the chosen font file even when its dialog could not be
            // opened.
            currentDirectory = selectedFile;
        }
    }

    /**
     * This class will bring up a windows file chooser dialog.  The
     * purpose of this dialog is to get a BIN binary resouces.  After the user
     * selects the resources they wish
     * to import a label is then generated and several records are
     * then added to the graphics resource table.
     */
    @Action public void getBinaryChooser() {
        // Several binary files may be picked; each becomes one binary resource whose listed size
        // is the file length in bytes and whose description is fixed text.
        JFileChooser chooser = new JFileChooser();

        //All Files Filters
        FileNameExtensionFilter binaryPaletteFilter = new FileNameExtensionFilter("Binary Files (*.bin)", "bin");
        chooser.addChoosableFileFilter(binaryPaletteFilter);

        chooser.setFileFilter(binaryPaletteFilter);
        chooser.setDialogTitle("Binary");
        chooser.setCurrentDirectory(currentDirectory);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(true);

        int result = chooser.showOpenDialog(GraphicsResourceConverterApp.getApplication().getMainFrame());

        if (result == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = chooser.getSelectedFiles();
            for (int i = 0; i < selectedFiles.length; i++) {
                String name = selectedFiles[i].getName();

                String label = name.substring(0, name.lastIndexOf('.'));
                // getNewLabel makes the label a C identifier and then unique.
                label = resourceList.getNewLabel(label);

                ResourceType type = ResourceType.TYPE_BINARY;
                // File.length returns a long, which is narrowed to int for the size column.
                int size = (int) selectedFiles[i].length();
                String description = "Binary Resource File";

                ResourceBinaryIdentifier resourceID = new ResourceBinaryIdentifier(selectedFiles[i], label, description);
                resourceList.add(resourceID);

                GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), projectConfig.getGraphicsContollerType());
                table.add(resourceID.getCompressionType(), label, type.getText(), size, description);
                projectChanged(true);

                currentDirectory = selectedFiles[i];
            }
        }
    }

    /**
     * This class will bring up a windows file chooser dialog.  The
     * purpose of this dialog is to get GPL palette resource as well as
     * a BMP bitmap.  The bitmap will be used to create the palette
     * values.  If the user chooses to auto generate the palette, a new
     * palette will be created from all bitmap resources.  After the user
     * selects the resources they wish
     * to import a label is then generated and several records are
     * then added to the graphics resource table.
     */
    @Action public void getPaletteFileChooser() {
        // The action stops while the palette button is disabled, which is the case without the
        // graphics module and during a conversion.
        if (jAddPalette.isEnabled() == false) {
            return;
        }

        // Palettes are refused when any JPEG is listed or when a bitmap reports no color palette.
        if (canUsePalette() == false) {
            JOptionPane.showMessageDialog(frame, "Some resources can not be supported by a color palette (JPEG or 16pp bitmaps).");
            return;
        }

        // The answer starts as NO_OPTION, so with no bitmaps to generate from the file chooser
        // opens directly.
        int result = JOptionPane.NO_OPTION;
        
        if (resourceList.hasBitmap()) {
            result = JOptionPane.showConfirmDialog(frame, "Would you like the Graphics Resource Converter to auto generate the palette?", "Auto Generate Palette", JOptionPane.YES_NO_OPTION);
        }
        
        if (result == JOptionPane.NO_OPTION) {
            JFileChooser chooser = new JFileChooser();

            //All Files Filters
            FileNameExtensionFilter allPaletteFilter = new FileNameExtensionFilter("All Palette Files (*.bmp, *.gpl)", "bmp", "gpl");
            FileNameExtensionFilter bitmapPaletteFilter = new FileNameExtensionFilter("Bitmap Palette Files (*.bmp)", "bmp");
            FileNameExtensionFilter gmipPaletteFilter = new FileNameExtensionFilter("GIMP Palette Files (*.gpl)", "gpl");

            chooser.addChoosableFileFilter(allPaletteFilter);
            chooser.addChoosableFileFilter(bitmapPaletteFilter);
            chooser.addChoosableFileFilter(gmipPaletteFilter);
            chooser.setFileFilter(allPaletteFilter);

            chooser.setDialogTitle("Palette");
            chooser.setCurrentDirectory(currentDirectory);
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setMultiSelectionEnabled(true);

            result = chooser.showOpenDialog(GraphicsResourceConverterApp.getApplication().getMainFrame());

            if (result == JFileChooser.APPROVE_OPTION) {
                File[] selectedFiles = chooser.getSelectedFiles();

                for (int i = 0; i < selectedFiles.length; i++) {
                    String name = selectedFiles[i].getName();

                    // Palette labels come from the file name through getNewLabel alone.
                    String label = name.substring(0, name.lastIndexOf('.'));
                    label = resourceList.getNewLabel(label);

                    int size = 0;
                    String description = "Nothing";

                    // Java precedence makes this "ends with .bmp, or ends with .gpl"; the trailing
                    // == true applies only to the second test.
                    if (name.endsWith(".bmp") || name.endsWith(".gpl") == true) {
                        // The Palette is built before the try; only its size and description are
                        // read inside it, and a GraphicsResourceException there ends the whole
                        // loop.
                        Palette palette = new Palette(selectedFiles[i], projectConfig.getGraphicsContollerType());

                        try {
                            size = palette.getResourceSize();
                            description = palette.getDescription();
                        } catch (GraphicsResourceException e) {
                            JOptionPane.showMessageDialog(getFrame(), e.getMessage());
                            return;
                        }

                        ResourcePaletteIdentifier resourceID = new ResourcePaletteIdentifier(selectedFiles[i], label, description);
                        resourceList.add(resourceID);

                        GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), projectConfig.getGraphicsContollerType());
                        table.add(resourceID.getCompressionType(), label, resourceID.getType().getText(), size, description);
                        projectChanged(true);

                        currentDirectory = selectedFiles[i];
                    } else {
                        JOptionPane.showMessageDialog(getFrame(), "Unknown Palette File Type.\r\nPlease choose bitmap (.bmp) or GIMP (.gpl)");
                        return;
                    }
                }
            }
        } else {
            autoGeneratePalette();
        }
    }

    public void autoGeneratePalette() {
        // This input dialog is opened without a parent component, unlike the other prompts in this
        // class.
        String label = JOptionPane.showInputDialog("Please enter a Palette label");
        label = resourceList.getNewLabel(label);

        try {
            ProjectGfxControllerType gfxControllerType = projectConfig.getGraphicsContollerType();
            File paletteFile = Palette.createPalette(label, resourceList, gfxControllerType);
            Palette palette = new Palette(paletteFile, gfxControllerType);
            int size = palette.getResourceSize();
            String description = palette.getDescription();

            ResourcePaletteIdentifier resourceID = new ResourcePaletteIdentifier(paletteFile, label, description);
            resourceList.add(resourceID);
            resourceList.setAutoGeneratePalette(true);

            GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), gfxControllerType);
            table.add(resourceID.getCompressionType(), label, resourceID.getType().getText(), size, description);
            projectChanged(true);


        } catch (Exception e) {
            JOptionPane.showMessageDialog(frame, e.getMessage(), "Palette Generation Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Answers whether the listed resources can work with a palette: false with any JPEG, false
     * when any bitmap reports a negative color palette size, and false after showing the message
     * when a bitmap cannot be read. An empty list gives true.
     */
    private boolean canUsePalette() {
        //JPEGs can not be used with palettes
        if (resourceList.hasJPEG() == true) {
            return false;
        }

        //Bitmaps without a color palette can not be used with palettes 
        ResourceList bitmapList = resourceList.getBitmapList();

        for (int i = 0; i < bitmapList.size(); i++) {
            ResourceIdentifier id = bitmapList.get(i);
            try {
                // Each bitmap is opened again from disk with PADDING only to read its palette
                // size.
                Bitmap bitmap = new Bitmap(id.getFile(), projectConfig.getGraphicsContollerType(), ProjectBitmapPaddingType.PADDING);

                if (bitmap.getColorPaletteSize() < 0) {
                    return false;
                }
            } catch (BitmapException e) {
                JOptionPane.showMessageDialog(frame, e.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Adds an FNT font resource that covers the filter's character range. The description names
     * the header's pixel height and the first and last characters, and the listed size is the sum
     * of the glyph sizes over the range. An FNTFontException is shown as a message.
     */
    public void setFNTFont(File fontFile, FontFilter filter, File commentBlock) {
        String name = fontFile.getName();
        String label = name.substring(0, name.lastIndexOf('.'));

        ResourceType type = ResourceType.TYPE_FNT_FONT_FILE;
        label = ResourceIdentifier.createLabel(label);
        label = resourceList.getNewLabel(label);

        try {
            FNTFontHeader header = new FNTFontHeader(fontFile);
            // For a 16-pixel font filtered from 'A' to 'Z', the description reads "Height: 16
            // pixels, range: 'A' to 'Z'".
            String description = String.format("Height: %d pixels, range: '%c' to '%c'", header.pixHeight, filter.getFirstCharacter(), filter.getLastCharacter());

            int totalSize = 0;
            FNTFontGlyphTable glyphTable = new FNTFontGlyphTable(fontFile, filter.getFirstCharacter(), filter.getLastCharacter());

            // Iterates the getFontRangeSize positions, mapping each position to its character
            // through getCharacter; for three characters whose glyph sizes are 10, 12 and 8 the
            // total is 30.
            for (int i = 0; i < filter.getFontRangeSize(); i++) {
                FNTFontGlyphEntry entry = glyphTable.getEntry(filter.getCharacter(i));
                totalSize += ResourceFont.getFontCharSize(fontFile, entry);
            }


            ResourceFontFNTIdentifier resourceID = new ResourceFontFNTIdentifier(fontFile, label, description, filter);
            resourceID.setCommentFile(commentBlock);
            resourceList.add(resourceID);

            GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), projectConfig.getGraphicsContollerType());
            table.add(resourceID.getCompressionType(), label, type.getText(), totalSize, description);
            projectChanged(true);

        } catch (FNTFontException e) {
            JOptionPane.showMessageDialog(getFrame(), e.getMessage());
        }
    }

    /**
     * Returns false without a message for a null filter. When the font cannot draw some characters
     * of the range, their codes are listed and the user decides whether to go on with null
     * entries; No gives false, while Yes or a font that covers the whole range gives true.
     */
    private boolean checkFontFilter(Font font, FontFilter filter) {
        if (filter == null) {
            return false;
        }

        if (filter.checkFontRange(font) == false) {
            String msg = String.format("This font, %s, is unable to show the following character codes:", font.getName());
            char[] unprintable = filter.getUnprintableCharacters(font);

            for (int i = 0; i < unprintable.length; i++) {
                // A new line starts before every fifth code, so seven codes appear as "65, 66, 67,
                // 68, 69, " on one line and "70, 71, " on the next.
                if (i % 5 == 0) {
                    msg = msg + "\r\n";
                }

                msg = msg + String.format("%d, ", (int) unprintable[i]);
            }

            msg = msg + "\r\nWould you like to continue and use null entries for the unprintable characters?";

            int result = JOptionPane.showConfirmDialog(getFrame(), msg, "Unprintable Characters", JOptionPane.YES_NO_OPTION);

            if (result == JOptionPane.NO_OPTION) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a label from a base name: cleaned by createLabel, cut at its last dot if one remains,
     * given _Bold and _Italic when the font has that style and the text lacks it, then the point
     * size, and finally passed through getNewLabel. If createLabel leaves "Arial" as it is, a bold
     * 12-point font gives the candidate "Arial_Bold_12"; a base name already holding "_Bold" gets
     * no second suffix.
     */
    private String createFontLabel(Font font, String label) {
        label = ResourceIdentifier.createLabel(label);

        if (label.contains(".")) {
            label = label.substring(0, label.lastIndexOf('.'));
        }

        if (font.isBold() && label.contains("_Bold") == false) {
            label = label + "_Bold";
        }

        if (font.isItalic() && label.contains("_Italic") == false) {
            label = label + "_Italic";
        }

        label = label + String.format("_%d", font.getSize());
        label = resourceList.getNewLabel(label);

        return label;
    }

    /**
     * Adds an installed system font after the filter check. The label is built from the font's
     * name, the height in the description comes from the main frame's font metrics, and the listed
     * size is what the new identifier reports for the current controller type.
     */
    public void setSelectedInstalledFont(Font font, FontFilter filter, File commentFile, boolean extendedGlyphEntry, ResourceFontBPP fontBPP) {
        if (checkFontFilter(font, filter) == false) {
            return;
        }

        String label = createFontLabel(font, font.getFontName());

        FontMetrics fontMetrics = getFrame().getFontMetrics(font);

        String description = String.format("Height: %d pixels, %s, Range: '%c' to '%c'", fontMetrics.getHeight(), fontBPP.getDescription(), filter.getFirstCharacter(), filter.getLastCharacter());

        ResourceFontInstalledIdentifier fontID = new ResourceFontInstalledIdentifier(label, description, font, fontMetrics, filter, extendedGlyphEntry, fontBPP);
        fontID.setCommentFile(commentFile);
        resourceList.add(fontID);

        GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), projectConfig.getGraphicsContollerType());
        table.add(fontID.getCompressionType(), label, fontID.getType().getText(), fontID.getSize(projectConfig.getGraphicsContollerType()), description);

        projectChanged(true);
    }

    /**
     * Works like the installed-font path, but the label base is the font file name without its
     * extension, and the font file and comment file go into the identifier's constructor.
     */
    public void setSelectedFontFile(Font font, FontFilter filter, File fontFile, File commentFile, boolean extendedGlyphEntry, ResourceFontBPP fontBPP) {
        if (checkFontFilter(font, filter) == false) {
            return;
        }

        String name = fontFile.getName();
        String label = createFontLabel(font, name.substring(0, name.lastIndexOf('.')));

        FontMetrics fontMetrics = getFrame().getFontMetrics(font);

        String description = String.format("Height: %d pixels, %s, Range: '%c' to '%c'", fontMetrics.getHeight(), fontBPP.getDescription(), filter.getFirstCharacter(), filter.getLastCharacter());

        ResourceFontFileIdentifier fontID = new ResourceFontFileIdentifier(fontFile, label, description, font, fontMetrics, filter, commentFile, extendedGlyphEntry, fontBPP);
        resourceList.add(fontID);

        GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), projectConfig.getGraphicsContollerType());
        table.add(fontID.getCompressionType(), label, fontID.getType().getText(), fontID.getSize(projectConfig.getGraphicsContollerType()), description);

        projectChanged(true);
    }

    /**
     * Compares every pair of fonts in list order, earlier against later, and switches phrases off
     * in the later font's filter: all of them when both use the same filter file, otherwise each
     * phrase the earlier filter also has. With fonts A, B and C the pairs visited are A-B, A-C and
     * B-C. When no equal phrase exists but checkFilterPhraseLabel finds a match, a message is
     * printed and the process ends.
     */
    static void commandLineCompareFontFilters(ResourceList list) {
        //get all the fonts from the list as a list
        ResourceList fontResourceList = list.getAllFontList();

        for (int listIdx = 0; listIdx < fontResourceList.size(); listIdx++) {
            ResourceFontIdentifier fontID = (ResourceFontIdentifier) fontResourceList.get(listIdx);
            FontFilter fontIDFilter = fontID.getFontFilter();

            //walk rest of list
            for (int fontIdx = listIdx + 1; fontIdx < fontResourceList.size(); fontIdx++) {
                ResourceFontIdentifier checkFont = (ResourceFontIdentifier) fontResourceList.get(fontIdx);
                FontFilter fontFilter = checkFont.getFontFilter();

                //check if the same filter
                if (fontFilter.checkFilterFile(fontIDFilter.getFontFilterFileName()) == true) {
                    //disable all filter codes
                    fontFilter.useAllFontPhrases(false);
                }

                //check if the phrase exists
                for (int phraseIdx = 0; phraseIdx < fontIDFilter.getFontPhraseSize(); phraseIdx++) {
                    int idx = fontFilter.checkFilterPhrase(fontIDFilter.getFontPhrase(phraseIdx));

                    //disable the filter code
                    if (idx != -1) {
                        fontFilter.useFontPhrase(idx, false);
                    } else {

                        idx = fontFilter.checkFilterPhraseLabel(fontIDFilter.getFontPhrase(phraseIdx));

                        //Conflicting filter label names
                        if (idx != -1) {
                            System.out.println("Font phrases labels match.  Please review the font filter files used.");
                            // System.exit ends the whole JVM with status -5; this pass is used by
                            // convertResourceList, which runs without dialogs.
                            System.exit(-5);
                        }
                    }
                }
            }

        }
    }

    /**
     * Interactive version of the pass above: the same pairs and the same disabling, but a label
     * clash asks the user to rename the later phrase's label or, on No, disables that phrase. The
     * filters are reached through identifiers that also sit in resourceList, so resetFontFilters
     * switches the phrases back on after a conversion; a renamed label is not undone there.
     */
    private void compareFontFilters(ResourceList list) {
        //get all the fonts from the list as a list
        ResourceList fontResourceList = list.getAllFontList();

        for (int listIdx = 0; listIdx < fontResourceList.size(); listIdx++) {
            ResourceFontIdentifier fontID = (ResourceFontIdentifier) fontResourceList.get(listIdx);
            FontFilter fontIDFilter = fontID.getFontFilter();

            //walk rest of list
            for (int fontIdx = listIdx + 1; fontIdx < fontResourceList.size(); fontIdx++) {
                ResourceFontIdentifier checkFont = (ResourceFontIdentifier) fontResourceList.get(fontIdx);
                FontFilter fontFilter = checkFont.getFontFilter();

                //check if the same filter
                if (fontFilter.checkFilterFile(fontIDFilter.getFontFilterFileName()) == true) {
                    //disable all filter codes
                    fontFilter.useAllFontPhrases(false);
                }

                //check if the phrase exists
                for (int phraseIdx = 0; phraseIdx < fontIDFilter.getFontPhraseSize(); phraseIdx++) {
                    int idx = fontFilter.checkFilterPhrase(fontIDFilter.getFontPhrase(phraseIdx));

                    //disable the filter code
                    if (idx != -1) {
                        fontFilter.useFontPhrase(idx, false);
                    } else {

                        idx = fontFilter.checkFilterPhraseLabel(fontIDFilter.getFontPhrase(phraseIdx));

                        //Conflicting filter label names
                        if (idx != -1) {
                            int result = JOptionPane.showConfirmDialog(getFrame(), String.format("Would you like to change the phrase lable name, %s?\r\n(Selecting No will delete the phrase.", fontFilter.getFilterPhraseLabel(idx)), "Font Filter Phrase Label Comflict", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                            if (result == JOptionPane.YES_OPTION) {
                                // The current label is offered as the default text of the input
                                // dialog.
                                String label = JOptionPane.showInputDialog(getFrame(), "Change Font Filter Phrase Name.", fontFilter.getFilterPhraseLabel(idx));
                                fontFilter.replaceFilterPhraseLabel(idx, label);
                            } else {
                                fontFilter.useFontPhrase(idx, false);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Switches every phrase back on for every font in resourceList, undoing the disabling that
     * compareFontFilters applied before a conversion; phrase labels renamed there stay renamed.
     */
    private void resetFontFilters() {
        //get all the fonts from the list as a list
        ResourceList fontResourceList = resourceList.getAllFontList();

        for (int listIdx = 0; listIdx < fontResourceList.size(); listIdx++) {
            ResourceFontIdentifier fontID = (ResourceFontIdentifier) fontResourceList.get(listIdx);
            FontFilter fontIDFilter = fontID.getFontFilter();
            fontIDFilter.useAllFontPhrases(true);
        }
    }

    /**
     * The value may name a file rather than a folder, such as the last project or output file; the
     * file choosers here open in its parent in that case.
     */
    public File getCurrentDirectory() {
        return currentDirectory;
    }

    public void setCurrentDirectory(File directory) {
        currentDirectory = directory;
    }

    /**
     * When the conversion of resources to different formats (BIN, HEX, etc)
     * is completed through the threaded conversion process, this class will
     * return the main form to its normal operating condition.
     */
    public void convertDone() {
        // Undoes what convertResources changed: the progress display is cleared, the add and
        // convert controls are enabled again, and the font filters are reset. The cancel paths of
        // convertResources call it too, so it also runs when no converter was ever started.
        jProgressLabel.setText("");
        progressBar.setValue(0);
        progressBar.setEnabled(false);

        jConvertBut.setEnabled(true);
        jConvertMenu.setEnabled(true);
        jAddImgBut.setEnabled(true);
        jAddFonts.setEnabled(true);
        jAddInstalledFonts.setEnabled(true);
        jAddPalette.setEnabled(true);

        resetFontFilters();
    }

    /**
     * This class will bring up a font dialog screen.  The
     * purpose of this dialog is to get a installed font on a windows
     * or Apple OS.
     */
    @Action public void getInstalledFonts() {
        // The dialog receives every font family name known to the local graphics environment and
        // text attributes set to Monospaced at size 12; on OK its window listener passes the
        // choice on to setSelectedInstalledFont.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        FontInstalledOptionDlg dlg = new FontInstalledOptionDlg(this, ge.getAvailableFontFamilyNames());
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, "Monospaced");
        StyleConstants.setFontSize(attributes, 12);
        dlg.setAttributes(attributes);

        WindowListener fontWindowListener = new WindowListener() {

            public void windowOpened(WindowEvent e) {
            }

            public void windowClosing(WindowEvent e) {
            }

            public void windowClosed(WindowEvent e) {
                FontInstalledOptionDlg dlg = (FontInstalledOptionDlg) e.getSource();

                if (dlg.getOption() == JOptionPane.OK_OPTION) {
                    GraphicsResourceConverterView parent = dlg.getParentWindow();

                    parent.setSelectedInstalledFont(dlg.getSelectedFont(), dlg.getFontFilter(), dlg.getCommentFile(), dlg.getExtendedGlyph(), dlg.getFontBPP());
                }

            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowActivated(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }
        };

        dlg.addWindowListener(fontWindowListener);
        dlg.setVisible(true);

    }

    /**
     * Will convert the provided resource list based on the project configuration settings and create the
     * desired output data in CArray format, Intel HEX format, or binary format.
     * @param list A resource list containing the resources to convert.
     * @param config The project configuration information.
     * @param outputFile The output file to be created.
     * @param startingAddress The start of the staring address in bytes.
     * @param edsChipSelect For EDS devices this is the chip select number.
     */
    public static void convertResourceList(ResourceList list, ProjectConfiguration config, File outputFile, int startingAddress, int edsChipSelect) {
        // Runs the whole conversion synchronously, writing messages to standard output instead of
        // showing dialogs: null arguments or missing resource files stop it early, font filters
        // are compared with the exit-on-clash rule, and the converter for the output type writes
        // the file before the temp directory is deleted.
        if (list == null || config == null || outputFile == null) {
            System.out.println("One or more of the passed prameters are null.");
            return;
        }

        //Check if the files are valid before performing any conversions
        if (list.isResourceFilesValid() == false) {
            System.out.println("One or more of resource files does not exist.");
            return;
        }

        //Compare the fonts for command line
        commandLineCompareFontFilters(list);

        //Make temp diretory
        File tempDirectory = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY);

        // Created here because this static path may run without the view whose constructor
        // otherwise makes the directory.
        if (!tempDirectory.exists()) {
            tempDirectory.mkdir();
        }

        ProjectOutputType outputType = config.getOutputType();

        // CArray, HEX and EDS_EPMP each have their own branch; every other output type goes to the
        // binary converter.
        if (outputType == ProjectOutputType.CArray) {
            ConvertCArray c_array = new ConvertCArray(outputFile, list, config);
            c_array.createResourceOutput();
        } else if ((outputType == ProjectOutputType.HEX) || (outputType == ProjectOutputType.EDS_EPMP)) {
            

            //EDS devices do not support AA fonts, change them to non-AA
            if ((outputType == ProjectOutputType.EDS_EPMP) && (checkForEDSAndAntiAliasedFonts(list, outputType) == true)) {
                // changeFontBPP lowers only fonts at BitsPerPixel_2 to BitsPerPixel_1.
                System.out.println("WARNING:  EDS conversion does not support antialiased fonts.  The fonts will be converted to non-antialiase.");
                changeFontBPP(list, ResourceFontBPP.BitsPerPixel_2, ResourceFontBPP.BitsPerPixel_1);
            }
            
            //Hex
            ConvertHEX hex = new ConvertHEX(outputFile, list, config);
            // The starting address is applied for both HEX and EDS_EPMP, while the chip select
            // becomes the external memory ID only for EDS_EPMP.
            hex.setStartingAddress(startingAddress);

            if (outputType == ProjectOutputType.EDS_EPMP) {
                hex.setExternalMemoryID(edsChipSelect);
            }

            hex.createResourceOutput();
        } else {

            //Binary
            ConvertBinary bin = new ConvertBinary(outputFile, list, config.getGraphicsContollerType(), config.getBitmapPaddingType());
            bin.createResourceOutput();
        }
        
        //remove files in temp directory
        RelativePath.deleteDirectory(tempDirectory);

    }

    /**
     * True only for EDS_EPMP output with at least one font, of any kind returned by
     * getAllFontList, whose bits per pixel is not BitsPerPixel_1; the first such font ends the
     * search.
     */
    static boolean checkForEDSAndAntiAliasedFonts(ResourceList resourceList, ProjectOutputType outputType) {
        if (outputType != ProjectOutputType.EDS_EPMP) {
            return false;
        }

        ResourceList fontList = resourceList.getAllFontList();

        for (int i = 0; i < fontList.size(); i++) {
            ResourceFontIdentifier fontId = (ResourceFontIdentifier) fontList.get(i);

            if (fontId.getFontAntiAliasing() != ResourceFontBPP.BitsPerPixel_1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks the given list itself, not a font sublist, and changes only installed fonts and TTF
     * font files whose bits per pixel equals oldFontBPP; FNT fonts and fonts at any other depth
     * are left as they are. The identifiers are changed in place.
     */
    static void changeFontBPP(ResourceList resourceList, ResourceFontBPP oldFontBPP, ResourceFontBPP newFontBPP) {
        for (int i = 0; i < resourceList.size(); i++) {
            ResourceIdentifier id = resourceList.get(i);
            
            if ((id.getType() == ResourceType.TYPE_INSTALLED_FONT) || (id.getType() == ResourceType.TYPE_TTF_FONT_FILE)) {
                ResourceFontIdentifier fontId = (ResourceFontIdentifier) id;
                
                if (fontId.getFontAntiAliasing() == oldFontBPP) {
                    fontId.setFontAntiAliasing(newFontBPP);
                }
            }
        }
    }

    /**
     * A thread is created for the conversion process.  This class
     * sets up the conversion thread is the proper data is present to
     * start or finish up the conversion process.
     */
    private void convertResources(File file) {
        // Disables the add and convert controls, copies the identifiers of rows marked for
        // conversion into convertList, settles missing files, refuses an empty list, resolves font
        // filter clashes, and starts the converter for the output type. Every path that does not
        // start a converter calls convertDone to enable the controls again.
        jConvertBut.setEnabled(false);
        jConvertMenu.setEnabled(false);
        jAddImgBut.setEnabled(false);
        jAddFonts.setEnabled(false);
        jAddInstalledFonts.setEnabled(false);
        jAddPalette.setEnabled(false);

        ResourceList convertList = new ResourceList();

        ConvertTableModel myModel = (ConvertTableModel) jConvertTbl.getModel();

        for (int i = 0; i < myModel.getRowCount(); i++) {
            // Row i is matched to resourceList entry i; the Boolean is unboxed, so the convert
            // column has to hold a value in every row.
            Boolean convert = (Boolean) myModel.getValueAt(i, TABLE_COLUMN_CONVERT);

            if (convert) {
                ResourceIdentifier id = resourceList.get(i);
                // The same identifier objects go into convertList, so changes made to them for the
                // conversion, such as a lowered font depth or disabled filter phrases, also reach
                // the project's list.
                convertList.add(id);
            }
        }

        //autogenerate palette flag
        if (convertList.hasPalette() == true) {
            convertList.setAutoGeneratePalette(resourceList.getAutoGeneratePalette());
        }

        boolean generateTable = false;

        if (convertList.isResourceFilesValid() == false) {
            LinkedList invalidResourceFileList = convertList.getInvalidResources();

            int i = 0;

            while (i < invalidResourceFileList.size()) {
                ResourceIdentifier invalidResourceFile = (ResourceIdentifier) invalidResourceFileList.get(i);

                String message = "The file\r\n" + invalidResourceFile.getFile().getAbsolutePath() + "\r\ndoes not exist.\r\n";
                message = message + "Would you like to delete from the resource list?";
                int result = JOptionPane.showConfirmDialog(getFrame(), message, "Resource File Not Found", JOptionPane.YES_NO_OPTION);

                if (result == JOptionPane.YES_OPTION) {
                    convertList.remove(invalidResourceFile.getLabel());
                    // A missing file is dropped from the conversion list, the project and its table
                    // row, so the rows keep matching the list if a later file cancels the
                    // conversion. The table is rebuilt once, after the loop.
                    myModel.removeRow(resourceList.indexOf(invalidResourceFile));
                    // This removal must come after the row removal above, because indexOf finds
                    // the entry's row only while the entry is still in resourceList; afterwards it
                    // would return -1.
                    resourceList.remove(invalidResourceFile.getLabel());
                    generateTable = true;

                    i++;
                } else {
                    message = "Unable to convert project, Please resolve missing files.";
                    JOptionPane.showMessageDialog(getFrame(), message);
                    convertDone();

                    return;
                }
            }
        }

        //jconvertTbl should be update before lower if statment
        if (generateTable) {
            GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, getFrame(), projectConfig.getGraphicsContollerType());
            table.create(resourceList);
        }

        // Also reached when every row was unchecked, not only when all missing files were dropped.
        if (convertList.size() == 0) {
            String message = "Unable to convert project, There are no resources present.";
            JOptionPane.showMessageDialog(getFrame(), message);
            convertDone();

            return;
        }

        //Compare the fonts
        compareFontFilters(convertList);
        ProjectOutputType outputType = projectConfig.getOutputType();

        if (outputType == ProjectOutputType.CArray) {
            // The converter receives this view, the progress bar and the progress label, and start
            // begins the conversion.
            ConvertCArray c_array = new ConvertCArray(this, progressBar, jProgressLabel, file, convertList, projectConfig);
            c_array.start();
        } else if ((outputType == ProjectOutputType.HEX) || (outputType == ProjectOutputType.EDS_EPMP)) {
            
            //EDS devices do not support AA fonts, change them to non-AA
            if (checkForEDSAndAntiAliasedFonts(convertList, outputType) == true) {
                // Unlike the command-line path, the user may decline here; accepting lowers 2-bit
                // fonts to 1-bit on the shared identifiers.
                int result = JOptionPane.showConfirmDialog(getFrame(), "EDS conversion does not support antialiased fonts.\r\nWould you like to continue provided the fonts will be converted to non-anitalised?", "EDS Font Resoruces", JOptionPane.YES_NO_OPTION);

                if (result == JOptionPane.NO_OPTION) {
                    convertDone();
                    return;
                }
                
                changeFontBPP(convertList, ResourceFontBPP.BitsPerPixel_2, ResourceFontBPP.BitsPerPixel_1);
            }

            // The dialog is given the total resource size computed by the HEX converter before the
            // user picks the starting address and memory ID.
            ResourceHEXDlg dlg = new ResourceHEXDlg(getFrame(), true, outputType);
            ConvertHEX hex = new ConvertHEX(this, progressBar, jProgressLabel, file, convertList, projectConfig);
            dlg.setTitle("Data Offset and Memory ID");
            dlg.setResourceSize(hex.getResourceSize());
            dlg.setVisible(true);

            while (dlg.isVisible()) {
                //spin until the dialog is closed
            }

            // Only OK applies the address and memory ID and starts the converter; any other close
            // enables the controls again.
            if (dlg.getReturnStatus() == ResourceHEXDlg.RET_OK) {
                hex.setStartingAddress(dlg.getStartingAddress());
                hex.setExternalMemoryID(dlg.getExternalMemoryID());
                hex.start();
            } else {
                convertDone();
            }
        } else {
            // The binary converter receives only the controller and padding types instead of the
            // whole configuration.
            ConvertBinary bin = new ConvertBinary(this, progressBar, jProgressLabel, file, convertList, projectConfig.getGraphicsContollerType(), projectConfig.getBitmapPaddingType());
            bin.start();
        }
    }
    /**
     * Clears the status message once, one timeout after it was last restarted.
     */
    private final Timer messageTimer;
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Fifteen animation frames; the constructor loads one icon into each slot.
     */
    private final Icon[] busyIcons = new Icon[15];
    /**
     * The current animation frame, wrapped around by the busy timer.
     */
    private int busyIconIndex = 0;
    /**
     * Created on first use by showAboutBox and kept from then on.
     */
    private JDialog aboutBox;
    private JMenuItem AddImgMenu;
    private JScrollPane convertTableScroll;
    private JToolBar jActionsToolBar;
    private JButton jAddFonts;
    private JButton jAddImgBut;
    private JButton jAddInstalledFonts;
    private JButton jAddPalette;
    private JButton jButton1;
    private JLabel jCompilerTypeLbl;
    private JButton jConvertBut;
    private JMenuItem jConvertMenu;
    private JTable jConvertTbl;
    private JPopupMenu jConvertTblPopUp;
    private JLabel jFormatTypeLbl;
    private JLabel jGfxLbl;
    private JLabel jGfxModelLbl;
    private JMenuItem jMenuInstalledFonts;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItemBinary;
    private JMenuItem jPaletteMenu;
    private JLabel jProgressLabel;
    private JButton jProjectLoadBut;
    private JMenuItem jProjectLoadMenu;
    private JMenuItem jProjectSaveMenu;
    private JToolBar jProjectToolBar;
    private JMenuItem jReadMe;
    private JButton jRemoveRow;
    private JToolBar jResourceToolBar;
    private JButton jSaveProjectBut;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JMenuItem jSettingMenu;
    private JButton jSettings;
    private JMenuItem jSupport;
    private JToolBar jUtilityToolBar;
    private JMenuItem jWebSite;
    private JPanel mainPanel;
    private JMenuBar menuBar;
    private JProgressBar progressBar;
    private JMenu projectMenu;
    private JLabel statusMessageLabel;
    private JPanel statusPanel;
    /**
     * The project's resources, indexed like the table rows. Loads replace this object, so anything
     * that kept the old reference, such as the drop targets, has to be pointed at the new one.
     */
    private ResourceList resourceList = new ResourceList();
    /**
     * Absolute path of the project file last loaded or saved; null means no file, which sends Save
     * through Save As and skips the comparison with the file on disk.
     */
    private String projectFileName = null;
    /**
     * Set when closing the window was asked for and the window stays open.
     */
    private boolean closeCancelled = false;
    /**
     * Filled from FrameView.getFrame during field initialization, before the constructor body
     * runs.
     */
    private JFrame frame = getFrame();
    /**
     * Starts at the working directory; later it may hold a file rather than a directory.
     */
    private File currentDirectory = new File(".");
    /**
     * Replaced by XML project loads and by the settings dialog; legacy project loads keep it.
     */
    private ProjectConfiguration projectConfig = new ProjectConfiguration();
    //Conversion Table Offset
    public static final int TABLE_COLUMN_COMPRESSION = 0;
    /**
     * These indices must match the header order of the ConvertTableModel built in initComponents.
     */
    public static final int TABLE_COLUMN_CONVERT = 1;
    public static final int TABLE_COLUMN_LABEL = 2;
    public static final int TABLE_COLUMN_TYPE = 3;
    public static final int TABLE_COLUMN_SIZE = 4;
    public static final int TABLE_COLUMN_DESCRIPTION = 5;
}
