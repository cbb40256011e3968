/*
 * Writes a C header for a resource list. `create` first derives the `.h` name. It then writes a
 * licence block, an include guard built from the file name, include directives and an optional
 * buffer-size block. After those come the defines from the bitmap, JPEG, font, font filter and
 * palette writers, in that order, and finally the guard is closed. All output goes through one
 * `FileOutputStream` with CRLF line ends. The compiler type only feeds the licence block, while
 * the format type goes to most section writers and decides whether the compressed buffer line is
 * printed. Measuring buffer sizes runs the IPU compressor on each IPU-compressed bitmap.
 */
package com.microchip.resource;

import com.microchip.common.CompilerType;
import com.microchip.common.CompressionType;
import com.microchip.common.FormatType;
import com.microchip.common.MCHPSource;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.resource.header.ResourceHeaderBitmap;
import com.microchip.resource.header.ResourceHeaderFont;
import com.microchip.resource.header.ResourceHeaderFontFilter;
import com.microchip.resource.header.ResourceHeaderJPEG;
import com.microchip.resource.header.ResourceHeaderPalette;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeader 
{
	
	private CompilerType type = CompilerType.C30;
	private FormatType formatType;
	
	public ResourceHeader(CompilerType compiler, FormatType format)
	{
		this.type = compiler;
		formatType = format;
	}
	
	/*
	 * Create C Header File
	 */		
	public void create(ResourceList resources, String filename) throws IOException
	{
		// The name is rewritten before the file is opened, so a caller passing `gfx.c` gets
		// `gfx.h`. The stream opened here is closed at the end of this method.
		filename = createFileName(filename);
		
		File file = new File(filename);
		FileOutputStream fos = new FileOutputStream(file);
		
		ResourceCArray resourcecarray = new ResourceCArray();
		
		resourcecarray.createFileBlockHeaderLicenseAggreement(file.getName(), fos, type);
		
		fos.write(new String("\r\n").getBytes());

		String sourceline = "#ifndef ";
		// Guard macro example: `My Res.h` becomes `MY RES_H` after the dot swap and uppercasing,
		// then `MY_RES_H`, giving `#ifndef MY_RES_H_FILE` and `#define MY_RES_H_FILE`.
		String header = file.getName().replace(".", "_").toUpperCase();
		header = header.replace(" ", "_");
		
		sourceline += header; 
		sourceline += "_FILE\r\n";
		fos.write(sourceline.getBytes());
		
		sourceline = "#define ";
		sourceline += header;
		sourceline += "_FILE\r\n";
		fos.write(sourceline.getBytes());

		/* insert C include directives */
		resourcecarray.createDependencies(fos);
		
		fos.write(new String("\r\n").getBytes());
		// Written ahead of all section defines, between blank lines.
		createMaxResourceSize(fos, resources);
		fos.write(new String("\r\n").getBytes());
		
		/* insert Image defines */
		 ResourceHeaderBitmap bitmaps = new ResourceHeaderBitmap(formatType);
	   	 bitmaps.write(fos, resources);
		 
		 /* insert JPEG defines */
		 ResourceHeaderJPEG jpegs = new ResourceHeaderJPEG(formatType);
		 jpegs.write(fos, resources);
		 
		 /* insert Font defines */
		 ResourceHeaderFont fonts = new ResourceHeaderFont(formatType);
	   	 fonts.write(fos, resources);
	   	 
	   	 /* insert Font Pharse Filter defines */
	   	 ResourceHeaderFontFilter pharse = new ResourceHeaderFontFilter();
	   	 pharse.write(fos, resources);

		 /* insert Palette defines */
		ResourceHeaderPalette palettes = new ResourceHeaderPalette(this.formatType);
	   	 palettes.write(fos, resources);
		
		// Closes the guard opened above, so it must stay after every section writer.
		fos.write(new String("#endif\r\n").getBytes());
		
		fos.write(new String("\r\n").getBytes());
		fos.close();
	}

	/**
	 * Cuts the name at the first `.c`, or failing that the first `.hex`, and appends `.h`. So
	 * `gfx.c` and `gfx.hex` both give `gfx.h`, and `gfx` gives `gfx.h`. The match is anywhere in
	 * the string, so `a.cfg` also gives `a.h`.
	 */
	private String createFileName(String filename)
	{
		String name = new String(filename);
        String tester = ".c";
        
        if(!filename.contains(tester))
        {
        	tester = ".hex";
        	if(!filename.contains(tester))
        	{
        		return name+".h";
        	}
        }

        int idx = filename.indexOf(tester);
        char[] strChar = new char[idx];
        filename.getChars(0, idx, strChar, 0);
        
        name = new String(strChar);
        
        name = name + ".h";
		
		return name;
	}
	
	/*
	 * Create Maximum Resource Size
	 */
	private void createMaxResourceSize(FileOutputStream fostream, ResourceList list) throws IOException
	{
		ResourceIPU rsc = new ResourceIPU();
		// Largest compressed file length among IPU bitmaps, found by actually compressing each
		// one.
		int compressedSize = rsc.getMaxCompressedSize(list);
		
		// Zero means no IPU bitmaps; the block is then left out entirely.
		if(compressedSize <= 0)
		{
			return;
		}

		// The decompressed size is the largest `getSize()` value among the same IPU-compressed
		// bitmaps.
		int uncompressedSize = 0;
		
		ResourceList rl = list.getBitmapList();
		for(int i = 0; i < rl.size(); i++)
		{
			ResourceIdentifier ri = (ResourceIdentifier)rl.get(i);
			if(ri.getCompressionType() == CompressionType.COMP_IPU)
			{
				int rsize = ri.getSize();
				if(rsize > uncompressedSize)
				{
					uncompressedSize = rsize;
				}
			}
		}

		// Odd byte counts round up to the next even number, e.g. 1023 becomes 1024; even counts
		// stay as they are.
		if((compressedSize & 1) == 1)
		{
			compressedSize++;
		}
		
		if((uncompressedSize & 1) == 1)
		{
			uncompressedSize++;
		}
		
		// The defines are written inside a comment block for the user to copy into a hardware
		// profile, not as live macros.
		MCHPSource mchpsrc = new MCHPSource();
		String data = mchpsrc.getStartCommentBlock();
		data += " * SECTION: Hardware Profile\r\n";
		data += " * Place these byte count defines in the application level hardware profile header file\r\n";
		data += " *\r\n";
		
		// For `EDS_EPMP` only the decompressed buffer size line is printed.
		if(this.formatType != FormatType.EDS_EPMP)
		{
			data += String.format(" * #define GFX_COMPRESSED_BUFFER_SIZE       (%d)\r\n", compressedSize);
		}
		data += String.format(" * #define GFX_DECOMPRESSED_BUFFER_SIZE     (%d)\r\n", uncompressedSize);
		data += mchpsrc.getEndCommentBlock();
		
		fostream.write(data.getBytes());
	}
	
}
