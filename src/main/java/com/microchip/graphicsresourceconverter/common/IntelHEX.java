package com.microchip.graphicsresourceconverter.common;

import java.io.IOException;
import java.io.OutputStream;

public class IntelHEX
{
    private int maxRecordLength;

    /**
     * length is the most data bytes per data record. It must be between 1 and 255: zero or less
     * never advances getDataArrayRecords, and the count field holds one byte.
     */
    public IntelHEX( int length )
    {
        maxRecordLength = length;
    }

    /**
     * Create an extended linear address record. The format of the record is as
     * follows:
     * <p>
     * :02000004xxxx__checksum__
     * <p>
     * where 02 is the number of data bytes, 04 the extended address record
     * type and xxxx the upper 16 bits of the address.
     * 
     * @param address
     *            address whose upper 16 bits are written
     * @return extended address record
     */
    public String getExtendedAddressRecord( long address )
    {
        // The checksum is the two's complement of the byte sum of count, type and both address
        // bytes. For example, address 0x00010000 gives 0x01 + 0x02 + 0x04 = 0x07, ^ 0xFF = 0xF8, +
        // 1 = 0xF9.
        byte checksum = ( byte ) ( address >> 16 );
        checksum += ( byte ) ( address >> 24 );
        checksum += 0x02;
        checksum += 0x04;
        checksum ^= 0xFF;
        checksum += 0x01;

        // Only bits 16 to 31 of the address are written. Anything above bit 31 is dropped.
        return String.format( ":02000004%04X%02X\r\n",
                ( short ) ( address >> 16 ), checksum );
    }

    /**
     * Create a data record in the format:
     * <p>
     * :nnaaaart[dd...]__checksum__\r\n
     * <p>
     * 
     * @param address
     * @param data
     * @param off
     * @param length
     * @return String containing buffer data
     */
    public String getDataRecord( long address, byte[] data, int off, int length )
    {
        // Same two's-complement rule over count, both address bytes and every data byte. Type 00
        // adds nothing to the sum.
        byte checksum = ( byte ) length;
        checksum += ( byte ) address;
        checksum += ( byte ) ( address >> 8 );
        // Only the low 16 bits of the address appear here. The upper half comes from a preceding
        // extended address record.
        String record = String.format( ":%02X%04X00", ( byte ) length,
                ( short ) address );
        for( int idx = 0; idx < length; ++idx )
        {
            checksum += data[off + idx];
            record += String.format( "%02X", data[off + idx] );
        }
        checksum ^= 0xFF;
        checksum += 0x01;
        record += String.format( "%02X\r\n", checksum );
        return record;
    }

    /**
     * 
     * @return End of file record
     */
    public String getEndOfFileRecord()
    {
        // A fixed record: zero length, address 0000, type 01, checksum FF.
        return ":00000001FF\r\n";
    }

    /**
     * 
     * @param startAddr
     * @param buffer
     * @param offset
     * @param length
     * @return String of buffer data in Intel HEX format
     */
    public String getDataArrayRecords( long startAddr, byte[] buffer,
            int offset, int length )
    {
        // One extended address record is written at the start only, so the whole range must stay
        // inside one 64 KiB segment. With length 0 the result is just that record.
        String line = new String();
        int increment = 0;
        long currentAddr = startAddr;

        line = getExtendedAddressRecord( startAddr );

        while( increment < length )
        {
            // Every chunk is maxRecordLength except possibly the last. For example, 40 bytes at 16
            // per record gives 16, 16 and 8.
            int amount = maxRecordLength;
            if( increment + maxRecordLength > length )
            {
                amount = length - increment;
            }

            line += getDataRecord( currentAddr, buffer, offset + increment,
                    amount );

            increment += amount;
            currentAddr += amount;
        }

        return line;
    }

    /**
     * Writes the buffer data in Intel HEX format, starting each 64 KiB segment
     * the range touches with its own extended address record. No end of file
     * record is written.
     * 
     * @param output
     * @param startAddr
     * @param buffer
     * @param offset
     * @param length
     * @throws IOException
     */
    public void writeRecords( OutputStream output, long startAddr, byte[] buffer,
            int offset, int length ) throws IOException
    {
        int written = 0;

        while( written < length )
        {
            // Each chunk ends at the next 64 KiB boundary or at the end of the data, so
            // getDataArrayRecords never crosses a segment.
            int amount = 0x10000 - ( int ) ( ( startAddr + written ) & 0xFFFF );
            if( amount > length - written )
            {
                amount = length - written;
            }

            output.write( getDataArrayRecords( startAddr + written, buffer,
                    offset + written, amount ).getBytes() );

            written += amount;
        }
    }
}
