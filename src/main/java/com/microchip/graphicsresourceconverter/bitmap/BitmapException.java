package com.microchip.graphicsresourceconverter.bitmap;

/**
 * Thrown when a bitmap file cannot be read or is not supported.
 */
public class BitmapException extends Exception
{
    public BitmapException( String msg )
    {
        super( msg );
    }
}
