/*
 * Writes one bitmap as C32 source, using plain const arrays with no placement attributes.
 * writeBitmapArray picks a path by compression type. The uncompressed path declares the array,
 * writes an internal image structure, opens the definition, then writes the header, the palette
 * and the body lines and closes with "};". The compressed path declares the array, writes an image
 * structure with sizes taken from a binary file and a compressed file built on the spot, then
 * defines the array from the compressed bytes.
 */
package com.microchip.resource.bitmap;

import com.microchip.bitmap.Bitmap;
import com.microchip.bitmap.BitmapException;
import com.microchip.common.CompilerType;
import com.microchip.common.CompressionType;
import com.microchip.common.ImageType;
import com.microchip.common.MemoryType;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.resource.ResourceBinary;
import com.microchip.resource.ResourceIPU;
import com.microchip.resource.ResourceImageCArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceBitmapCArrayC32
{
	/**
	 * The single bitmap this writer emits, set once by the package-private constructor.
	 */
	private ResourceIdentifier resourceid;
	
	ResourceBitmapCArrayC32(ResourceIdentifier id){
		resourceid = id;
	}
	
	public void writeBitmapArray(FileOutputStream output) throws IOException
	{
		CompressionType compressionType  = resourceid.getCompressionType();
		if (compressionType == CompressionType.COMP_NONE)
			writeUncompressedArray(output);
		else
			writeCompressedArray(output);
			
	}
	
	private void writeUncompressedArray(FileOutputStream output) throws IOException
	{
		try {
			writeLabelStructure(output);
			
			// create bitmap header
			Bitmap bitmap = new Bitmap(resourceid.getFile());
			ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte)0,
																	   bitmap.getBitsPerPixel(),
																	   bitmap.getWidth(),
																	   bitmap.getHeight());
			writeBitmapHeader(bitmapHdr, output);
			
			// create palette
			writeBitmapPalette(bitmap, output);
			
			// create bitmap body
			writeBitmapBody(bitmap, output);
			
			// create end-of-structure 
			writeEndofStructure(output);
		}
		catch (BitmapException e){
			throw new IOException(e.getMessage());
		}
	}
	
	private void writeCompressedArray(FileOutputStream output) throws IOException
	{
		// Declaring the array first lets the image structure written below refer to "__label"
		// before the array is defined.
		String labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n",resourceid.getLabel());
		output.write(labelStructure.getBytes());
		
		CompressionType compression = resourceid.getCompressionType();
		try {
			ResourceBinary binary = new ResourceBinary();
			File binaryFile = binary.createFile(resourceid);
			Bitmap bitmap = new Bitmap(resourceid.getFile());
			File compressedFile = null;
			int compressedSize = 0;
			
			// Only IPU produces a compressed file. For other types compressedSize stays 0 and
			// compressedFile stays null.
			if (compression == CompressionType.COMP_IPU)
			{
				ResourceIPU ipu = new ResourceIPU();
				compressedFile = ipu.compress(resourceid);
				compressedSize = (int) compressedFile.length();
			}
			
			// The image is placed in flash with memory ID 0, and its address is the symbol of the
			// array defined just after, not a numeric address.
			labelStructure = ResourceImageCArray.getImageStructure(resourceid.getLabel(),
																   CompilerType.C32,
																   MemoryType.FLASH,
																   ImageType.IMG_BITMAP,
																   compression,
																   (short) 0,
																   String.format("__%s", resourceid.getLabel()),
																   bitmap.getWidth(),
																   bitmap.getHeight(),
																   compressedSize,
																   (int) binaryFile.length(),
																   bitmap.getBitsPerPixel());
			output.write(labelStructure.getBytes());
			
			labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n",resourceid.getLabel());
			output.write(labelStructure.getBytes());
			
			writeCompressedBody(compressedFile, output);
			writeEndofStructure(output);
		} catch (Exception e){
			// Any failure, including one from the bitmap, binary or IPU steps, becomes an
			// IOException that carries only the message.
			throw new IOException(e.getMessage());
		}
	}
	
	private void writeCompressedBody(File compressedFile, FileOutputStream output) throws IOException
	{
		FileInputStream input = new FileInputStream(compressedFile);
		byte[] data = new byte[16];
		int bytesRead = 0;
		
		// Each read of up to 16 bytes becomes one indented line of "0xNN, " values. A 33-byte file
		// gives lines of 16, 16 and 1 values, and a negative byte such as -2 is printed as 0xFE.
		while ((bytesRead = input.read(data)) > 0)
		{
			String buffer = "    ";
			for (int i = 0; i < bytesRead; i++)
				buffer = buffer + String.format("0x%02X, ", data[i]);
			buffer += "\r\n";
			output.write(buffer.getBytes());
		}
		input.close();
	}
	
	/**
	 * Writes the whole array prologue in three parts: the extern declaration, an internal
	 * uncompressed image structure pointing at "__label", and the opening of the definition that
	 * the header, palette and body then fill.
	 */
	private void writeLabelStructure(FileOutputStream output) throws IOException
	{
		String labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n",resourceid.getLabel());
		output.write(labelStructure.getBytes());
		
		labelStructure = ResourceImageCArray.getInternalImageStructure(resourceid.getLabel(),
																	   ImageType.IMG_BITMAP,
																	   CompressionType.COMP_NONE);
		output.write(labelStructure.getBytes());

		labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n",resourceid.getLabel());
		output.write(labelStructure.getBytes());
	}

	private void writeBitmapHeader(ResourceBitmapHeader header, FileOutputStream output) throws IOException
	{
		output.write(header.getStructureHeader().getBytes());
		output.write(header.getC32ArrayStructure().getBytes());
	}
	
	private void writeBitmapPalette(Bitmap bitmap, FileOutputStream output) throws IOException
	{
		if (bitmap.getColorPaletteSize() < 0)
			return;
		
		byte[] palette = new byte[bitmap.getColorPaletteSize()];
		bitmap.getColorPalette(palette);
		ResourceBitmapPalette rsc_palette = new ResourceBitmapPalette(palette);
		
		output.write(rsc_palette.getStructureHeader().getBytes());
		output.write(rsc_palette.getC32ArrayStructure().getBytes());
	}
	
	private void writeBitmapBody(Bitmap bitmap, FileOutputStream output) throws IOException
	{
		byte[] body = new byte[bitmap.getBodySize()];
		bitmap.getBody(body);
		ResourceBitmapBody rsc_body = new ResourceBitmapBody(body);
		
		output.write(rsc_body.getStructureHeader().getBytes());
		// getC32ArrayLine is called with no index, so the loop depends on each call returning the
		// next line, getNumberOfLines times.
		for (int line = 0; line < rsc_body.getNumberOfLines(); line++)
			output.write(rsc_body.getC32ArrayLine().getBytes());
	}
	
	/**
	 * Closes the array opened by writeLabelStructure or writeCompressedArray. It must run after
	 * all data lines.
	 */
	private void writeEndofStructure(FileOutputStream output) throws IOException
	{
		String labelStructure = "};\r\n";
		output.write(labelStructure.getBytes());
	}
}
