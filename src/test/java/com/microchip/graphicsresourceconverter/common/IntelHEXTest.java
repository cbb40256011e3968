/*
 * Checks that IntelHEX.writeRecords splits six bytes written at 0x1FFFC across a 64 KiB boundary:
 * four bytes go at offset FFFC under upper address 0001, then a new type 04 record for 0002 comes
 * before the last two bytes at offset 0000.
 */
package com.microchip.graphicsresourceconverter.common;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class IntelHEXTest {

    @Test
    public void startsNewSegmentAt64KiBBoundary() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = { 1, 2, 3, 4, 5, 6 };

        new IntelHEX(16).writeRecords(out, 0x1FFFC, data, 0, data.length);

        assertEquals(":020000040001F9\r\n"
                + ":04FFFC0001020304F7\r\n"
                + ":020000040002F8\r\n"
                + ":020000000506F3\r\n", out.toString());
    }
}
