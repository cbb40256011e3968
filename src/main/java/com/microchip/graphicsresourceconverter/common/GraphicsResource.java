/*
 * Builds a parenthesised bitwise-OR expression string from enum identifiers, for example FLASH,
 * IMG_BITMAP, COMP_RLE gives "(FLASH | IMAGE_MBITMAP | COMP_RLE)".
 */
package com.microchip.graphicsresourceconverter.common;

public class GraphicsResource
{    
    public static String getGraphicsResourceValue(MemoryType memory, ImageType image, CompressionType compression)
    {
        return String.format("(%s | %s | %s)", memory.getType(), image.getType(), compression.getFirmwareHeaderFlag());
    }

    public static String getGraphicsResourceValue(MemoryType memory,CompressionType compression)
    {
        return String.format("(%s | %s)",  memory.getType(), compression.getFirmwareHeaderFlag());
    }    
}
