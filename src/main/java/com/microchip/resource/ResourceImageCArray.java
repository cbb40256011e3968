/*
 * Builds C source text for image, font and palette descriptor structures. The one instance method
 * turns its stored identifier into a comment banner. The static methods take every value as an
 * argument and return a complete initializer. Each initializer leads with resource flags from
 * `GraphicsResource`, and for `EDS_PMP` memory its address is an offset from a chip-select base
 * macro named from the id. Internal forms point at a data array named from the label; external
 * forms give an id and a start address.
 */
package com.microchip.resource;

import com.microchip.common.CompilerType;
import com.microchip.common.CompressionType;
import com.microchip.common.GraphicsResource;
import com.microchip.common.ImageType;
import com.microchip.common.MemoryLocationType;
import com.microchip.common.MemoryType;
import com.microchip.common.resource.ResourceIdentifier;

import java.util.Random;

/**
 * Image C Array Structure
 * 
 * <h3><code>
 * 		resourceImageCArray = new ResourceImageCArray(resourceIdentifier);
 * 		</code>
 * 		</h3>
 * 
 * <p>Builds the <code>ResourceBitmapCArray</code> source
 * line C array structures for images, fonts and palettes.</p>
 * 
 *
 */
public class ResourceImageCArray 
{
	
	/**
	 * Read only by `getArrayStructureCommentBlock`; the static builders do not use it.
	 */
	protected ResourceIdentifier resourceid;

	/**
	 * Constructor for the ResourceImageCArray class
	 * 
	 * @param id
	 * 			ResourceIdentifier class object
	 * 
	 * @see ResourceIdentifier
	 */
	public ResourceImageCArray(ResourceIdentifier id)
	{
		resourceid = id;
	}
	
	/**
	 * Get Array Structure Comment Block
	 * <p>Returns a <br>
	 * <code>
	 * 		String
	 * 		</code> 
	 * <br>that contains the <code>ResourceBitmapCArray</code> source
	 * line comment block for the image.</p>
	 * 
	 * @return String
	 * 			Array Structure Comment Block
	 * 
	 * @see ResourceBitmapCArray
	 */
	public String getArrayStructureCommentBlock()
	{
		// Produces a five-line banner: a star rule, `<type> Structure`, the label, the description
		// and a closing rule. Concatenation and `%s` both print a null label or description as
		// `null`.
		String arrayHdr = new String(); 
		arrayHdr = ("/*********************************\r\n");
		arrayHdr += String.format(" * %s Structure\r\n", resourceid.getType());
		arrayHdr += (" * Label: " + resourceid.getLabel() + "\r\n");
		arrayHdr += (" * Description:  " + resourceid.getDescription() + "\r\n");
		arrayHdr += (" ***********************************/\r\n");
		
		return arrayHdr;
	}
	
	/**
	 * Get Image Structure
	 * 
	 * <p>Returns a <br>
	 * <code>
	 * 		String
	 * 		</code> 
	 * <br>that contains the <code>ResourceBitmapCArray</code> source
	 * line text strings for the image image structure.</p>
	 * 
	 * @return String
	 * 			Image structure
	 * 
	 * @see ResourceBitmapCArray
	 */
	public static String getImageStructure(
			String label, CompilerType compilerType, MemoryType memory, ImageType type,
			CompressionType compression, short id, int address, short width, short height,
			int compressedSize, int uncompressedSize, int colorDepth)
	{
		// The initializer is positional: flags, id, address, width, height, compressed size,
		// uncompressed size and colour depth. Reordering these lines changes which field each
		// value fills.
		String labelStructure = String.format("const GFX_IMAGE_HEADER %s =\r\n{\r\n", label);
		labelStructure += String.format("    %s,\r\n", GraphicsResource.getGraphicsResourceValue(memory, type, compression));
		labelStructure += String.format("    %d,\r\n", id);
		// Supplies the address member name and the cast, chosen from memory type and compiler.
		MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memory, compilerType);
		
		// Outside `EDS_PMP` the address is an absolute 8-digit hex literal. For `EDS_PMP` it is an
		// offset from the chip-select base, e.g. address `0x1200` with id 1 gives `(0x00001200 +
		// GFX_EPMP_CS1_BASE_ADDRESS)`.
		if(memory != MemoryType.EDS_PMP)
		{
			labelStructure += String.format("    {    .%s = %s 0x%08X    },\r\n", locationType.getLocationType(), locationType.getTypeCast(), address);
		}
		else
		{
			labelStructure += String.format("    {    .%s = %s (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)   },\r\n", locationType.getLocationType(), locationType.getTypeCast(), address, id);	
		}
		
