package com.microchip.grc.lib.compression.rle;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class RLETest {

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void rle8() {
		assertArrayEquals(bytes(4, 5, 0, 0), RLE.encode(bytes(5, 5, 5, 5), RLEType.RLE8));
		// absolute run padded to an even length
		assertArrayEquals(bytes(0, 3, 1, 2, 3, 0, 0, 0), RLE.encode(bytes(1, 2, 3), RLEType.RLE8));
		// two distinct pixels are too few for an absolute run
		assertArrayEquals(bytes(3, 7, 1, 1, 1, 2, 2, 9, 0, 0), RLE.encode(bytes(7, 7, 7, 1, 2, 9, 9), RLEType.RLE8));
	}

	@Test
	public void rle4KeepsTheLeftPixelInTheLowNibble() {
		assertArrayEquals(bytes(4, 0x55, 0, 0), RLE.encode(bytes(0x55, 0x55), RLEType.RLE4));
		// pixels 1, 2, 3, 4, 5, 6: three bytes, padded
		assertArrayEquals(bytes(0, 6, 0x21, 0x43, 0x65, 0, 0, 0), RLE.encode(bytes(0x21, 0x43, 0x65), RLEType.RLE4));
	}
}
