package com.microchip.grc.lib.compression.rle;

/**
 * RLE8 encodes 8 bpp rows (one pixel per byte), RLE4 encodes 4 bpp rows (two pixels per byte).
 */
public enum RLEType {
	RLE4, RLE8
}
