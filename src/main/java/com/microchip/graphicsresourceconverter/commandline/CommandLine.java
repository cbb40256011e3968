/*
 * Turns command-line arguments into a list of conversion jobs, each pairing one or more resource
 * identifiers with an output file and project settings. The constructor walks the arguments and
 * applies each switch to shared parser state: the current resource identifier, font settings,
 * project configuration and output file. A break switch, and the end of the arguments, calls
 * handleBreak. It builds the finished resource through getResourceIdentifier and either merges it
 * into an earlier entry with the same output file or appends a new entry, then resets state for
 * the next resource. A loaded project file instead supplies a whole resource list, whose
 * descriptions are filled in by createResourceListDescriptions.
 */
package com.microchip.graphicsresourceconverter.commandline;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.project.ProjectLoad;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceSuperIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Objects;

import javax.swing.JDialog;

public class CommandLine {
	/**
	 * Settings for the entry being built; replaced with a fresh configuration after a new entry is
	 * appended, but kept when a resource is merged into an earlier entry.
	 */
	private ProjectConfiguration projectConfig;
	/**
	 * Collects file, type, label, compression and font data for the resource currently being
	 * parsed; getResourceIdentifier turns it into a typed identifier.
	 */
	private ResourceSuperIdentifier resourceId;
	
	/**
	 * Set only by a project file; once set, every later new entry takes this list instead of the
	 * single current resource.
	 */
	private ResourceList resourceList;
	
	/**
	 * Never reset by handleBreak, so a resource given without its own output switch reuses the
	 * previous output file and merges into that entry.
	 */
	private File outputFile;
	
	private String fontName;
	/**
	 * Defaults to 0 and fontStartCharacter and fontEndCharacter to the null character until their
	 * switches are given.
	 */
	private int fontSize;
	private char fontStartCharacter;
	private char fontEndCharacter;
	/**
	 * AWT style bitmask built up by the bold and italic switches.
	 */
	private int fontStyle;
	private File fontFilterFile;
	
	/**
	 * Holds CommandLineEntry objects in the order their output files first appear.
	 */
	private LinkedList commandLineList; 
	
	private boolean extendedGlyph;
	/**
	 * One bit per pixel by default; the anti-aliasing switch raises it to two.
	 */
	private ResourceFontBPP fontBPP;
	private int hexStartingAddress;
	private int edsChipSelect;
	
