/*
 * Drives the whole application end to end through its own menus, buttons, tables, drops and
 * dialogs, using the classic Runnable style of its other tests. The application is launched once,
 * and its view, frame and table are kept in static fields; every test builds on the same frame,
 * and the fixed name order lets tests depend on the state earlier ones leave. Actions are posted
 * to the event thread with invokeLater, because most of them open modal dialogs; the test thread
 * then uses choose, answer, waitWindow and waitRows to poll for those dialogs and for the results.
 * The table is rebuilt on separate GraphicsResourceTable threads, so settle waits for them and for
 * the event queue before any cell is read or changed. @Before writes fresh images and removes any
 * rows left over, and @AfterClass disposes the frame and deletes the temporary directory only if
 * the launch created it.
 */
package com.microchip.graphicsresourceconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.microchip.grc.lib.common.RelativePath;
import com.microchip.grc.lib.file.font.fnt.FNTFontCharTest;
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The actions of the main window, driven through its menus, buttons and dialogs as the application
 * creates them (needs a display, e.g. xvfb-run). Every test starts from an empty table; the
 * closing test runs before any test that saves a project file.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GraphicsResourceConverterViewActionsTest {

    /**
     * Static because the application is launched once for the whole class and every test drives
     * the same window.
     */
    private static GraphicsResourceConverterView view;
    private static JFrame frame;
    private static JTable table;
    /**
     * Recorded before the launch, so the directory is removed at the end only if it did not exist
     * before this run.
     */
    private static boolean tempDirectoryExisted;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written again before every test into that test's own temporary folder.
     */
    private File bmp8, bmp24, jpeg;

    @BeforeClass
    public static void launch() throws Exception {
        tempDirectoryExisted = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY).exists();
        Application.launch(GraphicsResourceConverterApp.class, new String[0]);
        // Lets the events queued during startup run before the main view and its frame are read.
        flushEvents();
        view = (GraphicsResourceConverterView) GraphicsResourceConverterApp.getApplication().getMainView();
        frame = view.getFrame();
        // The first JTable in the content pane; every helper below takes it as the resource table.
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
            // The directory is removed only when this run created it, so one that was there before
            // is kept.
            RelativePath.deleteDirectory(new File(GraphicsResourceConverterApp.TEMP_DIRECTORY));
        }
    }

    @Before
    public void newProject() throws Exception {
        // Each image is 16 by 8: an 8-bit indexed one and a 24-bit BGR one with one red pixel at
        // (3, 3), which is also saved as a JPEG.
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
        settle();
        // Clearing works the way a user would: select every row, press remove, confirm with Yes,
        // then wait for the rebuilt empty table.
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
        // The chooser allows several files, so both images are added in one step, in the order
        // given.
        choose(bmp8, jpeg);
        waitRows(2);
        menu(0, "Add Binary");
        choose(bin);
        waitRows(3);
        drop(bmp24);
        waitRows(4);

        // Labels are the file names without their extension, in the order added, the dropped file
        // last; column 4 of the binary row shows its 10-byte size.
        assertEquals(Arrays.asList("indexed", "photo", "data", "rgb"), column(2));
        assertEquals("10", table.getValueAt(2, 4));

        // nothing selected
        button("jRemoveRow");
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Please select"));

        // Rows 0 and 1 hold indexed and photo, so data and rgb are what remain.
        select(0, 1);
        button("jRemoveRow");
        answer(JOptionPane.YES_OPTION);
        waitRows(2);
        assertEquals(Arrays.asList("data", "rgb"), column(2));
    }

    @Test
    public void duplicateNamesOfBinariesGetUniqueLabels() throws Exception {
        File bin = tmp.newFile("1-data.bin");
        menu(0, "Add Binary");
        choose(bin);
        waitRows(1);
        menu(0, "Add Binary");
        choose(bin);
        waitRows(2);
        // The test expects "1-data" to give the label "_1_data", and the second add of the same
        // file to get the "_1" suffix so the two labels differ.
        assertEquals(Arrays.asList("_1_data", "_1_data_1"), column(2));
    }

    @Test
    public void fontsAreAddedThroughTheirDialogs() throws Exception {
        menu(0, "Add Installed");
        // The installed-font dialog's defaults are accepted, which adds one row.
        FontInstalledOptionDlg installed = waitWindow(FontInstalledOptionDlg.class);
        click(installed.okButton);
        waitRows(1);

        // This font exists only on some systems, so this part is skipped when the file is missing.
        File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        if (ttf.exists()) {
            menu(0, "Add Font File");
            choose(ttf);
            click(waitWindow(FontFileOptionDlg.class).okButton);
            waitRows(2);
            assertEquals("DejaVuSans_12", table.getValueAt(1, 2));
        }

        int rows = table.getRowCount();
        menu(0, "Add Font File");
        // Row count taken before, because the row the optional TrueType block adds may or may not
        // be there.
        choose(FNTFontCharTest.writeFont(tmp.newFile("two.fnt")));
        FNTFontFilterDlg fnt = waitWindow(FNTFontFilterDlg.class);
        // The first text field of the filter dialog gets "A" and the second, found with Integer
        // key 1, gets "B", so the font is limited to that range.
        find(fnt.getContentPane(), JTextField.class, null).setText("A");
        find(fnt.getContentPane(), JTextField.class, 1).setText("B");
        click(find(fnt.getContentPane(), AbstractButton.class, "OK"));
        waitRows(rows + 1);
        // Column 5 of the new row starts with the font height the test expects, 2 pixels.
        assertTrue(((String) table.getValueAt(table.getRowCount() - 1, 5)).startsWith("Height: 2 pixels"));
    }

    @Test
    public void labelsCompressionSettingsAndPaletteFollowTheTable() throws Exception {
        menu(0, "Add Image");
        choose(bmp8, bmp24);
        waitRows(2);

        // An empty label is refused and row 0 keeps "indexed".
        setCell("", 0, 2);
        assertEquals("indexed", table.getValueAt(0, 2));
        // "rgb" is already row 1's label, so row 0 gets the suffixed "rgb_1".
        setCell("rgb", 0, 2);
        assertEquals("rgb_1", table.getValueAt(0, 2));

        Object size = table.getValueAt(0, 4);
        // Column 0 sets compression; turning on RLE changes the size shown in column 4.
        setCell("RLE", 0, 0);
        assertFalse(size.equals(table.getValueAt(0, 4)));

        // the graphics module offers palettes and IPU, and the status bar shows it
        final ProjectSettingsDlg settings = openSettings();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                settings.graphicsModuleChk.setSelected(true);
                settings.okButton.doClick();
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The status bar shows a "GFX" label once the graphics module is on; its label is
                // searched anywhere under the root pane.
                return hasLabel(frame.getRootPane(), "GFX");
            }
        });
        // Closing the settings dialog rebuilds the table, so its two rows are waited for before a
        // cell is changed.
        waitRows(2);
        setCell("IPU", 0, 0);
        assertEquals("IPU", table.getValueAt(0, 0));

        // a palette needs colour tables: auto-generate it from the 8 bpp bitmap
        select(1, 1);
        // Row 1 is the 24-bit bitmap; removing it leaves only the 8-bit one.
        button("jRemoveRow");
        answer(JOptionPane.YES_OPTION);
        waitRows(1);
        menu(0, "Add Palette");
        // Yes asks for a palette generated from the bitmaps; the input dialog that follows gets
        // the palette's label, "colors".
        answer(JOptionPane.YES_OPTION);
        answer("colors");
        waitRows(2);
        assertEquals("colors", table.getValueAt(1, 2));

        // a double-click on the palette row opens its dialog; a new label is written back
        select(1, 1);
        later(new Runnable() {
            public void run() {
                // The table's last mouse listener gets a release with a click count of 2 while row
                // 1 is selected, which opens the palette's dialog.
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
        // The new label is written back to the table after the dialog closes, so the cell is
        // polled.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "shades".equals(table.getValueAt(1, 2));
            }
        });
    }

    @Test
    public void projectFilesAreOverwrittenOnlyAfterAskingAndFailedLoadsOrSavesKeepTheProject() throws Exception {
        menu(0, "Add Image");
        choose(bmp8);
        waitRows(1);
        final File folder = tmp.newFolder("projects");
        final File scene = new File(folder, "scene.xml");
        menu(1, "Save Project As");
        // The typed name has no extension; the saved file is scene.xml, polled because the save
        // runs after the chooser closes.
        choose(new File(folder, "scene"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return scene.exists();
            }
        });

        // the typed name gets ".xml", so the existing file is asked about
        menu(0, "Add Image");
        choose(jpeg);
        waitRows(2);
        menu(1, "Save Project As");
        choose(new File(folder, "scene"));
        assertTrue(answer(JOptionPane.NO_OPTION).startsWith("Would you like to overwrite"));

        // a project that fails to load leaves the current one under its own name
        final File broken = new File(tmp.getRoot(), "broken.xml");
        java.nio.file.Files.write(broken.toPath(), "broken".getBytes("ISO-8859-1"));
        later(new Runnable() {
            public void run() {
                view.loadProject(broken);
            }
        });
        // The table has unsaved changes, so a question comes before the load's error: No declines
        // it and OK closes the error.
        answer(JOptionPane.NO_OPTION);
        answer(JOptionPane.OK_OPTION);
        // Saving succeeds and broken.xml stays unchanged, so the project kept scene.xml as its
        // name.
        assertEquals(0, save(false));
        assertEquals("broken", new String(java.nio.file.Files.readAllBytes(broken.toPath()), "ISO-8859-1"));

        // a failed write keeps the project unsaved
        assertTrue(scene.delete() && folder.delete());
        menu(0, "Add Image");
        choose(bmp24);
        waitRows(3);
        // The failed save returns 1, and its error is closed inside save.
        assertEquals(1, save(true));
        assertTrue(saveButton().isEnabled());
    }

    /** Runs the Save action and returns its result, after closing its error message if one is expected. */
    private static int save(boolean fails) throws Exception {
        // The array carries the result out of the Runnable; -1 marks a save that has not returned
        // yet.
        final int[] saved = {-1};
        // Posted later because a failed save shows a modal error, and saveResourceProject does not
        // return until that error is closed.
        later(new Runnable() {
            public void run() {
                saved[0] = view.saveResourceProject();
            }
        });
        if (fails) {
            answer(JOptionPane.OK_OPTION);
        }
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return saved[0] != -1;
            }
        });
        return saved[0];
    }

    private static AbstractButton saveButton() {
        // The save button is found by its component name, not by its text.
        for (AbstractButton b : findAll(frame.getContentPane())) {
            if ("jSaveProjectBut".equals(b.getName())) {
                return b;
            }
        }
        throw new AssertionError("No save button");
    }

    @Test
    public void projectsSaveLoadAndConvert() throws Exception {
        menu(0, "Add Image");
        choose(bmp8, jpeg);
        waitRows(2);
        // Column 1 holds the convert tick box; row 1 is the JPEG.
        setCell(Boolean.FALSE, 1, 1);

        File project = new File(tmp.getRoot(), "scene");
        menu(1, "Save Project As");
        choose(project);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new File(tmp.getRoot(), "scene.xml").exists();
            }
        });
        // The labels are kept before the rows are removed, so the reloaded project can be checked
        // against them.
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
        // The closing message mentions the C source; the file must hold the ticked bitmap but not
        // the unticked JPEG.
        assertTrue(answer(JOptionPane.OK_OPTION).contains("C source"));
        String c = new String(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "out.c").toPath()), "ISO-8859-1");
        assertTrue(c.contains("indexed"));
        assertFalse(c.contains("photo"));
        assertTrue(new File(tmp.getRoot(), "out.h").exists());

        setOutputType(ProjectOutputType.HEX);
        menu(1, "Convert");
        choose(new File(tmp.getRoot(), "out.hex"));
        // HEX output first asks for its settings in ResourceHEXDlg, accepted here with its
        // defaults.
        click(waitWindow(ResourceHEXDlg.class).okButton);
        answer(JOptionPane.OK_OPTION);
        assertTrue(new File(tmp.getRoot(), "out.hex").length() > 0);

        setOutputType(ProjectOutputType.BIN);
        menu(1, "Convert");
        choose(new File(tmp.getRoot(), "out.bin"));
        answer(JOptionPane.OK_OPTION);
        assertTrue(new File(tmp.getRoot(), "out.bin").length() > 0);
        // Resets the output type, because the settings live in the shared view and later tests
        // expect C output.
        setOutputType(ProjectOutputType.CArray);
    }

    @Test
    public void aCancelledConversionShowsTheMissingFilesItRemoved() throws Exception {
        File first = tmp.newFile("first.bmp");
        File second = tmp.newFile("second.bmp");
        java.nio.file.Files.copy(bmp8.toPath(), first.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        java.nio.file.Files.copy(bmp8.toPath(), second.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        menu(0, "Add Image");
        choose(bmp8, first, second);
        waitRows(3);
        // Both files are deleted after their rows were added, so the conversion finds two missing
        // files.
        first.delete();
        second.delete();

        // remove the first missing file, keep the second, which cancels the conversion
        menu(1, "Convert");
        choose(new File(tmp.getRoot(), "out.c"));
        // The first Yes removes first.bmp's row; No keeps second.bmp and cancels; OK closes the
        // message that lists the removed file.
        answer(JOptionPane.YES_OPTION);
        answer(JOptionPane.NO_OPTION);
        answer(JOptionPane.OK_OPTION);
        waitRows(2);
        assertEquals(Arrays.asList("indexed", "second"), column(2));
    }

    @Test
    public void helpEntriesAndTheAboutBoxOpen() throws Exception {
        menu(2, "About");
        // The About box is found as a window of its own class and disposed directly.
        waitWindow(GraphicsResourceConverterAboutBox.class).dispose();
        menu(2, "User");
        // The test expects no help file to be present, so the User entry only shows this message.
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("GRC help file is not"));
        // without a browser, the links give their message
        if (!java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
            menu(2, "Web Site");
            assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Unable to connect"));
            menu(2, "Support");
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
                // Posted later because the closing event raises a modal question on the event
                // thread.
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        answer(JOptionPane.YES_OPTION);
        // Cancelling the save chooser must stop the close.
        cancelChooser();
        flushEvents();
        // A disposed frame is no longer displayable, so this shows the window stayed open.
        assertTrue(frame.isDisplayable());
    }

    @Test
    public void theTablePopupOffersCompressionOnlyForBitmapsAndSetsTheConvertColumn() throws Exception {
        // Clicked by its name, so the toolbar's image button opens the same multi-file chooser as
        // the menu.
        button("jAddImgBut");
        choose(bmp8, jpeg);
        waitRows(2);

        select(0, 0);
        // With only the bitmap selected the popup also offers the compression items.
        assertTrue(items(popup()).containsAll(Arrays.asList("Select All", "Deselect All", "None", "RLE")));
        select(0, 1);
        final JPopupMenu popup = popup();
        // Once the JPEG is selected too, only the two selection items are offered.
        assertEquals(Arrays.asList("Select All", "Deselect All"), items(popup));

        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                find(popup, AbstractButton.class, "Deselect All").doClick();
            }
        });
        // Deselect All clears the convert tick of every row.
        assertEquals(Arrays.asList(Boolean.FALSE, Boolean.FALSE), column(1));
    }

    @Test
    public void palettesComeFromGimpAndBitmapFilesAndRefuseImagesTheyCannotServe() throws Exception {
        final ProjectSettingsDlg settings = openSettings();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                settings.graphicsModuleChk.setSelected(true);
                settings.okButton.doClick();
            }
        });
        menu(0, "Add Image");
        choose(bmp8, jpeg);
        waitRows(2);
        menu(0, "Add Palette");
        // A JPEG row cannot be served by a palette, so Add Palette is refused with this message.
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Some resources can not be supported"));

        select(1, 1);
        button("jRemoveRow");
        answer(JOptionPane.YES_OPTION);
        waitRows(1);
        File gpl = tmp.newFile("four.gpl");
        // A GIMP palette with four colour lines, which the table reports as "4 Colors".
        java.nio.file.Files.write(gpl.toPath(), "GIMP Palette\nName: four\n#\n0 0 0 black\n255 255 255 white\n255 0 0 red\n0 0 255 blue\n".getBytes("ISO-8859-1"));
        menu(0, "Add Palette");
        // No declines the generated palette, so a chooser opens and both the GIMP file and the
        // 8-bit bitmap become palettes.
        answer(JOptionPane.NO_OPTION);
        choose(gpl, bmp8);
        waitRows(3);
        // Rows 1 and 2 are both of type Palette in column 3.
        assertEquals(Arrays.asList("Palette", "Palette"), column(3).subList(1, 3));
        assertEquals("4 Colors", table.getValueAt(1, 5));

        // with a palette, deeper bitmaps and JPEGs are refused
        menu(0, "Add Image");
        choose(bmp24);
        // With a palette present, the 24-bit bitmap is refused for its depth and the JPEG for its
        // type, so the row count stays at 3.
        assertTrue(answer(JOptionPane.OK_OPTION).contains("greater than 8bpp"));
        menu(0, "Add Image");
        choose(jpeg);
        assertTrue(answer(JOptionPane.OK_OPTION).contains("JPEG resource are not supported"));
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void legacyProjectsLoadAndADroppedProjectBringsBackTheSavedTable() throws Exception {
        // a bitmap, a font (whose record has no 92-byte tail) and a JPEG record
        ByteArrayOutputStream grp = new ByteArrayOutputStream();
        // The first of the four header bytes is 3, one for each record written below.
        grp.write(3);
        grp.write(new byte[3]);
        String[] names = {"indexed.bmp", "Arial", "photo.jpg"};
        int[] types = {0, 3, 1};
        for (int i = 0; i < names.length; i++) {
            for (String text : new String[] {names[i], ""}) {
                grp.write(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) 0xFF, (byte) text.length()});
                for (char c : text.toCharArray()) {
                    grp.write(new byte[] {(byte) c, 0});
                }
            }
            // The first byte written here comes from types, so each record gets its own type.
            grp.write(new byte[] {(byte) types[i], 0, 0, 0, 12, 0, ' ', 0, '~', 0});
            if (types[i] != 3) {
                grp.write(new byte[92]);
            }
        }
        final File grpFile = tmp.newFile("old.grp");
        java.nio.file.Files.write(grpFile.toPath(), grp.toByteArray());

        later(new Runnable() {
            public void run() {
                view.loadProject(grpFile);
            }
        });
        // The first dialog is the notice shown for legacy projects, closed with OK.
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("When saving the project"));
        // The test expects two rows from three records: the bitmap and the JPEG, without the font.
        waitRows(2);
        assertEquals(Arrays.asList("indexed", "photo"), column(2));

        // a drop after the load goes into the loaded project, so a rebuild of the table keeps it
        File bin = tmp.newFile("data.bin");
        java.nio.file.Files.write(bin.toPath(), new byte[10]);
        drop(bin);
        waitRows(3);
        // Changing the output type rebuilds the table; the dropped binary must still be there
        // afterwards.
        setOutputType(ProjectOutputType.BIN);
        assertEquals(3, table.getRowCount());
        setOutputType(ProjectOutputType.CArray);

        menu(1, "Save Project As");
        choose(new File(tmp.getRoot(), "scene"));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new File(tmp.getRoot(), "scene.xml").exists();
            }
        });
        // a project file keeps its resources grouped by type, as this table has them
        final java.util.List<java.util.List<Object>> saved = cells();
        setCell("renamed", 0, 2);
        // Dropping the saved project file loads it again; the question this raises is answered No.
        drop(new File(tmp.getRoot(), "scene.xml"));
        answer(JOptionPane.NO_OPTION);
        // The table is compared with its saved snapshot until they match, so the rename is undone
        // by the reload.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // settle runs inside the condition, because the reload rebuilds the table more
                // than once.
                settle();
                return saved.equals(cells());
            }
        });
    }

    @Test
    public void edsConversionWritesTheChipSelectIntoTheReferenceSource() throws Exception {
        menu(0, "Add Image");
        choose(bmp8);
        waitRows(1);
        setOutputType(ProjectOutputType.EDS_EPMP);
        menu(1, "Convert");
        choose(new File(tmp.getRoot(), "eds.hex"));
        final ResourceHEXDlg dlg = waitWindow(ResourceHEXDlg.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Starting address 0x100 and memory ID 3: the C source then refers to 0x00000100
                // plus the base address of chip select 3.
                dlg.startingAddressTxt.setText("0x100");
                dlg.memoryIDTxt.setText("3");
                dlg.okButton.doClick();
            }
        });
        answer(JOptionPane.OK_OPTION);
        setOutputType(ProjectOutputType.CArray);

        String c = new String(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "eds.c").toPath()), "ISO-8859-1");
        assertTrue(c.contains("(0x00000100 + GFX_EPMP_CS3_BASE_ADDRESS)"));
        String h = new String(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "eds.h").toPath()), "ISO-8859-1");
        assertTrue(h.contains("#define indexed_WIDTH"));
        String hex = new String(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "eds.hex").toPath()), "ISO-8859-1");
        // A data record of 32 bytes (0x20) at address 0x0100, the starting address typed above.
        assertTrue(hex.contains(":20010000"));
        // The file ends with the end-of-file record; trim removes the trailing line break first.
        assertTrue(hex.trim().endsWith(":00000001FF"));
    }

    @Test
    public void fontRowsKeepTheirSizesWhenTheSettingsRebuildTheTable() throws Exception {
        File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        Assume.assumeTrue(ttf.exists());
        menu(0, "Add Installed");
        click(waitWindow(FontInstalledOptionDlg.class).okButton);
        waitRows(1);
        menu(0, "Add Font File");
        choose(ttf);
        click(waitWindow(FontFileOptionDlg.class).okButton);
        waitRows(2);
        java.util.List<java.util.List<Object>> before = cells();

        setOutputType(ProjectOutputType.BIN);
        // The rows, font sizes included, must equal the ones read before the output type was
        // changed.
        assertEquals(before, cells());
        setOutputType(ProjectOutputType.CArray);
    }

    @Test
    public void fontStyleChooserListsEachCharacterOnceAndPutsBackAnEmptiedField() throws Exception {
        final File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        Assume.assumeTrue(ttf.exists());
        // fontSizes is static, so the three sizes set here stay in place for any later test that
        // opens this chooser.
        FontStyleChooser.fontSizes = new String[] {"8", "12", "16"};
        final java.util.List<Object> seen = new java.util.ArrayList<Object>();
        // The chooser is a Swing dialog, so it is built and read on the event thread; results are
        // collected in seen.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    FontStyleChooser chooser = new FontStyleChooser(view, ttf);
                    // The difference of 0 shows both character lists hold the same entries, each
                    // once.
                    seen.add(chooser.lastCharCmbo.getItemCount() - chooser.firstCharCmbo.getItemCount());
                    seen.add(chooser.lastCharCmbo.getSelectedIndex() == chooser.lastCharCmbo.getItemCount() - 1);
                    chooser.firstCharTxt.setText("");
                    // Emptying the first-character field and firing its action puts back a space,
                    // which is what getFirstCharacter then returns.
                    chooser.firstCharTxt.postActionEvent();
                    seen.add(chooser.getFontFilter().getFirstCharacter());
                    chooser.dispose();
                } catch (GraphicsResourceException e) {
                    // Runnable.run cannot throw checked exceptions, so the
                    // GraphicsResourceException is wrapped.
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals(Arrays.<Object>asList(0, true, ' '), seen);
    }

    /** Right-clicks the table as X11 reports it (the release is no popup trigger) and returns the popup. */
    private static JPopupMenu popup() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Clearing the menu selection closes any popup left from before, so the one found
                // below is new.
                javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
        later(new Runnable() {
            public void run() {
                // The table's last mouse listener is called with a button-3 release whose
                // popup-trigger flag is false.
                table.getMouseListeners()[table.getMouseListeners().length - 1].mouseReleased(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
            }
        });
        final JPopupMenu[] popup = new JPopupMenu[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    // Takes the first popup in each window; a window whose first popup is not
                    // showing is skipped.
                    popup[0] = find(window, JPopupMenu.class, null);
                    if (popup[0] != null && popup[0].isShowing()) {
                        return true;
                    }
                }
                return false;
            }
        });
        return popup[0];
    }

    private static java.util.List<String> items(JPopupMenu popup) {
        java.util.List<String> items = new java.util.ArrayList<String>();
        for (Component component : popup.getComponents()) {
            // Only JMenuItem entries are listed, so separators and other components are left out.
            if (component instanceof JMenuItem) {
                items.add(((JMenuItem) component).getText());
            }
        }
        return items;
    }

    /** The table's cells, column by column. */
    private static java.util.List<java.util.List<Object>> cells() {
        java.util.List<java.util.List<Object>> cells = new java.util.ArrayList<java.util.List<Object>>();
        // One list per column, each in row order, so two snapshots compare equal only when every
        // cell does.
        for (int column = 0; column < table.getColumnCount(); column++) {
            cells.add(column(column));
        }
        return cells;
    }

    private static boolean hasLabel(Container container, String text) {
        for (Component component : container.getComponents()) {
            // Depth-first search for a JLabel with exactly this text.
            if ((component instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) component).getText()))
                    || (component instanceof Container && hasLabel((Container) component, text))) {
                return true;
            }
        }
        return false;
    }

    private static ProjectSettingsDlg openSettings() throws Exception {
        later(new Runnable() {
            public void run() {
                view.showProjectSettingsDialog();
            }
        });
        return waitWindow(ProjectSettingsDlg.class);
    }

    private static void setOutputType(final ProjectOutputType type) throws Exception {
        final ProjectSettingsDlg settings = openSettings();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Selects the entry by the enum's ordinal, so the combo box must list the output
                // types in enum order.
                settings.outputTypeCmbo.setSelectedIndex(type.ordinal());
                settings.okButton.doClick();
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The settings take effect after the dialog closes, so the configuration is polled
                // until it shows the new type.
                return view.getProjectConfiguration().getOutputType() == type;
            }
        });
        // the closed dialog has the table rebuilt
        settle();
    }

    private static void setCell(final Object value, final int row, final int column) throws Exception {
        // Waits for any rebuild first, so the cell changed is the one in the table that stays.
        settle();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                table.setValueAt(value, row, column);
            }
        });
    }

    /** Clicks the File/Project/Help menu item whose text starts with the given text. */
    private static void menu(final int menuIndex, final String text) throws Exception {
        final JMenu menu = frame.getJMenuBar().getMenu(menuIndex);
        // getPopupMenu holds the items even while the menu is closed; the first item whose text
        // starts with the given text is taken.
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
                // doClick runs only when there are action listeners; the view's own mouse
                // listeners then also get a release, so a button that has both kinds receives
                // both.
                if (item.getActionListeners().length > 0) {
                    item.doClick();
                }
                for (java.awt.event.MouseListener listener : item.getMouseListeners()) {
                    // Matches listeners whose class name begins with the view's class name, as its
                    // inner and anonymous classes do.
                    if (listener.getClass().getName().startsWith(GraphicsResourceConverterView.class.getName())) {
                        listener.mouseReleased(new MouseEvent(item, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
                    }
                }
            }
        });
    }

    private static void button(String name) throws Exception {
        // Finds a button by its component name; the first match in depth-first order is clicked.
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
        // Collects every button depth first, including menu-like buttons nested inside other
        // containers.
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
                // A drop event built by hand that reports a file-list flavor; target.drop hands it
                // to the table's drop listener on the event thread.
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
                                // The data is always the given files as a list, whatever flavor is
                                // asked for.
                                return Arrays.asList(files);
                            }
                        };
                    }
                });
            }
        });
    }

    private static void select(final int first, final int last) throws Exception {
        // Waits for any rebuild first, so the selection is made on the rows that stay.
        settle();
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
                // A single-file chooser takes only the first file given.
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
                // An input dialog gets the value as its input and is then closed with OK; any
                // other pane takes the value as its answer.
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
        // a finished rebuild has closed its progress dialog, which is a JOptionPane too
        settle();
        final Object[] found = new Object[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        // Only content panes of showing dialogs are searched, so components of the
                        // main frame are never returned.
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
                    // Matches the window itself by type, for dialogs the application defines as
                    // classes of their own.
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
            public Boolean call() throws Exception {
                // Each poll waits for rebuilds first, so a count read in the middle of a rebuild
                // is never accepted.
                settle();
                return table.getRowCount() == rows;
            }
        });
    }

    /**
     * Waits until the event thread has handled what is queued (such as the start of a rebuild)
     * and no rebuild of the table runs, so that its rows stay as they are.
     */
    private static void settle() throws Exception {
        // Flushes events, waits up to ten seconds for each rebuild thread, then flushes again; the
        // whole round repeats while a rebuild, perhaps started by those events, is still running.
        do {
            flushEvents();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof GraphicsResourceTable) {
                    thread.join(10000);
                    if (thread.isAlive()) {
                        // A rebuild still running after ten seconds fails the test.
                        throw new AssertionError("Timed out");
                    }
                }
            }
            flushEvents();
        } while (rebuilding());
    }

    private static boolean rebuilding() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // the table is rebuilt on its own thread
            if (thread instanceof GraphicsResourceTable && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds; an exception thrown by the condition
        // ends the wait at once.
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
        // Three empty tasks in turn: events that a handled event posts run in a later round, up to
        // three levels deep.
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
        // The counter lives in an array so that every level of the recursion shares it.
        int[] count = {0};
        return find(container, type, key, count);
    }

    private static <T> T find(Container container, Class<T> type, Object key, int[] count) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                // A null key takes the first instance; a String key needs a button whose text
                // starts with it; an Integer key takes the n-th instance counted depth first
                // across the whole tree, from 0.
                if (key == null
                        || (key instanceof String && component instanceof AbstractButton && ((AbstractButton) component).getText() != null && ((AbstractButton) component).getText().startsWith((String) key))
                        || (key instanceof Integer && count[0]++ == (Integer) key)) {
                    return type.cast(component);
                }
            }
            if (component instanceof Container) {
                // Searching descends into every container, including ones that are themselves of
                // the wanted type but did not match the key.
                T found = find((Container) component, type, key, count);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
