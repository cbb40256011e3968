/*
 * Round-trips a project through ProjectSave and ProjectLoad and checks that the loaded resources,
 * font settings and configuration match what was saved. A second test sends the save to a device
 * that reports a full disk and expects an IOException. The first test covers one resource of each
 * type, including two installed fonts that differ in filter source, extended glyph flag and
 * anti-aliasing depth. Both lists are compared in both directions so that neither can hold extra
 * entries.
 */
package com.microchip.graphicsresourceconverter.project;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFNTIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontInstalledIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProjectLoadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsBackWhatProjectSaveWrote() throws Exception {
        // The bitmap lies outside the project folder, so its stored path starts with "../".
        File projectDir = folder.newFolder("project");
        // The filter file lies inside the project folder and is referenced by an absolute path
        // after loading.
        File filterFile = folder.newFile("project/filter.txt");
        FileOutputStream out = new FileOutputStream(filterFile);
        // Java's "UTF-16" encoder writes a byte order mark followed by big-endian text, so the
        // loader has to cope with that encoding.
        out.write("hello:Hello//greeting\r\n".getBytes("UTF-16"));
        out.close();
        File commentFile = folder.newFile("project/comment.txt");

        Font font = new Font("Dialog", Font.BOLD, 12);
        // Font metrics need a Graphics; a 1x1 offscreen image provides one without a display.
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);

        ResourceList list = new ResourceList();
        ResourceBitmapIdentifier bitmap = new ResourceBitmapIdentifier(folder.newFile("logo.bmp"), "logo", "d");
        // RLE is set so that a non-default compression choice is seen to survive the save and
        // load.
        bitmap.setCompressionType(CompressionType.COMP_RLE);
        list.add(bitmap);
        list.add(new ResourceJPEGIdentifier(folder.newFile("project/photo.jpg"), "photo", "d"));
        list.add(new ResourcePaletteIdentifier(folder.newFile("project/colors.gpl"), "colors", "d"));
        // A character range from space to '~', the extended glyph flag set and 2 bits per pixel;
        // each is checked again after loading.
        ResourceFontInstalledIdentifier ranged = new ResourceFontInstalledIdentifier("Dialog_12", "d", font, metrics, new FontFilter(' ', '~'), true, ResourceFontBPP.BitsPerPixel_2);
        ranged.setCommentFile(commentFile);
        list.add(ranged);
        // This font takes its characters from the filter file instead of a range, and uses 1 bit
        // per pixel with the flag off.
        list.add(new ResourceFontInstalledIdentifier("Dialog_12_filtered", "d", font, metrics, new FontFilter(filterFile), false, ResourceFontBPP.BitsPerPixel_1));
        list.add(new ResourceFontFNTIdentifier(folder.newFile("project/small.fnt"), "small", "d", new FontFilter('A', 'Z')));
        list.add(new ResourceBinaryIdentifier(folder.newFile("project/data.bin"), "data", "d"));

        ProjectConfiguration config = new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.HEX);
        config.setGraphicsControllerType(ProjectGfxControllerType.BitsPerPixel_24);
        config.setBitmapPaddingType(ProjectBitmapPaddingType.NO_PADDING);
        config.setMajorVersion(4);
        config.setMinorVersion(1);

        // The project file sits in the project folder, which is the base for the relative paths
        // written.
        String projectFile = new File(projectDir, "test.xml").getPath();
        new ProjectSave().save(config, list, projectFile);

        ProjectLoad load = new ProjectLoad(null);
        ResourceList loaded = load.load(projectFile);
        // compareList is called both ways so that a resource present on only one side fails one of
        // the two checks.
        assertTrue(loaded.compareList(list));
        assertTrue(list.compareList(loaded));
        // Every referenced file exists where it was saved, and the loader must report false here.
        assertFalse(load.resolvedFiles());

        // The bitmap was added first, so it is index 0 of the loaded bitmap list.
        assertEquals(CompressionType.COMP_RLE, ((ResourceBitmapIdentifier) loaded.getBitmapList().get(0)).getCompressionType());
        ResourceFontIdentifier loadedRanged = (ResourceFontIdentifier) loaded.getFontList().get(0);
        assertTrue(loadedRanged.isFontExtendedGlyph());
        assertEquals(ResourceFontBPP.BitsPerPixel_2, loadedRanged.getFontAntiAliasing());
        // A comment file stored in the project comes back as an absolute path.
        assertEquals(commentFile.getAbsolutePath(), loadedRanged.getCommentFile().getPath());
        assertEquals(metrics.getHeight(), loadedRanged.getFontMetrics().getHeight());
        ResourceFontIdentifier loadedFiltered = (ResourceFontIdentifier) loaded.getFontList().get(1);
        assertEquals(filterFile.getAbsolutePath(), loadedFiltered.getFontFilter().getFontFilterFileName());

        ProjectConfiguration loadedConfig = load.getConfiguration(projectFile);
        assertEquals(ProjectCompilerType.C32, loadedConfig.getCompilerType());
        assertEquals(ProjectOutputType.HEX, loadedConfig.getOutputType());
        assertEquals(ProjectGfxControllerType.BitsPerPixel_24, loadedConfig.getGraphicsContollerType());
        assertEquals(ProjectBitmapPaddingType.NO_PADDING, loadedConfig.getBitmapPaddingType());
        // The versions were set as ints 4 and 1 but are read back as the strings "4" and "1".
        assertEquals("4", loadedConfig.getMajorVersion());
        assertEquals("1", loadedConfig.getMinorVersion());
    }

    @Test
    public void saveOnAFullDiskThrows() throws Exception {
        // /dev/full is a Linux device on which every write fails with a no-space error; where it
        // is absent, Assume skips the test rather than failing it.
        File full = new File("/dev/full");
        Assume.assumeTrue(full.exists());
        File projectFile = new File(folder.getRoot(), "full.xml");
        // The project file is a symbolic link to the device, so save writes into /dev/full under
        // an ordinary .xml name.
        Files.createSymbolicLink(projectFile.toPath(), full.toPath());
        try {
            new ProjectSave().save(new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.HEX), new ResourceList(), projectFile.getPath());
            // Reaching this line means save swallowed the write failure.
            fail();
        } catch (IOException e) {
        }
    }
}
