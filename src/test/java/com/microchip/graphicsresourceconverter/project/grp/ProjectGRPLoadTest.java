/*
 * Builds a legacy .grp project byte by byte and checks that ProjectGRPLoad turns bitmap records
 * into resources while passing over font records. The helper methods write integers least
 * significant byte first and write strings behind a fixed marker, and a record's length depends on
 * its type. A second load after the bitmap is deleted must throw.
 */
package com.microchip.graphicsresourceconverter.project.grp;

import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ProjectGRPLoadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the low bytes of value, least significant first; ByteArrayOutputStream.write keeps
     * only the low 8 bits, so putInt(out, 0x1234, 2) writes 0x34 then 0x12.
     */
    private static void putInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /**
     * Marker bytes FF FE FF, then a one-byte character count, then each char as two little-endian
     * bytes; the count is a single byte, so text must be shorter than 256 chars.
     */
    private static void putString(ByteArrayOutputStream out, String text) {
        out.write(0xFF);
        out.write(0xFE);
        out.write(0xFF);
        out.write(text.length());
        for (char c : text.toCharArray()) {
            putInt(out, c, 2);
        }
    }

    /**
     * A record is a file name, an empty string, a 4-byte type, three 2-byte values (12, ' ', '~')
     * and, for every type except SET_FONT, 92 zero bytes.
     */
    private static void putRecord(ByteArrayOutputStream out, String fileName, ProjectGRPType type) {
        putString(out, fileName);
        putString(out, "");
        putInt(out, type.getValue(), 4);
        putInt(out, 12, 2);
        putInt(out, ' ', 2);
        putInt(out, '~', 2);
        if (type != ProjectGRPType.SET_FONT) {
            out.write(new byte[92], 0, 92);
        }
    }

    @Test
    public void loadsBitmapRecordsAndSkipsFontRecords() throws Exception {
        folder.newFolder("images");
        File bitmapFile = new File(folder.getRoot(), "images/logo.bmp");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "bmp", bitmapFile);

        // A font record has no 92-byte tail, so the bitmap record after it is read only if the
        // record layout is followed. The path is stored Windows-style.
        ByteArrayOutputStream grp = new ByteArrayOutputStream();
        // Record count: two records follow.
        putInt(grp, 2, 4);
        putRecord(grp, "Arial", ProjectGRPType.SET_FONT);
        // The path is written with a backslash, so the loader has to turn it into a path under the
        // folder holding the .grp file.
        putRecord(grp, "images\\logo.bmp", ProjectGRPType.SET_BMP);
        File grpFile = folder.newFile("old.grp");
        FileOutputStream out = new FileOutputStream(grpFile);
        grp.writeTo(out);
        out.close();

        ResourceList list = new ProjectGRPLoad().load(grpFile.getPath());

        // The font record produced no resource, leaving only the bitmap.
        assertEquals(1, list.size());
        ResourceBitmapIdentifier id = (ResourceBitmapIdentifier) list.get(0);
        assertEquals("logo", id.getLabel());
        // The stored relative path is resolved against the .grp file's folder.
        assertEquals(bitmapFile.getAbsolutePath(), id.getFile().getAbsolutePath());

        // a missing bitmap reaches the caller as an error, not as an empty list
        bitmapFile.delete();
        try {
            new ProjectGRPLoad().load(grpFile.getPath());
            fail();
        } catch (Exception expected) {
        }
    }
}
