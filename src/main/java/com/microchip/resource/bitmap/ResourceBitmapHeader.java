/*
 * Holds the four fields of a bitmap header and serializes them in one fixed six-byte layout:
 * compression, color depth, then height and width as 16-bit little-endian values. The same layout
 * can be produced as a raw array, copied into a caller's buffer, printed as C32 array text or as
 * C30 assembler directives, or emitted as Intel HEX records that also report the next free
 * address.
 */
package com.microchip.resource.bitmap;

import com.microchip.graphicsresourceconverter.common.IntelHEX;
import com.microchip.graphicsresourceconverter.resource.ResourceCArrayC30;
import com.microchip.resource.ResourceHEXStructure;

public class ResourceBitmapHeader
{
    //  bitmap header fields
    private byte        compression;       //  compression scheme
    private byte        colorDepth;        //  number of bits per pixel
    private short       height;            //  image height in pixels
    private short       width;             //  image width in pixels

    public ResourceBitmapHeader()
    {

    }
    
    /**
     * Parameters arrive with width before height, while the fields and every output put height
     * first, so callers must keep this argument order.
     */
    public ResourceBitmapHeader(byte compressionValue, byte colorDepthValue, short widthValue, short heightValue)
    {
        compression = compressionValue;
        colorDepth = colorDepthValue;
        height = heightValue;
        width = widthValue;
    }

    //  getter methods
    public byte getCompression(){ return compression;}
    public byte getColorDepth(){ return colorDepth;}
    public short getHeight(){ return height;}
    public short getWidth(){ return width;}
    
    //  setter methods
    public void setCompression(byte value){ compression = value;}
    public void setColorDepth(byte value){ colorDepth = value;}
    public void setHeight(short value){ height = value;}
    public void setWidth(short value){ width = value;}

    //  structure size in bytes
    public final static int RAWDATA_SIZE_BYTE =     //  size in bytes of structure as raw data.
                                            1   +   //  compression
                                            1   +   //  colorDepth
                                            2   +   //  height
                                            2;      //  width   
    
    //  get structure as a byte array representation
    public byte[] getStructure()
    {
        byte[]  structureData = new byte[RAWDATA_SIZE_BYTE];

        structureData[0] = compression;
        structureData[1] = colorDepth;
        // The cast keeps the low eight bits and the shift supplies the high eight, so a height of
        // 0x0120 is stored as 0x20 and then 0x01.
        structureData[2] = (byte) height;
        structureData[3] = (byte)(height >> 8);
        structureData[4] = (byte) width;
        structureData[5] = (byte)(width >> 8);

        return structureData;        
    }

    /**
     * Writes the same six bytes starting at offset with no length check. The buffer needs at least
     * offset + RAWDATA_SIZE_BYTE elements, and since no count is returned, callers advance by
     * RAWDATA_SIZE_BYTE themselves.
     */
    public void getStructure(byte[] buffer, int offset)
    {
        buffer[0 + offset] = compression;
        buffer[1 + offset] = colorDepth;
        buffer[2 + offset] = (byte) height;
        buffer[3 + offset] = (byte)(height >> 8);
        buffer[4 + offset] = (byte) width;
        buffer[5 + offset] = (byte)(width >> 8);
    }
    
    //  get C structure block header
    public String getStructureHeader()
    {
        String  structureData = new String();

        structureData =                         "/****************************************\r\n";
        structureData = structureData +         " * Bitmap header\r\n";
        structureData = structureData +         " ****************************************/\r\n";

        return structureData;        
    }
    
    //  get structure C format as String for C32 which looks like:
    //          ~0x80,              //  Compression
    //          ~0x16,              //  Color depth
    //          ~0x10, 0x00,        //  Height
    //          ~0x10, 0x00,        //  Width
    public String getC32ArrayStructure()
    {
        String  structureData = new String();
        
        //  compression 
        structureData = String.format(          "    0x%02X,           // Compresssion\r\n", compression);
        structureData = structureData + String.format(   "    0x%02X,           // Color Depth\r\n", colorDepth);
        // Casting to byte before %02X keeps each value to two hex digits, because Java formats a
        // negative Byte as its unsigned 8-bit value; a height of 0x0120 prints as 0x20, 0x01.
        structureData = structureData + String.format(   "    0x%02X, 0x%02X,     // Height\r\n", (byte) height, (byte)(height >> 8));
        structureData = structureData + String.format(   "    0x%02X, 0x%02X,     // Width\r\n", (byte) width, (byte)(width >> 8));
    
        return structureData;
    }
    
    /**
     * Emits the same six bytes as C30 .byte directives, each passed with its trailing label text
     * through ResourceCArrayC30.formatASM.
     */
    public String getC30ArrayStructure()
    {
        String  structureData = new String();
        
        //  compression 
        structureData = ResourceCArrayC30.formatASM(String.format(".byte 0x%02X", compression), "           // Compresssion");
        structureData = structureData + ResourceCArrayC30.formatASM(String.format(".byte 0x%02X", colorDepth), "           // Color Depth");
        structureData = structureData + ResourceCArrayC30.formatASM(String.format(".byte 0x%02X, 0x%02X", (byte) height, (byte)(height >> 8)), "     // Height");
        structureData = structureData + ResourceCArrayC30.formatASM(String.format(".byte 0x%02X, 0x%02X", (byte) width, (byte)(width >> 8)), "     // Width");
        
        return structureData;
    }
    
    //  get structure as intel hex format
    public ResourceHEXStructure getHEXStructure(int startAddr)
    {       
        IntelHEX                intelHex = new IntelHEX(32);
        byte[]                  structureData = new byte[RAWDATA_SIZE_BYTE];
        ResourceHEXStructure    resHex = new ResourceHEXStructure();
        
        // The extended address record for startAddr comes first, so the data record that follows
        // is placed relative to it.
        resHex.record = intelHex.getExtendedAddressRecord(startAddr);

        structureData[0] = compression;
        structureData[1] = colorDepth;
        structureData[2] = (byte) height;
        structureData[3] = (byte)(height >> 8);
        structureData[4] = (byte) width;
        structureData[5] = (byte)(width >> 8);

        resHex.record= resHex.record + intelHex.getDataRecord(startAddr, structureData, 0, RAWDATA_SIZE_BYTE);
        // addr is the address just past the header: startAddr 0x1000 gives 0x1006, ready for the
        // next structure.
        resHex.addr = startAddr + RAWDATA_SIZE_BYTE;
        
        return resHex;
    }
}
