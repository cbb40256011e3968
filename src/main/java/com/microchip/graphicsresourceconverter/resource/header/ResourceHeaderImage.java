/*
 * Writes the header entry for one image-like resource: a comment block from ResourceImageCArray,
 * an extern declaration, and #define lines. Callers write the section banner first, then call one
 * of the two static overloads for each resource. The overload without dimensions writes only _SIZE
 * and is used for raw binaries. The overload with dimensions also writes _WIDTH and _HEIGHT and is
 * used for bitmaps and JPEGs. Both overloads pick the declared type by the same rules.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderImage {

    /**
     * entrySize is written as given and is not checked or recomputed here.
     */
    public static void writeEntry(FileOutputStream output, ResourceIdentifier entryID, int entrySize, ProjectOutputType outputType) throws IOException {
        String sourceLine;
        ResourceImageCArray cArray;

        sourceLine = new String();
        cArray = new ResourceImageCArray(entryID);
        output.write(cArray.getArrayStructureCommentBlock().getBytes());

        CompressionType compressionType = entryID.getCompressionType();
        // EDS_EPMP output always declares GFX_IMAGE_HEADER, whatever the compression. Other output
        // types look at compression: an uncompressed image gets IMAGE_FLASH for CArray and
        // IMAGE_EXTERNAL otherwise, and any compressed image gets GFX_IMAGE_HEADER.
        if (outputType == ProjectOutputType.EDS_EPMP) {
            sourceLine = String.format("extern const GFX_IMAGE_HEADER %s;\r\n", entryID.getLabel());
        } else {
            if (compressionType == CompressionType.COMP_NONE) {
                if (outputType == ProjectOutputType.CArray) {
                    sourceLine = String.format("extern const IMAGE_FLASH %s;\r\n", entryID.getLabel());
                } else {
                    sourceLine = String.format("extern const IMAGE_EXTERNAL %s;\r\n", entryID.getLabel());
                }
            } else {
                sourceLine = String.format("extern const GFX_IMAGE_HEADER %s;\r\n", entryID.getLabel());
            }
        }
        output.write(sourceLine.getBytes());

        // For a label LOGO with size 1024, this writes "#define LOGO_SIZE    (1024)".
        sourceLine = String.format("#define %s_SIZE    (%d)\r\n", entryID.getLabel(), entrySize);
        output.write(sourceLine.getBytes());
    }

    /**
     * The declaration rules match the other overload, so a change to one branch should be made in
     * both.
     */
    public static void writeEntry(FileOutputStream output, ResourceIdentifier entryID, int entrySize, int width, int height, ProjectOutputType outputType) throws IOException {
        String sourceLine;
        ResourceImageCArray cArray;

        sourceLine = new String();
        cArray = new ResourceImageCArray(entryID);
        output.write(cArray.getArrayStructureCommentBlock().getBytes());

        CompressionType compressionType = entryID.getCompressionType();
        // EDS_EPMP output is checked before compression, so it declares GFX_IMAGE_HEADER even for
        // an uncompressed image.
        if (outputType == ProjectOutputType.EDS_EPMP) {
            sourceLine = String.format("extern const GFX_IMAGE_HEADER %s;\r\n", entryID.getLabel());
        } else {
            if (compressionType == CompressionType.COMP_NONE) {
                if (outputType == ProjectOutputType.CArray) {
                    sourceLine = String.format("extern const IMAGE_FLASH %s;\r\n", entryID.getLabel());
                } else {
                    sourceLine = String.format("extern const IMAGE_EXTERNAL %s;\r\n", entryID.getLabel());
                }
            } else {
                sourceLine = String.format("extern const GFX_IMAGE_HEADER %s;\r\n", entryID.getLabel());
            }
        }
        output.write(sourceLine.getBytes());

        // All three defines are built into one string and written in a single call. For LOGO at
        // 320 by 240 with size 153600, this gives LOGO_WIDTH (320), LOGO_HEIGHT (240) and
        // LOGO_SIZE (153600). The padding before the values keeps them lined up, and it is wider
        // than in the _SIZE-only overload.
        sourceLine = String.format("#define %s_WIDTH     (%d)\r\n", entryID.getLabel(), width);
        sourceLine += String.format("#define %s_HEIGHT    (%d)\r\n", entryID.getLabel(), height);
        sourceLine += String.format("#define %s_SIZE      (%d)\r\n", entryID.getLabel(), entrySize);
        output.write(sourceLine.getBytes());
    }

}
