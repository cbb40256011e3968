package com.microchip.graphicsresourceconverter.bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BitmapInfoHeaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rejectsCoreHeader() throws Exception {
        // BITMAPCOREHEADER: 12 bytes, 16-bit width and height
        ByteBuffer bmp = ByteBuffer.allocate(14 + 40).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(54).putInt(0).putInt(26);
        bmp.putInt(12).putShort((short) 2).putShort((short) 2).putShort((short) 1).putShort((short) 24);
        File file = folder.newFile("core.bmp");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bmp.array());
        out.close();

        try {
            new BitmapInfoHeader(file);
            fail();
        } catch (BitmapException e) {
            assertTrue(e.getMessage().contains("BITMAPCOREHEADER"));
        }
    }
}
