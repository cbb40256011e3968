/*
 * Checked exception whose getMessage returns the string given to its constructor, kept in its own
 * field.
 */
package com.microchip.common;

public class IPUDeflateException extends Exception
{
    private String message;

    public IPUDeflateException( String msg )
    {
        this.message = msg;
    }

    @Override
    public String getMessage()
    {
        return message;
    }
}
