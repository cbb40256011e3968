package com.microchip.graphicsresourceconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.microchip.grc.lib.common.RelativePath;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the main window, driven through its menus, buttons and dialogs as the application
 * creates them (needs a display, e.g. xvfb-run). Every test starts from an empty table; the
 * closing test runs first, while no project file has been saved.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GraphicsResourceConverterViewJobsTest {

    private static GraphicsResourceConverterView view;
    private static JFrame frame;
    private static JTable table;
    private static boolean tempDirectoryExisted;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File bmp8, bmp24, jpeg;

    @BeforeClass
    public static void launch() throws Exception {
        tempDirectoryExisted = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY).exists();
        Application.launch(GraphicsResourceConverterApp.class, new String[0]);
        flushEvents();
        view = (GraphicsResourceConverterView) GraphicsResourceConverterApp.getApplication().getMainView();
        frame = view.getFrame();
        table = find(frame.getContentPane(), JTable.class, null);
    }

    @AfterClass
    public static void close() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
        if (!tempDirectoryExisted) {
            RelativePath.deleteDirectory(new File(GraphicsResourceConverterApp.TEMP_DIRECTORY));
        }
    }

    @Before
    public void newProject() throws Exception {
        BufferedImage indexed = new BufferedImage(16, 8, BufferedImage.TYPE_BYTE_INDEXED);
        BufferedImage rgb = new BufferedImage(16, 8, BufferedImage.TYPE_3BYTE_BGR);
        rgb.setRGB(3, 3, 0xFF0000);
        bmp8 = tmp.newFile("indexed.bmp");
        ImageIO.write(indexed, "bmp", bmp8);
        bmp24 = tmp.newFile("rgb.bmp");
        ImageIO.write(rgb, "bmp", bmp24);
        jpeg = tmp.newFile("photo.jpg");
        ImageIO.write(rgb, "jpg", jpeg);

        // every test starts from an empty table
        if (table.getRowCount() > 0) {
            select(0, table.getRowCount() - 1);
            button("jRemoveRow");
            answer(JOptionPane.YES_OPTION);
            waitRows(0);
        }
    }

    @Test
    public void imagesBinariesAndDropsAddRowsThatCanBeRemoved() throws Exception {
        File bin = tmp.newFile("data.bin");
        FileOutputStream out = new FileOutputStream(bin);
        out.write(new byte[10]);
        out.close();

        menu(0, "Add Image");
        choose(bmp8, jpeg);
        waitRows(2);
        menu(0, "Add Binary");
        choose(bin);
        waitRows(3);
        drop(bmp24);
        waitRows(4);

        assertEquals(Arrays.asList("indexed", "photo", "data", "rgb"), column(2));
        assertEquals("10", table.getValueAt(2, 4));

        // nothing selected
        button("jRemoveRow");
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Please select"));

        select(0, 1);
        button("jRemoveRow");
        answer(JOptionPane.YES_OPTION);
        waitRows(2);
        assertEquals(Arrays.asList("data", "rgb"), column(2));
    }

    @Test
    public void fontsAreAddedThroughTheirDialogs() throws Exception {
        menu(0, "Add Installed");
        FontInstalledOptionDlg installed = waitWindow(FontInstalledOptionDlg.class);
        installed.okButton.doClick();
        waitRows(1);

        File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        if (ttf.exists()) {
            menu(0, "Add Font File");
            choose(ttf);
            waitWindow(FontFileOptionDlg.class).okButton.doClick();
            waitRows(2);
            assertEquals("DejaVuSans_12", table.getValueAt(1, 2));
        }

        menu(0, "Add Font File");
        choose(writeFont());
        FNTFontFilterDlg fnt = waitWindow(FNTFontFilterDlg.class);
        find(fnt.getContentPane(), JTextField.class, null).setText("A");
        find(fnt.getContentPane(), JTextField.class, 1).setText("B");
        find(fnt.getContentPane(), AbstractButton.class, "OK").doClick();
        waitRows(table.getRowCount() + 1);
        assertTrue(((String) table.getValueAt(table.getRowCount() - 1, 5)).startsWith("Height: 2 pixels"));
    }

    @Test
    public void labelsCompressionSettingsAndPaletteFollowTheTable() throws Exception {
        menu(0, "Add Image");
        choose(bmp8, bmp24);
        waitRows(2);

        setCell("", 0, 2);
        assertEquals("indexed", table.getValueAt(0, 2));
        setCell("rgb", 0, 2);
        assertEquals("rgb_1", table.getValueAt(0, 2));

        Object size = table.getValueAt(0, 4);
        setCell("RLE", 0, 0);
        assertFalse(size.equals(table.getValueAt(0, 4)));

        // the graphics module offers palettes and IPU, and the status bar shows it
        later(new Runnable() {
            public void run() {
                view.showProjectSettingsDialog();
            }
        });
        final ProjectSettingsDlg settings = waitWindow(ProjectSettingsDlg.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                settings.graphicsModuleChk.setSelected(true);
                settings.okButton.doClick();
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return hasLabel(frame.getRootPane(), "GFX");
            }
        });
        waitRows(2);
        setCell("IPU", 0, 0);
        assertEquals("IPU", table.getValueAt(0, 0));

        // a palette needs colour tables: auto-generate it from the 8 bpp bitmap
        select(1, 1);
        button("jRemoveRow");
        answer(JOptionPane.YES_OPTION);
        waitRows(1);
        menu(0, "Add Palette");
        answer(JOptionPane.YES_OPTION);
        answer("colors");
        waitRows(2);
        assertEquals("colors", table.getValueAt(1, 2));

        // a double-click on the palette row opens its dialog; a new label is written back
        select(1, 1);
        later(new Runnable() {
            public void run() {
                table.getMouseListeners()[table.getMouseListeners().length - 1].mouseReleased(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 20, 2, false));
            }
        });
        final PaletteDlg palette = waitWindow(PaletteDlg.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                palette.labelTxt.setText("shades");
                palette.okButton.doClick();
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "shades".equals(table.getValueAt(1, 2));
            }
        });
    }

    @Test
    public void projectsSaveLoadAndConvert() throws Exception {
        menu(0, "Add Image");
        choose(bmp8, jpeg);
        waitRows(2);
        setCell(Boolean.FALSE, 1, 1);

        File project = new File(tmp.getRoot(), "scene");
        menu(1, "Save Project As");
        choose(project);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new File(tmp.getRoot(), "scene.xml").exists();
            }
        });
        java.util.List<Object> labels = column(2);

        select(0, 1);
        button("jRemoveRow");
        answer(JOptionPane.YES_OPTION);
        waitRows(0);
        later(new Runnable() {
            public void run() {
                view.loadProject(new File(tmp.getRoot(), "scene.xml"));
            }
        });
        waitRows(2);
        assertEquals(labels, column(2));

        // only the ticked rows are converted
        setCell(Boolean.FALSE, 1, 1);
        menu(1, "Convert");
        choose(new File(tmp.getRoot(), "out.c"));
        assertTrue(answer(JOptionPane.OK_OPTION).contains("C source"));
        String c = new String(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "out.c").toPath()), "ISO-8859-1");
        assertTrue(c.contains("indexed"));
        assertFalse(c.contains("photo"));
        assertTrue(new File(tmp.getRoot(), "out.h").exists());

        setOutputType(ProjectOutputType.HEX);
        menu(1, "Convert");
        choose(new File(tmp.getRoot(), "out.hex"));
        waitWindow(ResourceHEXDlg.class).okButton.doClick();
        answer(JOptionPane.OK_OPTION);
        assertTrue(new File(tmp.getRoot(), "out.hex").length() > 0);

        setOutputType(ProjectOutputType.BIN);
        menu(1, "Convert");
        choose(new File(tmp.getRoot(), "out.bin"));
        answer(JOptionPane.OK_OPTION);
        assertTrue(new File(tmp.getRoot(), "out.bin").length() > 0);
        setOutputType(ProjectOutputType.CArray);
    }

    @Test
    public void helpEntriesAndTheAboutBoxOpen() throws Exception {
        menu(2, "About");
        waitWindow(GraphicsResourceConverterAboutBox.class).dispose();
        menu(2, "User");
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("GRC help file is not"));
        // without a browser, the links give their message
        if (!java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
            menu(2, "Web Site");
            assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Unable to connect"));
        }
    }

    @Test
    public void closingWithUnsavedChangesAsksAndACancelledSaveKeepsTheWindow() throws Exception {
        menu(0, "Add Image");
        choose(bmp8);
        waitRows(1);
        later(new Runnable() {
            public void run() {
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        answer(JOptionPane.YES_OPTION);
        cancelChooser();
        flushEvents();
        assertTrue(frame.isDisplayable());
    }

    private static boolean hasLabel(Container container, String text) {
        for (Component component : container.getComponents()) {
            if ((component instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) component).getText()))
                    || (component instanceof Container && hasLabel((Container) component, text))) {
                return true;
            }
        }
        return false;
    }

    private static void setOutputType(final ProjectOutputType type) throws Exception {
        later(new Runnable() {
            public void run() {
                view.showProjectSettingsDialog();
            }
        });
        final ProjectSettingsDlg settings = waitWindow(ProjectSettingsDlg.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                settings.outputTypeCmbo.setSelectedIndex(type.ordinal());
                settings.okButton.doClick();
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view.getProjectConfiguration().getOutputType() == type;
            }
        });
    }

    private static void setCell(final Object value, final int row, final int column) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                table.setValueAt(value, row, column);
            }
        });
    }

    private File writeFont() throws Exception {
        ByteBuffer fnt = ByteBuffer.allocate(136).order(ByteOrder.LITTLE_ENDIAN);
        fnt.putShort(0, (short) 0x0200);
        fnt.putShort(88, (short) 2);
        fnt.put(95, (byte) 'A').put(96, (byte) 'B');
        fnt.putShort(118, (short) 10).putShort(120, (short) 130);
        fnt.putShort(122, (short) 3).putShort(124, (short) 134);
        fnt.put(130, (byte) 0x80).put(131, (byte) 0x01).put(132, (byte) 0x40).put(133, (byte) 0x00);
        fnt.put(134, (byte) 0xE0).put(135, (byte) 0xA0);
        File file = tmp.newFile("two.fnt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(fnt.array());
        out.close();
        return file;
    }

    /** Clicks the File/Project/Help menu item whose text starts with the given text. */
    private static void menu(final int menuIndex, final String text) throws Exception {
        final JMenu menu = frame.getJMenuBar().getMenu(menuIndex);
        final AbstractButton item = find(menu.getPopupMenu(), AbstractButton.class, text);
        if (item == null) {
            throw new AssertionError("No menu item " + text);
        }
        click(item);
    }

    /** Clicks the button; the help items and the remove button listen to mouse releases only. */
    private static void click(final AbstractButton item) {
        later(new Runnable() {
            public void run() {
                if (item.getActionListeners().length > 0) {
                    item.doClick();
                }
                for (java.awt.event.MouseListener listener : item.getMouseListeners()) {
                    if (listener.getClass().getName().startsWith(GraphicsResourceConverterView.class.getName())) {
                        listener.mouseReleased(new MouseEvent(item, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
                    }
                }
            }
        });
    }

    private static void button(String name) throws Exception {
        for (AbstractButton b : findAll(frame.getContentPane())) {
            if (name.equals(b.getName())) {
                click(b);
                return;
            }
        }
        throw new AssertionError("No button " + name);
    }

    private static java.util.List<AbstractButton> findAll(Container container) {
        java.util.List<AbstractButton> list = new java.util.ArrayList<AbstractButton>();
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton) {
                list.add((AbstractButton) component);
            }
            if (component instanceof Container) {
                list.addAll(findAll((Container) component));
            }
        }
        return list;
    }

    /** Drops the files on the table as a file list. */
    private static void drop(final File... files) throws Exception {
        final DropTarget target = table.getDropTarget();
        later(new Runnable() {
            public void run() {
                target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                    public boolean isDataFlavorSupported(DataFlavor flavor) {
                        return flavor.equals(DataFlavor.javaFileListFlavor);
                    }

                    public Transferable getTransferable() {
                        return new Transferable() {
                            public DataFlavor[] getTransferDataFlavors() {
                                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
                            }

                            public boolean isDataFlavorSupported(DataFlavor flavor) {
                                return true;
                            }

                            public Object getTransferData(DataFlavor flavor) {
                                return Arrays.asList(files);
                            }
                        };
                    }
                });
            }
        });
    }

    private static void select(final int first, final int last) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                table.setRowSelectionInterval(first, last);
            }
        });
    }

    private static java.util.List<Object> column(int column) {
        java.util.List<Object> values = new java.util.ArrayList<Object>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, column));
        }
        return values;
    }

    /** Waits for the open file chooser and approves the files. */
    private static void choose(final File... files) throws Exception {
        final JFileChooser chooser = waitComponent(JFileChooser.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                if (chooser.isMultiSelectionEnabled()) {
                    chooser.setSelectedFiles(files);
                } else {
                    chooser.setSelectedFile(files[0]);
                }
                chooser.approveSelection();
            }
        });
    }

    private static void cancelChooser() throws Exception {
        final JFileChooser chooser = waitComponent(JFileChooser.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                chooser.cancelSelection();
            }
        });
    }

    /**
     * Waits for the open message or question and answers it.
     * @return the message.
     */
    private static String answer(final Object value) throws Exception {
        final JOptionPane pane = waitComponent(JOptionPane.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                if (pane.getWantsInput()) {
                    pane.setInputValue(value);
                    pane.setValue(JOptionPane.OK_OPTION);
                } else {
                    pane.setValue(value);
                }
            }
        });
        return String.valueOf(pane.getMessage());
    }

    private static <T extends Component> T waitComponent(final Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        found[0] = find(((JDialog) window).getContentPane(), type, null);
                        if (found[0] != null) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return type.cast(found[0]);
    }

    private static <T extends Window> T waitWindow(final Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    if (type.isInstance(window) && window.isShowing()) {
                        found[0] = window;
                        return true;
                    }
                }
                return false;
            }
        });
        return type.cast(found[0]);
    }

    private static void waitRows(final int rows) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    // the table is rebuilt on its own thread
                    if (thread instanceof GraphicsResourceTable && thread.isAlive()) {
                        return false;
                    }
                }
                return table.getRowCount() == rows;
            }
        });
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out");
    }

    private static void later(Runnable runnable) {
        EventQueue.invokeLater(runnable);
    }

    private static void flushEvents() throws Exception {
        for (int i = 0; i < 3; i++) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * Finds a component of the type; with a String key, the button whose text starts with it; with
     * an Integer key, the n-th such component.
     */
    private static <T> T find(Container container, Class<T> type, Object key) {
        int[] count = {0};
        return find(container, type, key, count);
    }

    private static <T> T find(Container container, Class<T> type, Object key, int[] count) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                if (key == null
                        || (key instanceof String && component instanceof AbstractButton && ((AbstractButton) component).getText() != null && ((AbstractButton) component).getText().startsWith((String) key))
                        || (key instanceof Integer && count[0]++ == (Integer) key)) {
                    return type.cast(component);
                }
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, key, count);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
