/*
 * Writes a C source file that points to resources stored in external memory, placed beside the
 * binary image with the same base name and a .c extension. createFile emits the shared banner and
 * checks through ConvertCArray, plus an IPU compression size check. It then appends font phrase
 * text and one section each for bitmaps, JPEGs, fonts, palettes and raw binaries. Each section
 * writes, per resource, a comment block and a structure built by ResourceImageCArray from the
 * label, start address, memory type and the external memory ID given at construction. Compressed
 * bitmaps are converted and compressed again here, because their structures need real sizes.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.common.MemoryType;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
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

public class ConvertReferenceSource 
{
	private ProjectCompilerType projectCompilerType = ProjectCompilerType.C30;
    /**
     * Written into each generated structure; for compressed bitmaps it is narrowed to a short.
     */
    private int externalMemoryID;
    /**
     * EDS_PMP when the project outputs EDS_EPMP, EXTERNAL for every other output type.
     */
    private MemoryType memoryType;
    private ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;
    private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;

    public ConvertReferenceSource(int externalMemoryID, ProjectConfiguration config)
    {
        projectCompilerType = config.getCompilerType();
        this.externalMemoryID = externalMemoryID;
        if(config.getOutputType() == ProjectOutputType.EDS_EPMP)
        	this.memoryType = MemoryType.EDS_PMP;
        else
        	this.memoryType = MemoryType.EXTERNAL;
        gfxControllerType = config.getGraphicsContollerType();
        bitmapPaddingType = config.getBitmapPaddingType();
    }
    
    public void createFile(ResourceList resourceList, File binFile)
        throws IOException
    {
    	// Only the text after the last dot of the absolute path is replaced, so "/out/res.bin"
    	// yields "/out/res.c" in the same folder.
    	String csSourceFileName = binFile.getAbsolutePath();
    	int index = csSourceFileName.lastIndexOf(".");
    	csSourceFileName = csSourceFileName.substring(0, index);
    	csSourceFileName += ".c";

        File refCFile = new File(csSourceFileName);
        FileOutputStream out = new FileOutputStream(refCFile);

        ConvertCArray convertC = 
            new ConvertCArray(bitmapPaddingType, resourceList);
        convertC.createFileBlockHeaderLicenseAggreement
            (refCFile.getName(), out, projectCompilerType);
        
        out.write("\r\n".getBytes());
        convertC.createDependencies(out);
        out.write("\r\n".getBytes());
        convertC.createFirmwareCheck(out);
        out.write("\r\n".getBytes());
        convertC.createBitmapPaddingCheck(out);
        out.write("\r\n".getBytes());

        // Written before any resource section, so the size check comes ahead of the structures in
        // the generated file.
        ResourceCompressionIPU.writeCompressionSizeCheck(
            out, resourceList, gfxControllerType, bitmapPaddingType);

        // Phrase text comes first, then the structure sections in this order; each section writes
        // nothing, not even its title, when its list is empty.
        createFontPhrases(out, resourceList);
        createBitmapSource(out, resourceList);
        createJPEGSource(out, resourceList);
        createFontSource(out, resourceList);
        createPaletteSource(out, resourceList);
        createRawBinarySource(out, resourceList);

        out.close();
    }
    
    private void createBitmapSource(FileOutputStream out, ResourceList resourceList)
        throws IOException
    {
        ResourceList bitmapList = resourceList.getBitmapList();
		if(bitmapList.size() == 0)
			return;
		out.write(MCHPSource.getSection("BITMAPS").getBytes());
		out.write("\r\n".getBytes());
		for(int i = 0; i < bitmapList.size(); i++)
		{
			ResourceIdentifier resourceIden = bitmapList.get(i);

			String line = new String();
			ResourceImageCArray refArray =
				new ResourceImageCArray(resourceIden);
			out.write(refArray.getArrayStructureCommentBlock().getBytes());

			// Uncompressed bitmaps only need a location, so they get the short external structure.
			// Any compression type also needs width, height, bit depth and both sizes.
			CompressionType compType = resourceIden.getCompressionType();
			if(compType == CompressionType.COMP_NONE)
			{
				line = ResourceImageCArray.getExternalImageStructure(
		    		resourceIden.getLabel(),
		    		resourceIden.getStartAddress(),
            		memoryType,
		    		ImageType.IMG_BITMAP, 
		    		CompressionType.COMP_NONE,
		    		externalMemoryID);
			}
			else
			{
				try
				{
					// The binary file is produced again to get the decompressed size, which is
					// passed below as its length in bytes.
					File binaryFile = ConvertBinary.createFile(
						resourceIden, resourceList, gfxControllerType, bitmapPaddingType);

					Bitmap bitmap = new Bitmap(
						resourceIden.getFile(), gfxControllerType,
						bitmapPaddingType);

                    // Stays 0 for a compression type other than IPU or RLE.
                    int compressedSize = 0;
                    if(compType == CompressionType.COMP_IPU)
                    {
                        byte[] compHeaderData = ResourceCompressionIPU.compressBuffer(
                            resourceIden, resourceList, gfxControllerType, bitmapPaddingType);
						compressedSize = compHeaderData.length;
                    }
                    // The RLE size counts the compressed pixels, RAWDATA_SIZE_BYTE header bytes
                    // and the color palette. For example, 500 compressed bytes and a 32-byte
                    // palette give 532 plus RAWDATA_SIZE_BYTE.
                    if(compType == CompressionType.COMP_RLE)
                    {
                        byte[] buffer = ResourceCompressionRLE.compressBuffer(
							resourceIden, gfxControllerType);
						compressedSize = buffer.length;
                        compressedSize += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
                        compressedSize += bitmap.getColorPaletteSize(); // palette size
                    }
					line = ResourceImageCArray.getImageStructure(
						resourceIden.getLabel(),
						projectCompilerType,
						memoryType,
						ImageType.IMG_BITMAP,
						compType,
						(short) externalMemoryID,
						resourceIden.getStartAddress(),
						bitmap.getWidth(),
						bitmap.getHeight(),
						compressedSize, 
						(int) binaryFile.length(), 
						bitmap.getBitsPerPixel());
				}
				catch(Exception exc)
				{
					// Any conversion or compression failure is rethrown as an IOException with the
					// original message, which ends createFile before later resources and sections
					// are written.
					throw new IOException(exc.getMessage());
				}
			}
			out.write(line.getBytes());
		}
    }

    private void createJPEGSource(FileOutputStream out, ResourceList resourceList)
        throws IOException
    {
        ResourceList jpegList = resourceList.getJPEGList();
	    if(jpegList.size() == 0)
	        return;
	    out.write(MCHPSource.getSection("JPEGS").getBytes());
	    out.write("\r\n".getBytes());
	    for(int i = 0; i < jpegList.size(); i++)
	    {
	        ResourceIdentifier resourceIden = jpegList.get(i);

	        String line = new String();
	        ResourceImageCArray refArray = 
	            new ResourceImageCArray(resourceIden);
	        out.write(refArray.getArrayStructureCommentBlock().getBytes());

	        // JPEGs are always referenced as uncompressed images through the external image
	        // structure.
	        line = ResourceImageCArray.getExternalImageStructure(
	            resourceIden.getLabel(), 
			    resourceIden.getStartAddress(),
	            memoryType,
	            ImageType.IMG_JPEG, 
	            CompressionType.COMP_NONE, 
	            externalMemoryID);

	        out.write(line.getBytes());
	    }
    }

    private void createFontSource(FileOutputStream out, ResourceList resourceList)
        throws IOException
    {
        // Takes every font in the list, so all fonts share one FONTS section.
        ResourceList fontList = resourceList.getAllFontList();
        if(fontList.size() == 0)
           return;
        out.write(MCHPSource.getSection("FONTS").getBytes());
        out.write("\r\n".getBytes());
        for(int i = 0; i < fontList.size(); i++)
        {
           ResourceIdentifier resourceIden = fontList.get(i);

           String line = new String();
           ResourceImageCArray refArray =
               new ResourceImageCArray(resourceIden);
           out.write(refArray.getArrayStructureCommentBlock().getBytes());

           // Fonts use their own structure builder but pass the same label, address, memory type
           // and ID as images, always uncompressed.
           line = ResourceImageCArray.getExternalFontStructure(
              resourceIden.getLabel(), 
        	  resourceIden.getStartAddress(),
			  memoryType, CompressionType.COMP_NONE, externalMemoryID);

           out.write(line.getBytes());
        }
    }

    private void createPaletteSource(FileOutputStream out, ResourceList resourceList)
        throws IOException
    {
       ResourceList paletteList = resourceList.getPaletteList();
       if(paletteList.size() == 0)
        return;
       out.write(MCHPSource.getSection("Palettes").getBytes());
       out.write("\r\n".getBytes());
       for(int i = 0; i < paletteList.size(); i++)
       {
           ResourceIdentifier resourceIden = paletteList.get(i);

           String line = new String();
           ResourceImageCArray refArray =
               new ResourceImageCArray(resourceIden);
           out.write(refArray.getArrayStructureCommentBlock().getBytes());

           // Palettes likewise get uncompressed external references from their own structure
           // builder.
           line = ResourceImageCArray.getExternalPaletteStructure(
              resourceIden.getLabel(), 
        	  resourceIden.getStartAddress(), 
  			  memoryType, CompressionType.COMP_NONE, externalMemoryID);
           out.write(line.getBytes());
       }
    }
    
    /**
     * Writes a section header for each font whose filter holds phrases, followed by the text of
     * each phrase whose use flag is set. A font whose phrases are all unused still gets its
     * section header.
     */
    private void createFontPhrases(FileOutputStream out, ResourceList resourceList)
        throws IOException
    {
    	ResourceList fontList = resourceList.getAllFontList();
    	if(fontList.size() == 0)
    		return;

    	for(int i = 0; i < fontList.size(); i++)
    	{
    		// The cast requires every entry of the font list to be a ResourceFontIdentifier; any
    		// other entry throws ClassCastException.
    		ResourceFontIdentifier fontResource = (ResourceFontIdentifier) fontList.get(i);
    		FontFilter fontFilter = fontResource.getFontFilter();
    		
    		if(fontFilter.getFontPhraseSize() > 0)
    		{
    			out.write(MCHPSource.getSection(fontResource.getLabel()).getBytes());
    			out.write("\r\n".getBytes());
    		}
    		
    		for(int k = 0; k < fontFilter.getFontPhraseSize(); k++)
    		{
    			FontFilterPhrase fontPhrase = fontFilter.getFontPhrase(k);
    			if(fontPhrase.getUse())
    				out.write(fontPhrase.getPhrase().getBytes());
    		}
    	}
    }

    private void createRawBinarySource(FileOutputStream out, ResourceList resourceList)
        throws IOException
    {
        ResourceList binaryList = resourceList.getRawBinaryList();
	    if(binaryList.size() == 0)
	        return;
	    out.write(MCHPSource.getSection("Raw Binary").getBytes());
	    out.write("\r\n".getBytes());
	    for(int i = 0; i < binaryList.size(); i++)
	    {
	        ResourceIdentifier resourceIden = binaryList.get(i);

	        String line = new String();
	        ResourceImageCArray refArray = 
	            new ResourceImageCArray(resourceIden);
	        out.write(refArray.getArrayStructureCommentBlock().getBytes());

	        // Raw binary entries are referenced uncompressed through the external image structure,
	        // with the same memory type and ID as the other sections.
	        line = ResourceImageCArray.getExternalImageStructure(
	            resourceIden.getLabel(), 
			    resourceIden.getStartAddress(),
	            memoryType,
	            ImageType.IMG_JPEG, 
	            CompressionType.COMP_NONE, 
	            externalMemoryID);

	        out.write(line.getBytes());
	    }
    }
}
