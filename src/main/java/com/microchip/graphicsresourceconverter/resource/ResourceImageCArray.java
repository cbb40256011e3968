/*
 * Base for writers that emit one resource as C source. write picks the C30 or C32 method by
 * compiler type, and subclasses fill those methods in. getArrayStructureCommentBlock builds a C
 * block comment from the identifier's type, label and description. For font resources it adds the
 * text of an attached comment file, with any comment delimiters in that text neutralized and long
 * lines rewrapped. The static helpers format the header structures for images, fonts and palettes.
 * Their first fields come from GraphicsResource, and their address fields come from
 * MemoryLocationType or an EDS_PMP chip-select expression.
 */
package com.microchip.graphicsresourceconverter.resource;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.GraphicsResource;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.common.MemoryLocationType;
import com.microchip.graphicsresourceconverter.common.MemoryType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class ResourceImageCArray 
{
    /**
     * Supplies the type, label and description. For font resource types it must be a
     * ResourceFontIdentifier, because getResourceCommentBlock casts it.
     */
    protected ResourceIdentifier resourceId;

    public ResourceImageCArray(ResourceIdentifier id) 
    {
        resourceId = id;
    }
    
    /**
     * Only C30 gets its own layout; every other compiler type is written in the C32 form.
     */
    public void write(FileOutputStream output, ProjectCompilerType compilerType) throws Exception
    {
        if( compilerType == ProjectCompilerType.C30 )
            writeC30(output);
        else
            writeC32(output);
    }

    /**
     * Subclasses write their array here; the base writes nothing.
     */
    public void writeC30(FileOutputStream output) throws Exception
    {
    }

    public void writeC32(FileOutputStream output) throws Exception
    {
    }

    public String getArrayStructureCommentBlock()
    {
        String arrayHdr = new String();

        arrayHdr = "/*********************************\r\n";
        arrayHdr = arrayHdr + String.format(" * %s Structure\r\n", resourceId.getType().getText());
        arrayHdr = arrayHdr + " * Label: " + resourceId.getLabel() + "\r\n";
        arrayHdr = arrayHdr + " * Description:  " + resourceId.getDescription() + "\r\n";
 
        // The "Comment Block" heading appears only when the font comment text is non-empty.
        String commentBlock = getResourceCommentBlock(resourceId.getType());
        if( commentBlock.length()>0 )
        {
            arrayHdr = arrayHdr + " * Comment Block:\r\n";
            arrayHdr = arrayHdr + commentBlock;
        }

        arrayHdr = arrayHdr + " ***********************************/\r\n";

        return arrayHdr;
    }

    private String getResourceCommentBlock(ResourceType resourceType)
    {
        // Only the three font types carry a comment file; every other type falls through to the
        // empty result at the end.
        if( (resourceType == ResourceType.TYPE_TTF_FONT_FILE)||
            (resourceType == ResourceType.TYPE_INSTALLED_FONT)||
            (resourceType == ResourceType.TYPE_FNT_FONT_FILE) )
        {
            // Throws ClassCastException if the identifier for a font type is not a
            // ResourceFontIdentifier.
            ResourceFontIdentifier fontResource = (ResourceFontIdentifier) resourceId;
            File commentFile = fontResource.getCommentFile();
            if( commentFile == null )
                return "";

            try
            {
                FileReader commentFileReader = new FileReader(commentFile);
                BufferedReader commentReader = new BufferedReader(commentFileReader);
                String commentBlock = "";
                String commentLine;
                while( (commentLine = commentReader.readLine()) != null )
                {
                    // Delimiters are neutralized before wrapping, so file text cannot close the
                    // surrounding block comment early.
                    commentLine = proofCommentLine(commentLine);
                    // Splitting on single spaces turns runs of spaces into empty words, and each
                    // empty word still adds one space.
                    String []words = commentLine.split(" ");
                    String line = " * ";
                    for( int i = 0; i < words.length; i++ )
                    {
                        // A line is flushed only after it already exceeds 80 characters, so
                        // emitted lines can run past 80. For example, a line of 78 grows to 89
                        // with a 10-character word and its space, and the next word then starts a
                        // new line.
                        if( line.length() > 80 )
                        {
                            commentBlock = commentBlock + line + "\r\n";
                            line = " * ";
                        }
                        line = line + words[i] + " ";
                    }
                    // Whatever is left of each file line is flushed, so every file line begins a
                    // new " * " line. An empty file line becomes " *  ".
                    commentBlock = commentBlock + line + "\r\n";
                }

                commentReader.close();
                commentFileReader.close();

                return commentBlock;
            }
            catch(FileNotFoundException fileNotFound)
            {
                // Read errors are printed, and the method then returns an empty block, so no
                // comment section is added.
                System.out.println(fileNotFound.getMessage());
            }
            catch(IOException ioException)
            {
                System.out.println(ioException.getMessage());
            }
        }
        
        return "";
    }

    private String proofCommentLine(String commentLine)
    {
        /* Screening for "/*" character. */
        while( commentLine.contains("/*") == true )
            commentLine = commentLine.replaceFirst("/\\*", "*");

        /* Screening for "*\/" character. */
        while( commentLine.contains("*/") == true )
            commentLine = commentLine.replaceFirst("\\*/", "*");

        return commentLine;
    }

    public static String getImageStructure(String label, ProjectCompilerType compilerType, MemoryType memory, ImageType image, 
        CompressionType compression, short id, int address, short width, short height,
        int compressedSize, int uncompressedSize, int colorDepth)
    {
        // Field order: resource type value, id, address union, width, height, compressed size,
        // uncompressed size, color depth.
        String labelStructure = String.format("const GFX_IMAGE_HEADER %s =\r\n{\r\n", label);
        labelStructure = labelStructure + String.format("    %s,\r\n", GraphicsResource.getGraphicsResourceValue(memory, image, compression));
        labelStructure = labelStructure + String.format("    %d,\r\n", id);

        // Gives the union member name and the cast placed inside the address braces.
        MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memory, compilerType);
		
		// For EDS_PMP the id doubles as the chip-select number. For example, id 1 and address
		// 0x100 give "(0x00000100 + GFX_EPMP_CS1_BASE_ADDRESS)".
		if (memory != MemoryType.EDS_PMP)
		{
			labelStructure = labelStructure + String.format("    {    .%s = %s 0x%08X    },\r\n",locationType.getLocationType(), locationType.getTypeCast(),address ) ;
		}
 		else
 		{
 			labelStructure = labelStructure + String.format("    {    .%s = %s (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)   },\r\n",locationType.getLocationType(), locationType.getTypeCast(), address,id) ;
 		}

        labelStructure = labelStructure + String.format("    %d,\r\n", width);
        labelStructure = labelStructure + String.format("    %d,\r\n", height);
        labelStructure = labelStructure + String.format("    %d,\r\n", compressedSize);
        labelStructure = labelStructure + String.format("    %d,\r\n", uncompressedSize);
        labelStructure = labelStructure + String.format("    %d\r\n", colorDepth);
        labelStructure = labelStructure + "};\r\n\r\n";

        return labelStructure;
    }

    /**
     * Same layout as the int overload, but the address string is written as given, with no EDS_PMP
     * branch.
     */
    public static String getImageStructure(String label, ProjectCompilerType compilerType, MemoryType memory, ImageType image, 
        CompressionType compression, short id, String address, short width, short height,
        int compressedSize, int uncompressedSize, int colorDepth)
    {
        String labelStructure = String.format("const GFX_IMAGE_HEADER %s =\r\n{\r\n", label);
        labelStructure = labelStructure + String.format("    %s,\r\n", GraphicsResource.getGraphicsResourceValue(memory, image, compression));
        labelStructure = labelStructure + String.format("    %d,\r\n", id);

        MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memory, compilerType);
		labelStructure = labelStructure + String.format("    {    .%s = %s %s    },\r\n",locationType.getLocationType(), locationType.getTypeCast(), address ) ;
        labelStructure = labelStructure + String.format("    %d,\r\n", width);
        labelStructure = labelStructure + String.format("    %d,\r\n", height);
        labelStructure = labelStructure + String.format("    %d,\r\n", compressedSize);
        labelStructure = labelStructure + String.format("    %d,\r\n", uncompressedSize);
        labelStructure = labelStructure + String.format("    %d\r\n", colorDepth);
        labelStructure = labelStructure + "};\r\n\r\n";

        return labelStructure;
    }

    public static String getInternalImageStructure(String label, ImageType image, CompressionType compression)
    {
        // The data pointer refers to __label, the program-space array that ResourceCArrayC30
        // declares extern. The memory type is always FLASH.
        String labelStructure = String.format("const IMAGE_FLASH %s =\r\n{\r\n    %s,\r\n    (FLASH_BYTE *)__%s\r\n};\r\n", 
        label, GraphicsResource.getGraphicsResourceValue(MemoryType.FLASH, image, compression), label);

        return labelStructure;
    }
    
    public static String getExternalImageStructure(String label, int startAddr, MemoryType memoryType, ImageType image, CompressionType compression, int externalMemoryID)
    {
        String sourceLine = String.format("const IMAGE_EXTERNAL %s = \r\n{\r\n", label);
        sourceLine = sourceLine + "    ";
        sourceLine = sourceLine + GraphicsResource.getGraphicsResourceValue(memoryType, image, compression);
        sourceLine = sourceLine + ",\r\n";
        // Written as four hex digits, so 2 gives 0x0002. In the EDS_PMP case the same ID also
        // selects the chip-select base macro.
        sourceLine = sourceLine + String.format("    0x%04X,\r\n", externalMemoryID);
        if(memoryType != MemoryType.EDS_PMP)
        {
            sourceLine = sourceLine + String.format("    0x%08X\r\n};\r\n", startAddr);
        }
        else
        {
            sourceLine = sourceLine + String.format("    (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)\r\n};\r\n", startAddr, externalMemoryID);
        }

        return sourceLine;
    }

    public static String getInternalFontStructure(String label, CompressionType compression)
    {
        // Same shape as the flash image header, with the pointer cast to GFX_FONT_SPACE char.
        String labelStructure = String.format("const FONT_FLASH %s =\r\n{\r\n    %s,\r\n    (GFX_FONT_SPACE char *)__%s\r\n};\r\n", 
        label, GraphicsResource.getGraphicsResourceValue(MemoryType.FLASH, compression),label);

        return labelStructure;
    }

    public static String getExternalFontStructure(String label, int startAddr, MemoryType memoryType, CompressionType compression, int externalMemoryID)
    {
        String sourceLine = String.format("const FONT_EXTERNAL %s = \r\n{\r\n", label);
        sourceLine = sourceLine + "    ";
        sourceLine = sourceLine + GraphicsResource.getGraphicsResourceValue(memoryType, compression);
        sourceLine = sourceLine + ",\r\n";
        sourceLine = sourceLine + String.format("    0x%04X,\r\n", externalMemoryID);
        if(memoryType != MemoryType.EDS_PMP)
        {
            sourceLine = sourceLine + String.format("    0x%08X\r\n};\r\n", startAddr);
        }
        else
        {
            sourceLine = sourceLine + String.format("    (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)\r\n};\r\n", startAddr, externalMemoryID);
        }

        return sourceLine;
    }

    public static String getInternalPaletteStructure(String label, int size, CompressionType compression)
    {
        String labelStructure = String.format("const PALETTE_FLASH %s =\r\n{\r\n", label);
        labelStructure = labelStructure + "    ";
        labelStructure = labelStructure + GraphicsResource.getGraphicsResourceValue(MemoryType.FLASH, compression);
        labelStructure = labelStructure + ",\r\n";
        labelStructure = labelStructure + "    {\r\n";
        // The palette id is always written as 0, and size becomes the entry count.
        labelStructure = labelStructure + String.format("        0x%04X,        // id\r\n", 0);
        labelStructure = labelStructure + String.format("        %d             // number of entries\r\n", size);
        labelStructure = labelStructure + "    },\r\n";
        // Refers to label_Data, which this method does not emit, so the palette data must be
        // written under that name elsewhere.
        labelStructure = labelStructure + String.format("    (void *)%s_Data       // entry address\r\n};\r\n", label);

        return labelStructure;
    }

    public static String getExternalPaletteStructure(String label, int startAddr, MemoryType memoryType, CompressionType compression, int externalMemoryID)
    {
        // Same layout as the external image and font headers: resource type value, memory ID, then
        // a plain or EDS_PMP-offset start address.
        String sourceLine = String.format("const PALETTE_EXTERNAL %s = \r\n{\r\n", label);
        sourceLine = sourceLine + "    ";
        sourceLine = sourceLine + GraphicsResource.getGraphicsResourceValue(memoryType, compression);
        sourceLine = sourceLine + ",\r\n";
        sourceLine = sourceLine + String.format("    0x%04X,\r\n", externalMemoryID);
        if(memoryType != MemoryType.EDS_PMP)
        {
            sourceLine = sourceLine + String.format("    0x%08X\r\n};\r\n", startAddr);
        }
        else
        {
            sourceLine = sourceLine + String.format("    (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS)\r\n};\r\n", startAddr, externalMemoryID);
        }

        return sourceLine;
    }

}
