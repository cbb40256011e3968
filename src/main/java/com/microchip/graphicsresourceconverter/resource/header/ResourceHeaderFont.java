/*
 * Writes the Fonts section of a generated C header from every font in the list. Each font gets a
 * comment block from ResourceImageCArray, an extern declaration and a _SIZE define. Unlike
 * bitmaps, fonts are not opened here: the size comes straight from the resource identifier.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderFont {
    private ProjectOutputType outputType;

    public ResourceHeaderFont(ProjectOutputType output) {
        this.outputType = output;
    }

    public void write(FileOutputStream output, ResourceList list) throws IOException {
        ResourceIdentifier resourceIdentifier;
        ResourceList resourceList;
        ResourceImageCArray cArray;
        int list_idx;
        String sourceLine;

        resourceList = list.getAllFontList();

        // With no fonts, nothing is written, not even the section banner.
        if (resourceList.size() == 0) {
            return;
        }

        output.write(MCHPSource.getSection("Fonts").getBytes());
        output.write("\r\n".getBytes());

        for (list_idx = 0; list_idx < resourceList.size(); list_idx++) {
            resourceIdentifier = resourceList.get(list_idx);

            sourceLine = new String();

            // Font data
            cArray = new ResourceImageCArray(resourceIdentifier);
            output.write(cArray.getArrayStructureCommentBlock().getBytes());

            // Every output type other than CArray declares FONT_EXTERNAL, and CArray declares
            // FONT_FLASH. For a label Arial with CArray output, the line is "extern const
            // FONT_FLASH Arial;".
            if (this.outputType != ProjectOutputType.CArray) {
                sourceLine = String.format("extern const FONT_EXTERNAL %s;\r\n", resourceIdentifier.getLabel());
            } else {
                sourceLine = String.format("extern const FONT_FLASH %s;\r\n", resourceIdentifier.getLabel());
            }
            output.write(sourceLine.getBytes());

            // Defines
            sourceLine = String.format("#define %s_SIZE    (%d)\r\n", resourceIdentifier.getLabel(), resourceIdentifier.getSize());
            // For a label Arial with a stored size of 2048, this writes "#define Arial_SIZE
            // (2048)".
            output.write(sourceLine.getBytes());
        }

    }
}
