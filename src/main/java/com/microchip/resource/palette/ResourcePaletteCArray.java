/*
 * Writes one palette as C source. The output is a comment block, an extern declaration of the
 * label_Data array, the palette structure with an uncompressed entry count, and then the array
 * definition filled with the palette rows and closed. writePaletteArray drives these steps in that
 * order, and its two private helpers share the single Palette it reads.
 */
package com.microchip.resource.palette;

import com.microchip.common.CompressionType;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.palette.Palette;
import com.microchip.resource.ResourceImageCArray;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourcePaletteCArray extends ResourceImageCArray {
	
	public ResourcePaletteCArray(ResourceIdentifier id) {
		super(id);
	}

	/**
	 * The calls must stay in this order, since writeLabelStructure leaves the array brace open and
	 * writePalette fills it before the closing line.
	 */
	public void writePaletteArray(FileOutputStream output) throws IOException {

		// The palette is read once and serves both the entry count and the data rows.
		Palette palette = new Palette(resourceid.getFile());
		String header = getArrayStructureCommentBlock();
		output.write(header.getBytes());
		writeLabelStructure(output, palette);
		writePalette(palette, output);
		// Closes the array opened in writeLabelStructure.
		String labelStructure = new String("};\r\n\r\n");
		output.write(labelStructure.getBytes());
	}
	
	private void writeLabelStructure(FileOutputStream output, Palette palette ) throws IOException {
		try {
			String labelStructure = String.format("\r\nextern const PALETTE_ENTRY %s_Data[];\r\n\r\n", resourceid.getLabel());
			output.write(labelStructure.getBytes());
			// Entry count is the byte size halved, as each entry takes two bytes.
			labelStructure = getInternalPaletteStructure(resourceid.getLabel(),palette.getResourceSize()/2,CompressionType.COMP_NONE);
			output.write(labelStructure.getBytes());
			labelStructure = String.format("\r\nconst PALETTE_ENTRY %s_Data[] =\r\n{\r\n", resourceid.getLabel());
			output.write(labelStructure.getBytes());
		} catch (GraphicsResourceException e) { throw new IOException(e.getMessage()); }
	}
	
	private void writePalette(Palette palette, FileOutputStream output) throws IOException {
		try {
			// The buffer is sized to the resource size so getData can fill it; a 32-byte palette
			// gives 32 bytes here and 16 entries in the structure written before.
			byte data[] = new byte[palette.getResourceSize()];
			palette.getData(data);
			ResourcePalette rsc_palette = new ResourcePalette(data);
			output.write(rsc_palette.getStructureHeader().getBytes());
			output.write(rsc_palette.getArrayStructure().getBytes());
		} catch (GraphicsResourceException e) { throw new IOException(e.getMessage()); }
	}
		
}
