/*
 * Deflates the converted data of IPU bitmaps, returning it as a trimmed byte array or a temporary
 * file, and turns the largest results into C preprocessor warnings. compressBuffer and compress
 * take the same steps: fetch the data from ConvertBinary, pad it, deflate it into an output array
 * no larger than the padded input, and throw if the stream cannot end there. getMaxCompressedSize
 * runs compressBuffer over the IPU bitmaps. writeCompressionSizeCheck uses that result and the
 * largest uncompressed size to test buffer-size macros in generated source.
 */
package com.microchip.graphicsresourceconverter.resource.compression;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.convert.ConvertBinary;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses IPU bitmap data with raw deflate. The output buffer is only as large as the padded
 * input; data whose stream does not end within it throws instead of being returned truncated.
 */
public class ResourceCompressionIPU 
{
	/**
	 * Returns the raw deflate stream of the resource's padded data, cut to exactly total_out
	 * bytes.
	 */
	public static byte [] compressBuffer(ResourceIdentifier resource,
											ResourceList resourceList, 
											ProjectGfxControllerType gfxControllerType,
											ProjectBitmapPaddingType bitmapPaddingType) 
	throws Exception
	{
		byte [] data = ConvertBinary.getDataBuffer(resource, resourceList, gfxControllerType, bitmapPaddingType);
		
		// Pad the data buffer up to a 4-byte boundary.
		int newSize = data.length + (4 - (data.length % 4));
		byte [] uncompressedData = new byte[ newSize ];
		System.arraycopy(data, 0, uncompressedData, 0, data.length);

		// Capping the output at the padded input size makes incompressible data fail here instead
		// of growing past its input.
		byte [] compressedData = new byte[ uncompressedData.length ];
		
		ZStream deflater = new ZStream();
		// The true argument asks JZlib for a stream with no zlib header or checksum.
		int err = deflater.deflateInit(JZlib.Z_DEFAULT_COMPRESSION, true);
		
		deflater.next_in = uncompressedData;
		deflater.next_in_index = 0;
		deflater.next_out = compressedData;
		deflater.next_out_index = 0;

		// Each call feeds one input byte and allows one output byte. The loop stops once all input
		// is consumed or the output array is full, with total_in and total_out tracking progress
		// across calls.
		while(true) 
		{
			if(deflater.total_in!=uncompressedData.length && deflater.total_out<compressedData.length)
			{
				deflater.avail_out=1;
				deflater.avail_in=1;
				err = deflater.deflate(JZlib.Z_NO_FLUSH);
			}
			else break;
		}

		// Flushes the remaining compressed bytes one at a time with Z_FINISH until the stream
		// reports its end or no output room is left, so err holds the last return code.
		while(true) 
		{
			if(deflater.next_out_index < compressedData.length)
				deflater.avail_out = 1;
			else break;
			
			err = deflater.deflate(JZlib.Z_FINISH);
			if(err == JZlib.Z_STREAM_END)
				break;
		}

		// A full buffer before the stream end means the data does not compress.
		if(err != JZlib.Z_STREAM_END)
			throw new Exception("Compressed size greater or equal to the uncompressed size.");

		// deflateEnd releases the stream state, and total_out is still read afterwards to size the
		// result.
		err=deflater.deflateEnd();
		
		byte [] compressedBuffer = new byte[ (int)deflater.total_out ];
		System.arraycopy(compressedData, 0, compressedBuffer, 0, compressedBuffer.length);
		
		return compressedBuffer;
	}

	/**
	 * Takes the same steps as compressBuffer, then writes the total_out compressed bytes to
	 * temp.comp in the converter's temp directory and returns that file. Each call replaces the
	 * file written by the one before.
	 */
	public static File compress(ResourceIdentifier resource,
							        ResourceList resourceList,
									ProjectGfxControllerType gfxControllerType,
							        ProjectBitmapPaddingType bitmapPaddingType) 
	throws Exception
	{
		byte [] data = ConvertBinary.getDataBuffer(resource, resourceList, gfxControllerType, bitmapPaddingType);
		
		// Pad the data buffer up to a 4-byte boundary.
		int newSize = data.length + (4 - (data.length % 4));
		byte [] uncompressedData = new byte[ newSize ];
		System.arraycopy(data, 0, uncompressedData, 0, data.length);
		
		byte [] compressedData = new byte[ uncompressedData.length ];
		
		ZStream deflater = new ZStream();
		int err = deflater.deflateInit(JZlib.Z_DEFAULT_COMPRESSION, true);
		
		deflater.next_in = uncompressedData;
		deflater.next_in_index = 0;
		deflater.next_out = compressedData;
		deflater.next_out_index = 0;

		while(true) 
		{
			if(deflater.total_in!=uncompressedData.length && deflater.total_out<compressedData.length)
			{
				deflater.avail_out=1;
				deflater.avail_in=1;
				err = deflater.deflate(JZlib.Z_NO_FLUSH);
			}
			else break;
		}

		while(true) 
		{
			if(deflater.next_out_index < compressedData.length)
				deflater.avail_out = 1;
			else break;
			
			err = deflater.deflate(JZlib.Z_FINISH);
			if(err == JZlib.Z_STREAM_END)
				break;
		}

		if(err != JZlib.Z_STREAM_END)
			throw new Exception("Compressed size greater or equal to the uncompressed size.");

		err=deflater.deflateEnd();

		File compressedFile = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY + "/temp.comp");
		FileOutputStream fs = new FileOutputStream(compressedFile);
		fs.write(compressedData, 0, (int)deflater.total_out);
		fs.close();
		