		labelStructure += String.format("    %d,\r\n", width);
		labelStructure += String.format("    %d,\r\n", height);
		labelStructure += String.format("    %d,\r\n", compressedSize);
		labelStructure += String.format("    %d,\r\n", uncompressedSize);
		labelStructure += String.format("    %d\r\n", colorDepth);
		labelStructure += "};\r\n\r\n";
		return labelStructure;	
	}
	
	/**
	 * Same layout, but the address is inserted as the given text, such as a symbol name, with no
	 * `EDS_PMP` offset case.
	 */
	public static String getImageStructure(
			String label, CompilerType compilerType, MemoryType memory, ImageType type,
			CompressionType compression, short id, String address, short width, short height,
			int compressedSize, int uncompressedSize, int colorDepth)
	{
		String labelStructure = String.format("const GFX_IMAGE_HEADER %s =\r\n{\r\n", label);
		labelStructure += String.format("    %s,\r\n", GraphicsResource.getGraphicsResourceValue(memory, type, compression));
		labelStructure += String.format("    %d,\r\n", id);
		MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memory, compilerType);
		
		labelStructure += String.format("    {    .%s = %s %s    },\r\n", locationType.getLocationType(), locationType.getTypeCast(), address);
		
		labelStructure += String.format("    %d,\r\n", width);
		labelStructure += String.format("    %d,\r\n", height);
		labelStructure += String.format("    %d,\r\n", compressedSize);
		labelStructure += String.format("    %d,\r\n", uncompressedSize);
		labelStructure += String.format("    %d\r\n", colorDepth);
		labelStructure += "};\r\n\r\n";
		return labelStructure;	
	}
	
	public static String getInternalImageStructure(String label, ImageType type, CompressionType compression)
	{
		// Memory is fixed to `FLASH`, and the second field casts `__<label>`, so the generated C
		// needs a byte array with that double-underscore name.
		String labelStructure = String.format(
				"const IMAGE_FLASH %s =\r\n{\r\n    %s,\r\n    (FLASH_BYTE *)__%s\r\n};\r\n", label,
				GraphicsResource.getGraphicsResourceValue(MemoryType.FLASH, type, compression), label);		
		return labelStructure;
	}
	
	/**
	 * The id prints as at least four hex digits, e.g. 18 as `0x0012`, and the start address as
	 * eight. `EDS_PMP` adds the chip-select base as in `getImageStructure`.
	 */
	public static String getExternalImageStructure(String label, int start,
			MemoryType memoryType, ImageType type, CompressionType compression, int id)
	{
		String sourceLine = String.format("IMAGE_EXTERNAL %s = \r\n{\r\n", label);
		sourceLine += "    ";
		sourceLine +=  GraphicsResource.getGraphicsResourceValue(memoryType, type, compression);
		sourceLine +=  ",\r\n";
		sourceLine += String.format("    0x%04X,\r\n", id);
		if(memoryType != MemoryType.EDS_PMP)
		{
			sourceLine += String.format("    0x%08X\r\n};\r\n", start);
		}
		else
		{
			sourceLine += String.format("    (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)\r\n};\r\n", start, id);	
		}
		return sourceLine;
	}
	
	public static String getInternalFontStructure(String label, CompressionType compression)
	{
		// Like the internal image form, but the flags come from memory and compression only and
		// `__<label>` has no cast.
		String labelStructure = String.format(
				"const FONT_FLASH %s =\r\n{\r\n    %s,\r\n    __%s\r\n};\r\n", label,
				GraphicsResource.getGraphicsResourceValue(MemoryType.FLASH, compression), label);		
		return labelStructure;
	}
	
	/**
	 * Same pattern as `getExternalImageStructure`, without an image type in the flags.
	 */
	public static String getExternalFontStructure(String label, int start,
			MemoryType memoryType, CompressionType compression, int id)
	{
		String sourceLine = String.format("FONT_EXTERNAL %s = \r\n{\r\n", label);
		sourceLine += "    ";
		sourceLine +=  GraphicsResource.getGraphicsResourceValue(memoryType, compression);
		sourceLine +=  ",\r\n";
		sourceLine += String.format("    0x%04X,\r\n", id);
		if(memoryType != MemoryType.EDS_PMP)
		{
			sourceLine += String.format("    0x%08X\r\n};\r\n", start);
		}
		else
		{
			sourceLine += String.format("    (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)\r\n};\r\n", start, id);	
		}
		return sourceLine;
	}
	
	public static String getInternalPaletteStructure(String label, int size, CompressionType compression)
	{
		// The entry count is the size argument printed in decimal, and the entry pointer names
		// `<label>_Data`.
		String labelStructure = String.format("const PALETTE_FLASH %s =\r\n{\r\n", label);
		
		Random id = new Random();
		
		labelStructure += "    ";
		labelStructure += GraphicsResource.getGraphicsResourceValue(MemoryType.FLASH, compression);
		labelStructure +=  ",\r\n";
		labelStructure += "    {\r\n";
		// The id is random: `nextInt(65535)` yields 0 to 65534, and the short cast keeps the low
		// 16 bits. So 40000 becomes -25536 and still prints as `0x9C40`. The generated text
		// therefore differs between runs for the same palette.
		labelStructure += String.format("        0x%04X,        // id\r\n", (short)id.nextInt(Short.MAX_VALUE*2+1));
		labelStructure += String.format("        %d             // number of entries\r\n", size);
		labelStructure += "    },\r\n";		
		// The `(void *)` cast lets the entry field take the data array whatever its element type.
		labelStructure += String.format("    (void *)%s_Data       // entry address\r\n};\r\n", label);

		
		return labelStructure;
	}

	public static String getExternalPaletteStructure(String label, int start,
		MemoryType memoryType, CompressionType compression, int id)
	{
		String sourceLine = String.format("PALETTE_EXTERNAL %s = \r\n{\r\n", label);
		sourceLine += "    ";
		sourceLine +=  GraphicsResource.getGraphicsResourceValue(memoryType, compression);
		sourceLine +=  ",\r\n";
		sourceLine += String.format("    0x%04X,\r\n", id);
	
        // As in the image and font external forms, the id is reused as the chip-select number when
        // memory is `EDS_PMP`.
        if(memoryType != MemoryType.EDS_PMP)
    	{
    		sourceLine += String.format("    0x%08X\r\n};\r\n", start);
    	}
    	else
    	{
    		sourceLine += String.format("    (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)\r\n};\r\n", start, id);    		
    	}
		return sourceLine;
	}
}
