/*
 * Writes a font resource as C source: a declaration of its data symbol, the internal font
 * structure, the font's header, glyph and character arrays, and a closing line. Output for the C30
 * compiler places the data through asm section directives, while other compilers get a const char
 * array initializer. writeArray fixes that order, since the three private writers only fit
 * together when called in sequence.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceFontCArray extends ResourceImageCArray
{
	public ResourceFontCArray(ResourceFontIdentifier resourceId)
	{
		super(resourceId);
	}
	
	public void writeArray(FileOutputStream fileStream, ProjectCompilerType compilerType) 
	throws IOException
	{
		String structure = getArrayStructureCommentBlock();
		
		fileStream.write(structure.getBytes());

		writeLabelStructure(fileStream, compilerType);
		writeFont(fileStream, compilerType);
		writeEndofStructure(fileStream, compilerType);
	}

	private void writeLabelStructure(FileOutputStream fileStream, ProjectCompilerType compilerType) 
	throws IOException
	{
		String structure;

		// For C30 the macro USE_GFX_FONT_IN_PROGRAM_SECTION chooses between program space and
		// default placement, and both choices keep 2-byte alignment.
		if(compilerType == ProjectCompilerType.C30)
		{
			structure = "#ifdef USE_GFX_FONT_IN_PROGRAM_SECTION\r\n";
			structure += String.format("extern const char __%s[] __attribute__((space(prog), aligned(2)));\r\n", resourceId.getLabel());
			structure += "#else\r\n";
			structure += String.format("extern const char __%s[] __attribute__((aligned(2)));\r\n", resourceId.getLabel());
			structure += "#endif\r\n\r\n";
		}
		else
		{
			structure = String.format("\r\nextern const char __%s[] __attribute__((aligned(2)));\r\n\r\n", resourceId.getLabel());
		}
		fileStream.write(structure.getBytes());
		
		// Fonts always get their internal structure written as uncompressed.
		structure = getInternalFontStructure(resourceId.getLabel(), CompressionType.COMP_NONE) + "\r\n";
		fileStream.write(structure.getBytes());
		
		if(compilerType == ProjectCompilerType.C30)
		{
			structure = "#ifdef USE_GFX_FONT_IN_PROGRAM_SECTION\r\n";
			structure += "asm(\".section .text, code\");\r\n";
			structure += "#else\r\n";
			structure += "asm(\".section .const, psv, page\");\r\n";
			structure += "#endif\r\n";

	
			// The asm label has one more leading underscore than the C name __label declared
			// above.
			structure += String.format("asm(\".global ___%s\");\r\n", resourceId.getLabel());
			structure += "asm(\".align 2\");\r\n";
			structure += String.format("asm(\"___%s:\");\r\n", resourceId.getLabel());
		}
		else
		{
			// Other compilers open the array here, and writeEndofStructure closes it after
			// writeFont.
			structure = String.format("const char __%s[] __attribute__((aligned(2))) =\r\n{\r\n", resourceId.getLabel());
		}

		fileStream.write(structure.getBytes());
	}

	private void writeFont(FileOutputStream fileStream, ProjectCompilerType compilerType) 
	throws IOException
	{
		// Building the ResourceFont can throw IOException for an unreadable FNT file, before any
		// font bytes are written.
		ResourceFont font = new ResourceFont((ResourceFontIdentifier)resourceId);

		String data = font.getHeaderArray(compilerType);
		fileStream.write(data.getBytes());
		
		data = font.getGlyphArray(compilerType);
		fileStream.write(data.getBytes());
		
		data = font.getFontCharacters(compilerType);
		fileStream.write(data.getBytes());
	}

	private void writeEndofStructure(FileOutputStream fileStream, ProjectCompilerType compilerType) 
	throws IOException
	{
		if(compilerType == ProjectCompilerType.C30)
		{
			// C30 output ends by switching back to the .const psv section instead of closing a
			// brace.
			fileStream.write("asm(\".section .const, psv, page\");\r\n".getBytes());
		}
		else
		{
			fileStream.write("};\r\n\r\n".getBytes());
		}
	}
}
