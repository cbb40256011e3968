package com.microchip.resource;

import com.microchip.graphicsresourceconverter.common.IntelHEX;
import com.microchip.graphicsresourceconverter.resource.ResourceCArrayC30;

/**
 * Image body
 * 
 * <h3><code>
 * 		resourceImageBody = new ResourceImageBody(byte[]);
 * 		</code>
 * 		</h3>
 * 
 * <p>Holds the raw image body bytes and produces the
 * <code>ResourceBitmapCArray</code> source lines and HEX records for them.</p>
 * 
 *
 */
public class ResourceImageBody 
{
	
	/**
	 * Largest number of body bytes put into one HEX block.
	 */
	final int BODY_HEX_BUFFER_SIZE = 512;
	
	protected byte[] body;
	
	protected int bodyIdx;
	
	/**
	 * Constructor for the ResourceImageBody class
	 * 
	 * @param data
	 * 			byte array
	 * 
	 * @see ResourceImageBody
	 */
	public ResourceImageBody(byte[] data)
	{
		bodyIdx = 0;
		body = data;
	}
	
	public int getNumberOfLines()
	{
		// One line per 16 bytes, rounded up: 40 bytes give 3 lines.
		int number = (body.length/16);
		if(body.length%16 > 0)
		{
			number++;
		}
		
		return number;
	}
	
	public void skip(int off)
	{
		// Sets an absolute position, not a relative step.
		bodyIdx = off;
	}
    
    /**
	 * Get C32 Array Line
	 * <p>Returns a <br>
	 * <code>
	 * 		String
	 * 		</code> 
	 * <br>that contains the <code>ResourceBitmapCArray</code> source
	 * line C32 array element in the image body for the image.</p>
	 * 
	 * @return String
	 * 			C32 array element line
	 * 
	 * @see ResourceBitmapCArray
	 */
	public String getC32ArrayLine()
	{
		String line = new String("    ");
		int size = 16;
		if((body.length - bodyIdx) < 16)
		{
			size = (body.length - bodyIdx);
		}
		
		for(int i = 0; i < size; i++)
		{
			// Every byte, the last included, gets a trailing comma so consecutive lines join into
			// one initializer; an exhausted body yields just the indent and line end.
			line += String.format("0x%02X, ", body[bodyIdx++]);
		}
		
		line += "\r\n";
		
		return line;
	}
	
	/**
	 * Get C30 Array Line
	 * <p>Returns a <br>
	 * <code>
	 * 		String
	 * 		</code> 
	 * <br>that contains the <code>ResourceBitmapCArray</code> source
	 * line C30 array element in the image body for the image.</p>
	 * 
	 * @return String
	 * 			C30 array element line
	 * 
	 * @see ResourceBitmapCArray
	 */
	public String getC30ArrayLine()
	{
		String line = new String(".byte ");
		int size = 16;
		if((body.length - bodyIdx) < 16)
		{
			size = (body.length - bodyIdx);
		}
		
		for(int i = 0; i < size; i++)
		{
			// Each C30 line is its own .byte directive, so the last value gets no comma.
			if(i < size - 1)
			{
				line += String.format("0x%02X, ", body[bodyIdx++]);
			}
			else
			{
				line += String.format("0x%02X", body[bodyIdx++]);
			}
		}
		
		return ResourceCArrayC30.formatASM(line);
	}
	
	/**
	 * Get HEX Structure
	 * 
	 * <p>Returns a <br>
	 * <code>
	 * 		ResourceHEXStructure
	 * 		</code> 
	 * <br>that contains the <code>ResourceBitmapHEX</code>
	 * HEX records for the next block of the image body, kept within
	 * a 64K address boundary, and advances the body index.</p>
	 * 
	 * @return ResourceHEXStructure
	 * 			structure that contains the image body HEX records
	 * 			and the number of bytes written
	 * 
	 * @see ResourceHEXStructure
	 * @see ResourceBitmapHEX
	 */
	public ResourceHEXStructure getHEXStructure(int startAddr)
	{
		IntelHEX record = new IntelHEX(32);
		ResourceHEXStructure resource = new ResourceHEXStructure();
		
		int size = BODY_HEX_BUFFER_SIZE;
		if((body.length - bodyIdx) < BODY_HEX_BUFFER_SIZE)
		{
			size = (body.length - bodyIdx);
		}
		
		// A block never crosses a 64K boundary: start 0x0001FF00 with 512 bytes left gives
		// boundary 0x00020000 and size 256.
		int addressBoundary = (startAddr & 0xffff0000);
		addressBoundary += 0x00010000;

		if((startAddr + size) > addressBoundary)
		{
			size = addressBoundary - startAddr;
		}
		
		resource.record = record.getDataArrayRecords(startAddr, body, bodyIdx, size);

		bodyIdx += size;
		// Holds the byte count written, not an address; the caller adds it to the next start
		// address.
		resource.addr = size;

		return resource;
	}

}
