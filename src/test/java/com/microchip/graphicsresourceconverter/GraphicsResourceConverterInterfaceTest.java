/*
 * Runs whole conversions through GraphicsResourceConverterInterface.convertResourceList on bitmap
 * inputs in a temporary folder and checks the files it leaves. One case first deletes the shared
 * temp directory and then converts an IPU-compressed bitmap to a C array. The other cases produce
 * a binary with its .c and .h files, an Intel HEX image for an EDS project, and a refusal with a
 * logged message when an input file is missing. Bitmaps come either from ImageIO or from
 * writeBitmap, which builds the bytes by hand.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.common.RelativePath;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GraphicsResourceConverterInterfaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a 2x2 24-bit bitmap.
     */
    static File writeBitmap(File file) throws IOException {
        // The buffer holds the 14-byte file header, the 40-byte info header and 16 pixel bytes, so
        // the 70 written next as the file size matches it and 54 is the pixel data offset.
        ByteBuffer bmp = ByteBuffer.allocate(54 + 16).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(70).putInt(0).putInt(54);
        // Width and height are 2, with one plane at 24 bits and no compression; each row is 2 × 3
        // = 6 bytes padded to 8, so two rows give the 16-byte image size.
        bmp.putInt(40).putInt(2).putInt(2).putShort((short) 1).putShort((short) 24).putInt(0).putInt(16).putInt(2835).putInt(2835).putInt(0).putInt(0);
        for (int i = 0; i < 16; i++) {
            bmp.put((byte) (i * 16));
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(bmp.array());
        out.close();
        return file;
    }

    @Test
    public void convertsACompressedBitmapWithoutATemporaryDirectoryPresent() throws Exception {
        // A compressed bitmap is first written uncompressed into grc_temp_dir.
        RelativePath.deleteDirectory(new File(GraphicsResourceConverterApp.TEMP_DIRECTORY));
        // one color, so IPU deflates it to less than its own size
        File logo = folder.newFile("logo.bmp");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_3BYTE_BGR), "bmp", logo);
        ResourceBitmapIdentifier bitmap = new ResourceBitmapIdentifier(logo, "logo", "test");
        bitmap.setCompressionType(CompressionType.COMP_IPU);
        ResourceList list = new ResourceList();
        list.add(bitmap);
        File output = new File(folder.getRoot(), "out.c");

        assertTrue(GraphicsResourceConverterInterface.convertResourceList(list, new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.CArray), output, 0, 0));
        assertTrue(output.length() > 0);
    }

    @Test
    public void convertsToABinaryImageWithItsReferenceFiles() throws Exception {
        ResourceList list = new ResourceList();
        list.add(new ResourceBitmapIdentifier(writeBitmap(folder.newFile("logo.bmp")), "logo", "test"));
        File output = new File(folder.getRoot(), "out.bin");

        assertTrue(GraphicsResourceConverterInterface.convertResourceList(list, new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.BIN), output, 0, 0));
        assertTrue(output.length() > 0);
        // A BIN conversion is expected to leave out.c and out.h next to out.bin as well.
        assertTrue(new File(folder.getRoot(), "out.c").length() > 0);
        assertTrue(new File(folder.getRoot(), "out.h").length() > 0);
    }

    @Test
    public void refusesAListWithAMissingFile() {
        ResourceList list = new ResourceList();
        list.add(new ResourceBitmapIdentifier(new File(folder.getRoot(), "missing.bmp"), "missing", "test"));
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // System.err is redirected to capture the logged message and restored in finally, so other
        // tests print normally even when the assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            assertFalse(GraphicsResourceConverterInterface.convertResourceList(list, new ProjectConfiguration(), new File(folder.getRoot(), "out.c"), 0, 0));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("One or more of resource files does not exist."));
    }

    @Test
    public void convertsAnEdsProjectToIntelHexWithTheChipSelect() throws Exception {
        ResourceList list = new ResourceList();
        list.add(new ResourceBitmapIdentifier(writeBitmap(folder.newFile("logo.bmp")), "logo", "test"));
        File output = new File(folder.getRoot(), "out.hex");

        assertTrue(GraphicsResourceConverterInterface.convertResourceList(list, new ProjectConfiguration(ProjectCompilerType.C30, ProjectOutputType.EDS_EPMP), output, 0, 1));
        // ISO-8859-1 maps each byte to one character, and :00000001FF is the Intel HEX end-of-file
        // record, so the file must end with it.
        assertTrue(new String(Files.readAllBytes(output.toPath()), "ISO-8859-1").endsWith(":00000001FF\r\n"));
        // The chip-select value 1 passed last is expected to show up as the CS1 base address in
        // the generated source.
        assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "out.c").toPath()), "ISO-8859-1").contains("GFX_EPMP_CS1_BASE_ADDRESS"));
    }
}
