package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.common.MemoryType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.ResourceCArrayC30;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Represents a Bitmap image C array in the format .h for C30
 * MLA Graphics Resource conversion.
 */
public class ResourceBitmapCArrayC30 extends ResourceCArrayC30 {

	//--------------------------------------
	// Private Members
	//--------------------------------------
	private ResourceIdentifier resourceid;	// Resource identifier
	/**
	 * These defaults apply with the identifier-only constructor. The palette and list then stay
	 * null.
	 */
	private Palette palette = null;
	private ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;
	private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;
	private ResourceList list = null;
	//---------------------------------------
	// Constructors
	//---------------------------------------

	ResourceBitmapCArrayC30(ResourceIdentifier id){
		resourceid = id;
	}
	
	ResourceBitmapCArrayC30(ResourceIdentifier id , ResourceList list, Palette palette, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType){
		this(id);
		
		// Can we just save the ResourceList here?
		this.palette = palette;
		this.gfxControllerType = gfxController;
		this.bitmapPaddingType = paddingType;
		this.list = list;
	}
	
	/**
	 * Writes out the bitmap array (uncompressed or compressed)
	 * @param output
	 * @throws Exception
	 */
	public void writeBitmapArray(FileOutputStream output) throws Exception
	{ 
        // Check compression setting on resource
        CompressionType compressionType = resourceid.getCompressionType();
        
        // Only COMP_NONE takes the uncompressed path. Every other compression type goes through
        // writeCompressedArray.
        if(compressionType == CompressionType.COMP_NONE)
        {	
        	writeUncompressedArray(output);
        }
        else
        {
        	writeCompressedArray(output);
        }
	}
	

	/**
	 * Write compressed bitmap array.
	 * @param output
	 * @throws IOException
	 */
	private void writeCompressedArray(FileOutputStream output) throws IOException
	{
		 // Declares the label in program space, aligned to 2, before the image structure. The
		 // bytes themselves are emitted later under .text.
		 String labelStructure = "#if defined (__C30__) && (__C30_VERSION__ <= 325)\r\n";
		 labelStructure += formatASM(".section .const, psv");
		 labelStructure += "#else\r\n";
		 labelStructure += formatASM(".section .const, psv, page");
		 labelStructure += "#endif\r\n\r\n";	
   		 labelStructure += String.format("\r\nextern const char __%s[] __attribute__((space(prog), aligned(2)));\r\n\r\n", resourceid.getLabel());
		 output.write(labelStructure.getBytes());
		 
		// Create image
		Bitmap bitmap;
		byte[] compressedBuffer;
		CompressionType compression = resourceid.getCompressionType();
		int compressedSize = 0;
		
		try{
			// The bitmap is opened for every compression type, so the image structure can use its
			// width, height, bits per pixel and palette size.
			bitmap = new Bitmap(resourceid.getFile(), gfxControllerType, bitmapPaddingType, palette);
			// If the compression is neither IPU nor RLE, the buffer stays empty and the size stays
			// 0. In that case only the labels and the structure are written.
			compressedBuffer = new byte[0];
			compressedSize = 0;
			
			// IPU?
			if(compression == CompressionType.COMP_IPU)
			{
				// IPU data is written with no header or palette, so its size is the buffer length
				// alone.
				compressedBuffer = ResourceCompressionIPU.compressBuffer(resourceid, list, gfxControllerType, bitmapPaddingType);
				compressedSize = compressedBuffer.length;
			}
			
			if(compression == CompressionType.COMP_RLE)
			{
				compressedBuffer = ResourceCompressionRLE.compressBuffer(resourceid, gfxControllerType);
				compressedSize = compressedBuffer.length;
				// RLE data is preceded by the 6-byte header, at 24 bpp its 2 pad bytes, and the palette
				// written below, so the size counts them. For example, 1000 RLE bytes with a 32-byte
				// palette give 1038.
				compressedSize += ResourceBitmapHeader.RAWDATA_SIZE_BYTE; // bitmap header size
				if(gfxControllerType == ProjectGfxControllerType.BitsPerPixel_24)
					compressedSize += 2; // pad bytes written by writeBitmapHeader
				compressedSize += bitmap.getColorPaletteSize();
			}
			
			// Write the image structure
			labelStructure = ResourceImageCArray.getImageStructure(
					resourceid.getLabel(), 
					ProjectCompilerType.C30, 
					MemoryType.FLASH, 
					ImageType.IMG_BITMAP, 
					compression, 
					(short)0 /*padding*/, 
					String.format("__%s", resourceid.getLabel()), 
					bitmap.getWidth(), bitmap.getHeight(), 
					compressedSize ,
					resourceid.getSize(gfxControllerType),
					bitmap.getBitsPerPixel());
			output.write(labelStructure.getBytes());

			// Write new array
		         labelStructure = formatASM(".section .text, code");
			 labelStructure += formatASM(String.format(".global ___%s", resourceid.getLabel()));
			 // Matches the aligned(2) given in the extern declaration.
			 labelStructure += formatASM(".align 2");
			 labelStructure += formatASM(String.format("___%s:", resourceid.getLabel()));
			 output.write(labelStructure.getBytes());
			 
			 // RLE Compressed?
			 if(compression == CompressionType.COMP_RLE)
			 {
					// Write header
					ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte)0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight());
					writeBitmapHeader(bitmapHdr, output);
					
					// Write palette (if any)
					writeBitmapPalette(bitmap, output);
			 }
			 
			// Write body
			writeCompressedBody(compressedBuffer, output);
			
