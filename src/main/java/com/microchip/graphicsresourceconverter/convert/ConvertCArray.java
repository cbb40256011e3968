package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.binary.ResourceBinaryCArray;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontCArray;
import com.microchip.graphicsresourceconverter.resource.jpeg.ResourceJPEGCArray;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteCArray;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteColorDefines;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.filter.FontFilterPhrase;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * This class generates an entire C resource file.
 * It formats the comment block and license aggrement.
 * It calls all of the sub-resources to write out the C source.
 */
public class ConvertCArray extends Thread{
	final String C32_COMPILER	= "MPLAB C32/XC32 (see release notes for tested revision)";
	final String C30_COMPILER	= "MPLAB C30/XC16 (see release notes for tested revision)";
	final String C32_PROCESSOR	= "PIC32MX";
	final String C30_PROCESSOR	= "PIC24F, PIC24H, dsPIC";
	final String C32_LINKER		= "MPLAB LINK32/XC32";
	final String C30_LINKER		= "MPLAB LINK30/XC16";
	final String COMPANY		= "Microchip Technology, Inc.";
	final String YEAR			= "2012";
	/**
	 * Every line written by this class ends in CR LF, including these includes.
	 */
	final String INCLUDES		= "#include <Graphics/Graphics.h>\r\n#include \"HardwareProfile.h\"\r\n";

	/**
	 * 0x8000 bytes is 32768, the limit getFontSpace compares the summed font sizes against for
	 * C30/XC16.
	 */
	private final int CONSTANT_SIZE_C30_XC16		= 0x00008000;

    private GraphicsResourceConverterView parent;
	private JProgressBar progress = null;
	private File outputFile;
	private ResourceList list;
	private JLabel label = null;

	private ProjectConfiguration projectConfiguration;

    /**
     * Constructor without a GUI owner -- parent is NULL
     * and no output file is set
     */
    public ConvertCArray(ProjectBitmapPaddingType paddingType, ResourceList list)
    {
		// Only the padding type comes from the caller; compiler, output type and controller depth
		// are fixed here.
		projectConfiguration =
			new ProjectConfiguration(ProjectCompilerType.C30, ProjectOutputType.CArray,
					ProjectGfxControllerType.BitsPerPixel_16, GraphicsResourceConverterApp.MAJOR,
					GraphicsResourceConverterApp.MINOR);
		projectConfiguration.setBitmapPaddingType(paddingType);

        this.list = list;
    }

    /**
     * Constructor without GUI components
     */
    public ConvertCArray(File file, ResourceList pList, ProjectConfiguration config)
    {
		outputFile = file;
		list = pList;
		projectConfiguration = config;
    }
	
	/**
	 * Constructor used by the main GUI
	 * @param view
	 * @param aProgressBar
	 * @param aLabel
	 */
	public ConvertCArray(GraphicsResourceConverterView view, JProgressBar aProgressBar, JLabel aLabel, File file, ResourceList pList, ProjectConfiguration config)
	{
        // Delegates so that the file, list and configuration are set the same way as in the
        // non-GUI constructor.
        this(file, pList, config);
        parent = view;
		progress = aProgressBar;
		label = aLabel;
	}
	
