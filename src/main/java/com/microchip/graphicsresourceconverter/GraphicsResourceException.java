package com.microchip.graphicsresourceconverter;

/**
 * Thrown when a graphics resource cannot be read or converted.
 */
public class GraphicsResourceException extends Exception
{
    public GraphicsResourceException( String msg )
    {
        super( msg );
    }
}