	/**
	 * Tokens are read in order, and each switch applies to the resource being built until a break,
	 * so the order of switches matters.
	 */
	public CommandLine(String[] args) {
		
		this.projectConfig = new ProjectConfiguration();
		this.resourceId = new ResourceSuperIdentifier();
		this.resourceList = null;
		this.outputFile = null;
		
		this.fontStyle = Font.PLAIN;
		this.fontFilterFile = null;
		this.commandLineList = new LinkedList();
		
		this.extendedGlyph = false;
		this.fontBPP = ResourceFontBPP.BitsPerPixel_1;
		this.hexStartingAddress = 0;
		this.edsChipSelect = 0;
		
		int argIdx = 0;
		
		while (argIdx < args.length) {
			
			// HELP ends parsing at once without the final handleBreak, so the entry list stays
			// empty.
			if (args[argIdx].toUpperCase().equals("HELP")) {
				CommandLineSwitch.showHelpMenu();
				return;
			}
			
			
			// The index moves past the switch here; a token that getSwitch does not recognise is
			// skipped with no other effect.
			CommandLineSwitch cmdLineSwitch = CommandLineSwitch.getSwitch(args[argIdx++]);
			
			if (cmdLineSwitch != null) {
				String value = null;
				
				// The next token is read as the switch's value, and stays null when the switch is
				// the last argument; only switches that use the value advance the index again.
				if (argIdx < args.length) {
					value = args[argIdx];
				}
				
				switch (cmdLineSwitch) {
				
				case INPUT_FILE:
					setInputFile(value);
					argIdx++;
					break;
					
				case OUTPUT_FORMAT:
					setFormatType(value);
					argIdx++;
					break;
					
				case OUTPUT_FILE:
					setOutputFile(value);
					argIdx++;
					break;
					
				case BUILD_TYPE:
					setCompilerType(value);
					argIdx++;
					break;
					
				case LABEL:
					setLabel(value);
					argIdx++;
					break;
					
				case RESOURCE_SUB_TYPE:
					setResourceSubType(value);
					argIdx++;
					break;
					
				case FONT_NAME:
					setFontName(value);
					argIdx++;
					break;
					
				case FONT_SIZE:
					setFontSize(value);
					argIdx++;
					break;
					
				case FONT_START_CHARACTER:
					setFontStartCharacter(value);
					argIdx++;
					break;
					
				case FONT_END_CHARACTER:
					setFontEndCharacter(value);
					argIdx++;
					break;
					
				case FONT_FILTER_FILE:
					setFontFilterFile(value);
					argIdx++;
					break;
					
				// Flag switches such as this one take no value, so the index is not advanced and
				// the next token is read as a switch.
				case FONT_STYLE_ITALIC:
					setFontStyleItalic();
					break;
					
				case FONT_STYLE_BOLD:
					setFontStyleBold();
					break;
					
				case COMPRESSION:
					setCompressionType(value);
					argIdx++;
					break;
					
				case XML_PROJECT_FILE:
					handleProjectFile(value);
					argIdx++;
					break;
					
				case FONT_EXTENDED_GLYPH:
					setFontExtendedGlyph();
					break;
					
				case FONT_ANTI_ALAISING:
					setFontAntiAliasing();
					break;
					
				case HEX_ADDRESS_START:
					setHexStartingAddress(value);
					argIdx++;
					break;
					
				case EDS_CHIP_SELECT:
					setEDSChipSelect(value);
					argIdx++;
					break;
					
				// Exits the process, so no switch after it is processed.
				case VERSION:
					displayVersion();
					break;

				case BITMAP_PADDING:
					setBitmapPaddingType(value);
					argIdx++;
					break;
					
				case BREAK:
					handleBreak();
					break;
				}
			}
		}
		
		// Flushes the last resource; without it the final resource would never reach the entry
		// list.
		handleBreak();
	}
	
	
	/**
	 * Closes the current resource and files it under its output file. Example: three inputs given
	 * with the output switch only before the first all share the same outputFile, so the first
	 * break creates an entry and the next two are added to it.
	 */
	private void handleBreak() {
		
		CommandLineEntry entry = new CommandLineEntry();
		
		// With no project file the entry gets the single resource being built; otherwise it takes
		// the whole loaded list.
		if (this.resourceList == null) {
			entry.addResourceIdentifier(this.getResourceIdentifier());
		}
		else {
			entry.setResourceList(this.resourceList);
		}
		
		entry.setOutputFile(this.outputFile);
		entry.setProjectConfiguration(this.projectConfig);
		entry.setHexStartingAddress(this.hexStartingAddress);
		entry.setEDSChipSelect(this.edsChipSelect);
		
		// The search below relies on each output file appearing in at most one entry, which this
		// method keeps by merging instead of appending.
		if (this.commandLineList.size() > 0) {
			
			// check the commandLine entries for the same output file
			
			for (int i = 0; i < this.commandLineList.size(); i++) {
				
				CommandLineEntry listEntry = (CommandLineEntry)this.commandLineList.get(i);
				
				// When an earlier entry already writes to the same output file, the resource is
				// added to that entry. Its configuration, hex address and chip select are
				// overwritten with the current values. Entries without an output file match each other.
				if (Objects.equals(listEntry.getOutputFile(), this.outputFile)) {
					// add the resource identifier to the entry associated with this same output file
					listEntry.addResourceIdentifier(this.getResourceIdentifier());
					listEntry.setProjectConfiguration(this.projectConfig);
					listEntry.setHexStartingAddress(this.hexStartingAddress);
					listEntry.setEDSChipSelect(this.edsChipSelect);
				
					// Only the resource and its style are reset here, so project configuration,
					// hex address, chip select, extended glyph and bit depth carry over to the
					// next resource.
					this.resourceId = new ResourceSuperIdentifier();
					this.fontStyle = Font.PLAIN;
				
					return;
				}
			}
		}
		
		// No earlier entry shares this output file, so the new entry is appended and all
		// per-resource and per-entry state goes back to its defaults.
		this.commandLineList.add(entry);
		
		this.resourceId = new ResourceSuperIdentifier();
		this.projectConfig = new ProjectConfiguration();
		this.extendedGlyph = false;
		this.fontBPP = ResourceFontBPP.BitsPerPixel_1;
		this.fontStyle = Font.PLAIN;
		this.hexStartingAddress = 0;
		this.edsChipSelect = 0;
	}
	
