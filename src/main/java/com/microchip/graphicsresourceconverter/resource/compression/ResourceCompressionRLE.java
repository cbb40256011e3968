/*
 * Run-length encodes bitmaps of 4 or 8 bits per pixel row by row, into a byte array or a temporary
 * file. Both methods read the image through BitmapBody, pick RLE4 or RLE8 from its bit count, and
 * append each row's RLE.encode output in row order.
 */
package com.microchip.graphicsresourceconverter.resource.compression;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.bitmap.BitmapBody;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.grc.lib.compression.rle.RLE;
import com.microchip.grc.lib.compression.rle.RLEType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileOutputStream;

public class ResourceCompressionRLE 
{
	// Takes care of RLE compression for Bitmaps.
	public static byte [] compressBuffer(ResourceIdentifier resource, 
											ProjectGfxControllerType gfxController) 
	throws Exception
	{
		byte [] compressedBuffer = new byte[0];
		
		if (resource.getType() == ResourceType.TYPE_BITMAP)
		{
			BitmapBody bitmapBody = new BitmapBody(resource.getFile(), gfxController);
			// Any other depth switches compression off on the resource itself before throwing, so
			// the caller sees COMP_NONE afterwards.
			if ( bitmapBody.getResourceBitCount()  != 8 && bitmapBody.getResourceBitCount() != 4)
			{
				resource.setCompressionType(CompressionType.COMP_NONE);
				throw new Exception("Bitmap bpp must 4 or 8 bpp");
			}
			
			RLEType rleType = RLEType.RLE8;
			if (bitmapBody.getResourceBitCount() == 4)
				rleType = RLEType.RLE4;

			byte [] buffer = new byte[ bitmapBody.getSize() ];
			int bufferOffset = 0, numberOfVLines;
			
			// Dividing the body size by the row width in bytes gives the row count: 1200 bytes at
			// 40 bytes per row gives 30 rows.
			numberOfVLines = bitmapBody.getSize() / bitmapBody.getWidthBytes(); // Number of vertical lines
			for (int i = 0; i < numberOfVLines; i++)
			{
				byte [] hLine = bitmapBody.getHorizationalLine(i);
				
				byte [] encodedBuffer = RLE.encode(hLine, rleType);
				// The running total must stay strictly below the uncompressed size. With a
				// 1200-byte body, reaching exactly 1200 encoded bytes already throws, so any array
				// that is returned is smaller than the input.
				if ((bufferOffset + encodedBuffer.length) >= buffer.length)
					throw new Exception("Compressed size greater or equal to the uncompressed size."); 
				
				System.arraycopy(encodedBuffer, 0, buffer, bufferOffset, encodedBuffer.length);
				bufferOffset += encodedBuffer.length;
			}

			// Only the bytes actually written are copied out of the scratch buffer.
			compressedBuffer = new byte[ bufferOffset ];
			System.arraycopy(buffer, 0, compressedBuffer, 0, bufferOffset);
		}
		else
		{
			throw new Exception("Other Resources not supported");
		}
		
		return compressedBuffer;
	}

	// Takes care of RLE compression for Bitmaps.
	public static File compress(ResourceIdentifier resource, 
								    ProjectGfxControllerType gfxController) 
	throws Exception
	{
		// Every call writes to the same temp.rle path and replaces any earlier output there.
		File tempFile = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY + "/temp.rle");
		
		
		if (resource.getType() == ResourceType.TYPE_BITMAP)
		{
			BitmapBody bitmapBody = new BitmapBody(resource.getFile(), gfxController);
			if ( bitmapBody.getResourceBitCount()  != 8 && bitmapBody.getResourceBitCount() != 4)
			{
				resource.setCompressionType(CompressionType.COMP_NONE);
				throw new Exception("Bitmap bpp must 4 or 8 bpp");
			}
			
			RLEType rleType = RLEType.RLE8;
			if (bitmapBody.getResourceBitCount() == 4)
				rleType = RLEType.RLE4;

			FileOutputStream fileStream = new FileOutputStream(tempFile);
			
			// Unlike compressBuffer, this method applies no size limit, so rows are written even
			// when the encoded total exceeds the uncompressed size.
			int numberOfVLines = bitmapBody.getSize() / bitmapBody.getWidthBytes(); // Number of vertical lines
			for (int i = 0; i < numberOfVLines; i++)
			{
				byte [] hLine = bitmapBody.getHorizationalLine(i);
				
				byte [] encodedBuffer = RLE.encode(hLine, rleType);
				fileStream.write(encodedBuffer);
			}

			fileStream.close();
		}
		else
		{
			throw new Exception("Other Resources not supported");
		}
		
		return tempFile;
	}
}
