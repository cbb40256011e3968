/*
 * Generates a C header named PaletteColorDefines.h beside the given path, with one #define per
 * named color of the first palette resource, set to that color's index. Nothing is written when
 * the list holds no palettes. The output is a license header block, an include guard derived from
 * the file name, the defines, and then the guard's #endif.
 */
package com.microchip.graphicsresourceconverter.resource.palette;

import com.microchip.graphicsresourceconverter.convert.ConvertCArray;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class ResourcePaletteColorDefines
{
	private ProjectCompilerType projectCompilerType;

	public ResourcePaletteColorDefines(ProjectCompilerType compilerType)
	{
		projectCompilerType = compilerType;
	}
	
	public void create(ResourceList list, File path) throws IOException
	{
		ResourceList paletteList;
		String fileName; 
		File file;
		FileOutputStream outputStream;
		ConvertCArray sourceBlock;
		String sourceLine;
		String headerTag; 
		
		paletteList = list.getPaletteList();
		
		// Returning here means no header file is created or overwritten.
		if(paletteList.size() == 0)
			return;
		
		// the file name is matched literally, not as a regular expression
		fileName = path.getAbsolutePath().replaceFirst(Pattern.quote(path.getName()), "PaletteColorDefines.h");
		// For a path /out/res.c, fileName is /out/PaletteColorDefines.h, so the header lands in
		// the same folder.
		file = new File(fileName);
		outputStream = new FileOutputStream(file);

		sourceBlock = new ConvertCArray(ProjectBitmapPaddingType.PADDING, list);
		sourceBlock.createFileBlockHeaderLicenseAggreement(file.getName(), outputStream, projectCompilerType);
		
		outputStream.write("\r\n".getBytes());
    	sourceLine = "#ifndef ";
    	// For PaletteColorDefines.h the tag becomes PALETTECOLORDEFINES_H, which gives the guard
    	// macro PALETTECOLORDEFINES_H_FILE.
    	headerTag = file.getName().replace(".", "_").toUpperCase();
    	headerTag = headerTag.replace(" ", "_");
    	sourceLine += headerTag;
    	sourceLine += "_FILE\r\n";
    	outputStream.write(sourceLine.getBytes());
    	sourceLine = "#define ";
    	sourceLine += headerTag;
    	sourceLine += "_FILE\r\n";
    	outputStream.write(sourceLine.getBytes());
    	outputStream.write("\r\n".getBytes());
    	
    	// Only the first palette in the list is used.
    	ResourceIdentifier id = paletteList.get(0);
    	
		// The palette is always read at 16 bits per pixel.
		Palette palette = new Palette(id.getFile(), ProjectGfxControllerType.BitsPerPixel_16);

    	for(int i = 0; i < palette.getNumberofColors(); i++)
    	{
    		String symbol = palette.getColorComment(i);
    		// Colors without a comment get no define, so each define's number is the color's
    		// position in the palette, not a running count.
    		if(!symbol.equals(""))
    		{
    			String symbolDefine = String.format("#define %s   (%d)\r\n", symbol, i);
    			outputStream.write(symbolDefine.getBytes());
    		}
    	}    	

    	outputStream.write("#endif\r\n".getBytes());
    	outputStream.write("\r\n".getBytes());
    	
  		outputStream.close();
	}
}
