package com.microchip.grc.lib.common;

/**
 * @brief Helper
 *
 * Static helpers to read little-endian values from a byte buffer and to
 * format resource sizes.
 */
public class Helper
{
	/**
	 * Returns the signed 32-bit little-endian value at offset.
	 *
	 * @param buffer
	 * @param offset
	 * @return
	 */
	public static int getInt(byte[] buffer, int offset)
	{
		return (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8) | ((buffer[offset + 2] & 0xFF) << 16) | (buffer[offset + 3] << 24);
	}

	/**
	 * Returns the signed 16-bit little-endian value at offset.
	 *
	 * @param buffer
	 * @param offset
	 * @return
	 */
	public static short getShort(byte[] buffer, int offset)
	{
		return (short)((buffer[offset] & 0xFF) | (buffer[offset + 1] << 8));
	}

	/**
	 * Returns the size in bytes as text for the resource table, e.g. "12,345".
	 *
	 * @param size
	 * @return
	 */
	public static String createSize(int size)
	{
		return String.format("%,d", size);
	}
}
