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

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GraphicsResourceConverterPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GraphicsResourceConverterPanel panel;

    @After
    public void clearProjectDirectory() {
        System.clearProperty("mhc.project.dir");
    }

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
     * Builds the panel and loads an XML project holding one bitmap, labelled "logo".
     */
    private JTable loadProject() throws Exception {
        return loadProject(new ResourceList(), new ProjectConfiguration());
    }

    /**
     * As above, with the given resources after the bitmap and the given settings.
     */
    private JTable loadProject(ResourceList list, ProjectConfiguration config) throws Exception {
        list.add(0, new ResourceBitmapIdentifier(GraphicsResourceConverterInterfaceTest.writeBitmap(folder.newFile("logo.bmp")), "logo", "test"));
        final File project = new File(folder.getRoot(), "project.xml");
        new ProjectSave().save(config, list, project.getAbsolutePath());
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel = new GraphicsResourceConverterPanel();
                panel.loadProject(project);
            }
        });
        // The table is rebuilt on a worker thread, started by the load; its rows are all in once it ends.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof GraphicsResourceTable) {
                thread.join(10000);
            }
        }
        return findTable(panel);
    }

    @Test
    public void showsALoadedProjectInItsTable() throws Exception {
        JTable table = loadProject();
        assertEquals(1, table.getRowCount());
        assertEquals("logo", table.getValueAt(0, GraphicsResourceConverterPanel.TABLE_COLUMN_LABEL));
    }

    @Test
    public void showsAnInstalledFontAfterTheTableIsRebuilt() throws Exception {
        // The panel rebuilds the table without a frame, so the font metrics must not need one.
        ResourceList list = new ResourceList();
        Font font = new Font("Dialog", Font.PLAIN, 12);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        list.add(new ResourceFontInstalledIdentifier("Dialog_12", "font", font, metrics, new FontFilter('A', 'C'), false, ResourceFontBPP.BitsPerPixel_1));
        JTable table = loadProject(list, new ProjectConfiguration());
        assertEquals(2, table.getRowCount());
        assertEquals("Dialog_12", table.getValueAt(1, GraphicsResourceConverterPanel.TABLE_COLUMN_LABEL));
    }

    @Test
    public void opensTheTableMenuOnARightButtonRelease() throws Exception {
        final JTable table = loadProject();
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
                listeners[listeners.length - 1].mouseReleased(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
            }
        });
        try {
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            assertTrue(popup.isShowing());
            assertEquals("RLE", ((JMenuItem) popup.getComponent(popup.getComponentCount() - 1)).getText());
        } finally {
            frame.dispose();
        }
    }

    /**
     * Converts the loaded project into the project folder and closes the converter's message.
     */
    private void convert() throws Exception {
        System.setProperty("mhc.project.dir", folder.getRoot().getAbsolutePath());
        Project.addedFiles.clear();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel.getRecourseConvertFileChooser();
            }
        });
        // The converter reports its end in a message dialog.
        JDialog done = null;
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
        assertTrue(new File(folder.getRoot(), "grc_output_default.S").length() > 0);
        assertEquals(3, Project.addedFiles.size());
    }

    @Test
    public void registersTheBinaryOutputFilesItWrites() throws Exception {
        loadProject(new ResourceList(), new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.BIN));
        convert();
        assertEquals(3, Project.addedFiles.size());
        for (String added : Project.addedFiles) {
            assertTrue(added, new File(added.substring(0, added.indexOf(" ("))).length() > 0);
        }
    }
}
