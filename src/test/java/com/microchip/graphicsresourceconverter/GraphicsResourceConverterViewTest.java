/*
 * Launches the real Swing application once for the whole class, fetches its main view, and checks
 * the window's menus, resource table and icon. It also drives the project settings dialog through
 * Cancel and then OK. Work on components is handed to the event thread with invokeLater or
 * invokeAndWait, and flushEvents lets queued events run before each assertion. openSettings posts
 * the dialog call and then polls the open windows, because the modal dialog blocks the event
 * thread that shows it. Teardown waits for any GraphicsResourceTable threads, disposes the frame
 * on the event thread, and deletes the temporary directory only if the launch created it.
 */
package com.microchip.graphicsresourceconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.microchip.grc.lib.common.RelativePath;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTable;

import org.jdesktop.application.Application;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the main window as the application does (needs a display, e.g. xvfb-run).
 */
public class GraphicsResourceConverterViewTest {

    /**
     * Shared by every test in the class; it is assigned once in launch, after the event thread has
     * built the window.
     */
    private static GraphicsResourceConverterView view;
    /**
     * Recorded before the launch, so that close deletes the temporary directory only when the
     * application created it and leaves a directory that already existed.
     */
    private static boolean tempDirectoryExisted;

    @BeforeClass
    public static void launch() throws Exception {
        tempDirectoryExisted = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY).exists();
        Application.launch(GraphicsResourceConverterApp.class, new String[0]);
        // launch() starts the application on the event thread; once that has run it can be fetched.
        flushEvents();
        view = (GraphicsResourceConverterView) GraphicsResourceConverterApp.getApplication().getMainView();
    }

    @AfterClass
    public static void close() throws Exception {
        // the settings have the table rebuilt on its own thread; it ends before the window goes
        flushEvents();
        // Rebuild threads are found by their type among all live threads; join(10000) waits at
        // most 10 seconds for each one, so a stuck rebuild cannot hang teardown forever.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof GraphicsResourceTable) {
                thread.join(10000);
            }
        }
        // The frame is disposed on the event thread, since Swing components must only be touched
        // there.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                view.getFrame().dispose();
            }
        });
        if (!tempDirectoryExisted) {
            RelativePath.deleteDirectory(new File(GraphicsResourceConverterApp.TEMP_DIRECTORY));
        }
    }

    @Test
    public void windowHasItsMenusTableColumnsAndIcon() {
        JFrame frame = view.getFrame();
        JMenuBar menuBar = frame.getJMenuBar();

        assertEquals("File", menuBar.getMenu(0).getText());
        assertEquals("Project", menuBar.getMenu(1).getText());
        assertEquals("Help", menuBar.getMenu(2).getText());
        assertNotNull(frame.getIconImage());

        // find searches depth-first, so this is the first JTable in the content pane's tree; if
        // none exists it returns null and getColumnCount fails.
        JTable table = find(frame.getContentPane(), JTable.class);
        String[] columns = {"Compression", "Convert", "Label", "Type", "Size (Bytes)", "Description"};
        assertEquals(columns.length, table.getColumnCount());
        for (int i = 0; i < columns.length; i++) {
            assertEquals(columns[i], table.getColumnName(i));
        }
        assertTrue(table.getModel() instanceof ConvertTableModel);
    }

    @Test
    public void settingsReplaceTheConfigurationOnOkOnly() throws Exception {
        // Kept so the test can later show that neither Cancel nor OK altered this object.
        ProjectConfiguration before = view.getProjectConfiguration();

        ProjectSettingsDlg dlg = openSettings();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Combo indices are taken from enum ordinals, so this relies on each combo listing
                // its entries in enum declaration order.
                dlg.outputTypeCmbo.setSelectedIndex(ProjectOutputType.BIN.ordinal());
                dlg.cancelButton.doClick();
            }
        });
        flushEvents();
        // assertSame requires the very same object after Cancel, not just an equal one, and its
        // output type is still CArray even though BIN was picked in the dialog.
        assertSame(before, view.getProjectConfiguration());
        assertEquals(ProjectOutputType.CArray, before.getOutputType());

        final ProjectSettingsDlg okDlg = openSettings();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                okDlg.compilerCmbo.setSelectedIndex(ProjectCompilerType.C32.ordinal());
                okDlg.outputTypeCmbo.setSelectedIndex(ProjectOutputType.HEX.ordinal());
                okDlg.graphicsModuleChk.setSelected(true);
                okDlg.gfxControllerCmbo.setSelectedIndex(ProjectGfxControllerType.BitsPerPixel_24.ordinal());
                okDlg.okButton.doClick();
            }
        });
        flushEvents();

        ProjectConfiguration after = view.getProjectConfiguration();
        // 1 is the return status the dialog reports after its OK button has been clicked.
        assertEquals(1, okDlg.getReturnStatus());
        assertEquals(ProjectCompilerType.C32, after.getCompilerType());
        assertEquals(ProjectOutputType.HEX, after.getOutputType());
        assertTrue(after.getGraphicsModule());
        assertEquals(ProjectGfxControllerType.BitsPerPixel_24, after.getGraphicsContollerType());
        // the configuration passed in is a copy source only
        assertEquals(ProjectCompilerType.C30, before.getCompilerType());
        assertFalse(before.getGraphicsModule());
    }

    /**
     * Runs the settings action, whose modal dialog then waits on the event thread.
     */
    private static ProjectSettingsDlg openSettings() throws Exception {
        // invokeLater rather than invokeAndWait: showing the modal dialog does not return until it
        // closes, so waiting for that call here would deadlock.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                view.showProjectSettingsDialog();
            }
        });
        // Polls up to 100 times at 50 ms intervals, about 5 seconds, for a ProjectSettingsDlg that
        // is showing.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof ProjectSettingsDlg && window.isShowing()) {
                    return (ProjectSettingsDlg) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("The settings dialog did not open");
    }

    private static void flushEvents() throws Exception {
        // Each empty invokeAndWait returns only after every event queued before it has run; three
        // rounds also cover events that those events queue in turn, up to two levels deep.
        for (int i = 0; i < 3; i++) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * Recursive depth-first search that returns the first component of the given type, or null
     * when the tree holds none.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
