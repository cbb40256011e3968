/*
 * Checks the GIMP palette class: colours written by GIMP.create read back as RGB565, both as ints
 * and as little-endian byte pairs. Header and comment lines are skipped, and each colour keeps its
 * name.
 */
package com.microchip.grc.lib.file.gimp;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class GIMPTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aCreatedPaletteReadsBackAsRGB565() throws Exception {
		File file = folder.newFile("out.gpl");
		// Color(8, 4, 16) becomes 565 as (8>>3)<<11 | (4>>2)<<5 | 16>>3 = 0x0822.
		GIMP.create(file, new Color[] { new Color(255, 0, 0), new Color(8, 4, 16) });

		GIMP gimp = new GIMP(file);
		// getColorPaletteSize counts bytes, two per colour, so the two colours fill 4 bytes.
		byte[] bytes = new byte[gimp.getColorPaletteSize()];
		int[] colors = new int[2];
		gimp.getColorPalette(bytes);
		gimp.getColorPalette(colors);

		assertArrayEquals(new int[] { 0xF800, 0x0822 }, colors);
		// Each colour is stored low byte first: 0xF800 is written as 00 F8.
		assertArrayEquals(new byte[] { 0x00, (byte) 0xF8, 0x22, 0x08 }, bytes);
		assertEquals("", gimp.getComment(0));
	}

	@Test
	public void headerLinesAreSkippedAndNamesKept() throws Exception {
		File file = folder.newFile("in.gpl");
		FileOutputStream out = new FileOutputStream(file);
		out.write("GIMP Palette\nName: test\nColumns: 4\n# comment\n  0 255   0\tGreen \n".getBytes("UTF-8"));
		out.close();

		GIMP gimp = new GIMP(file);
		// One colour entry gives 2 bytes; the Name, Columns and # lines add nothing.
		assertEquals(2, gimp.getColorPaletteSize());
		// The name's trailing space is trimmed.
		assertEquals("Green", gimp.getComment(0));
	}
}
