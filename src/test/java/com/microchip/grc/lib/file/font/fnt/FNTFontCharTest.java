package com.microchip.grc.lib.file.font.fnt;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class FNTFontCharTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A version 2.00 font 2 pixels high holding 'A' (10 pixels wide, two byte columns) and 'B'
	 * (3 pixels wide), written to the given file; other tests use it too.
	 */
	public static File writeFont(File file) throws Exception {
		ByteBuffer fnt = ByteBuffer.allocate(136).order(ByteOrder.LITTLE_ENDIAN);
		fnt.putShort(0, (short) 0x0200);
		fnt.putShort(88, (short) 2);
		fnt.put(95, (byte) 'A').put(96, (byte) 'B');
		// glyph table at 118: 'A', 'B' and the closing entry
		fnt.putShort(118, (short) 10).putShort(120, (short) 130);
		fnt.putShort(122, (short) 3).putShort(124, (short) 134);
		// 'A': column 0 rows 0-1, then column 1 rows 0-1; the leftmost pixel is bit 7
		fnt.put(130, (byte) 0x80).put(131, (byte) 0x01).put(132, (byte) 0x40).put(133, (byte) 0x00);
		fnt.put(134, (byte) 0xE0).put(135, (byte) 0xA0);

		FileOutputStream out = new FileOutputStream(file);
		out.write(fnt.array());
		out.close();
		return file;
	}

	@Test
	public void glyphColumnsBecomeRowsWithTheLeftmostPixelInBit0() throws Exception {
		File file = writeFont(folder.newFile("two.fnt"));

		assertEquals(2, new FNTFontHeader(file).pixHeight);
		assertEquals(10, new FNTFontGlyphTable(file, 'A', 'B').getEntry('A').width);
		assertArrayEquals(new byte[] { 0x01, 0x02, (byte) 0x80, 0x00 }, new FNTFontChar(file, 'A').getImage());
		assertArrayEquals(new byte[] { 0x07, 0x05 }, new FNTFontChar(file, 'B').getImage());
	}

	@Test
	public void aRangeBeyondTheFontIsRejected() throws Exception {
		try {
			new FNTFontGlyphTable(writeFont(folder.newFile("two.fnt")), 'A', 'C');
			fail();
		} catch (FNTFontException e) {
		}
	}
}
