package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.project.ProjectSave;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.mplab.modules.mhc.project.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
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
        ResourceList list = new ResourceList();
        list.add(new ResourceBitmapIdentifier(GraphicsResourceConverterInterfaceTest.writeBitmap(folder.newFile("logo.bmp")), "logo", "test"));
        final File project = new File(folder.getRoot(), "project.xml");
        new ProjectSave().save(new ProjectConfiguration(), list, project.getAbsolutePath());
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                panel = new GraphicsResourceConverterPanel();
                panel.loadProject(project);
            }
        });
        // The table is rebuilt on a worker thread.
        JTable table = findTable(panel);
        for (int i = 0; i < 100 && table.getRowCount() != 1; i++) {
            Thread.sleep(50);
        }
        return table;
    }

    @Test
    public void showsALoadedProjectInItsTable() throws Exception {
        JTable table = loadProject();
        assertEquals(1, table.getRowCount());
        assertEquals("logo", table.getValueAt(0, GraphicsResourceConverterPanel.TABLE_COLUMN_LABEL));
    }

    @Test
    public void convertsIntoTheHostProject() throws Exception {
        System.setProperty("mhc.project.dir", folder.getRoot().getAbsolutePath());
        loadProject();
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
        assertTrue(new File(folder.getRoot(), "grc_output_default.S").length() > 0);
        assertEquals(3, Project.addedFiles.size());
    }
}
