/*
 * Tests the resource panel by driving it on the Swing event thread while the test thread waits for
 * the modal dialogs it opens and answers them. Most tests first use loadProject, which saves an
 * XML project holding a bitmap with ProjectSave, loads it into a fresh panel and waits for the
 * table to be rebuilt. Dialogs are found by polling the showing JDialog windows, and the helpers
 * below walk component trees depth first. The conversion tests also share the static
 * Project.addedFiles list and the "mhc.project.dir" system property, which convert sets and the
 * @After method clears.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.project.ProjectSave;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontInstalledIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectOutputType;
import com.microchip.mplab.modules.mhc.project.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GraphicsResourceConverterPanelTest {

    /**
     * Each test gets a new directory, deleted after it, which holds every bitmap, project and
     * output file the test writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Assigned on the event thread by loadProject or a test, then read from the test thread once
     * invokeAndWait or a dialog wait has returned.
     */
    private GraphicsResourceConverterPanel panel;

    @After
    public void clearProjectDirectory() {
        // convert points the host project at this test's temporary folder; clearing the property
        // keeps a later test from writing into a folder that no longer exists.
        System.clearProperty("mhc.project.dir");
    }

    /**
     * Depth-first search that returns the first JTable in component order, or null when the tree
     * has none.
     */
    private static JTable findTable(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTable) {
                return (JTable) c;
            }
            JTable table = c instanceof Container ? findTable((Container) c) : null;
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /**
     * The same depth-first search for any component type, returning the first instance found or
     * null.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches on the exact tooltip text; equals is called on the given text, so buttons with no
     * tooltip never match.
     */
    private static AbstractButton button(Container container, String toolTip) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && toolTip.equals(((AbstractButton) c).getToolTipText())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? button((Container) c, toolTip) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for a showing dialog that holds the component. */
    private static <T extends Component> T waitDialog(Class<T> type) throws Exception {
        // Polls 200 times at 50 ms, about ten seconds in all, before failing the test.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // Only showing JDialog windows are searched, so components of the panel's own
                // frame are never returned.
                T found = w instanceof JDialog && w.isShowing() ? find(w, type) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog");
    }

    /** Answers the open message or question and returns its text. */
    private static String answer(final Object value) throws Exception {
        final JOptionPane pane = waitDialog(JOptionPane.class);
        // Setting the value on the event thread closes the pane's dialog and releases the call
        // waiting on it; the message is read afterwards from the same pane.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                pane.setValue(value);
            }
        });
        return String.valueOf(pane.getMessage());
    }

    private static void choose(final File file) throws Exception {
        final JFileChooser chooser = waitDialog(JFileChooser.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The file is set and then approved, so the chooser closes as if Open or Save had
                // been pressed with that file.
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    /**
     * Builds the panel and loads an XML project holding one bitmap, labelled "logo".
     */
    private JTable loadProject() throws Exception {
        return loadProject(new ResourceList(), new ProjectConfiguration());
    }

    /**
     * As above, with the given resources after the bitmap and the given settings.
     */
    private JTable loadProject(ResourceList list, ProjectConfiguration config) throws Exception {
        // The bitmap is inserted at index 0, so "logo" is always row 0 and the given resources
        // follow from row 1.
        list.add(0, new ResourceBitmapIdentifier(GraphicsResourceConverterInterfaceTest.writeBitmap(folder.newFile("logo.bmp")), "logo", "test"));
        final File project = new File(folder.getRoot(), "project.xml");
        // The project is written in full before the panel exists, so the load reads a finished
        // file.
        new ProjectSave().save(config, list, project.getAbsolutePath());
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel = new GraphicsResourceConverterPanel();
                // loadProject returns once the rebuild has been started; waitTable below waits for
                // its rows.
                panel.loadProject(project);
            }
        });
        return waitTable();
    }

    private JTable waitTable() throws Exception {
        // The table is rebuilt on a worker thread, started by the load; its rows are all in once it ends.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Each GraphicsResourceTable thread gets up to ten seconds; one still running after that
        // is not reported, and the table it returns may then be incomplete.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof GraphicsResourceTable) {
                thread.join(10000);
            }
        }
        return findTable(panel);
    }

    private static String read(File file) throws Exception {
        // ISO-8859-1 maps each byte to exactly one character, so file contents compare byte for
        // byte.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    @Test
    public void aProjectThatFailsToLoadLeavesTheCurrentOneUnderItsName() throws Exception {
        loadProject();
        final File broken = folder.newFile("broken.xml");
        Files.write(broken.toPath(), "broken".getBytes("ISO-8859-1"));
        // invokeLater is needed because the failed load shows a modal error that blocks the event
        // thread until answer closes it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                panel.loadProject(broken);
            }
        });
        answer(JOptionPane.OK_OPTION);
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // A result of 0 together with broken.xml still reading "broken" shows the save
                // went to project.xml, not to the file that failed to load.
                assertEquals(0, panel.saveResourceProject());
            }
        });
        assertEquals("broken", read(broken));
    }

    @Test
    public void saveAsAsksBeforeOverwritingAndAFailedSaveLeavesTheProjectUnsaved() throws Exception {
        loadProject();
        final Runnable saveAs = new Runnable() {
            @Override
            public void run() {
                panel.saveAsResourceProject();
            }
        };
        // "project" is saved as project.xml, which exists
        SwingUtilities.invokeLater(saveAs);
        choose(new File(folder.getRoot(), "project"));
        assertTrue(answer(JOptionPane.NO_OPTION).startsWith("Would you like to overwrite"));

        SwingUtilities.invokeLater(saveAs);
        // The folder "missing" does not exist, so this save fails and shows an error, which OK
        // closes.
        choose(new File(folder.getRoot(), "missing/project"));
        answer(JOptionPane.OK_OPTION);
        // The save button stays enabled because the failed save left the project marked as
        // changed.
        assertTrue(button(panel, "Save Configuration").isEnabled());
    }

    @Test
    public void aLegacyProjectWithAnUpperCaseExtensionIsComparedAsLegacy() throws Exception {
        GraphicsResourceConverterInterfaceTest.writeBitmap(folder.newFile("logo.bmp"));
        // one bitmap record: its file name and an empty string, then type, size and characters
        java.io.ByteArrayOutputStream grp = new java.io.ByteArrayOutputStream();
        // The bytes below build the legacy file by hand; the record layout is the one the existing
        // comment above describes.
        grp.write(new byte[] {1, 0, 0, 0});
        for (String text : new String[] {"logo.bmp", ""}) {
            // Each text gets a four-byte prefix whose last byte is its length, then two bytes per
            // character with a zero high byte; a text over 255 characters would wrap its length
            // byte.
            grp.write(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) 0xFF, (byte) text.length()});
            for (char c : text.toCharArray()) {
                grp.write(new byte[] {(byte) c, 0});
            }
        }
        grp.write(new byte[] {0, 0, 0, 0, 12, 0, ' ', 0, '~', 0});
        // A run of 92 zero bytes closes the bitmap record.
        grp.write(new byte[92]);
        // The upper-case extension is the case under test: the panel must still treat OLD.GRP as a
        // legacy project.
        final File project = folder.newFile("OLD.GRP");
        Files.write(project.toPath(), grp.toByteArray());
        // Posted later because loading a legacy project shows a modal notice first, closed here
        // with OK.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                panel = new GraphicsResourceConverterPanel();
                panel.loadProject(project);
            }
        });
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("When saving the project"));
        final JTable table = waitTable();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Renaming the label changes the project, so shouldSaveProject must ask whether to
                // save it.
                table.setValueAt("renamed", 0, GraphicsResourceConverterPanel.TABLE_COLUMN_LABEL);
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                panel.shouldSaveProject();
            }
        });
        // Answering No declines the save, so nothing is written over OLD.GRP.
        assertTrue(answer(JOptionPane.NO_OPTION).startsWith("Would you like to save the project?"));
    }

    @Test
    public void convertsAnEdsListToIntelHexWithTheChipSelect() throws Exception {
        ResourceList list = new ResourceList();
        list.add(new ResourceBitmapIdentifier(GraphicsResourceConverterInterfaceTest.writeBitmap(folder.newFile("logo.bmp")), "logo", "test"));
        File output = new File(folder.getRoot(), "out.hex");

        // Converts the list straight away without building a panel; the .c source is written
        // beside the .hex output with the same base name.
        GraphicsResourceConverterPanel.convertResourceList(list, new ProjectConfiguration(ProjectCompilerType.C30, ProjectOutputType.EDS_EPMP), output, 0, 1);
        // The hex file ends with the standard end-of-file record followed by CRLF.
        assertTrue(read(output).endsWith(":00000001FF\r\n"));
        assertTrue(read(new File(folder.getRoot(), "out.c")).contains("GFX_EPMP_CS1_BASE_ADDRESS"));
    }

    @Test
    public void showsALoadedProjectInItsTable() throws Exception {
        JTable table = loadProject();
        // Only the bitmap inserted by loadProject is in the project, so the table holds exactly
        // one row.
        assertEquals(1, table.getRowCount());
        assertEquals("logo", table.getValueAt(0, GraphicsResourceConverterPanel.TABLE_COLUMN_LABEL));
    }

    @Test
    public void showsAnInstalledFontAfterTheTableIsRebuilt() throws Exception {
        // The panel rebuilds the table without a frame, so the font metrics must not need one.
        ResourceList list = new ResourceList();
        Font font = new Font("Dialog", Font.PLAIN, 12);
        // Metrics come from an off-screen image's graphics, so no window or frame is needed to
        // measure the font.
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        list.add(new ResourceFontInstalledIdentifier("Dialog_12", "font", font, metrics, new FontFilter('A', 'C'), false, ResourceFontBPP.BitsPerPixel_1));
        JTable table = loadProject(list, new ProjectConfiguration());
        assertEquals(2, table.getRowCount());
        // Row 1, because loadProject always puts the bitmap at row 0.
        assertEquals("Dialog_12", table.getValueAt(1, GraphicsResourceConverterPanel.TABLE_COLUMN_LABEL));
    }

    @Test
    public void opensTheTableMenuOnARightButtonRelease() throws Exception {
        final JTable table = loadProject();
        // A popup menu can only show from a component that is on screen, so the panel is put in a
        // visible frame.
        final JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                table.setRowSelectionInterval(0, 0);
                // X11 sends the popup trigger with the press, so the release is no trigger.
                MouseListener[] listeners = table.getMouseListeners();
                // The table's last mouse listener is called directly with a button-3 release whose
                // popup-trigger flag is false.
                listeners[listeners.length - 1].mouseReleased(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
            }
        });
        try {
            // The popup that is open is the first element of the menu selection path; if none
            // opened, this line throws instead.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            assertTrue(popup.isShowing());
            assertEquals("RLE", ((JMenuItem) popup.getComponent(popup.getComponentCount() - 1)).getText());
        } finally {
            // Disposing the frame in finally keeps a failed assertion from leaving a window open
            // for later tests.
            frame.dispose();
        }
    }

    /**
     * Converts the loaded project into the project folder and closes the converter's message.
     */
    private void convert() throws Exception {
        // The conversion writes into the folder named by this property; the @After method clears
        // it again.
        System.setProperty("mhc.project.dir", folder.getRoot().getAbsolutePath());
        // addedFiles is static and shared between tests, so it is cleared to count only this
        // conversion's files.
        Project.addedFiles.clear();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel.getRecourseConvertFileChooser();
            }
        });
        // The converter reports its end in a message dialog.
        JDialog done = null;
        // Polls for up to about ten seconds; if several dialogs are showing, the last one listed
        // is taken.
        for (int i = 0; i < 200 && done == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    done = (JDialog) w;
                }
            }
        }
        assertTrue(done != null);
        done.dispose();
    }

    @Test
    public void convertsIntoTheHostProject() throws Exception {
        loadProject();
        convert();
        // The assembler source is written straight into the host project folder.
        assertTrue(new File(folder.getRoot(), "grc_output_default.S").length() > 0);
        // Three files are registered with the host project for the default output.
        assertEquals(3, Project.addedFiles.size());
    }

    @Test
    public void registersTheBinaryOutputFilesItWrites() throws Exception {
        loadProject(new ResourceList(), new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.BIN));
        convert();
        assertEquals(3, Project.addedFiles.size());
        for (String added : Project.addedFiles) {
            // Each entry is a path followed by " ("; an entry without that marker makes substring
            // throw and fails the test.
            assertTrue(added, new File(added.substring(0, added.indexOf(" ("))).length() > 0);
        }
    }
}
