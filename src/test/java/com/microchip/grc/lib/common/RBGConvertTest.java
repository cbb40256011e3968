/*
 * Checks conversion between 24-bit blue-green-red bytes and 16-bit 565 values in both directions,
 * plus 16-bit pixels read little-endian from x555 and 565 layouts.
 */
package com.microchip.grc.lib.common;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RBGConvertTest {

    @Test
    public void convertsBetween888And565() {
        // file order blue, green, red
        assertEquals(0xF800, RBGConvert.convert888RGBTo565RGB(new byte[] { 0x00, 0x00, (byte) 0xFF }));
        // A fourth input byte does not change the result; only blue, green and red are used.
        assertEquals(0x07E0, RBGConvert.convert888RGBTo565RGB(new byte[] { 0x00, (byte) 0xFF, 0x00, 0x00 }));
        assertEquals(0x001F, RBGConvert.convert888RGBTo565RGB(new byte[] { (byte) 0xFF, 0x00, 0x00 }));

        assertEquals(0xF80000, RBGConvert.convert565RGBto888RGB((short) 0xF800));
        // Widening shifts each field back into place with zero low bits: the 6-bit green 0x3F
        // becomes 0xFC.
        assertEquals(0x00FC00, RBGConvert.convert565RGBto888RGB((short) 0x07E0));
        assertEquals(0x0000F8, RBGConvert.convert565RGBto888RGB((short) 0x001F));
    }

    @Test
    public void convertsLittleEndian16BitPixels() {
        // x555 0x7E01: red 0x1F, green 0x10 (widened to 0x21), blue 0x01
        assertEquals((short) 0xFC21, RBGConvert.convertx555RGBto565RGB(new byte[] { 0x01, 0x7E }));
        // 565 bytes are read little-endian and returned unchanged: 1F F8 gives 0xF81F.
        assertEquals((short) 0xF81F, RBGConvert.convert565RGBto565RGB(new byte[] { 0x1F, (byte) 0xF8 }));
    }
}
