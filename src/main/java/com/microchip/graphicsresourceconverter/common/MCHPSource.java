/*
 * Builds CRLF-terminated text for C block comments that head generated source files. Inner
 * fragments (header fields, license text, blank and dash lines) start with " *" and carry neither
 * opening nor closing delimiter, so they must sit between getStartCommentBlock and
 * getEndCommentBlock. getSection does that wrapping itself. Every method is static, keeps no state
 * and returns a freshly built string.
 */
package com.microchip.graphicsresourceconverter.common;

public class MCHPSource
{
	/**
	 * Each line starts with " * " and ends in CRLF. Callers wrap the result between
	 * getStartCommentBlock and getEndCommentBlock. Null arguments print as "null".
	 */
	public static String getHeader(String filename, String processor, String compiler, String linker, String company)
	{
		String header = new String();
		
		// The assignment replaces the empty initial value; each later line appends, so fields
		// appear in exactly this order.
		header = String.format(" * FileName:        %s\r\n", filename);
		header += String.format(" * Processor:       %s\r\n", processor);
		header += String.format(" * Compiler:        %s\r\n", compiler);
		header += String.format(" * Linker:          %s\r\n", linker);
		header += String.format(" * Company:         %s\r\n", company);
		return header;
	}
	
	/**
	 * The year is inserted verbatim. The text holds curly quotes, so the output file needs an
	 * encoding that can represent them.
	 */
	public static String getSoftwareLicenseAgreement(String year)
	{
		String license = new String();
		
		license = " * Software License Agreement\r\n";
		// Same " *" plus CRLF as the literal blank lines written further down.
		license += getCommentBlockBlankLink();		
		license += String.format(" * Copyright(c) %s Example Devices Inc.  All rights reserved.\r\n", year);
		license += " * Example Devices licenses to you the right to use, modify, copy and distribute\r\n";
		license += " * Software only when embedded on a Example Devices microcontroller or digital\r\n";
		license += " * signal controller, which is integrated into your product or third party\r\n";
		license += " * product (pursuant to the sublicense terms in the accompanying license\r\n";
		license += " * agreement).\r\n";
		license += " *\r\n";
		license += " * You should refer to the license agreement accompanying this Software\r\n";
		license += " * for additional information regarding your rights and obligations.\r\n";
		license += " *\r\n";
		license += " * SOFTWARE AND DOCUMENTATION ARE PROVIDED \u201CAS IS\u201D WITHOUT WARRANTY OF ANY\r\n"; 
		license += " * KIND, EITHER EXPRESS OR IMPLIED, INCLUDING WITHOUT LIMITATION, ANY WARRANTY\r\n";
		license += " * OF MERCHANTABILITY, TITLE, NON-INFRINGEMENT AND FITNESS FOR A PARTICULAR\r\n";
		license += " * PURPOSE. IN NO EVENT SHALL EXAMPLE DEVICES OR ITS LICENSORS BE LIABLE OR\r\n";
		license += " * OBLIGATED UNDER CONTRACT, NEGLIGENCE, STRICT LIABILITY, CONTRIBUTION,\r\n";
		license += " * BREACH OF WARRANTY, OR OTHER LEGAL EQUITABLE THEORY ANY DIRECT OR INDIRECT\r\n";
		license += " * DAMAGES OR EXPENSES INCLUDING BUT NOT LIMITED TO ANY INCIDENTAL, SPECIAL,\r\n";
		license += " * INDIRECT, PUNITIVE OR CONSEQUENTIAL DAMAGES, LOST PROFITS OR LOST DATA,\r\n";
		license += " * COST OF PROCUREMENT OF SUBSTITUTE GOODS, TECHNOLOGY, SERVICES, OR ANY\r\n";
		license += " * CLAIMS BY THIRD PARTIES (INCLUDING BUT NOT LIMITED TO ANY DEFENSE THEREOF),\r\n"; 
		license += " * OR OTHER SIMILAR COSTS.\r\n";  
		
		return license;
	}
	
	public static String getCommentBlockBlankLink()
	{
		return " *\r\n";
	}
	
	public static String getBlockDashLine()
	{
		// Separator line meant for use inside a block, between start and end lines.
		return " *~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\r\n";
	}
	
	/**
	 * Produces a complete three-line comment, e.g. getSection("Fonts") gives the opening line, " *
	 * SECTION:  Fonts", then the closing line.
	 */
	public static String getSection(String name)
	{
		String section = new String();
		
		section = getStartCommentBlock();
		section += String.format(" * SECTION:  %s\r\n", name);
		section += getEndCommentBlock();
		
		return section;
	}
	
	public static String getSection(String name, String blockdata)
	{
		String section = new String();
		
		section = getStartCommentBlock();
		section += String.format(" * SECTION:  %s\r\n", name);
		section += blockdata;
		section += getEndCommentBlock();
		
		
		return section;
	}
	
	/**
	 * Opens a C block comment; always pair it with getEndCommentBlock.
	 */
	public static String getStartCommentBlock()
	{
		return "/*****************************************************************************\r\n";
	}
	
	public static String getEndCommentBlock()
	{
		// Inner lines begin " *", so this closing line keeps their asterisks aligned and ends the
		// comment.
		return " *****************************************************************************/\r\n";
	}
}
