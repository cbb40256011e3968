/*
 * Writes one resource's header entry, made of a comment block, an extern declaration and a size
 * define. The bitmap and JPEG header writers both use it, passing in the size they computed.
 */
package com.microchip.resource.header;

import com.microchip.common.CompressionType;
import com.microchip.common.FormatType;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.resource.ResourceImageCArray;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderImage {
    
    public static void writeEntry(FileOutputStream fileOutputStream, ResourceIdentifier resourceIdentifier, int sizeInBytes, FormatType formatType) throws IOException
    {
        String sourceLine = new String();
        ResourceImageCArray imageCArray = new ResourceImageCArray(resourceIdentifier);
        fileOutputStream.write(imageCArray.getArrayStructureCommentBlock().getBytes());

        CompressionType compressionType = resourceIdentifier.getCompressionType();

        // EDS_EPMP always declares GFX_IMAGE_HEADER; otherwise an uncompressed image gets
        // IMAGE_FLASH for CArray or IMAGE_EXTERNAL for other formats, and a compressed image gets
        // GFX_IMAGE_HEADER.
        if( formatType == FormatType.EDS_EPMP)
        {
            sourceLine = String.format("extern const GFX_IMAGE_HEADER %s;\r\n", resourceIdentifier.getLabel());
        }
        else if( compressionType == CompressionType.COMP_NONE )
        {
            if( formatType == FormatType.CArray )
                sourceLine = String.format("extern const IMAGE_FLASH %s;\r\n", resourceIdentifier.getLabel());
            else
                sourceLine = String.format("extern const IMAGE_EXTERNAL %s;\r\n", resourceIdentifier.getLabel());
        }
        else
            sourceLine = String.format("extern const GFX_IMAGE_HEADER %s;\r\n", resourceIdentifier.getLabel());

        fileOutputStream.write(sourceLine.getBytes());
        // sizeInBytes is written exactly as the caller passed it; this method neither computes nor
        // checks it.
        sourceLine = String.format("#define %s_SIZE    (%d)\r\n", resourceIdentifier.getLabel(), sizeInBytes);
        fileOutputStream.write(sourceLine.getBytes());
    }
    
}
