package com.microchip.grc.lib.common;

/**
 * @brief RGB Convert
 *
 * Colour conversions between the bitmap file formats and the 16 bpp (RGB565)
 * and 24 bpp (RGB888) controller formats.
 */
public class RBGConvert
{
	/**
	 * Packs a bitmap file blue, green, red triplet into RGB565.
	 *
	 * @param rgb bytes in file order: blue, green, red
	 * @return
	 */
	public static int convert888RGBTo565RGB(byte[] rgb)
	{
		return ((rgb[2] & 0xf8) << 8) | ((rgb[1] & 0xfc) << 3) | ((rgb[0] & 0xf8) >> 3);
	}

	/**
	 * Converts a little-endian x-5-5-5 pixel into RGB565; green is widened
	 * to 6 bits.
	 *
	 * @param pixel the 2 pixel bytes, low byte first
	 * @return
	 */
	public static short convertx555RGBto565RGB(byte[] pixel)
	{
		int color = (pixel[0] & 0xFF) | ((pixel[1] & 0xFF) << 8);
		int red = (color >> 10) & 0x1F;
		int green = (color >> 5) & 0x1F;
		int blue = color & 0x1F;

		return (short)((red << 11) | (((green << 1) | (green >> 4)) << 5) | blue);
	}

	/**
	 * Assembles a little-endian RGB565 pixel.
	 *
	 * @param pixel the 2 pixel bytes, low byte first
	 * @return
	 */
	public static short convert565RGBto565RGB(byte[] pixel)
	{
		return (short)(((pixel[1] & 0xFF) << 8) | (pixel[0] & 0xFF));
	}

	/**
	 * Widens an RGB565 colour to 0x00RRGGBB; the low bits are zero.
	 *
	 * @param color
	 * @return
	 */
	public static int convert565RGBto888RGB(short color)
	{
		int red = ((color >> 11) & 0x1F) << 3;
		int green = ((color >> 5) & 0x3F) << 2;
		int blue = (color & 0x1F) << 3;

		return (red << 16) | (green << 8) | blue;
	}
}
