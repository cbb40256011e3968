/*
 * Writes one palette as C source in a fixed order: the comment block, a declaration of the label's
 * _Data array, the palette structure, and then the _Data array holding the entries, which
 * writePaletteArray closes. The palette file is read once with the chosen controller type and
 * shared by both helpers. resourceId comes from ResourceImageCArray.
 */
package com.microchip.graphicsresourceconverter.resource.palette;

import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourcePaletteCArray extends ResourceImageCArray
{ 
	private ProjectGfxControllerType gfxControllerType;
	
	public ResourcePaletteCArray(ResourceIdentifier id, ProjectGfxControllerType gfxController)
	{
		super(id);
		gfxControllerType = gfxController;
	}

	public void writePaletteArray(FileOutputStream out) throws IOException
	{
		// Loaded once, so the entry count and the entry data come from the same palette.
		Palette palette = new Palette(resourceId.getFile(), gfxControllerType);
		String header = getArrayStructureCommentBlock();
		out.write(header.getBytes());

		writeLabelStructure(out, palette);
		writePalette(palette, out);
		
		// Closes the array opened in writeLabelStructure.
		out.write("};\r\n\r\n".getBytes());
	}

	private void writeLabelStructure(FileOutputStream out, Palette palette) throws IOException
	{
		// A GraphicsResourceException reaches the caller as an IOException.
		try
		{
			String labelStructure;
			
			labelStructure = String.format("\r\nextern const PALETTE_ENTRY %s_Data[];\r\n\r\n", resourceId.getLabel());
			out.write(labelStructure.getBytes());  
			
			// Entry count is half the byte size, since each entry is two bytes: 512 bytes give 256
			// entries.
			labelStructure = getInternalPaletteStructure(resourceId.getLabel(),  
					palette.getResourceSize() / 2, CompressionType.COMP_NONE);		
			out.write(labelStructure.getBytes());  
	
			// This brace is left open: writePalette fills it and writePaletteArray closes it, so
			// the helpers must run in this order.
			labelStructure = String.format("\r\nconst PALETTE_ENTRY %s_Data[] =\r\n{\r\n", resourceId.getLabel());
			out.write(labelStructure.getBytes());  
		}
		catch (GraphicsResourceException e)
		{
			throw new IOException(e.getMessage());
		}
	}
	
	private void writePalette(Palette palette, FileOutputStream out) throws IOException
	{
		byte[] data;
		try
		{
			// The buffer is exactly the resource size, so getData fills it with every palette
			// byte.
			data = new byte[palette.getResourceSize()];
			palette.getData(data);
			ResourcePalette rsc_palette = new ResourcePalette(data);
			out.write(rsc_palette.getStructureHeader().getBytes());
			out.write(rsc_palette.getArrayStructure().getBytes());
		}
		catch (GraphicsResourceException e)
		{
			// Output written before the failure stays in the stream.
			throw new IOException(e.getMessage());
		}
	}
	
}
