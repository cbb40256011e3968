/*
 * Writes the Raw Binary section of a generated C header. Each raw binary resource gets a comment
 * block, an extern declaration and a _SIZE define through the ResourceHeaderImage.writeEntry
 * overload without dimensions.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderRaw {
    private ProjectOutputType outputType;

    public ResourceHeaderRaw(ProjectOutputType output) {
        this.outputType = output;
    }

    public void write(FileOutputStream output, ResourceList list) throws IOException {
        ResourceIdentifier resourceIdentifier;
        ResourceList resourceList;
        int list_idx;

        resourceList = list.getRawBinaryList();

        // An empty raw list writes nothing, not even the section banner.
        if (resourceList.size() == 0) {
            return;
        }

        output.write(MCHPSource.getSection("Raw Binary").getBytes());
        output.write("\r\n".getBytes());

        for (list_idx = 0; list_idx < resourceList.size(); list_idx++) {
            resourceIdentifier = resourceList.get(list_idx);

            // The identifier's stored size is used as is, and no width or height defines are
            // written.
            ResourceHeaderImage.writeEntry(output, resourceIdentifier, resourceIdentifier.getSize(), this.outputType);
        }
    }
}
