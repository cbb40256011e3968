/*
 * Builds small bitmap files and checks the bitmap readers on them. A hand-packed file with a
 * 12-byte core header must be refused with a BitmapException whose message names that header.
 * Images written through ImageIO at 24 and 16 bits per pixel must give the expected output bytes
 * for rows other than the bottom one. The TemporaryFolder rule gives each test fresh files and
 * deletes them afterwards.
 */
package com.microchip.graphicsresourceconverter.bitmap;

import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BitmapInfoHeaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rejectsCoreHeader() throws Exception {
        // BITMAPCOREHEADER: 12 bytes, 16-bit width and height
        ByteBuffer bmp = ByteBuffer.allocate(14 + 40).order(ByteOrder.LITTLE_ENDIAN);
        // File header: the signature, a file size of 54, a zero reserved field, and a pixel data
        // offset of 26, which is 14 plus the 12-byte core header.
        bmp.put((byte) 'B').put((byte) 'M').putInt(54).putInt(0).putInt(26);
        // Core header: size 12, then 16-bit width 2 and height 2, 1 plane and 24 bits per pixel;
        // the rest of the buffer stays zero.
        bmp.putInt(12).putShort((short) 2).putShort((short) 2).putShort((short) 1).putShort((short) 24);
        File file = folder.newFile("core.bmp");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bmp.array());
        out.close();

        try {
            new BitmapInfoHeader(file);
            // Reached only if the constructor accepts the file.
            fail();
        } catch (BitmapException e) {
            assertTrue(e.getMessage().contains("BITMAPCOREHEADER"));
        }
    }

    /** Rows above the bottom one of 24 and 16 bpp files, whose stored rows differ from the output rows. */
    @Test
    public void horizontalLinesAboveTheBottomRow() throws Exception {
        BufferedImage rgb = new BufferedImage(3, 3, BufferedImage.TYPE_3BYTE_BGR);
        rgb.setRGB(0, 0, 0xFF0000);
        rgb.setRGB(0, 1, 0x00FF00);
        File bmp24 = folder.newFile("rgb.bmp");
        ImageIO.write(rgb, "bmp", bmp24);
        BitmapBody body = new BitmapBody(bmp24, ProjectGfxControllerType.BitsPerPixel_16);
        // A red pixel converted to 16 bpp gives 0xF800 and a green one gives 0x07E0, each stored
        // low byte first; the other two black pixels of the 3-pixel row add four zero bytes.
        assertArrayEquals(new byte[] { 0x00, (byte) 0xF8, 0, 0, 0, 0 }, body.getHorizationalLine(0));
        assertArrayEquals(new byte[] { (byte) 0xE0, 0x07, 0, 0, 0, 0 }, body.getHorizationalLine(1));

        BufferedImage rgb16 = new BufferedImage(3, 3, BufferedImage.TYPE_USHORT_555_RGB);
        rgb16.setRGB(0, 0, 0xFF0000);
        File bmp16 = folder.newFile("rgb16.bmp");
        ImageIO.write(rgb16, "bmp", bmp16);
        body = new BitmapBody(bmp16, ProjectGfxControllerType.BitsPerPixel_24);
        // A full red from the 555 source comes out as 0xF8 in the third byte of the pixel; only
        // the first four bytes are compared, which covers the red pixel and the first byte of the
        // black pixel after it.
        assertArrayEquals(new byte[] { 0x00, 0x00, (byte) 0xF8, 0x00 }, Arrays.copyOf(body.getHorizationalLine(0), 4));
    }
}
