package com.microchip.graphicsresourceconverter.resource.font;

/**
 * Bits per pixel of the font glyph images. The bit field is the bpp code (0 to 3) in bits 2-3 of
 * the font information byte; MASK covers the whole field.
 */
public enum ResourceFontBPP
{
    BitsPerPixel_1 (1, 0x00, "1 Bit Per Pixel"),
    BitsPerPixel_2 (2, 0x04, "2 Bits Per Pixel"),
    BitsPerPixel_4 (4, 0x08, "4 Bits Per Pixel"),
    BitsPerPixel_8 (8, 0x0C, "8 Bits Per Pixel"),
    MASK (0, 0x0C, "");

    private int bitsPerPixel;
    private int bitFieldValue;
    private String description;

    ResourceFontBPP(int bitsPerPixel, int bitFieldValue, String description)
    {
        this.bitsPerPixel = bitsPerPixel;
        this.bitFieldValue = bitFieldValue;
        this.description = description;
    }

    public int getBitsPerPixel()
    {
        return bitsPerPixel;
    }

    /**
     * Bit step from one pixel to the next within a byte.
     */
    public int getShift()
    {
        return bitsPerPixel;
    }

    /**
     * Largest pixel intensity, e.g. 3 for 2 bits per pixel.
     */
    public int getMask()
    {
        return (1 << bitsPerPixel) - 1;
    }

    public int getBitFieldValue()
    {
        return bitFieldValue;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Inverse of getBitFieldValue; 0x0C gives BitsPerPixel_8, since it comes before MASK.
     */
    public static ResourceFontBPP getFontBPP(int bitField)
    {
        ResourceFontBPP[] values = ResourceFontBPP.values();

        for (int i = 0; i < values.length; i++)
        {
            if (values[i].getBitFieldValue() == bitField)
            {
                return values[i];
            }
        }
        return BitsPerPixel_1;
    }
}
