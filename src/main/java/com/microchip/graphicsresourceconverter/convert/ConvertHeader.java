/*
 * Writes a C header (.h) that describes converted graphics resources to firmware code. create
 * opens the output file and lets ConvertCArray write the license banner and the dependency,
 * firmware and padding checks. It then adds its own buffer-size hints, color depth check and
 * external-memory CRC marker. Last, one header writer per resource kind appends declarations.
 * Everything sits inside an include guard built from the file name, and the project settings read
 * in the constructor steer each section.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderBitmap;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderFont;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderFontFilter;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderJPEG;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderPalette;
import com.microchip.graphicsresourceconverter.resource.header.ResourceHeaderRaw;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConvertHeader 
{
    /**
     * Both constructors overwrite this and the padding default from the configuration, so these
     * initializers are replaced in every instance.
     */
    private ProjectCompilerType compilerType = ProjectCompilerType.C30;
    private ProjectOutputType outputType;
    private ProjectGfxControllerType gfxControllerType;
    /**
     * Stays -1 when the configuration-only constructor is used; formatted with %08X it prints as
     * 0xFFFFFFFF in GRC_CRC32_EXTERNAL_ADDR.
     */
    private int crcAddress = -1;
    private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;
    
    public ConvertHeader(ProjectConfiguration config)
    {
        compilerType = config.getCompilerType();
        outputType = config.getOutputType();
        gfxControllerType = config.getGraphicsContollerType();
        bitmapPaddingType = config.getBitmapPaddingType();
    }
    
    /**
     * Runs the configuration constructor first, then records the address that
     * createExternFileMarkerAndCRC32 writes for HEX and EDS_EPMP output.
     */
    public ConvertHeader(int crcAddress, ProjectConfiguration config)
    {
        this(config);
        this.crcAddress = crcAddress;
    }
    
    public void create(ResourceList resourceList, String headerFileName)
        throws IOException
    {
        // Whatever extension the caller passes is swapped for .h, so "Resources.bin" becomes
        // "Resources.h".
        headerFileName = createFileName(headerFileName);
                
        File headerFile = new File(headerFileName);
        FileOutputStream headerOut = new FileOutputStream(headerFile);
        
        ConvertCArray convertSource = 
            new ConvertCArray(bitmapPaddingType, resourceList);
        convertSource.createFileBlockHeaderLicenseAggreement
            (headerFile.getName(), headerOut, compilerType);

        headerOut.write("\r\n".getBytes());
        
        String line = "#ifndef ";
        // Guard label from the file name: "My Res.h" becomes "MY_RES_H" here and, with the suffix
        // added below, "MY_RES_H_FILE"; the matching #endif is the last directive create writes.
        String headerFileLabel =  headerFile.getName().replace(".", "_").toUpperCase();
        headerFileLabel = headerFileLabel.replace(" ", "_");
        line += headerFileLabel;
        line += "_FILE\r\n";
        headerOut.write(line.getBytes());
        line = "#define ";
        line += headerFileLabel;
        line += "_FILE\r\n";
        headerOut.write(line.getBytes());

        convertSource.createDependencies(headerOut);
        headerOut.write("\r\n".getBytes());
        
        convertSource.createFirmwareCheck(headerOut);
        headerOut.write("\r\n".getBytes());
        convertSource.createBitmapPaddingCheck(headerOut);
        headerOut.write("\r\n".getBytes());

        // Sections are written in a fixed order, so every per-resource declaration appears below
        // all the checks and configuration hints.
        this.createMaxResourceSize(headerOut, resourceList);
        headerOut.write("\r\n".getBytes());
        this.createColorDepthCheck(headerOut, resourceList);
        headerOut.write("\r\n".getBytes());
        this.createExternFileMarkerAndCRC32(headerOut, resourceList);
        headerOut.write("\r\n".getBytes());

        // Each header writer gets the whole resource list; the bitmap and palette writers also
        // depend on the controller type taken from the configuration.
        ResourceHeaderBitmap bitmapHeader = 
            new ResourceHeaderBitmap(outputType, gfxControllerType, bitmapPaddingType);
        bitmapHeader.write(headerOut, resourceList);

        ResourceHeaderJPEG jpegHeader = new ResourceHeaderJPEG(outputType);
        jpegHeader.write(headerOut, resourceList);
        ResourceHeaderFont fontHeader = new ResourceHeaderFont(outputType);
        fontHeader.write(headerOut, resourceList);
        ResourceHeaderFontFilter fontFilter = new ResourceHeaderFontFilter();
        fontFilter.write(headerOut, resourceList);
        ResourceHeaderPalette paletteHeader = 
            new ResourceHeaderPalette(outputType, gfxControllerType);
        paletteHeader.write(headerOut, resourceList);
        ResourceHeaderRaw rawBinaryHeader = new ResourceHeaderRaw(outputType);
        rawBinaryHeader.write(headerOut, resourceList);

        headerOut.write("#endif\r\n".getBytes());
    	headerOut.write("\r\n".getBytes());
        
        headerOut.close();
    }

    /**
     * Removes the text after the last dot and appends ".h". Because index must be above 0, a name
     * whose only dot is its first character, such as ".res", keeps it and becomes ".res.h". A name
     * with no dot just gains ".h".
     */
    private String createFileName(String str)
    {
        int index = str.lastIndexOf(".");
        if(index > 0)
            str = str.substring(0, index);
        str += ".h";
        
        return str;
    }

    private void createMaxResourceSize(FileOutputStream out, ResourceList resourceList)
        throws IOException
    {
        // Largest IPU-compressed size over the list; zero or less means no hardware profile block
        // is written at all.
        int compressedSize = ResourceCompressionIPU.getMaxCompressedSize
            (resourceList, gfxControllerType, bitmapPaddingType);
        if(compressedSize <= 0)
            return;
        
        int decompressedSize = 0;
        ResourceList bitmapList = resourceList.getBitmapList();
        // Only COMP_IPU bitmaps are measured, using their size for the current controller, and the
        // largest one sets the decompressed buffer size.
        for(int i = 0; i < bitmapList.size(); i++)
        {
            ResourceIdentifier resource = bitmapList.get(i);
            if(resource.getCompressionType() == CompressionType.COMP_IPU)
            {
                int sz = resource.getSize(gfxControllerType);
                if(sz > decompressedSize)
                    decompressedSize = sz;
            }
        }
        // round both sizes up to an even byte count
        if((compressedSize & 0x01) == 0x01)
            compressedSize += 1; 
        // An odd size such as 1023 becomes 1024; an even size is left unchanged.
        if((decompressedSize & 0x01) == 0x01)
            decompressedSize += 1; 

        String line = MCHPSource.getStartCommentBlock();
        line += " * SECTION: Hardware Profile\r\n";
        line += " * Place these byte count defines in the application level hardware profile header file\r\n";
        line += " *\r\n";
        // EDS_EPMP output lists only the decompressed buffer size; every other output type also
        // gets GFX_COMPRESSED_BUFFER_SIZE.
        if(outputType != ProjectOutputType.EDS_EPMP)
        {
            line += String.format(" * #define GFX_COMPRESSED_BUFFER_SIZE       (%d)\r\n", compressedSize);
        }
        line += String.format(" * #define GFX_DECOMPRESSED_BUFFER_SIZE     (%d)\r\n", decompressedSize);
        line += MCHPSource.getEndCommentBlock();
        out.write(line.getBytes());
    }
    
    private void createColorDepthCheck(FileOutputStream out, ResourceList resourceList)
        throws IOException
    {
        // Nothing is written when the list holds no bitmaps.
        if(resourceList.hasBitmap() == false)
            return;
        
        String line = MCHPSource.getStartCommentBlock();
        line += " * This is an error check for the color depth\r\n";
        line += MCHPSource.getEndCommentBlock();
        out.write(line.getBytes());
        
        // With a 16-bit controller this yields "#if (COLOR_DEPTH > 16)", so an application built
        // with a deeper color depth than the resources were converted for fails to compile.
        line = String.format("#if (COLOR_DEPTH > %d)\r\n", gfxControllerType.getColorDepth());
        line += String.format("#error \"Color Depth needs to be %d to correctly use these resources\"\r\n", gfxControllerType.getColorDepth());
        line += "#endif\r\n\r\n";
        out.write(line.getBytes());
    }
    
    private void createExternFileMarkerAndCRC32(FileOutputStream out, ResourceList resourceList)
        throws IOException
    {
        // The marker and address defines are written only for HEX and EDS_EPMP output; other
        // output types get nothing from this method.
        if((outputType == ProjectOutputType.HEX) || (outputType == ProjectOutputType.EDS_EPMP))
        {
            String line = MCHPSource.getStartCommentBlock();
            line += " * This is a unique marker to verify the external memory data\r\n";
            line += " * The marker is a total of 8 bytes in length starting at the location GRC_CRC32_EXTERNAL_ADDR.\r\n";
            line += " * The first four bytes, starting at GRC_CRC32_EXTERNAL_ADDR, will always equal 'M', 'C', 'H', 'P'.\r\n";
            line += " * The next four byte is the generated 32-bit CRC.  The application can compare the value read from the\r\n";
            line += " * external memory to the value of GRC_CRC32_EXTERNAL_MARKER to verify that the data is valid.\r\n";
            line += MCHPSource.getEndCommentBlock();
            out.write(line.getBytes());
            
            // If CRC generation throws, the exception is dropped and the define carries this
            // 0xFFFFFFFF value instead.
            long crc32Marker = 0xFFFFFFFFL;
            try
            {
                crc32Marker = ConvertHEXCRC.createCRC32(
                    resourceList, gfxControllerType, bitmapPaddingType);
            }
            catch(Exception exc)
            {
            }
            // The ul suffix makes the C constant unsigned long, and %08X pads to eight hex digits,
            // e.g. 0x0000ABCDul.
            line = String.format("#define GRC_CRC32_EXTERNAL_MARKER 0x%08Xul\r\n", crc32Marker);
            out.write(line.getBytes());

            line = String.format("#define GRC_CRC32_EXTERNAL_ADDR 0x%08Xul\r\n", crcAddress);
            out.write(line.getBytes());
        }
        
    }
}
