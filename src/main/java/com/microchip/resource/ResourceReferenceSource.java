/*
 * Generates a C source file that declares a structure for each resource stored outside program
 * memory. createFile opens the output and writes the header, license and dependency blocks, then
 * the font filter phrases, then the bitmap, JPEG, font and palette sections in that order. Each
 * section writer returns without writing anything when its list is empty. The compiler type,
 * external memory ID and memory type set by the constructor are shared by every writer, and each
 * resource gets a comment block followed by a structure that names its start address.
 */
package com.microchip.resource;

import com.microchip.bitmap.Bitmap;
import com.microchip.common.CompilerType;
import com.microchip.common.CompressionType;
import com.microchip.common.FormatType;
import com.microchip.common.ImageType;
import com.microchip.common.MCHPSource;
import com.microchip.common.MemoryType;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.fontfilter.FontFilter;
import com.microchip.fontfilter.FontFilterPharse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceReferenceSource
{
	/**
	 * The only constructor always replaces this default with its compiler argument; it picks the
	 * syntax of the header block and of compressed bitmap structures.
	 */
	private CompilerType type = CompilerType.C30;
	private int externalMemoryID;
	private MemoryType memoryType;
	
	public ResourceReferenceSource(CompilerType compiler, FormatType format, int id){
		
		type = compiler;
		externalMemoryID = id;
		
		// Only EDS_EPMP maps to EDS_PMP; any other format, null included, selects plain external
		// memory.
		if (format == FormatType.EDS_EPMP)
			memoryType = MemoryType.EDS_PMP;
		else
			memoryType = MemoryType.EXTERNAL;
		
	}
	
	public void createFile(ResourceList list, File file) throws IOException
	{
		// create the file
		String fileName = file.getAbsolutePath();
		// The pattern is anchored at the end, so only a trailing ".hex" changes: "/out/res.hex"
		// becomes "/out/res.c". A path with any other ending is kept as it is, so the output is
		// written to the given path itself.
		fileName = fileName.replaceFirst("\\.hex$", ".c");
		File refCFile = new File(fileName);
		// FileOutputStream truncates an existing file, so each call rewrites the whole source.
		FileOutputStream output = new FileOutputStream(refCFile);

		// create file header & license statements
		ResourceCArray sourceBlock = new ResourceCArray();
		// Only the bare file name, not the full path, goes into the header.
		sourceBlock.createFileBlockHeaderLicenseAggreement(refCFile.getName(), output, type);
		output.write(new String("\r\n").getBytes());

		// create source dependencies
		sourceBlock.createDependencies(output);
		output.write(new String("\r\n").getBytes());
		
		// Font filter phrases are written before any array section, so they open the body of the
		// file.
		createFontPharses(output, list);
		
		// create the bitmap array source
		createBitmapSource(output, list);

		// create the jpeg array source
		createJPEGSource(output, list);
		
		// create the font array source
		createFontSource(output, list);
		
		// create the palette array source
		createPaletteSource(output, list);
		
		// close the output stream & flush buffer
		output.close();
	}

	private void createBitmapSource(FileOutputStream output, ResourceList list) throws IOException
	{
		ResourceList bitList = list.getBitmapList();
		MCHPSource mchp = new MCHPSource();
		
		if (bitList.size() == 0)
			return;

		output.write(mchp.getSection("BITMAPS").getBytes());
		output.write(new String("\r\n").getBytes());
		
		for (int i = 0; i < bitList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier) bitList.get(i);
			String sourceLine = new String();
			
			// create array structure
			ResourceImageCArray commentBlock = new ResourceImageCArray(id);
			output.write(commentBlock.getArrayStructureCommentBlock().getBytes());
			
			// create array reference
			CompressionType compressionType  = id.getCompressionType();
			if (compressionType == CompressionType.COMP_NONE)
			{
				// An uncompressed bitmap is only referenced: its structure carries the label,
				// start address, memory type and memory ID, with no dimensions.
				sourceLine = ResourceImageCArray.getExternalImageStructure(id.getLabel(),
																		   id.getStartAddress(),
																		   memoryType,
																		   ImageType.IMG_BITMAP,
																		   CompressionType.COMP_NONE,
																		   externalMemoryID);
			}
			else
			{
				try
				{
					// The binary file and the decoded bitmap are built only to supply the
					// uncompressed size, width, height and bit depth. compressedSize stays 0
					// unless the type is IPU.
					ResourceBinary binary = new ResourceBinary();
					File binaryFile = binary.createFile(id);
					Bitmap bitmap = new Bitmap(id.getFile());
					File compressedFile = null;
					int compressedSize = 0;
					
					if (compressionType == CompressionType.COMP_IPU)
					{
						ResourceIPU ipu = new ResourceIPU();
						compressedFile = ipu.compress(id);
						compressedSize = (int) compressedFile.length();
					}
					
					// The memory ID is narrowed to short here, so only IDs from -32768 to 32767
					// pass through unchanged; for example, 40000 becomes -25536.
					sourceLine = ResourceImageCArray.getImageStructure(id.getLabel(),
																	   type,
																	   memoryType,
																	   ImageType.IMG_BITMAP,
																	   compressionType,
																	   (short) externalMemoryID,
																	   id.getStartAddress(),
																	   bitmap.getWidth(),
																	   bitmap.getHeight(),
																	   compressedSize,
																	   (int) binaryFile.length(),
																	   bitmap.getBitsPerPixel());
				}
				catch(Exception e)
				{
					// Any failure is rethrown as an IOException that carries only the message
					// text, not the original exception.
					throw new IOException(e.getMessage());
				}
			}
			output.write(sourceLine.getBytes());
		}
	}
	
	private void createJPEGSource(FileOutputStream output, ResourceList list) throws IOException
	{
		ResourceList jpegList = list.getJPEGList();
		MCHPSource mchp = new MCHPSource();
		
		if (jpegList.size() == 0)
			return;
		
		output.write(mchp.getSection("JPEGS").getBytes());
		output.write(new String("\r\n").getBytes());
		
		for (int i = 0; i < jpegList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier) jpegList.get(i);
			String sourceLine = new String();
			
			// create array structure
			ResourceImageCArray commentBlock = new ResourceImageCArray(id);
			output.write(commentBlock.getArrayStructureCommentBlock().getBytes());
			
			// create array reference
			sourceLine = ResourceImageCArray.getExternalImageStructure(id.getLabel(),
																	   id.getStartAddress(),
																	   memoryType,
																	   ImageType.IMG_JPEG,
																	   CompressionType.COMP_NONE,
																	   externalMemoryID);
			output.write(sourceLine.getBytes());
		}
	}
	
	private void createFontSource(FileOutputStream output, ResourceList list) throws IOException
	{
		// Takes every font from the list, so each font gets an external structure here and also
		// passes through the phrase writer.
		ResourceList fontList = list.getAllFontList();
		MCHPSource mchp = new MCHPSource();

		if (fontList.size() == 0)
			return;
		
		output.write(mchp.getSection("FONTS").getBytes());
		output.write(new String("\r\n").getBytes());
		
		for (int i = 0; i < fontList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier) fontList.get(i);
			String sourceLine = new String();

			// create array structure
			ResourceImageCArray commentBlock = new ResourceImageCArray(id);
			output.write(commentBlock.getArrayStructureCommentBlock().getBytes());

			// create array reference
			sourceLine = ResourceImageCArray.getExternalFontStructure(id.getLabel(),
																	  id.getStartAddress(),
																	  memoryType,
																	  CompressionType.COMP_NONE,
																	  externalMemoryID);
			output.write(sourceLine.getBytes());
		}
	}
	
	private void createPaletteSource(FileOutputStream output, ResourceList list) throws IOException
	{
		ResourceList paletteList = list.getPaletteList();
		MCHPSource mchp = new MCHPSource();

		if (paletteList.size() == 0)
			return;
		
		output.write(mchp.getSection("Palettes").getBytes());
		output.write(new String("\r\n").getBytes());
		
		
		for (int i = 0; i < paletteList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier) paletteList.get(i);
			String sourceLine = new String();

			// create array structure
			ResourceImageCArray commentBlock = new ResourceImageCArray(id);
			output.write(commentBlock.getArrayStructureCommentBlock().getBytes());

			// create array reference
			sourceLine = ResourceImageCArray.getExternalPaletteStructure(id.getLabel(),
																		 id.getStartAddress(),
																		 memoryType,
																		 CompressionType.COMP_NONE,
																		 externalMemoryID);
			output.write(sourceLine.getBytes());
		}
	}
	
	
	/**
	 * For each font whose filter holds at least one phrase, writes a section titled with the font
	 * label and then each phrase's text as given. Fonts without phrases add nothing to the file.
	 */
	private void createFontPharses(FileOutputStream output, ResourceList list) throws IOException
	{
		ResourceList fontList = list.getAllFontList();
		MCHPSource mchp = new MCHPSource();

		if (fontList.size() == 0)
			return;
		
		for (int i = 0; i < fontList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier) fontList.get(i);
			FontFilter filter = id.getFontFilter();
			
			if (filter.getFontPharseSize() > 0)
			{
				output.write(mchp.getSection(id.getLabel()).getBytes());
				output.write(new String("\r\n").getBytes());
			}
			
			// write the font filter phrases
			for (int idx = 0; idx < filter.getFontPharseSize(); idx++)
			{
				FontFilterPharse pharse = filter.getFontPharse(idx);
				output.write(pharse.getPharse().getBytes());
			}
		}
	}
}