	/**
	 * Loads the resource list and configuration from the project file and exits with -1 on any
	 * failure.
	 */
	private void handleProjectFile(String projectFileName) {
		
		ProjectLoad projectLoad = new ProjectLoad(null);
		
		try {
			
			this.resourceList = projectLoad.load(projectFileName);
			this.projectConfig = projectLoad.getConfiguration(projectFileName);
			// Descriptions are filled in here because the loaded identifiers do not carry one
			// until this call.
			createResourceListDescriptions(this.resourceList);
		}
		
		catch (Exception e) {
			System.out.println("Project Load Exception: " + e.getMessage());
			System.exit(-1);
		}
	}
	
	/**
	 * Prints the version and ends the process with status 0.
	 */
	private void displayVersion()
	{
		System.out.println("Graphics Resource Converter version: " + GraphicsResourceConverterApp.VERSION);
		System.exit(0);
	}
	
	/**
	 * Sets a human-readable description on each identifier from the project list, opening each
	 * file as needed and exiting with -1 when a bitmap, palette or FNT file cannot be read.
	 */
	private void createResourceListDescriptions(ResourceList list) {
		ResourceIdentifier id;
		Bitmap bitmap;
		Palette palette;
		FontMetrics fontMetrics;
		ResourceFontIdentifier fontID;
		FNTFontHeader header;

		
		for (int i = 0; i < list.size(); i++) {
			
			id = list.get(i);
			
			switch (id.getType()) {
			
			case TYPE_BITMAP:
				
				try {
					// The file is opened at a fixed 16 bits per pixel with no padding just to read
					// its description, regardless of the project configuration.
					bitmap = new Bitmap(id.getFile(), ProjectGfxControllerType.BitsPerPixel_16, ProjectBitmapPaddingType.NO_PADDING);
					
					id.setDescription(bitmap.getDescription());
				}
				
				catch (BitmapException e) {
                    System.out.println("Bitmap Exception: " + e.getMessage());
                    System.exit(-1);
                }
				
				break;
				
			case TYPE_JPEG:
				
				JPEG jpeg = new JPEG(id.getFile());
				id.setDescription(jpeg.getDescription());
				break;
				
			case TYPE_PALETTE:
				
				try {
					palette = new Palette(id.getFile(), ProjectGfxControllerType.BitsPerPixel_16);
					
					id.setDescription(palette.getDescription());
				}
				
				catch (GraphicsResourceException e) {
                    System.out.println("Palette Exception: " + e.getMessage());
                    System.exit(-1);
                }
				break;
				
			case TYPE_BINARY:
				id.setDescription("Binary Resource File");
				break;
				
			// Installed and TTF fonts share this path; the description uses the font already
			// stored on the identifier and the first and last characters of its filter.
			case TYPE_INSTALLED_FONT:
			case TYPE_TTF_FONT_FILE:
                
                fontID = (ResourceFontIdentifier)id;
                FontFilter resourceFontFilter = fontID.getFontFilter();
                
				// A dialog component is created only to obtain FontMetrics, from which the pixel
				// height is read.
				JDialog dialog = new JDialog();
                fontMetrics = dialog.getFontMetrics(fontID.getFont());
                
                String description =
                	String.format("Height: %d pixels, %s, Range: '%c' to '%c'",
                               fontMetrics.getHeight(),
                               fontID.getFontAntiAliasing().getDescription(),
                               resourceFontFilter.getFirstCharacter(),
                               resourceFontFilter.getLastCharacter());
                
                fontID.setDescription(description);
				break;
					
			// FNT fonts take their height from the file header instead of AWT metrics, and the
			// description has no anti-aliasing part.
			case TYPE_FNT_FONT_FILE:	
				try {
					fontID = (ResourceFontIdentifier)id;
					resourceFontFilter = fontID.getFontFilter();
					header = new FNTFontHeader(fontID.getFile());
					
					description =
						String.format("Height: %d pixels, range: '%c' to '%c'",
										header.pixHeight,
										resourceFontFilter.getFirstCharacter(),
										resourceFontFilter.getLastCharacter());
					
					fontID.setDescription(description);
				}
				
				catch (FNTFontException e) {
                    System.out.println("Font File FNT Exception: " + e.getMessage());
                    System.exit(-1);
                }			
				break;
			}
		}
	}
	
