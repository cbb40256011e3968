/*
 * Holds the font header fields, which are id, information byte, first and last character and
 * height. It turns them into the eight bytes of getStructure and into matching C source text. The
 * information byte is built once in the constructor and decoded again only to write its comment.
 * Each C field is written either as a C30 asm ".byte" statement or as an indented array
 * initializer entry ending in a comma.
 */
package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.grc.lib.project.config.ProjectCompilerType;

public class ResourceFontHeader 
{
	public static final int LENGTH_BYTES = 8;
	final int HEX_BUFFER_SIZE = 512;
	
	private byte id;
	private byte info;
	private short firstChar;
	private short lastChar;
	private short height;

	
	public ResourceFontHeader(byte fontId, 
				    ResourceFontBPP fontBPP, 
					ResourceFontOrientation fontOrentation, 
					boolean extendedGlyph, 
					short fontFirstChar, 
					short fontLastChar, 
					short fontHeight)
	{
		// The information byte is computed from the options here and is the only form in which
		// they are kept.
		info = createFontInformation(fontBPP, fontOrentation, extendedGlyph);
		id = fontId;
		firstChar = fontFirstChar;
		lastChar = fontLastChar;
		height = fontHeight;
	}
	
	private byte createFontInformation(
						ResourceFontBPP fontBPP, 
						ResourceFontOrientation fontOrentation, 
						boolean extendedGlyph)
	{
		int fontInformation;
		
		// Bit 0 holds the extended-glyph flag. The bits-per-pixel and orientation bit field values
		// are then ORed in, and createFontInformationComment separates them again with each type's
		// MASK value.
		if (extendedGlyph)
			fontInformation = 1;
		else
			fontInformation = 0;
		
		fontInformation |=  fontBPP.getBitFieldValue();
		fontInformation |=  fontOrentation.getBitFieldValue();
		
		return (byte)fontInformation;
	}
	
	
	private String createFontInformationComment(int fontInformation)
	{
		String comment = "// Font information:  ";
		
		// Decodes the byte in the same order it was built: first the extended flag, then the
		// bits-per-pixel field, then the orientation field.
		if ((fontInformation & 1) == 1)
			comment += "Extended Glyph Entry, ";
		
		ResourceFontBPP fontBPP = ResourceFontBPP.getFontBPP(fontInformation & ResourceFontBPP.MASK.getBitFieldValue());
		comment += fontBPP.getDescription() + ", ";

		ResourceFontOrientation fontOrentation = ResourceFontOrientation.getFontOrentation(fontInformation & ResourceFontOrientation.MASK.getBitFieldValue());
		comment += fontOrentation.getDescription();
		
		return comment;
	}
			
	public byte[] getStructure()
	{
		byte[] structure = new byte[LENGTH_BYTES];
		
		// Byte 0 is the id and byte 1 is the information byte. Each short follows with its low
		// byte first, so a first character of 0x0120 is stored as 0x20, 0x01.
		structure[0] = id;
		structure[1] = info;
		structure[2] = (byte) firstChar;
		structure[3] = (byte) (firstChar >> 8);
		structure[4] = (byte) lastChar;
		structure[5] = (byte) (lastChar >> 8);
		structure[6] = (byte) height;
		structure[7] = (byte) (height >> 8);
		
		return structure;
	}
	
	public String getStructureHeader()
	{
		String header = new String();
		
		header =  "/****************************************\r\n";
		header += " * Font header\r\n";
		header += " ****************************************/\r\n";
		
		return header;
	}
	
	/**
	 * The fields are written in the same order as getStructure, so the C text matches the binary
	 * layout byte for byte.
	 */
	public String getCArray(ProjectCompilerType compilerType)
	{
		String headerArray = new String();
		
		headerArray =  getCArrayFontID(compilerType);
		
		headerArray += getCArrayFontInfo(compilerType);

		headerArray += getCArrayFontFirstCharacter(compilerType);

		headerArray += getCArrayFontLastCharacter(compilerType);

		headerArray += getCArrayFontHeight(compilerType);		

		return headerArray;
	}
		
	private String getCArrayFontID(ProjectCompilerType compilerType)
	{
		String fontIDString;

		// Formatter prints a byte in hex as its unsigned two-digit value, so an id of -1 appears
		// as 0xFF.
		fontIDString = String.format("0x%02X", id);
		
		
		// For C30 each field is its own asm statement, and otherwise it is one comma-terminated
		// element of an array initializer.
		if (compilerType == ProjectCompilerType.C30)
			fontIDString = "asm(\".byte " + fontIDString + "\");";
		else
			fontIDString = "    " + fontIDString + ",";
		
		fontIDString += "           // Font ID\r\n";
		
		return fontIDString;
	}
	
	
	
	
	private String getCArrayFontInfo(ProjectCompilerType compilerType)
	{
		String fontInfoString;
		
		fontInfoString = String.format("0x%02X", info);
		
		if (compilerType == ProjectCompilerType.C30)
			fontInfoString = "asm(\".byte " + fontInfoString + "\");";
		else
			fontInfoString = "    " + fontInfoString + ",";
		
		fontInfoString += "           " + createFontInformationComment(info) + "\r\n";

		return fontInfoString;
	}
	
	
	private String getCArrayFontFirstCharacter(ProjectCompilerType compilerType)
	{
		String fontFirstCharacterString;
		
		// Each half is cast to byte so it prints as two hex digits, low byte first to match
		// getStructure. For example, 0x0041 gives "0x41, 0x00".
		fontFirstCharacterString = String.format("0x%02X, 0x%02X", (byte)firstChar, (byte)(firstChar >> 8));
		
		if (compilerType == ProjectCompilerType.C30)
			fontFirstCharacterString = "asm(\".byte " + fontFirstCharacterString + "\");";
		else
			fontFirstCharacterString = "    " + fontFirstCharacterString + ",";
		
		fontFirstCharacterString += "     // First Character\r\n";

		return fontFirstCharacterString;
	}
	
	
	private String getCArrayFontLastCharacter(ProjectCompilerType compilerType)
	{
		String fontLastCharacterString;
		
		fontLastCharacterString = String.format("0x%02X, 0x%02X", (byte)lastChar, (byte)(lastChar >> 8));
		
		if (compilerType == ProjectCompilerType.C30)
			fontLastCharacterString = "asm(\".byte " + fontLastCharacterString + "\");";
		else
			fontLastCharacterString = "    " + fontLastCharacterString + ",";
		
		fontLastCharacterString += "     // Last Character\r\n";

		return fontLastCharacterString;
	}
	
	
	private String getCArrayFontHeight(ProjectCompilerType compilerType)
	{
		String fontHeightString;
		
		// A height of 16 is written as "0x10, 0x00".
		fontHeightString = String.format("0x%02X, 0x%02X", (byte)height, (byte)(height >> 8));
		
		if (compilerType == ProjectCompilerType.C30)
			fontHeightString = "asm(\".byte " + fontHeightString + "\");";
		else
			fontHeightString = "    " + fontHeightString + ",";
		
		fontHeightString += "     // Height\r\n";

		return fontHeightString;
	}
}
