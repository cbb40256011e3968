/*
 * Holds a bitmap's compression, color depth, height and width, and turns them into a 6-byte
 * little-endian record. The record comes out as raw bytes, as commented C32 array lines, or as C30
 * assembly lines. Every form uses the same field order: compression, color depth, height low then
 * high byte, width low then high byte.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

public class ResourceBitmapHeader 
{
	/**
	 * Byte count of the record built by getStructure, matching the six bytes printed by the array
	 * formatters.
	 */
	static public final int RAWDATA_SIZE_BYTE = 6;

	private byte compression;
	private byte colorDepth;
	private short height;
	private short width;

	/**
	 * Leaves every field at 0 until the setters are called.
	 */
	public ResourceBitmapHeader()
	{
	}

	/**
	 * Width is passed before height, but the record stores height first.
	 */
	public ResourceBitmapHeader(byte compressionValue, byte colorDepthValue, short widthValue, short heightValue)
	{
		compression = compressionValue;
		colorDepth = colorDepthValue;
		height = heightValue;
		width = widthValue;
	}

	public byte getCompression()
	{
		return compression;
	}

	public byte getColorDepth()
	{
		return colorDepth;
	}

	public short getHeight()
	{
		return height;
	}

	public short getWidth()
	{
		return width;
	}
	
	public void setCompression( byte value )
	{
	    compression = value;
	}

        public void setColorDepth( byte value)
        {
            colorDepth = value;
        }
        
        public void setHeight(short value)
        {
            height = value;
        }
	
        public void setWidth(short value)
        {
            width = value;
        }
        
	/**
	 * The byte cast keeps the low byte and the shift by 8 gives the high byte: a height of 240
	 * (0x00F0) becomes 0xF0, 0x00. Values above 32767 are stored as negative shorts but still
	 * yield their low 16 bits.
	 */
	public byte[]  getStructure()
	{
		byte[] structure = new byte[RAWDATA_SIZE_BYTE];

		structure[0] = compression;
		structure[1] = colorDepth;
		structure[2] = (byte)height;
		structure[3] = (byte)(height >> 8);
		structure[4] = (byte)width;
		structure[5] = (byte)(width >> 8);

		return structure;
	}

	/**
	 * Writes the same six bytes starting at offset. The array needs at least offset + 6 elements,
	 * or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public void getStructure(byte[] structure, int offset )
	{
            structure[0+offset] = compression;
            structure[1+offset] = colorDepth;
            structure[2+offset] = (byte)height;
            structure[3+offset] = (byte)(height >> 8);
            structure[4+offset] = (byte)width;
            structure[5+offset] = (byte)(width >> 8);
	}

	public String getStructureHeader()
	{
		String header = new String();
		header  = "/****************************************\r\n";
		header += " * Bitmap header\r\n";
		header += " ****************************************/\r\n";
		return header;
	}

	/**
	 * Each value is cast to byte before %02X, so it always prints as exactly two hex digits.
	 */
	public String getC32ArrayStructure()
	{
		String structure = new String();
		structure  = String.format("    0x%02X,           // Compresssion\r\n", compression );
		structure += String.format("    0x%02X,           // Color Depth\r\n", colorDepth );
		structure += String.format("    0x%02X, 0x%02X,     // Height\r\n", (byte)height, (byte)(height >> 8) );
		structure += String.format("    0x%02X, 0x%02X,     // Width\r\n",  (byte)width, (byte)(width >> 8) );
		return structure;
	}

	/**
	 * The same six bytes as .byte directives, each line formatted by
	 * ResourceBitmapCArrayC30.formatASM together with its trailing comment.
	 */
	public String getC30ArrayStructure()
	{
		String structure = new String();
		structure  = ResourceBitmapCArrayC30.formatASM(  String.format(".byte 0x%02X",compression), "           // Compresssion"   );
		structure += ResourceBitmapCArrayC30.formatASM(  String.format(".byte 0x%02X", colorDepth ), "           // Color Depth"   );
		structure += ResourceBitmapCArrayC30.formatASM(  String.format(".byte 0x%02X, 0x%02X", (byte)height, (byte)(height >> 8) ), "     // Height"   	);
		structure += ResourceBitmapCArrayC30.formatASM(  String.format(".byte 0x%02X, 0x%02X",  (byte)width, (byte)(width >> 8) ), "     // Width"   	);

		return structure;
	}

}
