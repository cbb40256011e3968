/*
 * Writes the JPEGS section of a generated C header. Each JPEG file is opened to read its resource
 * size, width and height, and the dimensioned ResourceHeaderImage.writeEntry writes its comment
 * block, declaration and defines.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderJPEG {
    private ProjectOutputType outputType;

    public ResourceHeaderJPEG(ProjectOutputType output) {
        this.outputType = output;
    }

    public void write(FileOutputStream output, ResourceList list) throws IOException {
        JPEG jpeg;
        ResourceIdentifier resourceIdentifier;
        ResourceList resourceList;
        int list_idx;
        int resourceSize;

        resourceList = list.getJPEGList();

        // With no JPEGs, the method returns before writing the JPEGS banner.
        if (resourceList.size() == 0) {
            return;
        }

        output.write(MCHPSource.getSection("JPEGS").getBytes());
        output.write("\r\n".getBytes());

        for (list_idx = 0; list_idx < resourceList.size(); list_idx++) {
            resourceIdentifier = resourceList.get(list_idx);

            jpeg = new JPEG(resourceIdentifier.getFile());
            // The size comes from the parsed JPEG object, not from the identifier's stored size as
            // it does for fonts and raw binaries.
            resourceSize = jpeg.getResourceSize();
            int width = jpeg.getWidth();
            int height = jpeg.getHeight();

            ResourceHeaderImage.writeEntry(output, resourceIdentifier, resourceSize, width, height, this.outputType);
        }
    }
}
