package com.microchip.graphicsresourceconverter.bitmap;

/**
 * @brief Bitmap Compression Type
 *
 * The biCompression values of the bitmap information header.
 */
public enum BitmapCompressionType
{
    /**
     * The first argument is the biCompression value and the second the description used in
     * error messages. UNKNOWN stands for any value not listed.
     */
    BI_RGB (0, "BI_RGB"),
    BI_RLE8 (1, "BI_RLE8"),
    BI_RLE4 (2, "BI_RLE4"),
    BI_BITFIELDS (3, "BI_BITFIELDS"),
    BI_JPEG (4, "BI_JPEG"),
    BI_PNG (5, "BI_PNG"),
    UNKNOWN (-1, "Unknown");

    private int value;
    private String description;

    BitmapCompressionType(int value, String description)
    {
        this.value = value;
        this.description = description;
    }

    public String getDescription()
    {
        return this.description;
    }

    /**
     * Get BitmapCompressionType by biCompression value, UNKNOWN if no type matches
     * 
     * @param value
     * @return 
     */
    public static BitmapCompressionType getTypeFromValue(int value)
    {
        BitmapCompressionType type = UNKNOWN;
        BitmapCompressionType[] values = BitmapCompressionType.values();

        for (int i = 0; i < values.length; i++)
        {
            if (values[i].value == value)
            {
                type = values[i];
                break;
            }
        }
        return type;
    }
}