			// Write end of structure
			writeSwitchToPSV(output);
			
			
		}catch(Exception e){
			// Every failure reaches the caller as an IOException that carries only the original
			// message.
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Write body of compressed bitmap image.
	 * @param compressedBuffer
	 * @param output
	 * @throws IOException
	 */
	private void writeCompressedBody(byte[] compressedBuffer,	FileOutputStream output) throws IOException 
	{
		int bufferIndex = 0;
		// Emits 16 bytes per .byte line, with the remainder on the last line. For example, 40
		// bytes give lines of 16, 16 and 8.
		int lineSize = 16;
		
		while(bufferIndex < compressedBuffer.length)
		{
			// Create string for 16 bytes of buffer
			String buffer = ".byte ";
			
			//Determine the number we can display on a line
			lineSize = 16;
			// Shortens the final line so the loop never reads past the end of the buffer.
			if(lineSize + bufferIndex > compressedBuffer.length){
				lineSize = compressedBuffer.length - bufferIndex;
			}
			
			// Write out the data 
		    for(int i =0; i < lineSize-1; i++){		
		    	buffer += String.format("0x%02X, ", compressedBuffer[bufferIndex + i]);
		    }
		    buffer += String.format("0x%02X", compressedBuffer[bufferIndex + (lineSize-1)]);
		    
		    buffer = formatASM(buffer);
			
			// Write out the line
			output.write(buffer.getBytes());
						
			// Iterate bufferIndex
			bufferIndex += lineSize;
		}
	}


	
	/**
	 * Write uncompressed bitmap array.
	 * @param output
	 * @throws Exception
	 */
	private void writeUncompressedArray(FileOutputStream output) throws Exception
	{
		// Writes in this order: label, header, palette, body, then the section switch. This is the
		// same layout ResourceBitmapBinary builds.
		try{
			// Write image label
			writeLabelStructure(output);
		
			Bitmap bitmap = new Bitmap(resourceid.getFile(), gfxControllerType, bitmapPaddingType, palette);
			
			// Write header
			ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte)0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight());
			writeBitmapHeader(bitmapHdr, output);
			
			// Write palette (if any)
			writeBitmapPalette(bitmap, output);
			
			// Write body
			writeBitmapBody(bitmap, output);
			
			// Write end of structure
			writeSwitchToPSV(output);
		}catch(BitmapException e){
			// Only BitmapException is wrapped here. IOException from the writes passes through
			// unchanged.
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Write the --- #if ... ---## section .const, psv
	 * @param output
	 * @throws IOException
	 */
	private void writeSwitchToPSV(FileOutputStream output) throws IOException {

		// Versions up to 325 get the directive without page; later versions get it with page.
		String labelStructure = "#if defined (__C30__) && (__C30_VERSION__ <= 325)\r\n";
		labelStructure += formatASM(".section .const, psv");
		labelStructure += "#else\r\n";
		labelStructure += formatASM(".section .const, psv, page");
		labelStructure += "#endif\r\n\r\n";
		output.write(labelStructure.getBytes());
	}
	
	/**
	 * Write image label and begin array definition.
	 * @param output
	 * @throws IOException
	 */
	private void writeLabelStructure(FileOutputStream output) throws IOException {
		
		// Write label 
		String labelStructure = getLabelStructure(resourceid.getLabel(), ImageType.IMG_BITMAP, CompressionType.COMP_NONE);
		output.write(labelStructure.getBytes());
	}
	
	/**
	 * Write the header of the bitmap resource.
	 * @param header
	 * @param output
	 * @throws IOException
	 */
	private void writeBitmapHeader(ResourceBitmapHeader header,	FileOutputStream output) throws IOException {

		// Write the array header comment block
		output.write(header.getStructureHeader().getBytes());
		
		// Write out the header
		output.write(header.getC30ArrayStructure().getBytes());
		
		// Write out an additional 16 bit padding
		if(gfxControllerType == ProjectGfxControllerType.BitsPerPixel_24)
		{
			String pad = ".byte 0x00, 0x00";
			pad = formatASM(pad);
			output.write(pad.getBytes());
		}
	}
	
	/**
	 * Write color palette to output stream 
	 * @param bitmap
	 * @param output
	 * @throws Exception
	 */
	private void writeBitmapPalette(Bitmap bitmap, FileOutputStream output) throws Exception
	{
		try{
			// If reading the palette throws BitmapException, no palette block is written and the
			// body follows the header directly.
			byte[] palette = new byte[bitmap.getColorPaletteSize()];
			bitmap.getColorPalette(palette);
			
			ResourceBitmapPalette rsc_palette = new ResourceBitmapPalette(palette,gfxControllerType);
			
			// Write the array header comment block
			output.write(rsc_palette.getStructureHeader().getBytes());
			
			// Write out the header
			output.write(rsc_palette.getC30ArrayStructure().getBytes());
		
		}catch(BitmapException e){}
	}
	
	/**
	 * Write bitmap body.
	 * @param bitmap
	 * @param output
	 * @throws IOException
	 * @throws BitmapException
	 */
	private void writeBitmapBody(Bitmap bitmap,	FileOutputStream output) throws IOException, BitmapException {
		// Create buffer 
		byte[] body = new byte[bitmap.getBodySize()];
		
		// Read bitmap body into buffer
		bitmap.getBody(body);
		
		// Convert buffer into resource body
		ResourceBitmapBody rsc_body = new ResourceBitmapBody(body);
		
		// Write header comment
		output.write(rsc_body.getStructureHeader().getBytes());
		
		// Write out the lines
		for(int line = 0; line < rsc_body.getNumberOfLines(); line++){
			output.write(rsc_body.getC30ArrayLine().getBytes());
		}
	}


}
