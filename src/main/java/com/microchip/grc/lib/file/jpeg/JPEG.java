package com.microchip.grc.lib.file.jpeg;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A JPEG file, kept whole: the resource is the file's bytes unchanged. The dimensions come from
 * the start-of-frame (SOFn) marker. A file that cannot be read has size 0.
 */
public class JPEG {

	private byte[] data = new byte[0];
	private int width;
	private int height;

	public JPEG(File jpegFile) {
		try {
			data = Files.readAllBytes(jpegFile.toPath());
		} catch (IOException e) {
			return;
		}

		// Walk the marker segments after SOI (FF D8) up to the first SOFn, i.e. FF C0 to FF CF
		// except C4 (DHT), C8 (JPG) and CC (DAC). A SOFn segment reads: length (2), precision
		// (1), height (2), width (2), all big-endian.
		int idx = 2;
		while (idx + 8 < data.length) {
			if ((data[idx] & 0xFF) != 0xFF) {
				idx++;
				continue;
			}

			int marker = data[idx + 1] & 0xFF;
			if ((marker == 0xFF) || (marker == 0x01) || ((marker >= 0xD0) && (marker <= 0xD8))) {
				// fill byte or a marker without a length
				idx++;
				continue;
			}

			if ((marker >= 0xC0) && (marker <= 0xCF) && (marker != 0xC4) && (marker != 0xC8) && (marker != 0xCC)) {
				height = ((data[idx + 5] & 0xFF) << 8) | (data[idx + 6] & 0xFF);
				width = ((data[idx + 7] & 0xFF) << 8) | (data[idx + 8] & 0xFF);
				return;
			}

			// The frame header comes before the scan, so stop at SOS or EOI.
			if ((marker == 0xDA) || (marker == 0xD9))
				return;

			idx += 2 + (((data[idx + 2] & 0xFF) << 8) | (data[idx + 3] & 0xFF));
		}
	}

	/**
	 * The size of the whole file in bytes.
	 */
	public int getResourceSize() {
		return data.length;
	}

	/**
	 * Copies the whole file into buffer, which must hold getResourceSize() bytes.
	 */
	public void getBody(byte[] buffer) {
		System.arraycopy(data, 0, buffer, 0, data.length);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getDescription() {
		return String.format("%dx%d pixels", width, height);
	}
}
