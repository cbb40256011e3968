/*
 * Each constant stores a bit count, and the size and mask are derived from it.
 */
package com.microchip.common;

/**
 * Deflate window sizes, given by their number of bits.
 */
public enum IPUDeflateWindow
{
    SIZE_256 ( 8 ),
    SIZE_512 ( 9 ),
    SIZE_1024 ( 10 ),
    SIZE_2048 ( 11 ),
    SIZE_4096 ( 12 ),
    SIZE_8192 ( 13 ),
    SIZE_16384 ( 14 ),
    SIZE_32768 ( 15 );

    private int bits;

    private IPUDeflateWindow( int windowBits )
    {
        bits = windowBits;
    }

    public int getSize()
    {
        return 1 << bits;
    }

    public int getBits()
    {
        return bits;
    }

    /**
     * The mask is size minus one: SIZE_256 gives 1 << 8 = 256, so the mask is 255 (0xFF).
     */
    public int getMask()
    {
        return getSize() - 1;
    }
}
