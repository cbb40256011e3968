/*
 * Provides a Swing panel that collects graphics resources, such as bitmaps, JPEG images, palettes,
 * fonts and binary files, into a six-column table and converts them into C array, HEX or binary
 * output. The panel keeps one ResourceList and one ProjectConfiguration. Toolbar handlers open a
 * chooser or dialog, build a resource identifier, append it to the list, add a table row through
 * GraphicsResourceTable and call projectChanged(true) to flag unsaved work. A table model listener
 * turns label and compression edits back into identifier changes and recomputes sizes. Projects
 * load from XML or legacy .grp files and are written through ProjectSave. Conversion copies the
 * checked rows into a separate list, checks files and font filters, links palettes and hands that
 * list to a converter, while the static convertResourceList does the same without dialogs and
 * reports through Log.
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
import com.microchip.mplab.modules.mhc.environment.Environment;
import com.microchip.mplab.modules.mhc.log.Log;
import com.microchip.mplab.modules.mhc.project.Project;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Handlers address resourceList by table row number, so code that adds a resource appends to the
 * list and then adds a row in the same order. Code that removes entries rebuilds the table from
 * the list afterwards through GraphicsResourceTable.create, which keeps row i and list entry i
 * together.
 */
public class GraphicsResourceConverterPanel extends javax.swing.JPanel {