		return compressedFile;
	}
	
	/**
	 * Returns the length of the largest compressed result among bitmaps marked COMP_IPU, or 0 when
	 * none is marked or none compresses.
	 */
	public static int getMaxCompressedSize(ResourceList resourceList, 
											ProjectGfxControllerType gfxControllerType,
											ProjectBitmapPaddingType bitmapPaddingType) 
	{
		int maxSize = 0;
		
		ResourceList list = resourceList.getBitmapList();
		for (int i = 0; i < list.size(); i++)
		{
			ResourceIdentifier resource = list.get(i);
			if (resource.getCompressionType() != CompressionType.COMP_IPU)
				continue;
			
			// A bitmap whose data does not compress throws in compressBuffer and is skipped here,
			// so it adds nothing to the maximum.
			try
            {
	            int resourceSize = compressBuffer(resource, resourceList, gfxControllerType, bitmapPaddingType).length;
	            if (resourceSize > maxSize)
	            	maxSize = resourceSize;
            }
            catch (Exception e){}
		}
		
		return maxSize;
	}

	/**
	 * Writes nothing when getMaxCompressedSize returns 0, so a project with no compressible IPU
	 * bitmap gets no check section.
	 */
	public static void writeCompressionSizeCheck(FileOutputStream fileStream, 
													ResourceList resourceList, 
													ProjectGfxControllerType gfxControllerType,
													ProjectBitmapPaddingType bitmapPaddingType) 
	throws IOException
	{
		int compressedSize = getMaxCompressedSize(resourceList, gfxControllerType, bitmapPaddingType);
		if (compressedSize <= 0)
			return;
		
		int uncompressedSize = 0;
		ResourceList list = resourceList.getBitmapList();
		
		for (int i = 0; i < list.size(); i++)
		{
			ResourceIdentifier resource = list.get(i);
			if (resource.getCompressionType() != CompressionType.COMP_IPU)
				continue;
			
			// The uncompressed size comes from the resource's own size for this controller, not
			// from the padded buffer that was compressed.
			int resourceSize = resource.getSize(gfxControllerType);
			if (resourceSize > uncompressedSize)
				uncompressedSize = resourceSize;
		}
		
		// Both sizes are rounded up to an even number before they go into the #if tests, for
		// example 37 becomes 38.
		if ((compressedSize & 0x1) == 1) // Round up to an even size
			compressedSize++;
		
		if ((uncompressedSize & 0x1) == 1) // Round up to an even size
			uncompressedSize++;
		
		String structure = MCHPSource.getStartCommentBlock();
		structure += " * SECTION: " + "IPU Buffer Size Check" + "\r\n";
		structure += MCHPSource.getEndCommentBlock();

		// The #if blocks raise compile-time warnings in the generated C code when the hardware
		// profile's buffer macros are below these sizes. Lines end in CRLF like the rest of the
		// output.
		structure += String.format("#if (GFX_COMPRESSED_BUFFER_SIZE < %d)\r\n", compressedSize);
		structure += "#warning The GFX_COMPRESSED_BUFFER_SIZE defined in hardware profile is smaller than the compressed size of the IPU resources.\r\n";
		structure += "#endif\r\n\r\n";
		structure += String.format("#if (GFX_DECOMPRESSED_BUFFER_SIZE < %d)\r\n", uncompressedSize);
		structure += "#warning The GFX_DECOMPRESSED_BUFFER_SIZE defined in hardware profile is smaller than the decompressed size of the IPU resources.\r\n";
		structure += "#endif\r\n\r\n";
		
		fileStream.write(structure.getBytes());
	}
}
