package com.microchip.grc.lib.compression.rle;

import java.io.ByteArrayOutputStream;

/**
 * Run-length encoding of one bitmap row after the BMP RLE8/RLE4 scheme:
 * <ul>
 * <li>encoded run: count (1 to 255), then the color byte; RLE4 takes the pixels from the
 * byte's nibbles in turn, a run of one color repeats it in both;</li>
 * <li>absolute run: 00, count (3 to 255), then the pixels packed as in the row, padded to an
 * even number of bytes;</li>
 * <li>every row ends with 00 00 (end of line). There is no end-of-bitmap marker: the caller
 * writes the rows one after the other, and the bitmap header gives the height.</li>
 * </ul>
 * The RLE4 rows hold the left pixel in the low nibble, and the output keeps that order. The
 * spare nibble of an odd width row is encoded as a pixel too. The same row always gives the
 * same bytes.
 */
public class RLE {

	public static byte[] encode(byte[] row, RLEType type) {
		int[] pixels;

		if (type == RLEType.RLE4) {
			pixels = new int[row.length * 2];
			for (int i = 0; i < row.length; i++) {
				pixels[i * 2] = row[i] & 0x0F;
				pixels[i * 2 + 1] = (row[i] >> 4) & 0x0F;
			}
		} else {
			pixels = new int[row.length];
			for (int i = 0; i < row.length; i++)
				pixels[i] = row[i] & 0xFF;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int idx = 0;

		while (idx < pixels.length) {
			int run = 1;
			while ((idx + run < pixels.length) && (run < 255) && (pixels[idx + run] == pixels[idx]))
				run++;

			if (run > 1) {
				out.write(run);
				out.write(pack(pixels[idx], pixels[idx], type));
				idx += run;
				continue;
			}

			// Distinct pixels up to the start of the next run of two or more.
			int count = 1;
			while ((idx + count < pixels.length) && (count < 255)
					&& !((idx + count + 1 < pixels.length) && (pixels[idx + count] == pixels[idx + count + 1])))
				count++;

			if (count < 3) {
				// 00 01 and 00 02 are escapes, so one or two pixels go as encoded runs.
				if ((type == RLEType.RLE4) && (count == 2)) {
					out.write(2);
					out.write(pack(pixels[idx], pixels[idx + 1], type));
				} else {
					for (int i = 0; i < count; i++) {
						out.write(1);
						out.write(pack(pixels[idx + i], pixels[idx + i], type));
					}
				}
			} else {
				out.write(0);
				out.write(count);

				int bytes = 0;
				if (type == RLEType.RLE4) {
					for (int i = 0; i < count; i += 2) {
						out.write(pack(pixels[idx + i], (i + 1 < count) ? pixels[idx + i + 1] : 0, type));
						bytes++;
					}
				} else {
					for (int i = 0; i < count; i++) {
						out.write(pixels[idx + i]);
						bytes++;
					}
				}

				if ((bytes & 1) != 0)
					out.write(0);
			}

			idx += count;
		}

		// end of line
		out.write(0);
		out.write(0);

		return out.toByteArray();
	}

	private static int pack(int first, int second, RLEType type) {
		if (type == RLEType.RLE4)
			return first | (second << 4);

		return first;
	}
}