    /**
     * The order matters. initComponents must run first because every later step looks up columns
     * of jConvertTbl. The compression renderer and editor must be installed before
     * displayProjectConfigurationSettings, which casts the column's renderer to
     * TableComboBoxRenderer and its editor to TableComboBoxEditor. resourceList and projectConfig
     * are created before the listener and renderer setup that read them, and _instance is set
     * first so that choosers opened later have this panel as their parent.
     */
    public GraphicsResourceConverterPanel(){
        super();
        _instance = this;
        initComponents();
        //************************************
        //  Setup table columns
        //************************************
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).setResizable(false);
        // Setting the minimum and maximum to the same 80 pixels pins the width, so with resizing
        // off each of the first five columns stays 80 wide however the panel is sized.
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).setMinWidth(80);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).setMaxWidth(80);
        
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_CONVERT).setResizable(false);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_CONVERT).setMinWidth(80);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_CONVERT).setMaxWidth(80);

        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_LABEL).setResizable(false);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_LABEL).setMinWidth(80);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_LABEL).setMaxWidth(80);
        
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_TYPE).setResizable(false);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_TYPE).setMinWidth(80);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_TYPE).setMaxWidth(80);
        
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_SIZE).setResizable(false);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_SIZE).setMinWidth(80);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_SIZE).setMaxWidth(80);
        
        // The description column gets a 100-pixel minimum and no maximum. With
        // AUTO_RESIZE_LAST_COLUMN set in initComponents, it is the column that absorbs any change
        // in width.
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_DESCRIPTION).setResizable(false);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_DESCRIPTION).setMinWidth(100);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_DESCRIPTION).setPreferredWidth(100);

        // The array length sets how many frames the loop below loads, named busy-icon0.png to
        // busy-icon14.png, so it must match the icon files present on the class path.
        busyIcons = new Icon[15];
        resourceList = new ResourceList();
        projectConfig = new ProjectConfiguration();
        
        //************************************
        //  Setup status label timer
        //************************************
        int messageTimeout = 5000;
        // The timer fires once, 5000 ms after each start or restart, and blanks the status
        // message. Without setRepeats(false) below, it would fire again every 5 seconds.
        messageTimer = new Timer(messageTimeout, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        messageTimer.setRepeats(false);
        
        //************************************
        //  Create busy icon timer
        //************************************
        int busyAnimationRate = 30;
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = new ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/busyicons/busy-icon" + i + ".png"));
        }

        // Each 30 ms tick moves the frame index forward by one and wraps it with the modulo, so
        // after index 14 the next tick gives (14 + 1) % 15 = 0.
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
            }
        });

        idleIcon = new ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/busyicons/idle-icon.png"));
        
        //************************************
        //  Add table module listener
        //************************************
        TableModelListener tableModuleListener  = new TableModelListener() {
            @Override
            public void tableChanged( TableModelEvent e ){
                if( e.getType() == TableModelEvent.UPDATE ){
                    if( e.getColumn() == TABLE_COLUMN_LABEL ){
                        TableModel model = (TableModel)e.getSource();
                        // The event's row index is used directly as an index into resourceList.
                        // This holds because rows are kept in list order and no row sorter is set
                        // in this class.
                        String label = (String)model.getValueAt( e.getFirstRow(), e.getColumn() );
                        ResourceIdentifier id = resourceList.get( e.getFirstRow() );
                        
                        // Dont edit an empty label
                        if( label.equals("") ){
                            model.setValueAt( id.getLabel(), e.getFirstRow(), e.getColumn() );
                            return;
                        }
                        
                        // If labels are the same, do nothing
                        if( id.getLabel().equals(label) ){
                            return;
                        }
                        
                        // Create a C identifier name
                        label = ResourceIdentifier.createLabel(label);
                        // The identifier's label is set before the cell is rewritten. The nested
                        // UPDATE from setValueAt then finds the cell text equal to id.getLabel()
                        // and returns, which keeps the handler from relabelling in a loop. If
                        // createLabel and getNewLabel turn the typed text into a different string,
                        // the cell shows that adjusted string.
                        label = resourceList.getNewLabel( label, id.getLabel() );
                        id.setLabel(label);
                        model.setValueAt( label, e.getFirstRow(), e.getColumn() );
                    }
                    // The compression cell holds the text of a CompressionType, which
                    // getTypeFromText maps back to the type. Choosing the type the resource
                    // already has returns at once, and that early return is also what ends the
                    // nested events this branch fires.
                    if( e.getColumn() == TABLE_COLUMN_COMPRESSION ){
                        ConvertTableModel model = (ConvertTableModel)e.getSource();
                        String compression = (String)model.getValueAt( e.getFirstRow(), e.getColumn() );
                        
                        CompressionType compressionType = CompressionType.getTypeFromText( compression );
                        ResourceIdentifier id = resourceList.get( e.getFirstRow() );
                        if( id.getCompressionType() == compressionType ){
                            return;
                        }
                        id.setCompressionType(compressionType);

                        // Get the original size of the resource
                        int compressedSize = id.getSize(projectConfig.getGraphicsContollerType());
                        
                        try {
                            // If the compressed size is larger, just use the normal resource
                            // and display a message
                            if( compressionType == CompressionType.COMP_IPU ){
                                // For IPU the size is the length of the buffer that
                                // ResourceCompressionIPU produces for this identifier, using the
                                // current controller and padding settings. The whole list is
                                // passed in as well.
                                compressedSize = ResourceCompressionIPU.compressBuffer(id, resourceList, projectConfig.getGraphicsContollerType(), projectConfig.getBitmapPaddingType() ).length;
                            }else if( compressionType == CompressionType.COMP_RLE ){
                                // For RLE the shown size adds the header and the bitmap's color
                                // palette to the compressed buffer. A 900-byte buffer with a
                                // 32-byte palette gives 900 + 6 + 32 = 938.
                                compressedSize = ResourceCompressionRLE.compressBuffer(id, projectConfig.getGraphicsContollerType() ).length;
                                
                                // Add the decompression header size to the compression size
                                compressedSize = compressedSize + 6;
                                // Add the color palette size to the compress size
                                Bitmap bitmap = new Bitmap( id.getFile(), projectConfig.getGraphicsContollerType(), ProjectBitmapPaddingType.PADDING );
                                compressedSize = compressedSize + bitmap.getColorPaletteSize();
                            }
                            
                            // A compressed size equal to the uncompressed one keeps the
                            // compression; only a strictly larger result falls back. With an
                            // uncompressed size of 1000, a result of 938 keeps RLE and the size
                            // cell shows 938, while a result of 1010 brings up the dialog.
                            if( compressedSize > id.getSize(projectConfig.getGraphicsContollerType()) ){
                                String message = String.format("Compressed size of the resource, %s, is larger than the uncompressed size.\r\n", id.getLabel() );
                                JOptionPane.showMessageDialog( null, message + "The uncompressed image will be used.", "Compressed Resource Size", JOptionPane.INFORMATION_MESSAGE );
                                // Writing COMP_NONE to the cell fires a nested UPDATE while the
                                // identifier still holds the compressed type. That nested run sets
                                // COMP_NONE, keeps the uncompressed size and writes it to the size
                                // cell. The assignment on the next line then repeats what the
                                // nested run already did.
                                model.setValueAt( CompressionType.COMP_NONE.getText(), e.getFirstRow(), TABLE_COLUMN_COMPRESSION );
                                id.setCompressionType(CompressionType.COMP_NONE);
                                return;
                            }
                        } catch (Exception exception) {
                            model.setValueAt( CompressionType.COMP_NONE.getText(), e.getFirstRow(), TABLE_COLUMN_COMPRESSION );
                            id.setCompressionType(CompressionType.COMP_NONE);
                            JOptionPane.showMessageDialog( null, exception.getMessage() );
                        }
                        
                        // Update the table to show the new compressed size
                        model.setValueAt( Helper.createSize(compressedSize), e.getFirstRow(), TABLE_COLUMN_SIZE );
                    }
                    
                    // The selection is cleared on every UPDATE, including those raised by the
                    // popup menu's bulk edits. Any code that edits several selected rows must
                    // therefore read the selection before its first edit.
                    jConvertTbl.clearSelection();
                }
                // Adding any row enables Convert; convertDone also re-enables it after a
                // conversion attempt.
                if( e.getType() == TableModelEvent.INSERT ){
                    jConvertBut.setEnabled( true );
                }
            }
        };

        // The cast relies on initComponents having set a ConvertTableModel as the table's model.
        ConvertTableModel myModel = (ConvertTableModel)jConvertTbl.getModel();
        myModel.addTableModelListener(tableModuleListener);
        // The table model and the combo box renderer below keep nothing of the list, so a project
        // load that replaces resourceList leaves them in step.
        myModel.setResourceList( resourceList );
        
        // One shared renderer centers the text of the size and type columns. The compression
        // column gets the combo box renderer below, and the other columns keep their default
        // rendering.
        DefaultTableCellRenderer tcr  = new DefaultTableCellRenderer();  
        tcr.setHorizontalAlignment(SwingConstants.CENTER);  
        
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_SIZE).setCellRenderer(tcr);
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_TYPE).setCellRenderer(tcr);
        
        //**************************************
        //  Create compression combobox options
        //**************************************
        CompressionType[] compressionTypes = CompressionType.getTypesFromDeviceType( projectConfig.getCompilerType(), projectConfig.getGraphicsModule() );
        String[] comboBoxItems = new String[ compressionTypes.length ];
        for( int i = 0; i < compressionTypes.length; i ++ ){
            comboBoxItems[i] = compressionTypes[i].getText();
        }
        
        // The renderer and the editor are built from the same item array, so a cell shows the same
        // texts that its editor offers.
        TableComboBoxRenderer tblCmboBoxRenderer = new TableComboBoxRenderer( comboBoxItems );
        tblCmboBoxRenderer.setResourceList(resourceList);

        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).setCellEditor( new TableComboBoxEditor( comboBoxItems ) );
        jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).setCellRenderer( tblCmboBoxRenderer );
        
        // Fills the status labels and builds the empty table for the default configuration; the
        // call also refills the combo items created just above.
        displayProjectConfigurationSettings();
        
        // convertResourceList also initializes TempDirectory, so the path that runs without this
        // panel does not depend on this constructor.
        TempDirectory.initialize();
    }
    
    /**
     * initComponents creates every component, sets icons and bundle texts, wires each toolbar
     * button to its handler and lays the panel out with GroupLayout in three rows: toolbar, table
     * and status bar.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // This first popup is never shown as built; createPopUpMenu replaces the field with a new
        // menu before each display.
        jConvertTblPopUp = new javax.swing.JPopupMenu();
        statusMessageLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        jProgressLabel = new javax.swing.JLabel();
        jCompilerTypeLbl = new javax.swing.JLabel();
        jGfxLbl = new javax.swing.JLabel();
        jFormatTypeLbl = new javax.swing.JLabel();
        jGfxModelLbl = new javax.swing.JLabel();
        jProjectLoadBut = new javax.swing.JButton();
        jSaveProjectBut = new javax.swing.JButton();
        jAddImgBut = new javax.swing.JButton();
        jAddPalette = new javax.swing.JButton();
        jAddFonts = new javax.swing.JButton();
        jAddInstalledFonts = new javax.swing.JButton();
        jAddBinaryFileBut = new javax.swing.JButton();
        jRemoveRow = new javax.swing.JButton();
        jSettings = new javax.swing.JButton();
        jConvertBut = new javax.swing.JButton();
        convertTableScroll = new javax.swing.JScrollPane();
        jConvertTbl = new javax.swing.JTable();
        jSeparator1 = new javax.swing.JSeparator();
        jSeparator2 = new javax.swing.JSeparator();
        jSaveAsProjectBut = new javax.swing.JButton();

        // Every text key below is looked up in the Bundle properties file. A missing key makes
        // getString throw MissingResourceException, and construction of the panel fails.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/microchip/graphicsresourceconverter/Bundle"); // NOI18N
        statusMessageLabel.setText(bundle.getString("GraphicsResourceConverterView.statusMessageLabel.text")); // NOI18N
        statusMessageLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        statusMessageLabel.setDoubleBuffered(true);

        progressBar.setDoubleBuffered(true);

        jProgressLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jProgressLabel.setText(bundle.getString("GraphicsResourceConverterView.jProgressLabel.text")); // NOI18N
        jProgressLabel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jProgressLabel.setDoubleBuffered(true);

        jCompilerTypeLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jCompilerTypeLbl.setText(bundle.getString("GraphicsResourceConverterView.jCompilerTypeLbl.text")); // NOI18N
        jCompilerTypeLbl.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jCompilerTypeLbl.setDoubleBuffered(true);
        jCompilerTypeLbl.setMaximumSize(new java.awt.Dimension(700, 16));

        jGfxLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jGfxLbl.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jGfxLbl.setDoubleBuffered(true);
        jGfxLbl.setMaximumSize(new java.awt.Dimension(700, 16));

        jFormatTypeLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jFormatTypeLbl.setText(bundle.getString("GraphicsResourceConverterView.jFormatTypeLbl.text")); // NOI18N
        jFormatTypeLbl.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jFormatTypeLbl.setDoubleBuffered(true);
        jFormatTypeLbl.setMaximumSize(new java.awt.Dimension(700, 16));

        jGfxModelLbl.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jGfxModelLbl.setText(bundle.getString("GraphicsResourceConverterView.jGfxModelLbl.text")); // NOI18N
        jGfxModelLbl.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jGfxModelLbl.setDoubleBuffered(true);

        // Toolbar buttons are 22 by 22 icon buttons with no border. Most are wired through
        // mouseClicked rather than an action listener. Handlers such as saveResourceProject,
        // getPaletteFileChooser and getRecourseConvertFileChooser check isEnabled themselves
        // before acting.
        jProjectLoadBut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/folder-blue.png"))); // NOI18N
        jProjectLoadBut.setText(bundle.getString("GraphicsResourceConverterView.jProjectLoadBut.text")); // NOI18N
        jProjectLoadBut.setToolTipText("Open Configuration");
        jProjectLoadBut.setBorder(null);
        jProjectLoadBut.setDoubleBuffered(true);
        jProjectLoadBut.setMaximumSize(new java.awt.Dimension(22, 22));
        jProjectLoadBut.setMinimumSize(new java.awt.Dimension(22, 22));
        jProjectLoadBut.setPreferredSize(new java.awt.Dimension(22, 22));
        jProjectLoadBut.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jProjectLoadButMouseClicked(evt);
            }
        });

        jSaveProjectBut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/save-blue.png"))); // NOI18N
        jSaveProjectBut.setText(bundle.getString("GraphicsResourceConverterView.jSaveProjectBut.text")); // NOI18N
        jSaveProjectBut.setToolTipText("Save Configuration");
        jSaveProjectBut.setBorder(null);
        jSaveProjectBut.setDoubleBuffered(true);
        // Save starts disabled. projectChanged(true) enables it, and a successful save or
        // projectChanged(false) disables it again, so its enabled state doubles as the
        // unsaved-changes flag that saveResourceProject reads.
        jSaveProjectBut.setEnabled(false);
        jSaveProjectBut.setMaximumSize(new java.awt.Dimension(22, 22));
        jSaveProjectBut.setMinimumSize(new java.awt.Dimension(22, 22));
        jSaveProjectBut.setPreferredSize(new java.awt.Dimension(22, 22));
        // Save is the only toolbar button wired through an action listener; the rest react to
        // mouse clicks.
        jSaveProjectBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSaveProjectButActionPerformed(evt);
            }
        });

        jAddImgBut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/picture.png"))); // NOI18N
        jAddImgBut.setText(bundle.getString("GraphicsResourceConverterView.jAddImgBut.text")); // NOI18N
        jAddImgBut.setToolTipText("Add Image");
        jAddImgBut.setBorder(null);
        jAddImgBut.setDoubleBuffered(true);
        jAddImgBut.setMaximumSize(new java.awt.Dimension(22, 22));
        jAddImgBut.setMinimumSize(new java.awt.Dimension(22, 22));
        jAddImgBut.setPreferredSize(new java.awt.Dimension(22, 22));
        jAddImgBut.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jAddImgButMouseClicked(evt);
            }
        });

        jAddPalette.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/paint-brush.png"))); // NOI18N
        jAddPalette.setText(bundle.getString("GraphicsResourceConverterView.jAddPalette.text")); // NOI18N
        jAddPalette.setToolTipText("Add Palette");
        jAddPalette.setBorder(null);
        jAddPalette.setDoubleBuffered(true);
        // Add Palette starts disabled; displayProjectConfigurationSettings turns it on only when
        // the configuration uses the graphics module.
        jAddPalette.setEnabled(false);
        jAddPalette.setMaximumSize(new java.awt.Dimension(22, 22));
        jAddPalette.setMinimumSize(new java.awt.Dimension(22, 22));
        jAddPalette.setPreferredSize(new java.awt.Dimension(22, 22));
        jAddPalette.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jAddPaletteMouseClicked(evt);
            }
        });

        jAddFonts.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/font-file.PNG"))); // NOI18N
        jAddFonts.setText(bundle.getString("GraphicsResourceConverterView.jAddFonts.text")); // NOI18N
        jAddFonts.setToolTipText("Add Font");
        jAddFonts.setBorder(null);
        jAddFonts.setDoubleBuffered(true);
        jAddFonts.setMaximumSize(new java.awt.Dimension(22, 22));
        jAddFonts.setMinimumSize(new java.awt.Dimension(22, 22));
        jAddFonts.setPreferredSize(new java.awt.Dimension(22, 22));
        jAddFonts.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jAddFontsMouseClicked(evt);
            }
        });

        jAddInstalledFonts.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/font-install.PNG"))); // NOI18N
        jAddInstalledFonts.setText(bundle.getString("GraphicsResourceConverterView.jAddInstalledFonts.text")); // NOI18N
        jAddInstalledFonts.setToolTipText("Add Installed Font");
        jAddInstalledFonts.setBorder(null);
        jAddInstalledFonts.setDoubleBuffered(true);
        jAddInstalledFonts.setMaximumSize(new java.awt.Dimension(22, 22));
        jAddInstalledFonts.setMinimumSize(new java.awt.Dimension(22, 22));
        jAddInstalledFonts.setPreferredSize(new java.awt.Dimension(22, 22));
        jAddInstalledFonts.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jAddInstalledFontsMouseClicked(evt);
            }
        });

        jAddBinaryFileBut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/invoice.png"))); // NOI18N
        jAddBinaryFileBut.setText(bundle.getString("GraphicsResourceConverterView.jButton1.text")); // NOI18N
        jAddBinaryFileBut.setToolTipText("Add Binary Data");
        jAddBinaryFileBut.setBorder(null);
        jAddBinaryFileBut.setDoubleBuffered(true);
        jAddBinaryFileBut.setFocusable(false);
        jAddBinaryFileBut.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jAddBinaryFileBut.setMaximumSize(new java.awt.Dimension(22, 22));
        jAddBinaryFileBut.setMinimumSize(new java.awt.Dimension(22, 22));
        jAddBinaryFileBut.setPreferredSize(new java.awt.Dimension(22, 22));
        jAddBinaryFileBut.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jAddBinaryFileBut.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jAddBinaryFileButMouseClicked(evt);
            }
        });

        jRemoveRow.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/delete-blue.png"))); // NOI18N
        jRemoveRow.setText(bundle.getString("GraphicsResourceConverterView.jRemoveRow.text")); // NOI18N
        jRemoveRow.setToolTipText("Remove Row");
        jRemoveRow.setBorder(null);
        jRemoveRow.setDoubleBuffered(true);
        jRemoveRow.setMaximumSize(new java.awt.Dimension(22, 22));
        jRemoveRow.setMinimumSize(new java.awt.Dimension(22, 22));
        jRemoveRow.setPreferredSize(new java.awt.Dimension(22, 22));
        jRemoveRow.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jRemoveRowMouseClicked(evt);
            }
        });

        jSettings.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/setting.png"))); // NOI18N
        jSettings.setText(bundle.getString("GraphicsResourceConverterView.jSettings.text")); // NOI18N
        jSettings.setToolTipText("Settings");
        jSettings.setBorder(null);
        jSettings.setDoubleBuffered(true);
        jSettings.setMaximumSize(new java.awt.Dimension(22, 22));
        jSettings.setMinimumSize(new java.awt.Dimension(22, 22));
        jSettings.setPreferredSize(new java.awt.Dimension(22, 22));
        jSettings.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jSettingsMouseClicked(evt);
            }
        });

        jConvertBut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/button-check-green.png"))); // NOI18N
        jConvertBut.setText(bundle.getString("GraphicsResourceConverterView.jConvertBut.text")); // NOI18N
        jConvertBut.setToolTipText("Convert Resources");
        jConvertBut.setBorder(null);
        jConvertBut.setDoubleBuffered(true);
        jConvertBut.setMaximumSize(new java.awt.Dimension(22, 22));
        jConvertBut.setMinimumSize(new java.awt.Dimension(22, 22));
        jConvertBut.setPreferredSize(new java.awt.Dimension(22, 22));
        jConvertBut.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jConvertButMouseClicked(evt);
            }
        });

        convertTableScroll.setPreferredSize(new java.awt.Dimension(691, 402));

        // The six header names follow the order of the TABLE_COLUMN constants 0 to 5, and every
        // column index used elsewhere in this class depends on that order.
        jConvertTbl.setModel(new ConvertTableModel(
            new Object [][] {

            },
            new String [] {
                "Compression",
                "Convert",
                "Label",
                "Type",
                "Size (Bytes)",
                "Description"
            }
        ));
        // Only the last column, the description, changes width when the table is resized, which
        // fits the fixed widths set in the constructor.
        jConvertTbl.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_LAST_COLUMN);
        jConvertTbl.setDoubleBuffered(true);
        // With reordering off, view column indexes stay equal to model indexes.
        // jConvertTbl.getValueAt and setValueAt called with TABLE_COLUMN constants therefore
        // address the same columns as the model listener.
        jConvertTbl.getTableHeader().setReorderingAllowed(false);
        // mouseReleased is used instead of mouseClicked so that one handler serves both the
        // right-button popup and double-clicks on palette rows.
        jConvertTbl.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jConvertTblMouseReleased(evt);
            }
        });
        convertTableScroll.setViewportView(jConvertTbl);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);

        jSaveAsProjectBut.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/microchip/graphicsresourceconverter/resources/saveas-blue.png"))); // NOI18N
        // Save As reuses the Save button's text key; only its icon, tooltip and handler differ.
        jSaveAsProjectBut.setText(bundle.getString("GraphicsResourceConverterView.jSaveProjectBut.text")); // NOI18N
        jSaveAsProjectBut.setToolTipText("Save Configuration As...");
        jSaveAsProjectBut.setBorder(null);
        jSaveAsProjectBut.setDoubleBuffered(true);
        jSaveAsProjectBut.setEnabled(false);
        jSaveAsProjectBut.setMaximumSize(new java.awt.Dimension(22, 22));
        jSaveAsProjectBut.setMinimumSize(new java.awt.Dimension(22, 22));
        jSaveAsProjectBut.setPreferredSize(new java.awt.Dimension(22, 22));
        jSaveAsProjectBut.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jSaveAsProjectButMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the toolbar row places a stretchable gap before Convert, so Convert and
        // Settings sit at the right edge. In the status row only the progress bar grows with the
        // panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(convertTableScroll, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jProjectLoadBut, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSaveProjectBut, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(9, 9, 9)
                        .addComponent(jSaveAsProjectBut, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 7, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jAddImgBut, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jAddPalette, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jAddFonts, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jAddInstalledFonts, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jAddBinaryFileBut, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 7, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jRemoveRow, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(jConvertBut, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSettings, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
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
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the toolbar buttons are 23 pixels high and the status labels 20 pixels, and
        // the table between them takes all extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSettings, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSaveProjectBut, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jProjectLoadBut, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jAddImgBut, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jAddPalette, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jAddFonts, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jAddInstalledFonts, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jAddBinaryFileBut, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jRemoveRow, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jConvertBut, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSaveAsProjectBut, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(convertTableScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCompilerTypeLbl, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(statusMessageLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jGfxLbl, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jFormatTypeLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jGfxModelLbl, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jProgressLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(progressBar, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>                        

    /**
     * Builds a new popup for the table each time it is shown. Select All and Deselect All are
     * always present, and compression items follow only when canPopupMenuShowCompressionOption
     * allows them. One listener serves every item and tells them apart by action command, which is
     * the item text.
     */
    private void createPopUpMenu(){

        ActionListener popupConvertListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                String command = evt.getActionCommand();
                // The command strings compared here must match the texts given to the first two
                // menu items below.
                if (command.equals("Select All") || command.equals("Deselect All")) {
                    boolean convert = true;
                    if (command.equals("Deselect All")) {
                        convert = false;
                    }
                    // Each write to a convert cell fires an UPDATE. The model listener handles no
                    // convert-column edit but still clears the selection each time.
                    for (int i = 0; i < jConvertTbl.getRowCount(); i++) {
                        jConvertTbl.setValueAt(convert, i, TABLE_COLUMN_CONVERT);
                    }
                } else {
                    // The type list is rebuilt from the same configuration that built the menu
                    // items, so the item text matches one entry's getText and the loop stops at
                    // that entry's index.
                    CompressionType[] compressionTypes = CompressionType.getTypesFromDeviceType( projectConfig.getCompilerType(), projectConfig.getGraphicsModule() );

                    int compIdx;
                    for (compIdx = 0; compIdx < compressionTypes.length; compIdx++) {
                        if (command.equals(compressionTypes[compIdx].getText())) {
                            break;
                        }
                    }

                    // Apply the chosen compression to each selected row
                    int[] selectedRows = jConvertTbl.getSelectedRows();
                    // The selection was copied into selectedRows before this loop. The first
                    // setValueAt fires an UPDATE whose handler clears the table selection, so the
                    // copy is what lets later rows still change. Each write also runs the
                    // compression branch of the listener, which may reject the type and put that
                    // row back to COMP_NONE.
                    for (int i = 0; i < selectedRows.length; i++) {
                        jConvertTbl.setValueAt(compressionTypes[compIdx].getText(), selectedRows[i], TABLE_COLUMN_COMPRESSION);
                    }
                }
            }
        };

        jConvertTblPopUp = new JPopupMenu();

        JMenuItem item = new JMenuItem("Select All");
        item.addActionListener(popupConvertListener);
        jConvertTblPopUp.add(item);

        item = new JMenuItem("Deselect All");
        item.addActionListener(popupConvertListener);
        jConvertTblPopUp.add(item);

        // The separator and compression items are added only when at least one row is selected and
        // every selected row is a bitmap.
        if (canPopupMenuShowCompressionOption()) {
            jConvertTblPopUp.add(new JPopupMenu.Separator());
        
            // Menu item texts are the CompressionType texts, which the listener above maps back to
            // types.
            CompressionType[] compressionTypes = CompressionType.getTypesFromDeviceType(projectConfig.getCompilerType(), projectConfig.getGraphicsModule() );
            for (int i = 0; i < compressionTypes.length; i++) {
                item = new JMenuItem(compressionTypes[i].getText());
                item.addActionListener(popupConvertListener);
                jConvertTblPopUp.add(item);
            }
        }
        jConvertTblPopUp.setBorder(new BevelBorder(BevelBorder.RAISED));
        jConvertTblPopUp.setLabel("convert selection");
    }
    
    private boolean canPopupMenuShowCompressionOption(){
        // Compression options are only offered when all selected rows are bitmaps
        
        // If there are no selected rows, do not add compression methods
        if( jConvertTbl.getSelectedRowCount() <= 0 ){
            return false;
        }
        
        // Reads the live table selection, so it must run before the popup's own edits clear it.
        // Selecting one bitmap row and one JPEG row returns false, and the popup then offers only
        // Select All and Deselect All.
        int[] selectedRows = jConvertTbl.getSelectedRows();
        for( int i = 0; i < selectedRows.length; i ++ ){
            ResourceIdentifier id = resourceList.get( selectedRows[i] );
            if( id.getType() != ResourceType.TYPE_BITMAP ){
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Decides whether to offer saving before another project replaces this one. An empty list
     * returns false without asking. With a known project file, that file is loaded again and
     * compared with the list in memory, and an equal list returns false. A failed reload shows the
     * error, forgets the file name and returns false. In every other case the user is asked, and
     * only Yes returns true.
     */
    public boolean shouldSaveProject() {
        if (resourceList.size() > 0) {
            if (projectFileName != null) {
                ResourceList currentList = new ResourceList();
                try {
                    // The extension test runs on the lowercased name, so .grp and .GRP files both
                    // go through the legacy loader.
                    if (projectFileName.toLowerCase().endsWith("grp")) {
                        ProjectGRPLoad oldProject = new ProjectGRPLoad();
                        currentList = oldProject.load(projectFileName);
                    } else {
                        ProjectLoad project = new ProjectLoad(null);
                        currentList = project.load(projectFileName);
                    }
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, e.getMessage());
                    projectFileName = null;
                    return false;
                }
                // compareList decides equality; the configuration is not part of this comparison.
                if (resourceList.compareList(currentList) == true) {
                    return false;
                }
            }
            int result = JOptionPane.showConfirmDialog(this, "Would you like to save the project?", "Project Save", JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for an XML file name and writes the configuration and list there. With no rows it only
     * shows a message. A name without .xml gets it appended, so scene becomes scene.xml, while
     * scene.XML is kept because the test uses the lowercased name.
     */
    public void saveAsResourceProject() {
        ConvertTableModel myModel = (ConvertTableModel) jConvertTbl.getModel();
        if (myModel.getRowCount() == 0) {
            JOptionPane.showMessageDialog(this, "There are no resources loaded to save.");
            return;
        }
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("XML Project File (*.xml)", "xml");
        chooser.setFileFilter(filter);
        chooser.setDialogTitle("Save Project");
        if (projectFileName != null) {
            chooser.setCurrentDirectory(new File(Environment.projectConfigurationPath()));
        } else {
            chooser.setCurrentDirectory(new File(Environment.projectConfigurationPath()));
        }
        chooser.setAcceptAllFileFilterUsed(false);
        // _instance, this panel, is the parent of the dialog.
        int result = chooser.showSaveDialog(_instance);
        if (result == JFileChooser.APPROVE_OPTION) {
            ProjectSave project = new ProjectSave();
            String fileName = chooser.getSelectedFile().getAbsolutePath();
            if( !fileName.toLowerCase().endsWith(".xml") ){
                fileName = fileName + ".xml";
            }
            File projectFile = new File(fileName);
            if (projectFile.exists() == true) {
                int confirm = JOptionPane.showConfirmDialog(this, String.format("Would you like to overwrite this file %s?", projectFile.getName()), "File Exists", JOptionPane.YES_NO_OPTION);
                if (confirm == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            statusMessageLabel.setText(projectFile.getName());
                   
            statusMessageLabel.setToolTipText(projectFile.getAbsolutePath());
            // Version 4.0 is written into the configuration before every save, both here and in
            // saveResourceProject.
            projectConfig.setMajorVersion(4);
            projectConfig.setMinorVersion(0);
            try {
                project.save(projectConfig, resourceList, projectFile.getAbsolutePath());
                // The project file name changes only after save returns without an exception. On
                // an error the project stays marked as changed.
                projectFileName = projectFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
                return;
            }
            // Reached only after save returned normally, since both catch blocks return; the call
            // unbolds the status label and disables Save.
            projectChanged(false);
        }
    }
    
    /**
     * Returns 0 for a saved project, and 1 when nothing is saved: the save button is disabled,
     * there are no rows, the save-as is cancelled or the write fails.
     */
    public int saveResourceProject() {
        // A disabled Save button means nothing has changed since the last save or load, so the
        // method returns 1 without touching the file.
        if( jSaveProjectBut.isEnabled() == false ){
            return 1;
        }
        ConvertTableModel myModel = (ConvertTableModel)jConvertTbl.getModel();
        if( myModel.getRowCount() == 0 ){
            JOptionPane.showMessageDialog(this, "There are no resources loaded to save.");
            return 1;
        }

        // If there is no project file name, save as.. the function
        if( projectFileName == null ){
            saveAsResourceProject();
            // saveAsResourceProject sets projectFileName only after a successful write. A name
            // that is still null here means the dialog was cancelled or the write failed.
            return (projectFileName == null) ? 1 : 0;
        }
        // Save with the current project file name
        ProjectSave project = new ProjectSave();
        projectConfig.setMajorVersion( 4 );
        projectConfig.setMinorVersion( 0 );
        try {
            // Writes over the recorded file name without asking. For a project loaded from a .grp
            // file, that name is still the .grp path.
            project.save(projectConfig, resourceList, projectFileName);
        } catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return 1;
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return 1;
        }
        projectChanged(false);
        return 0;
    }

    private void jConvertTblMouseReleased(MouseEvent evt) {                                          
        // The popup is rebuilt on every right-button release (X11 reports the popup trigger on
        // press), so its compression items follow the current selection and project configuration.
        if (evt.isPopupTrigger() || evt.getButton() == MouseEvent.BUTTON3) {
            createPopUpMenu();
            jConvertTblPopUp.show(evt.getComponent(), evt.getX(), evt.getY());
        }
        // A double-click opens the palette dialog only when the selected row is a palette;
        // double-clicks on other rows do nothing.
        if (evt.getClickCount() >= 2) {
            // The row is kept in a final variable because the window listener reads it later, when
            // the dialog closes, by which time the selection may have changed.
            final int selectedRow = jConvertTbl.getSelectedRow();
            if (selectedRow != -1) {
                ResourceIdentifier id = resourceList.get(selectedRow);
                if (id.getType().equals(ResourceType.TYPE_PALETTE) == true) {
                    PaletteDlg dlg = new PaletteDlg(null, true, new File(Environment.projectConfigurationPath()), id, resourceList, projectConfig.getGraphicsContollerType());
                    WindowListener paletteWindowListener = new WindowListener() {

                        @Override
                        public void windowOpened(WindowEvent e) {
                        }

                        @Override
                        public void windowClosing(WindowEvent e) {
                        }

                        @Override
                        public void windowClosed(WindowEvent e) {
                            PaletteDlg dlg = (PaletteDlg) e.getSource();
                            // Only a label change is carried back. Writing it through setValueAt
                            // sends it through the label branch of the model listener, like a
                            // typed edit.
                            if (dlg.getReturnStatus() == PaletteDlg.RET_LABEL_CHANGED) {
                                jConvertTbl.setValueAt(dlg.getID().getLabel(), selectedRow, TABLE_COLUMN_LABEL);
                            }
                        }

                        @Override
                        public void windowIconified(WindowEvent e) {
                        }

                        @Override
                        public void windowDeiconified(WindowEvent e) {
                        }

                        @Override
                        public void windowActivated(WindowEvent e) {
                        }

                        @Override
                        public void windowDeactivated(WindowEvent e) {
                        }
                    };
                    dlg.addWindowListener(paletteWindowListener);
                    dlg.setVisible(true);
                }
            }
        }
    }                                         

    private void jProjectLoadButMouseClicked(MouseEvent evt) {                                             
        loadProject();
    }                                            

    private void jAddImgButMouseClicked(MouseEvent evt) {                                        
        getImageFileChooser();
    }                                       

    private void jSaveProjectButActionPerformed(ActionEvent evt) {                                                
        saveResourceProject();
    }                                               

    private void jAddPaletteMouseClicked(MouseEvent evt) {                                         
        getPaletteFileChooser();
    }                                        

    private void jAddFontsMouseClicked(MouseEvent evt) {                                       
        getFontFileChooser();
    }                                      

    private void jAddInstalledFontsMouseClicked(MouseEvent evt) {                                                
        getInstalledFonts();
    }                                               

    private void jAddBinaryFileButMouseClicked(MouseEvent evt) {                                               
        getBinaryChooser();
    }                                              

    private void jRemoveRowMouseClicked(MouseEvent evt) {                                        
        removeResourceRow();
    }                                       

    /**
     * No file chooser appears here; getRecourseConvertFileChooser builds a fixed output path
     * itself.
     */
    private void jConvertButMouseClicked(MouseEvent evt) {                                         
        getRecourseConvertFileChooser();
    }                                        

    private void jSettingsMouseClicked(MouseEvent evt) {                                       
        showProjectSettingsDialog();
    }                                      

    private void jSaveAsProjectButMouseClicked(MouseEvent evt) {                                               
        saveAsResourceProject();
    }                                              

    

    
    /**
     * Opens the settings dialog on the current configuration. When the dialog closes with RET_OK,
     * the configuration it returns replaces projectConfig. The panel the dialog was given then
     * redraws its labels, combo items and table and is marked changed. Any other return status
     * leaves everything as it was.
     */
    public void showProjectSettingsDialog(){
        ProjectSettingsDlg dlg = new ProjectSettingsDlg(projectConfig, this, true );
        WindowListener projectSettingsWindowListener = new WindowListener() {

            @Override
            public void windowOpened(WindowEvent e) {
            }

            @Override
            public void windowClosing(WindowEvent e) {
            }

            @Override
            public void windowClosed(WindowEvent e) {
                ProjectSettingsDlg dlg = (ProjectSettingsDlg)e.getSource();
                if( dlg.getReturnStatus() == ProjectSettingsDlg.RET_OK ){
                    // The field is assigned before the redraw because
                    // displayProjectConfigurationSettings reads projectConfig to build the
                    // compression items and sizes.
                    projectConfig = dlg.getProjectConfigurationSettings();
                    GraphicsResourceConverterPanel grc = dlg.getGraphicsResourceConverterPanel();
                    // The project has now changed.  Re-display the project settings
                    grc.displayProjectConfigurationSettings();
                    grc.projectChanged( true );
                }
            }

            @Override
            public void windowIconified(WindowEvent e) {
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
            }

            @Override
            public void windowActivated(WindowEvent e) {
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
            }
        };
        dlg.addWindowListener(projectSettingsWindowListener);
        dlg.setVisible(true);
    }
    
    //----------------------------------------------------------------------------------------------------------------------------------------------
    //      Public Methods
    //----------------------------------------------------------------------------------------------------------------------------------------------
    
    /**
     * This function highlights the status label to show that the project has
     * changed
     * 
     * @param change 
     */
    public void projectChanged( boolean change ){
        // The style is changed with bit operations so that other style bits survive. PLAIN 0 |
        // BOLD 1 gives 1, and ITALIC 2 | BOLD gives 3; clearing with & ~BOLD turns 3 back into 2.
        if( change == true ){
            Font projectFont = statusMessageLabel.getFont();
            int style = projectFont.getStyle();
            style |= Font.BOLD;
            projectFont = projectFont.deriveFont(style);
            statusMessageLabel.setFont( projectFont );
            // Enabling Save is what marks the project as unsaved for saveResourceProject.
            jSaveProjectBut.setEnabled(true);
        }else{
            Font projectFont = statusMessageLabel.getFont();
            int style = projectFont.getStyle();
            style &= ~Font.BOLD;
            projectFont = projectFont.deriveFont(style);
            statusMessageLabel.setFont( projectFont );
            jSaveProjectBut.setEnabled(false);
        }
    }
    
    /**
     * Remove all palette or palette references from the resource list
     */
    public void removePalette(){
        if( resourceList.hasPalette() == false ){
            return;
        }
        
        // Remove all palette and palette Id's
        // and their references
        int idx = 0;
        // The index advances only past entries that are kept; after a removal, the next entry
        // shifts into idx. For [P1, B, P2], P1 is removed at index 0, B is kept and idx becomes 1,
        // then P2 is removed, leaving [B].
        while( idx < resourceList.size() ){
            ResourceIdentifier id = resourceList.get(idx);
            if( id.getType() == ResourceType.TYPE_PALETTE ){
                // References are cleared while the palette is still in the list, and then the
                // palette itself is removed by position.
                resourceList.removePaletteReferences( id );
                resourceList.remove(idx);
                continue;
            }
            idx++;
        }
        // The selection is cleared and the table rebuilt from the list, because list positions no
        // longer match the old rows.
        jConvertTbl.clearSelection();
        GraphicsResourceTable table = new GraphicsResourceTable( jConvertTbl, null, projectConfig.getGraphicsContollerType() );
        table.create(resourceList);
    }
    
    /**
     * Does the resource list contain a palette?
     * 
     * @return true if it does contain a palette, other false
     */
    public boolean hasPalette(){
        return resourceList.hasPalette();
    }
    
    /**
     * Get the current project configuration
     * 
     * @return The current project configuration
     */
    public ProjectConfiguration getProjectConfiguration(){
        return projectConfig;
    }
    
    /**
     * Create the project settings labels and all combobox renderers and editors
     * for the convert table column
     */
    public void displayProjectConfigurationSettings(){
        // remove all content and have combo list new graphics type
        CompressionType[] compressionTypes = CompressionType.getTypesFromDeviceType(projectConfig.getCompilerType(), projectConfig.getGraphicsModule() );
        
        // Both casts depend on the constructor having installed a TableComboBoxRenderer and a
        // TableComboBoxEditor on the compression column.
        TableComboBoxRenderer tblCmboBoxRenderer = (TableComboBoxRenderer)jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).getCellRenderer();
        TableComboBoxEditor tblCmboBoxEditor = (TableComboBoxEditor)jConvertTbl.getColumnModel().getColumn(TABLE_COLUMN_COMPRESSION).getCellEditor();
        JComboBox cmboBox = (JComboBox)tblCmboBoxEditor.getComponent();
        
        // Clearing both item lists before refilling them keeps repeated calls from piling up
        // duplicate items.
        tblCmboBoxRenderer.removeAllItems();
        cmboBox.removeAllItems();
        for( int i = 0; i < compressionTypes.length; i ++ ){
             tblCmboBoxRenderer.addItem( compressionTypes[i].getText() );
             cmboBox.addItem( compressionTypes[i].getText() );
        }
        
        // Since the output type is part of the project configuration, display that right here.
        ProjectOutputType outputType = projectConfig.getOutputType();
        jFormatTypeLbl.setText( outputType.getItemText() );

        // Show GFX when the graphics module is used
        String gfxString = "";
        // The graphics module setting drives the GFX label, the Add Palette button and whether IPU
        // compression may stay on resources.
        if( this.projectConfig.getGraphicsModule() == true ){
            gfxString = "GFX";
            jAddPalette.setEnabled(true);
        }else{
            jAddPalette.setEnabled(false);
            // IPU compression is only available with the graphics module
            for( int i = 0; i < resourceList.size(); i ++ ){
                ResourceIdentifier id = resourceList.get(i);
                if( id.getCompressionType() == CompressionType.COMP_IPU ){
                    id.setCompressionType( CompressionType.COMP_NONE );
                }
            }
        }
        jGfxLbl.setText( gfxString );
        
        // show the graphics controller name
        ProjectGfxControllerType gfxControllerType = projectConfig.getGraphicsContollerType();
        jGfxModelLbl.setText( gfxControllerType.getText() );

        // Update by just clearing the table and then re-drawing
        GraphicsResourceTable table = new GraphicsResourceTable( jConvertTbl, null, gfxControllerType );
        table.create( resourceList );
    }
    
    /**
     * Offers to save unsaved work, then shows an open dialog with three filters, all projects
     * selected by default, and loads the chosen file. Cancelling the chooser changes nothing.
     */
    public void loadProject(){
        if( shouldSaveProject() ){
            // The return value is ignored, so the load goes on whether or not the save happened.
            saveResourceProject();
        }
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter allProjectfilter = new FileNameExtensionFilter("All Project File (*.xml), (*.grp)", "grp", "xml" );
        FileNameExtensionFilter oldProjectfilter = new FileNameExtensionFilter("Legacy Project File (*.grp)", "grp" );
        FileNameExtensionFilter newProjectfilter = new FileNameExtensionFilter("New Project File (*.xml)", "xml" );
        chooser.addChoosableFileFilter(allProjectfilter);
        chooser.addChoosableFileFilter(oldProjectfilter);
        chooser.addChoosableFileFilter(newProjectfilter);
        chooser.setFileFilter(allProjectfilter);
        chooser.setDialogTitle("Open Project");
        chooser.setCurrentDirectory(new File(Environment.projectConfigurationPath()));
        chooser.setAcceptAllFileFilterUsed(false);
        int result = chooser.showOpenDialog(_instance);
        if (result == JFileChooser.APPROVE_OPTION) {
            handleProjectFile( chooser.getSelectedFile() );
        }
    }
    
    /**
     * Works like loadProject() for a file that is already known, without showing a chooser.
     */
    public void loadProject( File projectFile ){
        if( shouldSaveProject() ){
            saveResourceProject();
        }
        handleProjectFile( projectFile );
    }
    
    /**
     * Loads a project file into the panel. A .grp file supplies only resources, and the current
     * configuration stays. Any other file is read as XML and supplies both. Missing resource files
     * are then offered for removal one by one. Finally the labels and table are redrawn from the
     * new state, and Save is enabled unless an XML load produced no resources.
     */
    private void handleProjectFile( File projectFile ){
        boolean saveEnabled = true;
        // The file name is recorded before loading. For a .grp file it stays pointing at the
        // legacy file; a failed load puts the previous name back.
        String previousFileName = projectFileName;
        projectFileName = projectFile.getAbsolutePath(); 
        
        String fileName = projectFile.getAbsolutePath().toLowerCase();
        if( fileName.endsWith("grp") ){
            ProjectGRPLoad oldProject = new ProjectGRPLoad();
            try {
                // If the legacy load throws, the previous list is untouched and the earlier file
                // name is restored.
                resourceList = oldProject.load( projectFileName );
            } catch (Exception e) {
                projectFileName = previousFileName;
                JOptionPane.showMessageDialog( this, e.getMessage() );
                return;
            }
            // This notice is shown after every successful .grp load.
            String message = "When saving the project, it will be saved in xml format\r\n";
            message = message + "When opening this project, use xml";
            JOptionPane.showMessageDialog( this, message );
        }else{
            ProjectLoad project = new ProjectLoad(null);
            try {
                ResourceList loadedList = project.load( projectFileName );
                // Only XML projects carry a configuration, and it replaces the current one. Both
                // are read before either replaces the current project.
                projectConfig = project.getConfiguration(projectFileName);
                resourceList = loadedList;
            } catch (Exception e) {
                projectFileName = previousFileName;
                JOptionPane.showMessageDialog( this, e.getMessage() );
                return;
            }            
            // Only XML loads put the file name in the status label.
            statusMessageLabel.setText(projectFile.getName());

            // When loading had to resolve file paths, Save As is offered. A successful Save As
            // also moves projectFileName to the new XML file.
            if( project.resolvedFiles() == true ){
                int saveResult = JOptionPane.showConfirmDialog(this, "The loaded project had files resolved.\r\nWould you like to save this project?", "Project Load Files Resolved", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
                if( saveResult == JOptionPane.YES_OPTION ){
                    saveAsResourceProject();
                }
            }

            // Were none of the resources loaded
            if( resourceList.size() <= 0 ){
                statusMessageLabel.setText("");
                projectFileName = null;
                saveEnabled = false;
                JOptionPane.showMessageDialog( this, "The project file is invalid or does not have any resources saved" );
            }            
        }
        
        // The list from getInvalidResources is walked with i. Yes removes that resource from
        // resourceList by label and moves to the next one. No shows a message, empties
        // resourceList and stops. With two missing files, answering Yes twice removes both, while
        // Yes and then No leaves no resources at all.
        if( resourceList.isResourceFilesValid() == false ){
            LinkedList invalidResourceFileList = resourceList.getInvalidResources();
            int i = 0;
            while( i < invalidResourceFileList.size() ){
                ResourceIdentifier invalidResourceFile = (ResourceIdentifier)invalidResourceFileList.get(i);
                String message = "The file\r\n"
                            + invalidResourceFile.getFile().getAbsolutePath() + "\r\ndoes not exist.\r\n";
                message = message + "Would you like to delete from the resource list?";
            
                int result = JOptionPane.showConfirmDialog( this, message, "Project File Not Found", JOptionPane.YES_NO_OPTION );
                if( result == JOptionPane.YES_OPTION ){
                    resourceList.remove( invalidResourceFile.getLabel() );
                    i++;
                }else{
                    message = "Unable to load project, please resolve missing files.";
                    JOptionPane.showMessageDialog(this, message );
                    
                    // Just remove all resources in the list
                    while( resourceList.size() > 0 ){
                        // remove() with no argument is called until the size reaches 0, whichever
                        // entry each call takes.
                        resourceList.remove();
                    }
                    break;
                }
            }
        }
        // Redraws the settings labels and rebuilds the table from whatever list the steps above
        // left, so the rows match it.
        displayProjectConfigurationSettings();
        jSaveProjectBut.setEnabled(saveEnabled);        
    }
    
    /**
     * Remove the selected rows
     */
    private void removeResourceRow(){
        ConvertTableModel myModel = (ConvertTableModel)jConvertTbl.getModel();
        if( myModel.getRowCount() == 0 ){
            return;
        }
        // An empty table returns quietly, and no selection shows a prompt. Otherwise removal waits
        // for a Yes.
        if( jConvertTbl.getSelectedRow() == -1 ){
            JOptionPane.showMessageDialog(this, "Please select the resources to remove.");
            return;
        }
        
        if( jConvertTbl.getSelectedRow() != -1 ){
            int result = JOptionPane.showConfirmDialog(this, "Would you like to delete the selected rows?", "Row Deletion",  JOptionPane.YES_NO_OPTION);
            if( result == JOptionPane.YES_OPTION ){
                int[] selectedRows = jConvertTbl.getSelectedRows();

                // The selection was copied before this loop, and the table is only rebuilt after
                // it, so each index reads the label of the row that was selected. Removal is by
                // label, so two resources must not share one; labels added by this panel pass
                // through getNewLabel.
                for( int i = 0; i < selectedRows.length; i ++ ){
                    String label = (String)jConvertTbl.getValueAt( selectedRows[i],  TABLE_COLUMN_LABEL );
                    resourceList.remove(label);
                }
                
                jConvertTbl.clearSelection();
                // Remove all rows and just re-create the table
                GraphicsResourceTable table = new GraphicsResourceTable( jConvertTbl, null, projectConfig.getGraphicsContollerType() );
                table.create(resourceList);
                projectChanged( true );
            }
        }
    }
    
    /**
     * Converts the checked resources to a file whose location is fixed rather than chosen: the
     * project configuration folder, the name grc_output_ plus the active configuration name, and
     * an extension taken from the output type. With a configuration named default and C array
     * output, the file is grc_output_default.S. After convertResources returns, the output file
     * and matching .c and .h files are added to the project.
     */
    public void getRecourseConvertFileChooser(){
        // Returns quietly while Convert is disabled, which convertResources sets while a
        // conversion is being prepared.
        if( jConvertBut.isEnabled() == false ){
            return;
        }
        ConvertTableModel myModel = (ConvertTableModel)jConvertTbl.getModel();
        if( myModel.getRowCount() == 0 ){
            JOptionPane.showMessageDialog(this, "There are no resources loaded to convert.");
            return;
        }
        
        ProjectOutputType outputType = projectConfig.getOutputType();

        String name = "grc_output_" +Environment.activeConfigurationName();
        String ext;
        // CArray maps to .S, HEX and EDS_EPMP map to .hex, and every other output type maps to
        // .bin.
        if( outputType == ProjectOutputType.CArray ){
            ext = ".S";
        }else if( outputType == ProjectOutputType.HEX || outputType == ProjectOutputType.EDS_EPMP ){
            ext = ".hex";
        }else{
            ext = ".bin";
        }

        File convertFile = new File(Environment.projectConfigurationPath() + File.separator + name + ext);
        convertResources( convertFile );
        // The output file, a matching .c and a matching .h are registered with the
        // project under /system_config/ followed by the configuration name.
        Project.addExternalSourceFile(Environment.projectConfigurationPath() + File.separator + name + ext, "/system_config/" + Environment.activeConfigurationName(), false);
        Project.addExternalSourceFile(Environment.projectConfigurationPath() + File.separator + name + ".c", "/system_config/" + Environment.activeConfigurationName(), false);
        Project.addExternalHeaderFile(Environment.projectConfigurationPath() + File.separator + name + ".h", "/system_config/" + Environment.activeConfigurationName(), false);
    }
    
    /**
     * Display the image file chooser
     */
    public void getImageFileChooser(){
        // Each selected image becomes one resource. The label is the file name without its last
        // extension, turned into a C identifier and made unique. A .bmp file is read as a Bitmap,
        // and a .jpg or .jpeg file as a JPEG. An unreadable bitmap is skipped with a message. An
        // unknown type or a palette conflict stops the loop: files already added stay, and the
        // rest of the selection is dropped.
        ImageChooser chooser = new ImageChooser( new File(Environment.projectConfigurationPath()) );
        int result = chooser.showChooser();
        if( result == JFileChooser.APPROVE_OPTION ){
            File[] selectedFiles = chooser.getSelectedFiles();
            for (int i = 0; i < selectedFiles.length; i ++) {
                String name = selectedFiles[i].getName();
                // For logo.bmp the base label is logo, which createLabel and getNewLabel may still
                // change.
                String label = name.substring(0, name.lastIndexOf('.'));
                label = ResourceIdentifier.createLabel(label);
                label = resourceList.getNewLabel(label);

                ResourceType type = ResourceType.TYPE_BITMAP;
                int size = 0;
                String description = "Nothing";
                if (name.endsWith(".bmp") == true) {
                    try {
                        Bitmap bitmap = new Bitmap(selectedFiles[i], projectConfig.getGraphicsContollerType(), ProjectBitmapPaddingType.PADDING );
                        // The shown size is the bitmap's resource size plus 6, so a bitmap
                        // reporting 1000 bytes appears as 1006.
                        size = bitmap.getResourceSize() + 6;
                        description = bitmap.getDescription();
                        
                        // The palette check runs before anything is added, so the rejected bitmap
                        // itself leaves no row.
                        if( resourceList.hasPalette() == true && bitmap.getBitsPerPixel() > 8 ){
                                JOptionPane.showMessageDialog(this, "The resource project contains a Palette resource.\r\n"
                                        + "Bitmap images with greater than 8bpp are not supported.\r\n"
                                        + String.format("(%s - %dbpp)", selectedFiles[i].getName(), bitmap.getBitsPerPixel()), "Image and Palette Support", JOptionPane.ERROR_MESSAGE);
                                return;
                        }
                    } catch (BitmapException e) {
                        JOptionPane.showMessageDialog( this, e.getMessage() );
                        continue;
                    }
                } else if (name.endsWith(".jpg") == true || name.endsWith(".jpeg") == true) {
                    // With a palette in the project, any JPEG ends the loop before it is added.
                    if( resourceList.hasPalette() == true ){
                        JOptionPane.showMessageDialog(this, "The resource project contains a Palette resource.\r\n"
                                                +   "JPEG resource are not supported with Palettes", "Image and Palette Support", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    type = ResourceType.TYPE_JPEG;
                    JPEG jpeg = new JPEG(selectedFiles[i]);
                    size = jpeg.getResourceSize();
                    description = jpeg.getDescription();
                } else {
                    JOptionPane.showMessageDialog(this, "Unknown Image File Type.\r\nPlease choose bitmap (.bmp) or JPEG (.jpg, .jpeg)");
                    return;
                }
                // Create a new resource
                ResourceIdentifier resourceID;
                // Both identifier types take the same file, label and description; only the class
                // differs.
                if (type == ResourceType.TYPE_BITMAP) {
                    ResourceBitmapIdentifier id = new ResourceBitmapIdentifier(selectedFiles[i], label, description);
                    resourceList.add(id);
                    resourceID = id;
                } else {
                    ResourceJPEGIdentifier id = new ResourceJPEGIdentifier(selectedFiles[i], label, description);
                    resourceList.add(id);
                    resourceID = id;
                }

                // The row is appended right after the list append, which keeps row i and list
                // entry i together.
                GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, null, projectConfig.getGraphicsContollerType());
                table.add(resourceID.getCompressionType(), label, type.getText(), size, description);
                projectChanged(true);
            }
            
        }
    }
    
    /**
     * Single-shot timer, set up in the constructor, that blanks the status message.
     */
    private Timer messageTimer = null;
    /**
     * Adds one font file. The name is lowercased before the extension test, so .ttf and .TTF both
     * open FontFileOptionDlg, and any other name opens FNTFontFilterDlg. Either dialog hands its
     * result to setSelectedFontFile or setFNTFont from its windowClosed callback. A dialog that
     * cannot be built shows its exception message instead.
     */
    public void getFontFileChooser(){
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter allFontFileFilter = new FileNameExtensionFilter("All Font Files (*.ttf), (*.fnt)", "ttf", "fnt");
        FileNameExtensionFilter ttfFontFileFilter = new FileNameExtensionFilter("TTF Font Files (*.ttf)", "ttf" );
        FileNameExtensionFilter fntFontFileFilter = new FileNameExtensionFilter("FNT Font Files (*.fnt)", "fnt" );
        chooser.addChoosableFileFilter(allFontFileFilter);
        chooser.addChoosableFileFilter(ttfFontFileFilter);
        chooser.addChoosableFileFilter(fntFontFileFilter);
        chooser.setFileFilter( allFontFileFilter );
        chooser.setDialogTitle("Fonts");
        chooser.setCurrentDirectory(new File(Environment.projectConfigurationPath()));
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled( false );
        int  result = chooser.showOpenDialog(_instance);
        if( result == JFileChooser.APPROVE_OPTION ){
            File selectedFile = chooser.getSelectedFile();
            String fileName = selectedFile.getName().toLowerCase();
            if( fileName.endsWith(".ttf") == true ){
                try {
                    // The listener is added before setVisible, so the dialog's close is not
                    // missed; the resource is added only once the dialog has closed.
                    FontFileOptionDlg fontFileOptoinDlg = new FontFileOptionDlg( null, selectedFile );
                    WindowListener fontWindowListener = new WindowListener() {

                        @Override
                        public void windowOpened(WindowEvent e) {
                        }

                        @Override
                        public void windowClosing(WindowEvent e) {
                        }

                        @Override
                        public void windowClosed(WindowEvent e) {
                            FontFileOptionDlg dlg = (FontFileOptionDlg)e.getSource();
                            if( dlg.getOption() == JOptionPane.OK_OPTION ){
                                // On option 0, the font is passed to this panel. Any other option
                                // discards the dialog's selection.
                                setSelectedFontFile( dlg.getSelectedFont(), dlg.getFontFilter(), dlg.getFontFile(), dlg.getCommentFile(), dlg.getExtendedGlyph(), dlg.getFontBPP() );
                            }
                        }

                        @Override
                        public void windowIconified(WindowEvent e) {
                        }

                        @Override
                        public void windowDeiconified(WindowEvent e) {
                        }

                        @Override
                        public void windowActivated(WindowEvent e) {
                        }

                        @Override
                        public void windowDeactivated(WindowEvent e) {
                        }
                    };
                    fontFileOptoinDlg.addWindowListener(fontWindowListener);
                    fontFileOptoinDlg.setVisible(true);
                } catch( GraphicsResourceException e ){
                    JOptionPane.showMessageDialog( this, e.getMessage() );
                }
            }else{
                try {
                    FNTFontFilterDlg dlg = new FNTFontFilterDlg( null, true, selectedFile );
                    WindowListener fontWindowListener = new WindowListener() {

                        @Override
                        public void windowOpened(WindowEvent e) {
                        }

                        @Override
                        public void windowClosing(WindowEvent e) {
                        }

                        @Override
                        public void windowClosed(WindowEvent e) {
                            FNTFontFilterDlg dlg = (FNTFontFilterDlg)e.getSource();
                            // Only RET_OK passes the file, filter and comment file on; any other
                            // status adds nothing.
                            if( dlg.getReturnStatus() == FNTFontFilterDlg.RET_OK ){

                                setFNTFont( dlg.getFontFile(), dlg.getFontFilter(), dlg.getCommentFile() );
                            }
                        }

                        @Override
                        public void windowIconified(WindowEvent e) {
                        }

                        @Override
                        public void windowDeiconified(WindowEvent e) {
                        }

                        @Override
                        public void windowActivated(WindowEvent e) {
                        }

                        @Override
                        public void windowDeactivated(WindowEvent e) {
                        }
                    };
                    dlg.addWindowListener(fontWindowListener);
                    dlg.setVisible(true);
                } catch( FNTFontException e ){
                    JOptionPane.showMessageDialog( this, e.getMessage() );
                }
            }
        }
    }
    
    /**
     * Add binary data to the resource table
     */
    public void getBinaryChooser(){
        // Several .bin files may be chosen at once. Each becomes a binary resource labelled by its
        // file name without the extension. The label is made unique by getNewLabel but is not
        // passed through createLabel, unlike image and font labels.
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter binaryPaletteFilter = new FileNameExtensionFilter("Binary Files (*.bin)", "bin");
        chooser.addChoosableFileFilter(binaryPaletteFilter);
        chooser.setFileFilter(binaryPaletteFilter);
        chooser.setDialogTitle("Binary");
        chooser.setCurrentDirectory(new File(Environment.projectConfigurationPath()));
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled( true );
        
        int result = chooser.showOpenDialog(_instance);
        if (result == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = chooser.getSelectedFiles();
            
            for (int i = 0; i < selectedFiles.length; i ++) {
                // The label is taken from the file name
                String name = selectedFiles[i].getName();
                String label = name.substring(0, name.lastIndexOf('.'));

                label = resourceList.getNewLabel(label);

                ResourceType type = ResourceType.TYPE_BINARY;
                // The row shows the file length in bytes, so a 2048-byte file shows 2048.
                int size = (int)selectedFiles[i].length();
                String description = "Binary Resource File";

                // Create a new resource
                ResourceBinaryIdentifier resourceID = new ResourceBinaryIdentifier(selectedFiles[i], label, description);
                resourceList.add(resourceID);

                GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, null, projectConfig.getGraphicsContollerType());
                table.add(resourceID.getCompressionType(), label, type.getText(), size, description);
                projectChanged(true);
            }
        }
    }
    
    /**
     * Display the palette file chooser dialog.  
     * 
     * This dialog will only show Bitmap (.bmp) or GIMP (.gpl) files.
     */
    public void getPaletteFileChooser(){
        // Add Palette is disabled when the graphics module is off, so this check also keeps
        // palettes out of such projects.
        if( jAddPalette.isEnabled() == false ){
            return;
        }
        // canUsePalette reads every bitmap file, and a project with a JPEG or a bitmap without a
        // color palette gets only this message.
        if( canUsePalette() == false ){
            JOptionPane.showMessageDialog(null, "Some resources can not be supported by a color palette (JPEG or 16pp bitmaps)." );
            return;
        }
        // result starts as NO so that, with no selected rows or no bitmaps among them, the code
        // goes straight to the file chooser.
        int result = JOptionPane.NO_OPTION;
        int[] rowsSelected = jConvertTbl.getSelectedRows();
        ResourceList autoGenerateList = new ResourceList();
        if( rowsSelected.length > 0 ){
            ResourceList selectedList = new ResourceList();
            for( int i = 0; i < rowsSelected.length; i ++ ){
                ResourceIdentifier selectedID = resourceList.get( rowsSelected[i] );
                selectedList.add(selectedID);
            }
            // Only the selected bitmaps are candidates. Selecting one bitmap and one font gives a
            // one-entry list and still offers auto generation.
            autoGenerateList = selectedList.getBitmapList();
            if( autoGenerateList.hasBitmap() == true ){
                result = JOptionPane.showConfirmDialog(null, "Would you like the Graphics Resource Converter to auto generate the palette?", "Auto Generate Palette", JOptionPane.YES_NO_OPTION );
            }
        }
        // Any answer other than Yes, including closing the question, falls through to choosing
        // palette files.
        if (result != JOptionPane.YES_OPTION) {
            JFileChooser chooser = new JFileChooser();
            FileNameExtensionFilter allPaletteFilter = new FileNameExtensionFilter("All Palette Files (*.bmp, *.gpl)", "bmp", "gpl");
            FileNameExtensionFilter bitmapPaletteFilter = new FileNameExtensionFilter("Bitmap Palette Files (*.bmp)", "bmp");
            FileNameExtensionFilter gmipPaletteFilter = new FileNameExtensionFilter("GIMP Palette Files (*.gpl)", "gpl");
            chooser.addChoosableFileFilter(allPaletteFilter);
            chooser.addChoosableFileFilter(bitmapPaletteFilter);
            chooser.addChoosableFileFilter(gmipPaletteFilter);
            chooser.setFileFilter(allPaletteFilter);
            chooser.setDialogTitle("Palette");
            chooser.setCurrentDirectory(new File(Environment.projectConfigurationPath()));
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setMultiSelectionEnabled(true);
            
            // result is reused to hold the chooser's return value.
            result = chooser.showOpenDialog(_instance);
            if (result == JFileChooser.APPROVE_OPTION) {
                File[] selectedFiles = chooser.getSelectedFiles();
            
                for (int i = 0; i < selectedFiles.length; i ++) {
                    // The label is taken from the file name
                    String name = selectedFiles[i].getName();
                    String label = name.substring(0, name.lastIndexOf('.'));

                    label = resourceList.getNewLabel(label);

                    int size = 0;
                    String description = "Nothing";
                    // An unexpected extension stops the loop, and palettes from earlier files in
                    // the selection stay added.
                    if( name.endsWith(".bmp") == false && name.endsWith(".gpl") == false ){
                        JOptionPane.showMessageDialog( this, "Unknown Palette File Type.\r\nPlease choose bitmap (.bmp) or GIMP (.gpl)" );
                        return;
                    }

                    // The Palette is built outside the try. Reading its size and description is
                    // what can throw, and a failure stops the loop with the earlier files kept.
                    Palette palette = new Palette(selectedFiles[i], projectConfig.getGraphicsContollerType() );
                    try{
                        size = palette.getResourceSize();
                        description = palette.getDescription();
                    }catch( GraphicsResourceException e ){
                        JOptionPane.showMessageDialog( this, e.getMessage() );
                        return;
                    }

                    // Create a new resource
                    ResourcePaletteIdentifier resourceID = new ResourcePaletteIdentifier(selectedFiles[i], label, description);
                    resourceList.add(resourceID);

                    GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, null, projectConfig.getGraphicsContollerType());
                    table.add(resourceID.getCompressionType(), label, resourceID.getType().getText(), size, description);
                    projectChanged(true);
                }
            }
        }else{
            // Generate the palette from the selected bitmaps
            autoGeneratePalette(autoGenerateList);
        }
    }
    
    /**
     * This function will auto generate a palette from the given auto generate list
     * @param autoGenerateList 
     */
    public void autoGeneratePalette( ResourceList autoGenerateList ){
        // The typed label is made unique but not passed through createLabel. The palette is
        // written to a .gpl file, read back for its size and description, added to the list and
        // attached to each bitmap in autoGenerateList. Every entry is cast to
        // ResourceBitmapIdentifier; getPaletteFileChooser passes a list built by getBitmapList. A
        // null file from getGeneratedPaletteFile adds nothing, and any exception is shown in an
        // error dialog.
        String label = JOptionPane.showInputDialog(_instance, "Please enter a Palette label");
        label = resourceList.getNewLabel(label);

        try{
            ProjectGfxControllerType gfxControllerType = projectConfig.getGraphicsContollerType();
            File paletteFile = getGeneratedPaletteFile();
            if( paletteFile != null ){
                Palette.createPalette(paletteFile, label, autoGenerateList, gfxControllerType );

                // The file is read back after writing, so the size and description in the row come
                // from what was saved.
                Palette palette = new Palette( paletteFile, gfxControllerType );
                int size = palette.getResourceSize();
                String description = palette.getDescription();

                // Create a new resource
                ResourcePaletteIdentifier resourceID = new ResourcePaletteIdentifier( paletteFile, label, description);
                resourceList.add(resourceID);
                
                // Add the palette ID to each of the auto generated palette bitmaps.
                for( int i = 0; i < autoGenerateList.size(); i ++ ){
                    ResourceBitmapIdentifier bitmapID = (ResourceBitmapIdentifier)autoGenerateList.get(i);
                    bitmapID.setPaletteResource(resourceID);
                }

                GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, null, gfxControllerType );
                table.add(resourceID.getCompressionType(), label, resourceID.getType().getText(), size, description);
                projectChanged(true);
            }            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Palette Generation Error", JOptionPane.ERROR_MESSAGE );
        }
    }
    
    /**
     * This function will display a dialog and allow the user to name the generated palette
     * file name.  This function will display a overwrite dialog if a file with the same name
     * exits.
     * 
     * @return The palette file name to be saved
     */
    private File getGeneratedPaletteFile(){
        JFileChooser chooser = new JFileChooser();
        
        FileNameExtensionFilter gmipPaletteFilter = new FileNameExtensionFilter("GIMP Palette Files (*.gpl)", "gpl");
        chooser.addChoosableFileFilter(gmipPaletteFilter);
        chooser.setFileFilter(gmipPaletteFilter);
        chooser.setDialogTitle("Save Generated Palette");
        chooser.setCurrentDirectory(new File(Environment.projectConfigurationPath()));
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(false);
        int result = chooser.showSaveDialog(_instance);
        if (result == JFileChooser.APPROVE_OPTION) {
            if( chooser.getSelectedFile().exists() == true ){
                int confirm = JOptionPane.showConfirmDialog(this, String.format("Would you like to overwrite this file %s?", chooser.getSelectedFile().getName()), "File Exists", JOptionPane.YES_NO_OPTION );
                if( confirm == JOptionPane.NO_OPTION ){
                    return null;
                }
            }
            // The returned name always ends in .gpl. Text from the last dot on is replaced, so
            // colors.txt becomes colors.gpl, and a name with no dot, such as colors, becomes
            // colors.gpl.
            String[] extension = gmipPaletteFilter.getExtensions();
            String fileName = chooser.getSelectedFile().getAbsolutePath();
            int dotPos = fileName.lastIndexOf(".");
            if( dotPos > 0 ){
                fileName = fileName.substring(0, dotPos);
            }
            fileName = fileName + ".";
            fileName = fileName + extension[0];
            return new File( fileName );
        }
        return null;
    }
    
    /**
     * Determine if palette can be used on the resources in the resource list
     * 
     * @return True if it can use a palette, other false
     */
    private boolean canUsePalette(){

        // If jpeg's are present, a palette can not be used
        if( resourceList.hasJPEG() == true ){
            return false;
        }
        
        // Only bitmaps can use palettes
        ResourceList bitmapList = resourceList.getBitmapList();
        for( int i =0; i < bitmapList.size(); i ++ ){
            ResourceIdentifier id = bitmapList.get(i);
            try {
                Bitmap bitmap = new Bitmap( id.getFile(), projectConfig.getGraphicsContollerType(), ProjectBitmapPaddingType.PADDING );
                if( bitmap.getColorPaletteSize() < 0 ) {
                    return false;
                }
            } catch (BitmapException e) {
                // A read failure shows its message here, before the caller shows its own.
                JOptionPane.showMessageDialog(null, e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a bitmap font file as a resource. The label comes from the file name, turned into a C
     * identifier and made unique. The header gives the pixel height for the description. The size
     * is the sum of the stored sizes of the characters the filter keeps, so three characters of
     * 10, 12 and 10 bytes give 34. The identifier is created and added only after every read
     * succeeds, so an FNTFontException leaves the list and table unchanged.
     */
    public void setFNTFont(File fontFile, FontFilter filter, File commentBlock ){
        String name = fontFile.getName();
        String label = name.substring(0, name.lastIndexOf('.'));

        ResourceType type = ResourceType.TYPE_FNT_FONT_FILE;
        label = ResourceIdentifier.createLabel(label);
        label = resourceList.getNewLabel(label);

        try {
            FNTFontHeader header = new FNTFontHeader(fontFile);
            // The description shows the header's pixel height and the filter's first and last
            // characters as characters, for example Height: 16 pixels, range: ' ' to '~'.
            String description = String.format( "Height: %d pixels, range: '%c' to '%c'", header.pixHeight, filter.getFirstCharacter(), filter.getLastCharacter() );
            
            int totalSize = 0;
            FNTFontGlyphTable glyphTable = new FNTFontGlyphTable( fontFile, filter.getFirstCharacter(), filter.getLastCharacter() );
            // Determine the size of this font
            for( int i = 0; i < filter.getFontRangeSize(); i ++ ){
                FNTFontGlyphEntry entry = glyphTable.getEntry( filter.getCharacter(i) );
                totalSize += ResourceFont.getFontCharSize(fontFile, entry );
            }
        
            ResourceFontFNTIdentifier resourceID = new ResourceFontFNTIdentifier( fontFile, label, description, filter );
            resourceID.setCommentFile(commentBlock);
            resourceList.add(resourceID);

            GraphicsResourceTable table = new GraphicsResourceTable( jConvertTbl, null, projectConfig.getGraphicsContollerType() );
            table.add( resourceID.getCompressionType(), label, type.getText(), totalSize, description );
            projectChanged(true);
        } catch (FNTFontException e) {
            JOptionPane.showMessageDialog( this, e.getMessage() );
            return;
        }
    }
    
    /**
     * Returns false for a null filter, without a message. When the font cannot draw some of the
     * filter's characters, the user sees their codes and may go on. Only No returns false, so
     * closing the question counts as going on.
     */
    private boolean checkFontFilter( Font font, FontFilter filter ) {
        if( filter == null ){
            return false;
        }
        
        if( filter.checkFontRange(font) == false ){
            String msg = String.format( "This font, %s, is unable to show the following character codes:", font.getName() );
            char[] unprintable = filter.getUnprintableCharacters(font);
            for( int i = 0; i < unprintable.length; i ++ ){
                // A line break goes before every fifth code. For codes 1 to 7 the text reads: a
                // break, 1, 2, 3, 4, 5, another break, then 6, 7.
                if( i % 5 == 0 ){
                    msg += "\r\n";
                }
                msg += String.format( "%d, ", (int)unprintable[i] );
            }
            msg += "\r\nWould you like to continue and use null entries for the unprintable characters?";
            int result = JOptionPane.showConfirmDialog(this, msg, "Unprintable Characters", JOptionPane.YES_NO_OPTION);
            if( result == JOptionPane.NO_OPTION ){
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Builds a unique label from a base name and the font's style and size. Text from the last dot
     * on is dropped. _Bold and _Italic are added only when the font has that style and the label
     * lacks the suffix, and the point size comes last. For a base of Arial after createLabel, a
     * bold, upright 12-point font gives Arial_Bold_12 before getNewLabel makes it unique.
     */
    private String createFontLabel( Font font, String label ){
        label = ResourceIdentifier.createLabel(label);
        if( label.contains(".") == true ){
            label = label.substring(0, label.lastIndexOf('.'));
        }
        if( font.isBold() == true ){
            if( label.contains("_Bold") == false ){
                label += "_Bold";
            }
        }
        if( font.isItalic() == true ){
            if( label.contains("_Italic") == false ){
                label += "_Italic";
            }
        }

        label += String.format("_%d", font.getSize() );

        return resourceList.getNewLabel(label);
    }
    
    /**
     * Adds a font installed on the system. The label is built from the font name, and the
     * description uses the height reported by this panel's FontMetrics for the font. The row size
     * comes from the identifier for the current controller type.
     */
    public void setSelectedInstalledFont( Font font, FontFilter filter, File commentFile, boolean extendedGlyphEntry, ResourceFontBPP fontBPP ) {
        if( checkFontFilter(font, filter) == false ){
            return;
        }
        
        String label = createFontLabel(font, font.getFontName() );
        // getFontMetrics measures the font with this panel's rendering settings. The height goes
        // into the description, and the metrics go into the identifier.
        FontMetrics fontMetrics = this.getFontMetrics(font);
        String description = String.format( "Height: %d pixels, %s, Range: '%c' to '%c'", fontMetrics.getHeight(), fontBPP.getDescription(), filter.getFirstCharacter(), filter.getLastCharacter() );

        ResourceFontInstalledIdentifier fontID = new ResourceFontInstalledIdentifier( label, description, font, fontMetrics, filter, extendedGlyphEntry, fontBPP );
        // Unlike setSelectedFontFile, this method sets the comment file after construction.
        fontID.setCommentFile(commentFile);
        resourceList.add( fontID );
        GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, null, projectConfig.getGraphicsContollerType());
        table.add( fontID.getCompressionType(), label, fontID.getType().getText(), fontID.getSize(projectConfig.getGraphicsContollerType()), description );
        projectChanged(true);
    }
    
    /**
     * Adds a TrueType file font in the same way as setSelectedInstalledFont, but the label is
     * based on the file name without its extension and the comment file goes into the constructor.
     */
    public void setSelectedFontFile(Font font, FontFilter filter, File fontFile, File commentFile, boolean extendedGlyphEntry, ResourceFontBPP fontBPP ) {
        if( checkFontFilter(font, filter) == false ){
            return;
        }
        
        String name = fontFile.getName();
        String label = createFontLabel( font, name.substring(0, name.lastIndexOf('.') ) );
        
        FontMetrics fontMetrics = this.getFontMetrics(font);
        String description = String.format( "Height: %d pixels, %s, Range: '%c' to '%c'", fontMetrics.getHeight(), fontBPP.getDescription(), filter.getFirstCharacter(), filter.getLastCharacter() );

        ResourceFontFileIdentifier fontID = new ResourceFontFileIdentifier( fontFile, label, description, font, fontMetrics, filter, commentFile, extendedGlyphEntry, fontBPP );
        resourceList.add( fontID );
        GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, null, projectConfig.getGraphicsContollerType());
        table.add( fontID.getCompressionType(), label, fontID.getType().getText(), fontID.getSize(projectConfig.getGraphicsContollerType()), description );
        projectChanged(true);
    }
    
    /**
     * Checks font filters without dialogs, for conversions run outside the panel. For every pair
     * of fonts where A comes before B, B's filter loses all its phrases when it names the same
     * filter file as A, and loses each phrase equal to one of A's. A phrase that matches only one
     * of B's labels is logged and returns false. With fonts A, B and C, the pairs are AB, AC and
     * BC, so the first font never loses a phrase.
     */
    static boolean commandLineCompareFontFilters( ResourceList list ){
        int listIdx = 0;
        ResourceList fontResourceList = list.getAllFontList();
        while( listIdx < fontResourceList.size() ){
            ResourceFontIdentifier fontID = (ResourceFontIdentifier)fontResourceList.get(listIdx);
            FontFilter fontIDFilter = fontID.getFontFilter();

            for( int fontIdx =  listIdx + 1; fontIdx < fontResourceList.size(); fontIdx ++ ){
                ResourceFontIdentifier checkFont = (ResourceFontIdentifier)fontResourceList.get( fontIdx );
                FontFilter fontFilter = checkFont.getFontFilter();

                // Compare each font filter against another
                if( fontFilter.checkFilterFile( fontIDFilter.getFontFilterFileName() ) == true ){
                    fontFilter.useAllFontPhrases( false );
                }
                for( int phraseIdx = 0; phraseIdx < fontIDFilter.getFontPhraseSize(); phraseIdx ++ ){
                    int idx = fontFilter.checkFilterPhrase( fontIDFilter.getFontPhrase(phraseIdx) ); 
                    if( idx != -1 ){
                        fontFilter.useFontPhrase( idx, false );
                    }else{
                        idx = fontFilter.checkFilterPhraseLabel( fontIDFilter.getFontPhrase(phraseIdx) ); 
                        if( idx != -1 ){
                            String msg = "GRC: Font phrases labels match.  Please review the font filter files used.";
                            Log.write(msg, Log.Level.USER);
                            return false;
                        }
                    }
                }
            }
           listIdx ++;
        }
        return true;
    }
    
    /**
     * Runs the same pairwise check as commandLineCompareFontFilters, for convertResources, but
     * resolves a phrase label clash by asking. Yes renames the phrase in the later font's filter
     * to the entered text, and No disables that phrase.
     */
    private void compareFontFilters( ResourceList list ){
        int listIdx = 0;
        ResourceList fontResourceList = list.getAllFontList();
        while( listIdx < fontResourceList.size() ){
            ResourceFontIdentifier fontID = (ResourceFontIdentifier)fontResourceList.get(listIdx);
            FontFilter fontIDFilter = fontID.getFontFilter();

            for( int fontIdx =  listIdx + 1; fontIdx < fontResourceList.size(); fontIdx ++ ){
                ResourceFontIdentifier checkFont = (ResourceFontIdentifier)fontResourceList.get( fontIdx );
                FontFilter fontFilter = checkFont.getFontFilter();

                // Compare each font filter against another
                if( fontFilter.checkFilterFile( fontIDFilter.getFontFilterFileName() ) == true ){
                    fontFilter.useAllFontPhrases( false );
                }
                for( int phraseIdx = 0; phraseIdx < fontIDFilter.getFontPhraseSize(); phraseIdx ++ ){
                    int idx = fontFilter.checkFilterPhrase( fontIDFilter.getFontPhrase(phraseIdx) ); 
                    if( idx != -1 ){
                        fontFilter.useFontPhrase( idx, false );
                    }else{
                        idx = fontFilter.checkFilterPhraseLabel( fontIDFilter.getFontPhrase(phraseIdx) ); 
                        if( idx != -1 ){
                            int result = JOptionPane.showConfirmDialog(this, String.format("Would you like to change the phrase lable name, %s?\r\n(Selecting No will delete the phrase.", fontFilter.getFilterPhraseLabel(idx)) , "Font Filter Phrase Label Comflict", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                            if( result == JOptionPane.YES_OPTION ){
                                String label = JOptionPane.showInputDialog(this, "Change Font Filter Phrase Name.", fontFilter.getFilterPhraseLabel(idx) );
                                fontFilter.replaceFilterPhraseLabel(idx, label );
                            }else{
                                fontFilter.useFontPhrase( idx, false );
                            }
                        }
                    }
                }
            }
           listIdx ++;
        }
    }
    
    /**
     * Turns every phrase back on in the filter of each font in resourceList; convertDone calls
     * this at the end of each conversion attempt.
     */
    private void resetFontFilters(){
        ResourceList fontResourceList = resourceList.getAllFontList();
        for( int listIdx = 0; listIdx < fontResourceList.size(); listIdx ++ ){
            ResourceFontIdentifier fontID = (ResourceFontIdentifier)fontResourceList.get(listIdx);
            FontFilter fontIDFilter = fontID.getFontFilter();
            fontIDFilter.useAllFontPhrases( true );
        }
    }

    /**
     * Returns the panel to its idle state after a conversion attempt. It clears the progress text
     * and bar, re-enables the buttons that convertResources disabled and resets the font filters.
     * convertResources calls it on every exit path.
     */
    public void convertDone(){
        jProgressLabel.setText("");
        progressBar.setValue(0);
        progressBar.setEnabled( false );
        jConvertBut.setEnabled(true);
        jAddImgBut.setEnabled(true);
        jAddFonts.setEnabled(true);
        jAddInstalledFonts.setEnabled(true);
        jAddPalette.setEnabled(true);
        
        resetFontFilters();
    }
    
    /**
     * Lists the font families installed on this machine in FontInstalledOptionDlg, with a 12-point
     * Monospaced style for its text. The chosen font is added through setSelectedInstalledFont
     * when the dialog closes with OK_OPTION.
     */
    public void getInstalledFonts(){
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        FontInstalledOptionDlg dlg = new FontInstalledOptionDlg( null, ge.getAvailableFontFamilyNames() );
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, "Monospaced");
        StyleConstants.setFontSize(attributes, 12);
        dlg.setAttributes(attributes);
        WindowListener fontWindowListener = new WindowListener() {

            @Override
            public void windowOpened(WindowEvent e) {
            }

            @Override
            public void windowClosing(WindowEvent e) {
            }

            @Override
            public void windowClosed(WindowEvent e) {
                FontInstalledOptionDlg dlg = (FontInstalledOptionDlg)e.getSource();
                if( dlg.getOption() == JOptionPane.OK_OPTION ){
                    setSelectedInstalledFont(dlg.getSelectedFont(), dlg.getFontFilter(), dlg.getCommentFile(), dlg.getExtendedGlyph(), dlg.getFontBPP() );
                }
            }

            @Override
            public void windowIconified(WindowEvent e) {
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
            }

            @Override
            public void windowActivated(WindowEvent e) {
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
            }
        };
        dlg.addWindowListener(fontWindowListener);
        dlg.setVisible(true);
    }
    
    /**
     * Converts a resource list without any dialog, for callers outside the panel. Null arguments,
     * missing resource files or a phrase label clash between font filters end the call with a log
     * entry and no output. The output type picks the converter. For HEX and EDS output the
     * starting address is passed on, and the chip select is passed only for EDS.
     */
    public static void convertResourceList( ResourceList list, ProjectConfiguration config, File outputFile, int startingAddress, int edsChipSelect ){
        if( list == null || config == null || outputFile == null ){
            String msg = "GRC: One or more of the passed prameters are null.";
            Log.write(msg, Log.Level.DEBUG);
            return;
        }
        
        if( list.isResourceFilesValid() == false ){
            String msg = "GRC: One or more of resource files does not exist.";
            Log.write(msg, Log.Level.DEBUG);
            return;
        }

        // TempDirectory is initialized here too, since this path may run without the panel's
        // constructor.
        TempDirectory.initialize();
        
        if( commandLineCompareFontFilters( list ) == false ){
            return;
        }
        
        ProjectOutputType outputType = config.getOutputType();
 
        if( outputType == ProjectOutputType.CArray ){
            ConvertCArray c_array = new ConvertCArray( outputFile, list, config );
            c_array.createResourceOutput();
        }else if( outputType == ProjectOutputType.HEX || outputType == ProjectOutputType.EDS_EPMP ){
            // EDS devices do not support AA fonts, so they are changed to non-AA.
            if( checkForEDSAndAntiAliasedFonts( list, outputType ) == true ){
                Log.write("GRC: EDS conversion does not support antialiased fonts.  The fonts will be converted to non-antialiase.", Log.Level.USER);
                // Only fonts at BitsPerPixel_2 are lowered to BitsPerPixel_1, and only installed
                // and TTF file fonts, as decided by changeFontBPP.
                changeFontBPP(list, ResourceFontBPP.BitsPerPixel_2, ResourceFontBPP.BitsPerPixel_1);
            }
            ConvertHEX hex = new ConvertHEX( outputFile, list, config );
            hex.setStartingAddress(startingAddress);
            if( outputType == ProjectOutputType.EDS_EPMP ){
                hex.setExternalMemoryID(edsChipSelect);
            }
            hex.createResourceOutput();
        }else{
            ConvertBinary bin = new ConvertBinary( outputFile, list, config.getGraphicsContollerType(), config.getBitmapPaddingType() );
            bin.createResourceOutput();
        }
    }
    
    /**
     * Returns true only for EDS_EPMP output with at least one font whose anti-aliasing is not
     * BitsPerPixel_1. Plain HEX output always gives false, and the loop stops at the first such
     * font.
     */
    private static boolean checkForEDSAndAntiAliasedFonts( ResourceList resourceList, ProjectOutputType outputType ){
        boolean hasAntiAliasedFonts = false;
        
        // Only EDS output is limited to 1bpp fonts
        if( outputType != ProjectOutputType.EDS_EPMP ){
            return hasAntiAliasedFonts;
        }

        ResourceList fontList = resourceList.getAllFontList();
        for( int i = 0; i < fontList.size(); i ++ ){
            ResourceFontIdentifier fontId = (ResourceFontIdentifier)fontList.get(i);
            if( fontId.getFontAntiAliasing() != ResourceFontBPP.BitsPerPixel_1 ){
                return true;
            }
        }
        return hasAntiAliasedFonts;
    }
    
    /**
     * Changes the anti-aliasing of installed and TTF file fonts that are at oldFontBPP. Other
     * resource types, FNT font files included, are left alone.
     */
    private static void changeFontBPP( ResourceList resourceList, ResourceFontBPP oldFontBPP, ResourceFontBPP newFontBPP ){
        for( int i = 0; i < resourceList.size(); i ++ ){
            ResourceIdentifier id = resourceList.get(i);
            if( id.getType() == ResourceType.TYPE_INSTALLED_FONT || id.getType() == ResourceType.TYPE_TTF_FONT_FILE ){
                ResourceFontIdentifier fontId = (ResourceFontIdentifier)id;
                if( fontId.getFontAntiAliasing() == oldFontBPP ){
                    fontId.setFontAntiAliasing(newFontBPP);
                }
            }
        }
    }
    
    /**
     * Runs a conversion from the panel. Buttons that would change the list are disabled first. The
     * checked rows are gathered into convertList by row index, which relies on row i matching
     * resourceList entry i. Missing files may then be removed or abort the run, and an empty
     * result aborts too. Font filters are compared, palettes linked, and the converter for the
     * output type is started.
     */
    private void convertResources( File file ){
        jConvertBut.setEnabled(false);
        jAddImgBut.setEnabled(false);
        jAddFonts.setEnabled(false);
        jAddInstalledFonts.setEnabled(false);
        jAddPalette.setEnabled(false);

        ResourceList convertList = new ResourceList();
        ConvertTableModel myModel = (ConvertTableModel)jConvertTbl.getModel();
        for( int i = 0; i < myModel.getRowCount(); i ++ ){
            // The convert cell holds a Boolean, and the comparison unboxes it.
            Boolean convert = (Boolean)myModel.getValueAt( i, TABLE_COLUMN_CONVERT );
            if( convert == true ){
                ResourceIdentifier id = resourceList.get(i); 
                convertList.add(id);
            }
        }

        // Make sure that each resource is a valid file
        boolean generateTable = false;
        if( convertList.isResourceFilesValid() == false ){
            LinkedList invalidResourceFileList = convertList.getInvalidResources();
            // Yes removes the missing resource from convertList, the table and resourceList. No
            // aborts the whole conversion, keeping any removals already made.
            for( int i = 0; i < invalidResourceFileList.size(); i ++ ){
                ResourceIdentifier invalidResourceFile = (ResourceIdentifier)invalidResourceFileList.get(i);
                String message = "The file\r\n"
                            + invalidResourceFile.getFile().getAbsolutePath() + "\r\ndoes not exist.\r\n";
                message = message + "Would you like to delete from the resource list?";
            
                int result = JOptionPane.showConfirmDialog( this, message, "Resource File Not Found", JOptionPane.YES_NO_OPTION );
                if( result == JOptionPane.YES_OPTION ){
                    convertList.remove( invalidResourceFile.getLabel() );
                    // Its table row goes too, so the rows keep matching the list if a later file
                    // aborts the conversion.
                    myModel.removeRow( resourceList.indexOf( invalidResourceFile ) );
                    // The list removal comes after the row removal because indexOf needs the
                    // identifier still in resourceList to find its row.
                    resourceList.remove( invalidResourceFile.getLabel() );
                    generateTable = true;
                }else{
                    message = "Unable to convert project, Please resolve missing files.";
                    JOptionPane.showMessageDialog(this, message );
                    convertDone();
                    return;                    
                }
            }
        }
        
        // Re-create the table if missing resources were removed
        if( generateTable == true ){
            // A full rebuild follows any removal, since the rows were changed one at a time above.
            GraphicsResourceTable table = new GraphicsResourceTable(jConvertTbl, null, projectConfig.getGraphicsContollerType() );
            table.create( resourceList );
        }
        
        // Zero checked rows, or all checked rows removed as missing, ends the attempt here.
        if( convertList.size() == 0 ){
            String message = "Unable to convert project, There are no resources present.";
            JOptionPane.showMessageDialog(this, message );
            convertDone();
            return;
        }
        
        // Display a popup warning if font phrases match another
        compareFontFilters( convertList );
        
        ProjectOutputType outputType = projectConfig.getOutputType();
        // Palette IDs are assigned and bitmaps are linked to their palettes on convertList before
        // any converter reads it.
        Palette.createPaletteIds(convertList);
        Palette.linkBitmapsAndPalette( convertList, projectConfig.getGraphicsContollerType() );
        
        if( outputType == ProjectOutputType.CArray ){
            ConvertCArray c_array = new ConvertCArray( null, progressBar, jProgressLabel, file, convertList, projectConfig );
            c_array.start();
        }else if( outputType == ProjectOutputType.HEX || outputType == ProjectOutputType.EDS_EPMP ){
            // For EDS output with anti-aliased fonts, the user may cancel. Going on lowers the
            // 2bpp installed and TTF fonts in convertList to 1bpp.
            if( checkForEDSAndAntiAliasedFonts( convertList, outputType ) == true ){
                int result = JOptionPane.showConfirmDialog(this, "EDS conversion does not support antialiased fonts.\r\nWould you like to continue provided the fonts will be converted to non-anitalised?", "EDS Font Resoruces", JOptionPane.YES_NO_OPTION );
                if( result == JOptionPane.NO_OPTION ){
                    convertDone();
                    return;
                }
                changeFontBPP(convertList, ResourceFontBPP.BitsPerPixel_2, ResourceFontBPP.BitsPerPixel_1);
            }
            // The dialog collects the starting address and memory ID. Only RET_OK starts the HEX
            // converter; any other status ends the attempt without output.
            ResourceHEXDlg dlg = new ResourceHEXDlg( null, true, outputType );
            // The converter also supplies the resource size for the dialog
            ConvertHEX hex = new ConvertHEX( null, progressBar, jProgressLabel, file, convertList, projectConfig );
            dlg.setTitle("Data Offset and Memory ID");
            dlg.setResourceSize( hex.getResourceSize() );
            dlg.setVisible(true);
            while( dlg.isVisible() ){
            }
            if( dlg.getReturnStatus() == ResourceHEXDlg.RET_OK ){
                hex.setStartingAddress( dlg.getStartingAddress() );
                hex.setExternalMemoryID( dlg.getExternalMemoryID() );
                hex.start();
            }
        }else{
            // Binary output needs only the controller type and padding type, not the full
            // configuration.
            ConvertBinary bin = new ConvertBinary( null, progressBar, jProgressLabel, file, convertList, projectConfig.getGraphicsContollerType(), projectConfig.getBitmapPaddingType() );
            bin.start();
        }
        
        // convertDone runs right after the converter's start call returns, for every output type.
        convertDone();
    }

    /**
     * This panel, used as the parent component of the file choosers.
     */
    private JPanel _instance = null;
    private Timer busyIconTimer = null;
    private Icon idleIcon = null;
    private Icon[] busyIcons = null;
    /**
     * Index of the current busy frame, advanced and wrapped by busyIconTimer.
     */
    private int busyIconIndex = 0;
    
    /**
     * The resources of the open project, in table row order. Loading a project replaces this
     * object, so code reads the field each time rather than keeping a reference.
     */
    private ResourceList resourceList = null;

    private JDialog aboutBox = null;
    /**
     * Absolute path of the project file, or null when none has been loaded or saved. After a .grp
     * load it stays the .grp path. shouldSaveProject reloads it for comparison, and
     * saveResourceProject writes to it.
     */
    private String projectFileName = null;
    
    /**
     * Settings of the open project; the settings dialog and XML loads replace the object.
     */
    private ProjectConfiguration projectConfig = null;
    
    // Column 0: Compression - Set the rendered and editor content
    public static final int TABLE_COLUMN_COMPRESSION = 0;
    // Column 1: Convert - Determines if this row should be converted.  Nothing to set, it's just a checkbox and checked by the user
    public static final int TABLE_COLUMN_CONVERT = 1;
    // Column 2: Label - Shows the resource label.  Editable by the user
    public static final int TABLE_COLUMN_LABEL = 2;
    // Column 3: Type - Set the resource type text
    public static final int TABLE_COLUMN_TYPE = 3;
    // Column 4: Size - Set the resource size
    public static final int TABLE_COLUMN_SIZE = 4;
    // Column 5: Description - Set the resource description
    public static final int TABLE_COLUMN_DESCRIPTION = 5;
    
    // Variables declaration - do not modify                     
    private javax.swing.JScrollPane convertTableScroll;
    private javax.swing.JButton jAddBinaryFileBut;
    private javax.swing.JButton jAddFonts;
    private javax.swing.JButton jAddImgBut;
    private javax.swing.JButton jAddInstalledFonts;
    private javax.swing.JButton jAddPalette;
    private javax.swing.JLabel jCompilerTypeLbl;
    private javax.swing.JButton jConvertBut;
    /**
     * Its model is a ConvertTableModel, and its six columns are addressed through the TABLE_COLUMN
     * constants.
     */
    private javax.swing.JTable jConvertTbl;
    private javax.swing.JPopupMenu jConvertTblPopUp;
    private javax.swing.JLabel jFormatTypeLbl;
    private javax.swing.JLabel jGfxLbl;
    private javax.swing.JLabel jGfxModelLbl;
    private javax.swing.JLabel jProgressLabel;
    private javax.swing.JButton jProjectLoadBut;
    private javax.swing.JButton jRemoveRow;
    private javax.swing.JButton jSaveAsProjectBut;
    /**
     * Its enabled state marks unsaved changes, as set by projectChanged.
     */
    private javax.swing.JButton jSaveProjectBut;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JButton jSettings;
    private javax.swing.JProgressBar progressBar;
    /**
     * Shows the project file name, in bold while there are unsaved changes.
     */
    private javax.swing.JLabel statusMessageLabel;
    // End of variables declaration                   

}
