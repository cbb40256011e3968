package com.microchip.graphicsresourceconverter.resource.font;

/**
 * Orientation of the font glyphs, held in bits 4-5 of the font information byte; MASK covers the
 * whole field.
 */
public enum ResourceFontOrientation
{
    DEGREES_0 (0x00, "0 Degrees"),
    MASK (0x30, "");

    private int bitFieldValue;
    private String description;

    ResourceFontOrientation(int bitFieldValue, String description)
    {
        this.bitFieldValue = bitFieldValue;
        this.description = description;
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
     * Inverse of getBitFieldValue; any other value gives DEGREES_0.
     */
    public static ResourceFontOrientation getFontOrentation(int bitField)
    {
        ResourceFontOrientation[] values = ResourceFontOrientation.values();

        for (int i = 0; i < values.length; i++)
        {
            if (values[i].getBitFieldValue() == bitField)
            {
                return values[i];
            }
        }
        return DEGREES_0;
    }
}