	public void run ()
	{
        try {
            // run() executes on this worker thread, so every Swing update is handed to the event
            // thread, and invokeAndWait blocks until it is applied; its interrupt and invocation
            // exceptions fall into the catch below.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    progress.setEnabled(true);
                    progress.setMinimum(0);
                    // The extra 10 steps cover the header, color defines and preamble sections;
                    // the bar is set to 10 just before the fonts, and each resource then adds its
                    // own size so the total lands on this maximum.
                    progress.setMaximum(list.getResourceSize(projectConfiguration.getGraphicsContollerType()) + 10);
                    progress.setValue(0);
                    label.setText("header");
                }
            });
	
        	// Write out the header file
        	ConvertHeader header = new ConvertHeader(projectConfiguration);
        	// The header and color define files are written first; both are derived from the path
        	// of the C output file.
        	header.create(list, outputFile.getAbsolutePath());

        	// Write out the color defines
        	ProjectCompilerType compiler = projectConfiguration.getCompilerType();
        	ResourcePaletteColorDefines colors = new ResourcePaletteColorDefines(compiler);
            colors.create(list, outputFile);

        	// Write out the C source file
        	FileOutputStream output = new FileOutputStream(outputFile);

        	createFileBlockHeaderLicenseAggreement(outputFile.getName(), output, compiler);
        	// A blank line separates each generated section from the next.
        	output.write("\r\n".getBytes());
    		
    		createDependencies(output);
        	output.write("\r\n".getBytes());
        	
        	createFirmwareCheck(output);
        	output.write("\r\n".getBytes());

        	createBitmapPaddingCheck(output);
        	output.write("\r\n".getBytes());
        	
            ProjectGfxControllerType gfxController = projectConfiguration.getGraphicsContollerType();
            ProjectBitmapPaddingType bitmapPadding = projectConfiguration.getBitmapPaddingType();
            // This section writes no blank line after itself, unlike the ones before it.
            ResourceCompressionIPU.writeCompressionSizeCheck(output, list, gfxController, bitmapPadding);

        	createLabelList(output, list, compiler);
        	output.write("\r\n".getBytes());

        	// Create the font phrases before the BLOCK start resource
    		createFontPhrases(output, list);
    		
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
            		progress.setValue(10);
                }});
    
        	createFont(output, list);
        	
        	createBitmap(output, list, compiler);
        	createJPEG(output, list, compiler);
        	createPalette(output, list, compiler);
            createRawBinary(output, list, compiler);
        	
            output.close();
            JOptionPane.showMessageDialog(parent == null ? null : parent.getFrame(), "Resource converted into C source code");
        } catch(Exception e)
        {
            // Any failure in the steps above lands here, so later sections are not written after
            // the first one that throws.
            JOptionPane.showMessageDialog(parent == null ? null : parent.getFrame(), "IO Exception Error:  " + e.getMessage());
        }
        
        // Hands control back to the view once conversion has ended.
        if (parent != null) parent.convertDone();
	}

	/**
	 * This function provides a means to create the resource file.
	 * It does not contain any of the Swing components used to split
	 * compression threads and provide a GUI status of the creation.
	 */
	public boolean createResourceOutput()
	{
        try {
        	// Write out the header file
        	ProjectCompilerType compiler = projectConfiguration.getCompilerType();
        	ConvertHeader header = new ConvertHeader(projectConfiguration);
        	header.create(list, outputFile.getAbsolutePath());

        	// Write out the color defines
        	ResourcePaletteColorDefines colors = new ResourcePaletteColorDefines(compiler);
            colors.create(list, outputFile);

        	// Write out the C source file
        	FileOutputStream output = new FileOutputStream(outputFile);

        	createFileBlockHeaderLicenseAggreement(outputFile.getName(), output, compiler);
        	output.write("\r\n".getBytes());
    		
    		createDependencies(output);
        	output.write("\r\n".getBytes());
        	
        	createFirmwareCheck(output);
        	output.write("\r\n".getBytes());

        	createBitmapPaddingCheck(output);
        	output.write("\r\n".getBytes());
        	
            ProjectGfxControllerType gfxController = projectConfiguration.getGraphicsContollerType();
            ProjectBitmapPaddingType bitmapPadding = projectConfiguration.getBitmapPaddingType();
            ResourceCompressionIPU.writeCompressionSizeCheck(output, list, gfxController, bitmapPadding);

        	createLabelList(output, list, compiler);
        	output.write("\r\n".getBytes());

        	// Create the font phrases before the BLOCK start resource
    		createFontPhrases(output, list);
    		
        	createFont(output, list);
        	
        	createBitmap(output, list, compiler);
        	createJPEG(output, list, compiler);
        	createPalette(output, list, compiler);
            createRawBinary(output, list, compiler);
        	
            output.close();
        } catch(Exception e)
        {
            System.out.println("IO Exception Error:  " + e.getMessage());
            return false;
        }
        return true;
	}
	
	/**
	 * This function create the following block header...
	 * 	AUTO-GENERATED CODE:  Graphics Resource Converter version: 3.28.15
	 */
	public void createFileBlockHeaderLicenseAggreement(String filename, FileOutputStream output, ProjectCompilerType compiler) throws IOException
	{
		// The C32 texts are the default, so any compiler other than C30 gets them.
		String processor = C32_PROCESSOR;
		String compUsed = C32_COMPILER;
		String linker = C32_LINKER;

		// Depending on the compiler, the processors used and the compiler used are different
		if(compiler == ProjectCompilerType.C30)
		{
			processor = C30_PROCESSOR;
			compUsed = C30_COMPILER;
			linker = C30_LINKER;
		}
		
		// Write the header block.  This contains the processor type, the compilers used
		// and a software license agreement
		output.write(MCHPSource.getStartCommentBlock().getBytes());
		output.write(MCHPSource.getHeader(filename, processor, compUsed, linker, COMPANY).getBytes());
		output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
		output.write(MCHPSource.getSoftwareLicenseAgreement(YEAR).getBytes());
		output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
	    output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
	    output.write(MCHPSource.getBlockDashLine().getBytes());
    	// The version text is the program's own and does not come from the configuration.
    	output.write(String.format(" * AUTO-GENERATED CODE:  Graphics Resource Converter version: %s\r\n", GraphicsResourceConverterApp.VERSION).getBytes());
		output.write(MCHPSource.getEndCommentBlock().getBytes());
	}

	/**
	 * This function writes the include section.
	 */
	public void createDependencies(FileOutputStream output) throws IOException
	{
		output.write(MCHPSource.getSection("Includes").getBytes());
    	output.write(INCLUDES.getBytes());
	}

	/**
	 * This function writes a preprocessor check that the bitmap padding
	 * setting of the graphics library matches the converted bitmaps.
	 */
	public void createBitmapPaddingCheck(FileOutputStream output) throws IOException
	{
		// Stays false when the list has no bitmaps, in which case nothing is written.
		boolean needPadCheck = false;
		
		// If there aren't any bitmaps, no padding check is needed
		ResourceList bm = list.getBitmapList();
		
		ProjectBitmapPaddingType padding = projectConfiguration.getBitmapPaddingType();
		ProjectGfxControllerType gfxController = projectConfiguration.getGraphicsContollerType();
		
		// Only bitplane renders use padding checking
		for(int i = 0; i < bm.size(); i++)
		{
			ResourceBitmapIdentifier bi = (ResourceBitmapIdentifier)bm.get(i);
		
			try {
				Bitmap bitmap = new Bitmap(bi.getFile(), gfxController, padding);
				// A bitmap at 4 bits per pixel or less turns the check on; a bitmap that throws
				// BitmapException is skipped and never turns it on.
				if(bitmap.getBitsPerPixel() <= 4)
				{
					needPadCheck = true;
				}
			} catch (BitmapException e) {}
		}
		
		// If there were no bitplane bitmaps, there is no needed padding check.
		if(needPadCheck == false) return;
		
		output.write(MCHPSource.getSection("Graphics Bitmap Padding Check").getBytes());

		// With PADDING the generated source fails to compile when USE_BITMAP_NO_PADDING_LINE is
		// defined; with any other padding type it fails when that symbol is not defined.
		if(padding == ProjectBitmapPaddingType.PADDING)
		{
			output.write(String.format("#ifdef USE_BITMAP_NO_PADDING_LINE\r\n").getBytes());
			output.write(String.format("#error These bitmap resources have been converted with %s of the horizontal lines, but USE_BITMAP_NO_PADDING_LINE is defined in GraphicsConfig.h.\r\n", padding.getDescription()).getBytes());
		} else {
			output.write(String.format("#ifndef USE_BITMAP_NO_PADDING_LINE\r\n").getBytes());
			output.write(String.format("#error These bitmap resources have been converted with %s of the horizontal lines, but USE_BITMAP_NO_PADDING_LINE is not defined in GraphicsConfig.h.\r\n", padding.getDescription()).getBytes());
		}

		output.write("#endif\r\n".getBytes());
	}

	
	/**
	 * This function writes a check for the suggested graphics library version.
	 */
	public void createFirmwareCheck(FileOutputStream output) throws IOException
	{
		int major = 3;
		int minor = 6;
		
		output.write(MCHPSource.getSection("Graphics Library Firmware Check").getBytes());

    	// The version is packed as major in the high byte and minor in the low byte, so 3 and 6
    	// give 0x0306, and the warning text prints 3.06.
    	output.write(String.format("#if(GRAPHICS_LIBRARY_VERSION != 0x%04X)\r\n",
    							   (major << 8) | minor).getBytes());
    	output.write(String.format("#warning \"It is suggested to use Graphics Library version %d.%02d with this version of GRC.\"\r\n",
    							   major, minor).getBytes());
    	output.write("#endif\r\n".getBytes());
	}
	
	/**
	 * Create the label list
	 */
	private void createLabelList(FileOutputStream output, ResourceList list, ProjectCompilerType compiler) throws IOException
	{
    	output.write(MCHPSource.getStartCommentBlock().getBytes());
		output.write(" * Converted Resources\r\n".getBytes());
		output.write(" * -------------------\r\n".getBytes());
		output.write(MCHPSource.getCommentBlockBlankLink().getBytes());

		// Each category is listed only when it holds at least one resource, and every category
		// after the first is preceded by a blank comment line.
		ResourceList bitList = list.getBitmapList();
		if(bitList.size() > 0)
		{
			output.write(" * Bitmaps\r\n".getBytes());
			output.write(" * -------\r\n".getBytes());
			for(int i = 0; i < bitList.size(); i++)
			{
				ResourceIdentifier id = bitList.get(i);
				String listing = String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription());
				output.write(listing.getBytes());
			}
		}
		
		ResourceList jpegList = list.getJPEGList();
		if(jpegList.size() > 0)
		{
			output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
			output.write(" * JPEGS\r\n".getBytes());
			output.write(" * -----\r\n".getBytes());
			for(int i = 0; i < jpegList.size(); i++)
			{
				ResourceIdentifier id = jpegList.get(i);
				String listing = String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription());
				output.write(listing.getBytes());
			}
		}
		
		// Palettes are listed only for C30, matching createPalette, which writes palette arrays
		// for C30 only.
		if(compiler == ProjectCompilerType.C30)
		{
			ResourceList paletteList = list.getPaletteList();
			if(paletteList.size() > 0)
			{
				output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
				output.write(" * Palettes\r\n".getBytes());
				output.write(" * --------\r\n".getBytes());
				for(int i = 0; i < paletteList.size(); i++)
				{
					ResourceIdentifier id = paletteList.get(i);
					String listing = String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription());
					output.write(listing.getBytes());
				}
			}
		}
		
		ResourceList fontList = list.getAllFontList();
		if(fontList.size() > 0)
		{
			output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
			output.write(" * Fonts\r\n".getBytes());
			output.write(" * -----\r\n".getBytes());
			for(int i = 0; i < fontList.size(); i++)
			{
				ResourceIdentifier id = fontList.get(i);
				String listing = String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription());
				output.write(listing.getBytes());
			}
		}
		
		ResourceList binaryList = list.getRawBinaryList();
		if(binaryList.size() > 0)
		{
			output.write(MCHPSource.getCommentBlockBlankLink().getBytes());
			output.write(" * Binary Files\r\n".getBytes());
			output.write(" * -----\r\n".getBytes());
			for(int i = 0; i < binaryList.size(); i++)
			{
				ResourceIdentifier id = binaryList.get(i);
				String listing = String.format(" * %s - %s\r\n", id.getLabel(), id.getDescription());
				output.write(listing.getBytes());
			}
		}
    	output.write(MCHPSource.getEndCommentBlock().getBytes());
	}

	/**
	 * This function writes the bitmap resources as C arrays.
	 */
	private void createBitmap(FileOutputStream output, ResourceList list, ProjectCompilerType compiler) throws Exception
	{
		// If there aren't any bitmaps, we are done.
		ResourceList bl = list.getBitmapList();
		// With no bitmaps, not even the section heading is written.
		if(bl.size() == 0) return;
		
		// If the bitmaps have an auto-generated palette, create it...
		ProjectBitmapPaddingType padding = projectConfiguration.getBitmapPaddingType();
		ProjectGfxControllerType gfxController = projectConfiguration.getGraphicsContollerType();
		
		// A palette is built only when the list both has a palette and auto-generates it, and then
		// only its first entry is used; otherwise the bitmap arrays receive a null palette.
		Palette palette = ConvertBinary.getPalette(list, gfxController);
		
		// Create the bitmap section
		output.write(MCHPSource.getSection("BITMAPS").getBytes());
		output.write("\r\n".getBytes());

		for(int i = 0; i < bl.size(); i++)
		{
			ResourceIdentifier id = bl.get(i);
			
			// Each bitmap array gets the full resource list along with the palette, controller
			// type and padding setting.
			ResourceBitmapCArray c_array = new ResourceBitmapCArray(id, list, palette, gfxController, padding);
			
			if(label != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// The label names the resource being written while its array is generated.
						label.setText(id.getLabel());
					}
				});
			}
			
			c_array.write(output, compiler);
			
			if(progress != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// The bar advances by the size of the resource just written, the same
						// per-controller measure the maximum was built from.
						progress.setValue(progress.getValue() + id.getSize(projectConfiguration.getGraphicsContollerType()));
					}
				});
			}
		}
	}
	

	/**
	 * This function writes the JPEG resources as C arrays.
	 */
	private void createJPEG(FileOutputStream output, ResourceList list, ProjectCompilerType compiler) throws Exception
	{
		// If there aren't any JPEGs, we are done.
		ResourceList jl = list.getJPEGList();
		// With no JPEGs, not even the section heading is written.
		if(jl.size() == 0) return;
		
		// Create the JPEG section
		output.write(MCHPSource.getSection("JPEGS").getBytes());
		output.write("\r\n".getBytes());
		
		for(int i = 0; i < jl.size(); i++)
		{
			ResourceIdentifier id = jl.get(i);
			
			ResourceJPEGCArray c_array = new ResourceJPEGCArray(id);
			
			if(label != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						label.setText(id.getLabel());
					}
				});
			}
			
			c_array.write(output, compiler);
			
			if(progress != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						progress.setValue(progress.getValue() + id.getSize(projectConfiguration.getGraphicsContollerType()));
					}
				});
			}
		}
	}
	

	private void createPalette(FileOutputStream output, ResourceList list, ProjectCompilerType compiler) throws Exception
	{
		// Only create palettes for C30
		if(compiler != ProjectCompilerType.C30) return;
		
		// No Palettes, no work to be done
		ResourceList palatteList = list.getPaletteList();
		if(palatteList.size() == 0) return;

		// Create the palette section
		output.write(MCHPSource.getSection("Palettes").getBytes());
		output.write("\r\n".getBytes());

		ProjectGfxControllerType gfxController = projectConfiguration.getGraphicsContollerType();
		// Create each palette
		for(int i = 0; i < palatteList.size(); i++)
		{
			ResourceIdentifier id = palatteList.get(i);
			
			ResourcePaletteCArray c_array = new ResourcePaletteCArray(id, gfxController);

			if(label != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						label.setText(id.getLabel());
					}
				});
			}
			
			c_array.writePaletteArray(output);

			if(progress != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// Uses the same controller type as the maximum, read once before the loop.
						progress.setValue(progress.getValue() + id.getSize(gfxController));
					}
				});
			}
		}
	}
	
	/**
	 * 	FONT ------------------------------ Graphics Array
	 */
	private void createFont(FileOutputStream output, ResourceList list) throws Exception
	{
		// If no fonts, we are done.
		ResourceList fontList = list.getAllFontList();
		// With no fonts, not even the section heading is written.
		if(fontList.size() == 0) return;
		
		// Create the font section
		output.write(MCHPSource.getSection("Fonts").getBytes());
		output.write("\r\n".getBytes());

		// Check the space available in the C30 compiler for constants (result unused).
		getFontSpace(fontList);
		
		for(int i = 0; i < fontList.size(); i++)
		{
			ResourceFontIdentifier id = (ResourceFontIdentifier)fontList.get(i);
			ResourceFontCArray c_array = new ResourceFontCArray(id);
			
			if(label != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						label.setText(id.getLabel());
					}
				});
			}
			
			// The compiler is taken from the configuration here, because this method is not passed
			// one.
			c_array.writeArray(output, projectConfiguration.getCompilerType());

			if(progress != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						progress.setValue(progress.getValue() + id.getSize(projectConfiguration.getGraphicsContollerType()));
					}
				});
			}
		}
	}


	/**
	 * Returns true if constant font types can be used.
	 *
	 * @param fontResourceList = list of fonts
	 * @return true for the C32 compiler, or if the fonts fit in the C30 constant space.
	 */
	private boolean getFontSpace(ResourceList fontResourceList)
	{
		// If not C30 XC16, don't check
		if(projectConfiguration.getCompilerType() == ProjectCompilerType.C32) return true;
		
		// Calculate size of all the fonts
		int fontSize = 0;
		// Sums the size of every font, including fonts that have phrase filters.
		for(int i = 0; i < fontResourceList.size(); i++)
		{
			ResourceFontIdentifier id = (ResourceFontIdentifier)fontResourceList.get(i);
			fontSize += id.getSize();
		}

		// Compare with flash size
		if(fontSize >= CONSTANT_SIZE_C30_XC16)
		{
			return false;
		}

		return true;
	}

	
	/**
	 * This function creates the font phrases that are used by the font resource.
	 */
	private void createFontPhrases(FileOutputStream output, ResourceList list) throws IOException
	{
		// If no fonts, we are done.
		ResourceList fontList = list.getAllFontList();
		if(fontList.size() == 0) return;
		
		FontFilter filter;
		
		for(int i = 0; i < fontList.size(); i++)
		{
			ResourceFontIdentifier id = (ResourceFontIdentifier)fontList.get(i);
			filter = id.getFontFilter();

			// If at least one phrase is defined, write the section heading
			if(filter.getFontPhraseSize() > 0)
			{
				// Each font's phrases get their own section, headed by that font's label.
				output.write(MCHPSource.getSection(id.getLabel()).getBytes());
				output.write("\r\n".getBytes());
			}
			
			// Write all of the phrases for this font.
			for(int idx = 0; idx < filter.getFontPhraseSize(); idx++)
			{
				FontFilterPhrase ffp = filter.getFontPhrase(idx);
				// Only phrases marked for use are written, but the heading above is emitted
				// whenever the font has any phrase at all.
				if(ffp.getUse()) output.write(ffp.getPhrase().getBytes());
			}
		}
	}

	/**
	 * This function writes the raw binary resources as C arrays.
	 */
	private void createRawBinary(FileOutputStream output, ResourceList list, ProjectCompilerType compiler) throws Exception
	{
		// If there aren't any Raw Binary files, we are done.
		ResourceList binaryList = list.getRawBinaryList();
		// With no raw binary files, not even the section heading is written.
		if(binaryList.size() == 0) return;
		
		// Create the binary section
		output.write(MCHPSource.getSection("BINARY").getBytes());
		output.write("\r\n".getBytes());
		
		for(int i = 0; i < binaryList.size(); i++)
		{
			ResourceIdentifier id = binaryList.get(i);
			
			ResourceBinaryCArray c_array = new ResourceBinaryCArray(id);
			
			if(label != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						label.setText(id.getLabel());
					}
				});
			}
			
			// C30 gets its own writer; every other compiler type uses the C32 form.
			if(compiler == ProjectCompilerType.C30) c_array.writeC30(output);
			else c_array.writeC32(output);
			
			if(progress != null)
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						progress.setValue(progress.getValue() + id.getSize(projectConfiguration.getGraphicsContollerType()));
					}
				});
			}
		}
	}
}
