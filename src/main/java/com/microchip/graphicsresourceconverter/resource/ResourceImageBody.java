/*
 * Holds a resource's raw bytes and emits them as rows of up to 16 bytes, either as C array lines
 * or as C30 inline-assembler .byte lines, or whole as Intel HEX records. Both line methods read
 * from the shared cursor bodyIdx and advance it. Callers therefore set the start with skip if
 * needed, then call one line method getNumberOfLines times.
 */
package com.microchip.graphicsresourceconverter.resource;

import com.microchip.graphicsresourceconverter.common.IntelHEX;
import com.microchip.graphicsresourceconverter.convert.ConvertHEXFile;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapCArrayC30;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceImageBody 
{
    final int BODY_HEX_BUFFER_SIZE = 512;
    
    protected byte []body;
    protected int bodyIdx = 0;
    
    public ResourceImageBody(byte[] data)
    {
        body = data;
    }

    /**
     * Banner comment written above the body lines; subclasses name their kind of body.
     */
    public String getStructureHeader()
    {
        return "";
    }

    public int getNumberOfLines()
    {
        // Rounds up so a short final row still counts: 40 bytes give 2 full rows plus 1 row of 8,
        // so 3.
        int number = body.length/16;

        if( body.length%16 > 0 )
            number++;

        return number;
    }

    public void skip(int off)
    {
        // Sets the cursor to an absolute offset, not relative to its current place.
        bodyIdx = off;
    }

    public String getC32ArrayLine()
    {
        String line = "    ";
        int size = 16;

        // The last row takes only what remains: with 40 bytes and the cursor at 32, size is 8. At
        // or past the end, size is zero or below and the loop adds no bytes.
        if( body.length - bodyIdx <  16 )
            size = body.length - bodyIdx;

        for( int i = 0; i < size; i++ )
        {
            // Every byte, including the last, is followed by a comma, so rows can be joined inside
            // one C initializer list.
            line = line + String.format("0x%02X, ", body[bodyIdx++]);
        }

        line = line + "\r\n";

        return line;
    }

    public String getC30ArrayLine()
    {
        String line = ".byte ";
        int size = 16;

        if( body.length - bodyIdx <  16 )
            size = body.length - bodyIdx;

        for( int i = 0; i < size; i++ )
        {
            // The final byte gets no comma, because the .byte list ends with each statement.
            if( i < size-1 )
                line = line + String.format("0x%02X, ", body[bodyIdx++]);
            else
                line = line + String.format("0x%02X", body[bodyIdx++]);
        }

        return ResourceBitmapCArrayC30.formatASM(line);
    }
    
    public void writeHEXStructure(FileOutputStream outputStream, int startAddr) throws IOException
    {
        IntelHEX hexRecord = new IntelHEX(ConvertHEXFile.HEX_RECORD_LENGTH);
        
        // Writes the whole body from offset 0; the cursor bodyIdx has no effect here.
        hexRecord.writeRecords(outputStream, startAddr, body, 0, body.length);
    }
}
