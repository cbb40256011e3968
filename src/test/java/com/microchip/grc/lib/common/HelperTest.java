/*
 * Reads 16- and 32-bit little-endian signed values from an offset within a byte array.
 */
package com.microchip.grc.lib.common;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HelperTest {

    @Test
    public void readsLittleEndianSigned() {
        byte[] buf = { 0x00, 0x34, 0x12, (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };

        assertEquals(0x1234, Helper.getShort(buf, 1));
        assertEquals(-2, Helper.getShort(buf, 3));
        // Bytes 34 12 FE FF read from offset 1 give 0xFFFE1234, which is negative as an int.
        assertEquals(0xFFFE1234, Helper.getInt(buf, 1));
        assertEquals(-2, Helper.getInt(buf, 3));
    }
}
