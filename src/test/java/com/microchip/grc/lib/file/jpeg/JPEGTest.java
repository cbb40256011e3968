/*
 * Checks that a JPEG resource carries the file's bytes unchanged and takes its width and height
 * from the image's frame header.
 */
package com.microchip.grc.lib.file.jpeg;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class JPEGTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sizeIsTheFileAndDimensionsComeFromTheFrameHeader() throws Exception {
		File file = folder.newFile("image.jpg");
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "jpg", file);

		JPEG jpeg = new JPEG(file);
		byte[] body = new byte[jpeg.getResourceSize()];
		jpeg.getBody(body);

		// The resource body is the whole file, byte for byte, so getResourceSize equals the file
		// length.
		assertArrayEquals(Files.readAllBytes(file.toPath()), body);
		assertEquals(7, jpeg.getWidth());
		assertEquals(5, jpeg.getHeight());
	}
}
