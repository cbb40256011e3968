/*
 * Holds the settings for one deflate compression run: a level, a window size and an input file.
 * Nested records model the stream counters, the header fields and the compressor's working state.
 * Callers pick settings through the constructors and then name the source with setInput.
 */
package com.microchip.common;

import java.io.File;

public class IPUDeflate
{
    private IPUDeflateLevel level;
    private File deflateFile;
    private IPUDeflateWindow windowSize;

    private class DeflateStream
    {
        byte[] nextIn;
        int availableIn;
        int totalIn;
        byte[] nextOut;
        int availableOut;
        int totalOut;
        Object state;
        int dataType;
        int adler32;
    }

    private class DeflateHeader
    {
        int text;
        int time;
        int xFlags;
        int os;
        byte[] extra;
        int extraLength;
        int extraMax;
        String name;
        String comment;
        int crc;
        int done;
    }

    private class DeflateState
    {
        DeflateStream stream;
        int status;
        byte[] pendingBuffer;
        int pendingBufferSize;
        byte[] pendingOut;
        int pending;
        int wrap;
        DeflateHeader header;
        int index;
        byte method;
        int lastFlush;
        IPUDeflateWindow window;
        byte[] windowBuffer;
        int windowSize;
        short[] prev;
        short[] head;
        int hashIdx;
        int hashSize;
        int hashBits;
        int hashMask;
        int hashShift;
        int blockStart;
        int matchLength;
        int prevMatch;
        int matchAvailable;
        int stringStart;
        int matchStart;
        int lookAhead;
        int prevLength;
        int maxChainLength;
        int maxLazyMatch;
        IPUDeflateLevel level;
        int strategy;
        int goodMatch;
        int niceMatch;
    }

    /**
     * Both arguments are stored as given, with no null check; the other constructors fill in
     * defaults by chaining to this one.
     */
    public IPUDeflate( IPUDeflateLevel level, IPUDeflateWindow size )
    {
        this.level = level;
        this.windowSize = size;
    }

    /**
     * Uses SIZE_8192, whose getSize gives 1 << 13 = 8192 bytes.
     */
    public IPUDeflate( IPUDeflateLevel level )
    {
        this( level, IPUDeflateWindow.SIZE_8192 );
    }

    /**
     * Chains through the one-argument constructor, so the defaults are LEVEL_6 with SIZE_8192.
     */
    public IPUDeflate()
    {
        this( IPUDeflateLevel.LEVEL_6 );
    }

    /**
     * Only keeps the reference; the file is not opened or checked here.
     */
    public void setInput( File file )
    {
        deflateFile = file;
    }

    private void initializeDeflate( DeflateStream stream )
    {

    }
}