	/**
	 * Values that look hexadecimal go through convertHEXTextToValue; anything else goes to
	 * Integer.decode, which also accepts a leading '#' or a leading 0 for octal and throws
	 * NumberFormatException on other text.
	 */
	private void setHexStartingAddress(String value) {
		if (isHexValue(value)) {
			hexStartingAddress = convertHEXTextToValue(value);
		} else {
			hexStartingAddress = Integer.decode(value);
		}
	}
	
	/**
	 * Treats the text as hexadecimal when it starts with 0x or contains any letter A to F in
	 * either case. Example: "1000" is decimal 1000, while "1F00" is hex 7936.
	 */
	private boolean isHexValue(String value) {
		
		value = value.toUpperCase();
		
		if (value.startsWith("0X")) {
			return true;
		}
		
		if (value.contains("A")) {
			return true;
		}
		
		if (value.contains("B")) {
			return true;
		}
		
		if (value.contains("C")) {
			return true;
		}
		
		if (value.contains("D")) {
			return true;
		}
		
		if (value.contains("E")) {
			return true;
		}

		if (value.contains("F")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Accumulates base-16 digits from left to right. Example: "1A" gives 1, then 1*16+10 = 26.
	 * Characters outside 0-9 and A-F still shift the value but add nothing, so the X of a 0x
	 * prefix is harmless because the preceding 0 leaves the value at zero; beyond eight digits the
	 * high bits are lost in the int.
	 */
	private int convertHEXTextToValue(String hexText) {

		int value = 0;
		
		hexText = hexText.toUpperCase();
		
		char hexChar;
		
		for (int i = 0; i < hexText.length(); i++) {
			
			hexChar = hexText.charAt(i);
			
			value *= 16;
			
			if ((hexChar >= '0') && (hexChar <= '9')) {
				// ASCII digits '0' to '9' are 0x30 to 0x39, so masking the low four bits gives the
				// digit value.
				value += hexChar & 0xF;
			}
			
			if ((hexChar >= 'A') && (hexChar <= 'F')) {
				value += hexChar - 'A' + 10;
			}
		}
		
		return value;
	}
	
	/**
	 * Exits with -1 when the file is missing; otherwise the resource type is picked from the end
	 * of the file name.
	 */
	private void setInputFile(String inputFileName) {
		
		File resourceFile = new File(inputFileName);
		
		if (! resourceFile.exists()) {
			System.out.println("File (" + inputFileName + ") does not exist");
			System.exit(-1);
		}
		
		this.resourceId.setFile(resourceFile);
		
		// The whole lower-cased name is matched with endsWith, so a name such as "mybmp" without a
		// dot still counts as a bitmap; any unmatched name becomes a binary resource.
		String extension = inputFileName.toLowerCase();
		
		if (extension.endsWith("bmp")) {
			this.resourceId.setType(ResourceType.TYPE_BITMAP);
		}
		
		else if ((extension.endsWith("jpeg")) || (extension.endsWith("jpg"))) {
			this.resourceId.setType(ResourceType.TYPE_JPEG);
		}
		
		else if (extension.endsWith("ttf")) {
			this.resourceId.setType(ResourceType.TYPE_TTF_FONT_FILE);
		}
		
		else if (extension.endsWith("fnt")) {
			this.resourceId.setType(ResourceType.TYPE_FNT_FONT_FILE);
		}
		
		else if (extension.endsWith("gpl")) {
			this.resourceId.setType(ResourceType.TYPE_PALETTE);
		}
		
		else {
			this.resourceId.setType(ResourceType.TYPE_BINARY);
		}
	}
	
	/**
	 * Only the first letter decides: h gives HEX, c gives CArray, b gives BIN, and anything else,
	 * such as "eds", gives EDS_EPMP.
	 */
	private void setFormatType(String format) {
		
		format = format.toLowerCase();
		
		if (format.startsWith("h")) {
			this.projectConfig.setOutputType(ProjectOutputType.HEX);
		}
		
		else if (format.startsWith("c")) {
			this.projectConfig.setOutputType(ProjectOutputType.CArray);
		}
		
		else if (format.startsWith("b")) {
			this.projectConfig.setOutputType(ProjectOutputType.BIN);
		}
		
		else {
			this.projectConfig.setOutputType(ProjectOutputType.EDS_EPMP);
		}
	}
	
	/**
	 * Integer.decode accepts decimal, 0x or # hex and leading-0 octal, and throws
	 * NumberFormatException on other text.
	 */
	private void setEDSChipSelect(String chipSelect) {
		
		Integer chipSelectInt = Integer.decode(chipSelect);
		
		if (chipSelectInt != null) {
			this.edsChipSelect = chipSelectInt;
		}
	}
	
	/**
	 * Overrides the type set by setInputFile, so it must follow the input file switch; i selects
	 * an installed font and any other value a TTF file.
	 */
	private void setResourceSubType(String subType) {
		
		subType = subType.toLowerCase();
		
		if (subType.startsWith("i")) {
			this.resourceId.setType(ResourceType.TYPE_INSTALLED_FONT);
		}
		
		else {
			this.resourceId.setType(ResourceType.TYPE_TTF_FONT_FILE);
		}	
	}
	
	private void setFontName(String fontName) {
		this.fontName = fontName;
	}
	
	/**
	 * Integer.decode means "0x10" sets a size of 16.
	 */
	private void setFontSize(String size) {
		
		Integer sizeInt = Integer.decode(size);
		
		this.fontSize = sizeInt.intValue();
	}
	
	/**
	 * Only the first character of the value is used, so "ABC" sets 'A'.
	 */
	private void setFontStartCharacter(String startCharacter) {
		
		this.fontStartCharacter = startCharacter.charAt(0);
	}
	
	private void setFontEndCharacter(String endCharacter) {
		
		this.fontEndCharacter = endCharacter.charAt(0);
	}
	
	private void setOutputFile(String outputFileName) {
		
		this.outputFile = new File(outputFileName);
	}
	
	/**
	 * C30 and XC16 map to one compiler type, C32 and XC32 to the other; any other value exits with
	 * status -10.
	 */
	private void setCompilerType(String compiler) {
		
		compiler = compiler.toUpperCase();
		
		if (compiler.startsWith("C30") || compiler.startsWith("XC16")) {
			this.projectConfig.setCompiler(ProjectCompilerType.C30);
		}
		
		else if (compiler.startsWith("C32") || compiler.startsWith("XC32")) {
			this.projectConfig.setCompiler(ProjectCompilerType.C32);
		}
		
		else {
			System.out.println("Error: invalid compiler option.");
			System.exit(-10);
		}
	}
	
	/**
	 * A value starting with T, such as "true", turns padding on; anything else turns it off.
	 */
	private void setBitmapPaddingType(String paddingType) {
		
		paddingType = paddingType.toUpperCase();
		
		if (paddingType.startsWith("T")) {
			this.projectConfig.setBitmapPaddingType(ProjectBitmapPaddingType.PADDING);
		}
		
		else {
			this.projectConfig.setBitmapPaddingType(ProjectBitmapPaddingType.NO_PADDING);
		}
	}
	
	/**
	 * Matches by prefix; an unrecognised value selects no compression rather than failing.
	 */
	private void setCompressionType(String compression) {
		
		compression = compression.toUpperCase();
		
		if (compression.startsWith("IPU")) {
			this.resourceId.setCompressionType(CompressionType.COMP_IPU);
		} else if (compression.startsWith("RLE")) {
			this.resourceId.setCompressionType(CompressionType.COMP_RLE);
		} else {
			this.resourceId.setCompressionType(CompressionType.COMP_NONE);
		}
	}
	
	private void setLabel(String label) {
		
		label = ResourceIdentifier.createLabel(label);
		this.resourceId.setLabel(label);
	}
	
	private void setFontFilterFile(String fontFilterFileName) {

		this.fontFilterFile = new File(fontFilterFileName);
	}
	
	/**
	 * ORs into the bitmask, so giving both bold and italic yields Font.BOLD | Font.ITALIC, which
	 * is 3.
	 */
	private void setFontStyleItalic() {
		this.fontStyle |= Font.ITALIC;
	}
	
	private void setFontStyleBold() {
		this.fontStyle |= Font.BOLD;
	}
	
	private void setFontExtendedGlyph() {
		this.extendedGlyph = true;
	}
	
	/**
	 * Anti-aliasing is expressed as two bits per pixel for the glyph data.
	 */
	private void setFontAntiAliasing() {
		this.fontBPP = ResourceFontBPP.BitsPerPixel_2;
	}
	
	
	public ProjectConfiguration getConfiguration() {
		return this.projectConfig;
	}
	
	/**
	 * Validates compression, then builds an identifier for the current resource type; bitmaps,
	 * JPEGs and palettes get a new typed object with a description read from the file, while fonts
	 * are completed on resourceId itself.
	 */
	public ResourceIdentifier getResourceIdentifier() {
		
		ResourceType resourceType = this.resourceId.getType();
		
		CompressionType compressionType = this.resourceId.getCompressionType();
		
		// Exits before any identifier is built when compression is set on an unsupported resource.
		checkCompression(compressionType, resourceType);
				
		switch (resourceType) {
		
		case TYPE_BITMAP:
			
			ResourceBitmapIdentifier bitmapResource = 
				new ResourceBitmapIdentifier(this.resourceId.getFile(),
                                             this.resourceId.getLabel(),
                                             "Nothing");
			
			bitmapResource.setCompressionType(compressionType);
			
			Bitmap bitmap;
			
			try {
				bitmap = new Bitmap(this.resourceId.getFile(), ProjectGfxControllerType.BitsPerPixel_16, ProjectBitmapPaddingType.NO_PADDING);
				bitmapResource.setDescription(bitmap.getDescription());
			}
			
			catch (BitmapException e) {
                System.out.println("Bitmap Exception: " + e.getMessage());
                System.exit(-1);
            }
			
			return bitmapResource;
			
		case TYPE_JPEG:
			
			ResourceJPEGIdentifier jpegResource = 
				new ResourceJPEGIdentifier(this.resourceId.getFile(),
						                   this.resourceId.getLabel(),
						                   "Nothing");
			
			JPEG jpeg = new JPEG(this.resourceId.getFile());
			jpegResource.setDescription(jpeg.getDescription());
			return jpegResource;
			
		case TYPE_PALETTE:
			
			ResourcePaletteIdentifier paletteResource = 
				new ResourcePaletteIdentifier(this.resourceId.getFile(),
						                      this.resourceId.getLabel(),
						                      "Nothing");
			
			Palette palette;
			
			try {
				palette = new Palette(this.resourceId.getFile(), ProjectGfxControllerType.BitsPerPixel_16);
				paletteResource.setDescription(palette.getDescription());
			}
			
			catch (GraphicsResourceException e) {
                System.out.println("Palette Exception: " + e.getMessage());
                System.exit(-1);
            }
			
			return paletteResource;
			
		case TYPE_BINARY:
			
			ResourceBinaryIdentifier binaryResource = 
				new ResourceBinaryIdentifier(this.resourceId.getFile(),
						                     this.resourceId.getLabel(),
						                     "Binary Resource File");
			
			return binaryResource;
			
		case TYPE_INSTALLED_FONT:
		case TYPE_TTF_FONT_FILE:
		case TYPE_FNT_FONT_FILE:
			
			FontMetrics fontMetrics;
			
			try {
				FontFilter resourceFontFilter = null;
				
				// A filter file, when given, replaces the start and end character range.
				if (this.fontFilterFile == null) {
					resourceFontFilter = new FontFilter(this.fontStartCharacter,
                                                     this.fontEndCharacter);
				}
                
				else {
					resourceFontFilter = new FontFilter(this.fontFilterFile);
				}
				
				this.resourceId.setFontFilter(resourceFontFilter);
				
				// FNT fonts receive only the filter here and no description; the other font types
				// also need an AWT font and metrics.
				if (resourceType != ResourceType.TYPE_FNT_FONT_FILE) {
					this.resourceId.setFontAntiAliasing(this.fontBPP);
					this.resourceId.setFontExtendedGlyph(this.extendedGlyph);
					Font resourceFont = null;
					
					if (resourceType == ResourceType.TYPE_TTF_FONT_FILE) {
                        
						try {
							resourceFont = Font.createFont(Font.TRUETYPE_FONT, this.resourceId.getFile());
						}
                        
						catch (FontFormatException e) {
							
							// A file that fails to parse as TrueType is tried again as Type 1
							// before the process exits.
							try {
								resourceFont = Font.createFont(Font.TYPE1_FONT, this.resourceId.getFile());
							}
                            
							catch (FontFormatException exception) {
                                System.out.println("Font Format Exception: " + exception.getMessage());
                                System.exit(-1);
							}
							
							catch (IOException exception) {
                                System.out.println("Font File IO Exception: " + exception.getMessage());
                                System.exit(-1);
							}
						}
						
						// The created font has size 1, so style and size are applied by deriving;
						// the int size widens to the float parameter.
						resourceFont = resourceFont.deriveFont(this.fontStyle, this.fontSize);
					}
                    
					else {
						// Installed fonts are looked up by the name given on the command line.
						resourceFont =
                            new Font(this.fontName, this.fontStyle, this.fontSize);
					}
					
					this.resourceId.setFont(resourceFont);
					
					JDialog dialog = new JDialog();
                    fontMetrics = dialog.getFontMetrics(resourceFont);
                    this.resourceId.setFontMetrics(fontMetrics);
                    
                    String description =
                    	String.format("Height: %d pixels, %s, Range: '%c' to '%c'",
                                   fontMetrics.getHeight(),
                                   this.resourceId.getFontAntiAliasing().getDescription(),
                                   resourceFontFilter.getFirstCharacter(),
                                   resourceFontFilter.getLastCharacter());	
                    
                    this.resourceId.setDescription(description);
				}
			}
            
			catch (IOException except) {
                System.out.println("Font IO Exception: " + except.getMessage());
                System.exit(-1);
            }
			
			// The same object is returned each time; handleBreak replaces resourceId afterwards,
			// so later switches do not change a resource that has already been filed.
			return this.resourceId;
			
		default:
			break;
		}
		
		// Reached only for a resource type not handled above.
		return null;
	}
	
	public LinkedList getCommandLineList() {
		return this.commandLineList;
	}
	
	/**
	 * Gives the output file set most recently, since handleBreak does not clear it.
	 */
	public File getOutputFile() {
		return this.outputFile;
	}
	
	/**
	 * Allows no compression for any resource, and IPU or RLE only for bitmaps; RLE further
	 * requires a 4 or 8 bit-per-pixel source, and any violation exits with -1.
	 */
	private void checkCompression(CompressionType compressionType, ResourceType resourceType) {
		
		if (compressionType == CompressionType.COMP_NONE) {
			return;
		}
		
		
		if (resourceType != ResourceType.TYPE_BITMAP) {
			System.out.println(String.format("Invalid Compression Resource.  Compression Type: %s Resource Type: %s",
                                             compressionType.getText(),
                                             resourceType.getText()));

			System.exit(-1);
		}
		
		
		// The bitmap is opened only to read its bit depth; IPU needs no such check.
		if (compressionType == CompressionType.COMP_RLE) {
			try {
				Bitmap bitmap = new Bitmap(this.resourceId.getFile(), ProjectGfxControllerType.BitsPerPixel_16, ProjectBitmapPaddingType.NO_PADDING);
				
				int bitsPerPixel = bitmap.getBitsPerPixel();
				
				if ((bitsPerPixel != 8) && (bitsPerPixel != 4)) {
					System.out.println(String.format("RLE Compression Error: Bits Per Pixel (%d)", bitsPerPixel));
					System.exit(-1);
				}
			}
			
			catch (BitmapException bitmapException) {
                System.out.println("Bitmap Exception:  " + bitmapException.getMessage());
                System.exit(-1);
            }
		}
	}

}
