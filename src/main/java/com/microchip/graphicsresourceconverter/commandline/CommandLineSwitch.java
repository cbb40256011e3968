/*
 * Maps command-line switch tokens to enum constants, each carrying the literal token and the help
 * text shown for it. showHelpMenu prints every switch in declaration order under a version banner.
 * getSwitch turns one raw argument into its constant by upper-casing it and comparing it with each
 * token in turn.
 */
package com.microchip.graphicsresourceconverter.commandline;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;

/**
 *
 * @brief    Command Line Switch Enumeration
 *
 *
 */
public enum CommandLineSwitch
{
	/**
	 * Each constant pairs the exact token getSwitch compares against with the text showHelpMenu
	 * prints, and declaration order is the order of the help listing. Every token is upper-case,
	 * which matters because getSwitch upper-cases its input before comparing.
	 */
	RESOURCE_TYPE        	("-T", "Resource type: I - image, F - font"),
	RESOURCE_SUB_TYPE    	("-U", "Resource sub-type: I - installed font, T - TTF font file, R - raster font file"),
	OUTPUT_FORMAT        	("-F", "Ouput format: H - HEX file, C - C source file, B - binary file, E - EDS PMP"),
	INPUT_FILE       		("-I", "Input file"),
	OUTPUT_FILE       		("-O", "Output file"),
	FONT_START_CHARACTER 	("-S", "Font start character"),
	FONT_END_CHARACTER   	("-E", "Font end character"),
	FONT_STYLE_ITALIC    	("-A", "Font style italic"),
	FONT_NAME            	("-N", "Font name"),
	FONT_SIZE            	("-Z", "Font size"),
	FONT_SCRIPT   			("-C", "Font script"),
	FONT_FILTER_FILE        ("-R", "Font filter file"),
	BUILD_TYPE            	("-B", "Build type: C30 or XC16 - for PIC24 and dsPIC families, C32 or XC32- for PIC32MX families"),
	/**
	 * BREAK is a bare ";" rather than a dash switch; upper-casing leaves it unchanged, so it still
	 * matches.
	 */
	BREAK                	(";",  "Command line break"),
	COMPRESSION				("-P", "Compression scheme: IPU and RLE"),
	LABEL					("-X", "Resource label"),
	/**
	 * "-X" and "-XML" do not clash, because getSwitch matches by whole-string equality rather than
	 * by prefix.
	 */
	XML_PROJECT_FILE		("-XML", "xml project file"),
	HEX_ADDRESS_START		("-HA", "Starting address of the Hex file"),
	EDS_CHIP_SELECT			("-CS", "The chip select number. EDS PMP chip select 1, -CS 1"),
	FONT_STYLE_BOLD			("-D", "Font style bold"),
	FONT_EXTENDED_GLYPH		("-FEG", "Font extended glyph table."),
	FONT_ANTI_ALAISING		("-FAA", "Font anti-aliasing."),
	VERSION					("-VERSION", "Current version, ex. 3.11.00"),
	BITMAP_PADDING			("-BP", "Bitmap Padding: T - padding, F - no padding. Default is padding");

	private String switchType;
	private String description;

	CommandLineSwitch(String switchType, String description)
	{
		this.switchType = switchType;
		this.description = description;
	}

	public String getSwitchType()
	{
		return this.switchType;
	}

	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Prints a framed header with GraphicsResourceConverterApp.VERSION, then one line per constant
	 * in the form token, two spaces, description.
	 */
	public static void showHelpMenu() {
		System.out.println(" *******************************************************************");
		System.out.println(" * Graphics Resoruce Converter");
		System.out.println(" * Version:  " + GraphicsResourceConverterApp.VERSION);
		System.out.println(" * Command Help Menu");
		System.out.println(" * ------------------");
		System.out.println(" *");

		CommandLineSwitch[] cmdLineSwitches = CommandLineSwitch.values();

		for(int i = 0; i < cmdLineSwitches.length; i++)
		{
			System.out.println(" * " + cmdLineSwitches[i].getSwitchType() + "  " + cmdLineSwitches[i].getDescription());
		}

		System.out.println(" *******************************************************************");
	}

	/**
	 * Matching ignores case, so "-xml" becomes "-XML" and yields XML_PROJECT_FILE, while an
	 * unknown token such as "-Q" yields null, which callers must check. arg must not be null,
	 * since toUpperCase is called on it.
	 */
	public static CommandLineSwitch getSwitch(String arg)
	{
		String switchArg = arg.toUpperCase();
		CommandLineSwitch cmdLineSwitch = null;
		CommandLineSwitch[] cmdLineSwitchValues = CommandLineSwitch.values();

		for(int i = 0; i < cmdLineSwitchValues.length; i++)
		{
			if(switchArg.equals(cmdLineSwitchValues[i].getSwitchType()))
			{
				cmdLineSwitch = cmdLineSwitchValues[i];
				break;
			}
		}

		return cmdLineSwitch;
	}

}
