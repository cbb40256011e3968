/*
 * Runs on its own thread to turn a resource list into a C source file of constant arrays, after
 * first having ResourceHeader write the companion header for the same path. run writes the file in
 * a fixed order: a license comment block, the include line, a comment listing every converted
 * resource, font filter phrases, then font, bitmap, JPEG and palette arrays, each section emitted
 * only when its list is non-empty. The CompilerType picks C30 or C32 writers and header strings,
 * and palettes appear only for C30. The progress bar and label are updated as each resource is
 * written, and parent.convertDone is called at the end after success or an IOException.
 */
package com.microchip.resource;

import com.microchip.common.CompilerType;
import com.microchip.common.FormatType;
import com.microchip.common.MCHPSource;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.fontfilter.FontFilter;
import com.microchip.fontfilter.FontFilterPharse;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.resource.bitmap.ResourceBitmapCArray;
import com.microchip.resource.font.ResourceFontCArray;
import com.microchip.resource.jpeg.ResourceJPEGCArray;
import com.microchip.resource.palette.ResourcePaletteCArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class ResourceCArray extends Thread
{
	/**
	 * Strings placed into the generated file's header block; the C30_ set is chosen only for
	 * CompilerType.C30 and the C32_ set for every other type.
	 */
	final String C32_COMPILER = new String("MPLAB C32 (see release notes for tested revision)");
	final String C30_COMPILER = new String("MPLAB C30 (see release notes for tested revision)");
	final String C32_PROCESSOR = new String("PIC32MX");
	final String C30_PROCESSOR = new String("PIC24F, PIC24H, dsPIC");
	final String C32_LINKER = new String("MPLAB LINK32");
	final String C30_LINKER = new String("MPLAB LINK30");
	final String COMPANY = new String("Microchip Technology, Inc.");
	final String YEAR = new String("2010");
	/**
	 * Written verbatim under the Includes section by createDependencies; it is the only include
	 * line in the generated file, with a CRLF ending like every other line written here.
	 */
	final String INCLUDES = new String(
			"#include <Graphics/Graphics.h>\r\n"
			);

	/**
	 * UI objects owned by the caller; this thread updates progress and label directly while it
	 * runs and reports the outcome through parent.
	 */
	private GraphicsResourceConverterView parent;
	private JProgressBar progress;
	private File outputFile;
	private ResourceList list;
	private CompilerType type;
	private JLabel label;
	
	/**
	 * Leaves every field null, so run and the create methods that touch label, progress or parent
	 * need the six-argument constructor.
	 */
	public ResourceCArray()
	{
		
	}
	
	public ResourceCArray(GraphicsResourceConverterView parent, 
			JProgressBar progress, 
			JLabel label, 
			File f, 
			ResourceList list, 
			CompilerType type)
	{
		this.parent = parent;
		this.progress = progress;
		this.outputFile = f;
		this.list = list;
		this.type = type;
		this.label = label;
	}
	
	public void run()
	{
		FileOutputStream output = null;
		try {
			progress.setEnabled(true);
			progress.setMinimum(0);
			// The extra 10 covers the header, includes, label list and phrases; the bar is set to
			// 10 after those, and each resource then adds its own size.
			progress.setMaximum(list.getResourceSize() + 10);
			progress.setValue(0);

			label.setText("header");
			yield();
			// ResourceHeader gets the same output path and writes its header before this file is
			// opened.
			ResourceHeader header = new ResourceHeader(type, FormatType.CArray);
			header.create(list, outputFile.getAbsolutePath());
			
			// Opening the stream truncates any existing file at this path.
			output = new FileOutputStream(outputFile);
			createFileBlockHeaderLicenseAggreement(
					outputFile.getName(), 
					output,
					type);
			output.write(new String("\r\n").getBytes());
			
			createDependencies(output);
			output.write(new String("\r\n").getBytes());
			
			createLabelList(output, list, type);
			output.write(new String("\r\n").getBytes());
			
			// Phrases are written before any font arrays, walking the fonts in the same order.
			createFontPharses(output, list);
			progress.setValue(10);
			yield();
			
			// Array sections come out as fonts, bitmaps, JPEGs, palettes, which differs from the
			// order of the label list above (bitmaps, JPEGs, palettes, fonts).
			createFont(output, list);				
			createBitmap(output, list, type);
			createJPEG(output, list, type);
			createPalette(output, list, type);
			
			output.close();
			
		} catch (IOException e) 
		{
			// Whatever was already written stays in the file; convertDone is called here because
			// the return skips the success dialog below.
			JOptionPane.showMessageDialog(
					parent.getFrame(), 
					"IO Exception Error:  " + e.getMessage());
			parent.convertDone();
			return;
		}
		finally
		{
			// Closing again after the close on the success path is harmless for FileOutputStream;
			// this close covers the exception path.
			try { if (output != null) output.close(); } catch (IOException e) {}
		}
		// Reached on success only; the IOException path calls parent.convertDone() itself.
		JOptionPane.showMessageDialog(
				parent.getFrame(), 
				"Resource converted into C source code");
		parent.convertDone();
	}
	
	/**
	 * Any type other than C30 gets the C32 compiler, linker and processor strings. The block is
	 * written as start marker, header fields, one blank comment line, license text, two blank
	 * comment lines, a dash line, the generator line, then the end marker.
	 */
	public void createFileBlockHeaderLicenseAggreement(String filename, 
			FileOutputStream output,
			CompilerType type) throws IOException
	{
		MCHPSource mchp = new MCHPSource();
		String compiler;
		String linker;
		String processor;
		
		if (type == CompilerType.C30)
		{
			compiler = C30_COMPILER;
			linker = C30_LINKER;
			processor = C30_PROCESSOR;
		}
		else
		{
			compiler = C32_COMPILER;
			linker = C32_LINKER;
			processor = C32_PROCESSOR;
		}
		
		output.write(
				mchp.getStartCommentBlock().getBytes());
		output.write(mchp.getHeader(
				filename,
				processor, 
				compiler, 
				linker,
				COMPANY).getBytes());
		output.write(mchp.getCommentBlockBlankLink().getBytes());
		output.write(mchp.getSoftwareLicenseAgreement(YEAR).getBytes());
		output.write(mchp.getCommentBlockBlankLink().getBytes());
		output.write(mchp.getCommentBlockBlankLink().getBytes());
		output.write(mchp.getBlockDashLine().getBytes());
		
		output.write(
				String.format(
				" * AUTO-GENERATED CODE:  Graphics Resource Converter " +
				"version: %s\r\n",
				"3.0.0"
				).getBytes());
		output.write(mchp.getEndCommentBlock().getBytes());
	}
	public void createDependencies(FileOutputStream output) throws IOException
	{
		MCHPSource mchp = new MCHPSource();
		output.write(
				mchp.getSection("Includes").getBytes());
		
		output.write(INCLUDES.getBytes());
	}
	
	/**
	 * Emits one comment block listing each resource as "label - description", grouped under
	 * Bitmaps, JPEGS, Palettes and Fonts headings; empty groups are skipped, and the palette group
	 * appears only for C30, matching createPalette.
	 */
	private void createLabelList(
			FileOutputStream output, 
			ResourceList list,
			CompilerType type) throws IOException
	{
		MCHPSource mchp = new MCHPSource();
		output.write(mchp.getStartCommentBlock().getBytes());

		output.write(
				new String(" * Converted Resources\r\n").getBytes());
		output.write(
				new String(" * -------------------\r\n").getBytes());
		
		output.write(mchp.getCommentBlockBlankLink().getBytes());
		
		/*
		 * Bitmaps
		 */
		ResourceList bitList = list.getBitmapList();
		if (bitList.size() > 0)
		{
			output.write(				
					new String(" * Bitmaps\r\n").getBytes());
			output.write(				
					new String(" * -------\r\n").getBytes());
			// Each entry is cast to ResourceIdentifier, so a list holding any other type would
			// throw ClassCastException here.
			for (int i = 0; i < bitList.size(); i++)
			{
				ResourceIdentifier id = (ResourceIdentifier)bitList.get(i);
				output.write(
						String.format(" * %s - %s\r\n",
								id.getLabel(),
								id.getDescription()).getBytes());
			}
		}
		
		/*
		 * JPEG
		 */
		ResourceList jpegList = list.getJPEGList();
		if (jpegList.size() > 0)
		{
			output.write(mchp.getCommentBlockBlankLink().getBytes());
			output.write(				
					new String(" * JPEGS\r\n").getBytes());
			output.write(				
					new String(" * -----\r\n").getBytes());
			for (int i = 0; i < jpegList.size(); i++)
			{
				ResourceIdentifier id = (ResourceIdentifier)jpegList.get(i);
				output.write(
						String.format(" * %s - %s\r\n",
								id.getLabel(),
								id.getDescription()).getBytes());
			}
		}
		
		/*
		 * Palette
		 */
		if (type == CompilerType.C30)
		{
			ResourceList paletteList = list.getPaletteList();
			if (paletteList.size() > 0)
			{
				output.write(mchp.getCommentBlockBlankLink().getBytes());
				
				output.write(				
						new String(" * Palettes\r\n").getBytes());		
				output.write(				
						new String(" * --------\r\n").getBytes());				
				for (int i = 0; i < paletteList.size(); i++)
				{
					ResourceIdentifier id = 
						(ResourceIdentifier)paletteList.get(i);
					output.write(
							String.format(" * %s - %s\r\n",
									id.getLabel(),
									id.getDescription()).getBytes());
				}
			}
		}
		
		/*
		 * Fonts
		 */
		ResourceList fontList = list.getAllFontList();
		if (fontList.size() > 0)
		{
			output.write(mchp.getCommentBlockBlankLink().getBytes());
			output.write(				
					new String(" * Fonts\r\n").getBytes());
			output.write(				
					new String(" * -----\r\n").getBytes());
			for (int i = 0; i < fontList.size(); i++)
			{
				ResourceIdentifier id = (ResourceIdentifier)fontList.get(i);
				output.write(
						String.format(" * %s - %s\r\n",
								id.getLabel(),
								id.getDescription()).getBytes());
			}
		}
		
		output.write(mchp.getEndCommentBlock().getBytes());
	}
	
	/**
	 * Writes a BITMAPS section, then one array per bitmap via ResourceBitmapCArray, using writeC30
	 * for C30 and writeC32 otherwise. The label shows the current resource before each write and
	 * progress grows by the resource size after it, with yield letting other threads run between
	 * steps.
	 */
	private void createBitmap(
			FileOutputStream output, 
			ResourceList list,
			CompilerType type) throws IOException
	{
		ResourceList bitList = list.getBitmapList();
		MCHPSource mchp = new MCHPSource();
		// Returning before the section title means an empty list leaves no trace in the file.
		if (bitList.size() == 0) return;
		output.write(mchp.getSection("BITMAPS").getBytes());
		output.write(new String("\r\n").getBytes());
		for (int i = 0; i < bitList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)bitList.get(i);
			ResourceBitmapCArray c_array = new ResourceBitmapCArray(id);
			label.setText(id.getLabel());
			yield();
			if (type == CompilerType.C30)
				c_array.writeC30(output);
			else
				c_array.writeC32(output);
			progress.setValue(progress.getValue() + id.getSize());
			yield();
		}
	}
	
	/**
	 * Same pattern as createBitmap, using ResourceJPEGCArray under a JPEGS section.
	 */
	private void createJPEG(
			FileOutputStream output, 
			ResourceList list,
			CompilerType type) throws IOException
	{
		ResourceList jpegList = list.getJPEGList();
		MCHPSource mchp = new MCHPSource();
		if (jpegList.size() == 0) return;
		output.write(mchp.getSection("JPEGS").getBytes());
		output.write(new String("\r\n").getBytes());
		for (int i = 0; i < jpegList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)jpegList.get(i);
			ResourceJPEGCArray c_array = new ResourceJPEGCArray(id);
			label.setText(id.getLabel());
			yield();
			if (type == CompilerType.C30)
				c_array.writeC30(output);
			else
				c_array.writeC32(output);
			progress.setValue(progress.getValue() + id.getSize());
			yield();
		}
	}
	
	private void createPalette(
			FileOutputStream output, 
			ResourceList list,
			CompilerType type) throws IOException
	{
		// Palettes are written only for C30; for any other compiler this returns before reading
		// the list.
		if (type != CompilerType.C30) return;

		ResourceList palatteList = list.getPaletteList();
		MCHPSource mchp = new MCHPSource();
		if (palatteList.size() == 0) return;
		output.write(mchp.getSection("Palettes").getBytes());
		output.write(new String("\r\n").getBytes());
		for (int i = 0; i < palatteList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)palatteList.get(i);
			ResourcePaletteCArray c_array = new ResourcePaletteCArray(id);
			label.setText(id.getLabel());
			yield();
			// Palette arrays have a single writer, with no C30 or C32 variant.
			c_array.writePaletteArray(output);
			progress.setValue(progress.getValue() + id.getSize());
			yield();
		}
	}
	
	/**
	 * Fonts come from getAllFontList, the same list used by the label list and the phrase
	 * sections, and each is written by ResourceFontCArray.writeArray whatever the compiler.
	 */
	private void createFont(FileOutputStream output, 
			ResourceList list) throws IOException
	{	
		ResourceList fontList = list.getAllFontList();
		MCHPSource mchp = new MCHPSource();
		if (fontList.size() == 0) return;
		output.write(mchp.getSection("Fonts").getBytes());
		output.write(new String("\r\n").getBytes());
		for (int i = 0; i < fontList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)fontList.get(i);
			ResourceFontCArray c_array = new ResourceFontCArray(id);
			label.setText(id.getLabel());
			yield();
			c_array.writeArray(output);
			progress.setValue(progress.getValue() + id.getSize());
			yield();
		}
	}
	
	/**
	 * For each font whose filter holds phrases, writes a section titled by the font label followed
	 * by the text of every phrase, unchanged. Fonts with no phrases write nothing, and progress is
	 * not advanced here.
	 */
	private void createFontPharses(
			FileOutputStream output, 
			ResourceList list) throws IOException
	{
		ResourceList fontList = list.getAllFontList();
		MCHPSource mchp = new MCHPSource();
		if (fontList.size() == 0) return;
		for (int i = 0; i < fontList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)fontList.get(i);
			FontFilter filter = id.getFontFilter();
			if (filter.getFontPharseSize() > 0)
			{
				output.write(mchp.getSection(id.getLabel()).getBytes());
				output.write(new String("\r\n").getBytes());
			}
			// When the phrase count is zero this loop does nothing, so it needs no guard of its
			// own.
			for (int idx = 0; idx < filter.getFontPharseSize(); idx++)
			{
				FontFilterPharse pharse = filter.getFontPharse(idx);
				output.write(pharse.getPharse().getBytes());
			}
		}
	}
}
