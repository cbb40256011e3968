/*
 * Writes the palette part of the generated C header to an open stream. write takes the palette
 * sub-list from the given resource list and writes a section banner. Then, for each palette in
 * list order, it writes a comment block, an extern declaration whose type follows the output type,
 * and a SIZE define. The output and controller types are fixed at construction and used for every
 * palette.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the Palettes section: for each palette, a comment block, an extern declaration and a SIZE
 * define.
 */
public class ResourceHeaderPalette {
    private ProjectOutputType outputType;
    /**
     * Passed to each Palette load, so the SIZE value depends on the controller's color format.
     */
    private ProjectGfxControllerType gfxControllerType;

    public ResourceHeaderPalette(ProjectOutputType output, ProjectGfxControllerType gfxController) {
        this.outputType = output;
        this.gfxControllerType = gfxController;
    }

    /**
     * Writes straight to the stream as it goes, so a failure on one palette leaves the banner and
     * all earlier entries already written.
     */
    public void write(FileOutputStream output, ResourceList list) throws IOException {
        Palette palette;
        ResourceIdentifier resourceIdentifier;
        ResourceList resourceList;
        ResourceImageCArray cArray;
        int list_idx;
        String sourceLine;

        resourceList = list.getPaletteList();

        // With no palettes, not even the section banner is written.
        if (resourceList.size() == 0) {
            return;
        }

        output.write(MCHPSource.getSection("Palettes").getBytes());
        output.write("\r\n".getBytes());

        for (list_idx = 0; list_idx < resourceList.size(); list_idx++) {
            resourceIdentifier = resourceList.get(list_idx);

            sourceLine = new String();

            // Palette data
            cArray = new ResourceImageCArray(resourceIdentifier);
            // The comment block comes from ResourceImageCArray for this identifier and precedes
            // the extern declaration.
            output.write(cArray.getArrayStructureCommentBlock().getBytes());

            // Only CArray output declares PALETTE_FLASH. Every other output type declares
            // PALETTE_EXTERNAL.
            if (this.outputType != ProjectOutputType.CArray) {
                sourceLine = String.format("extern const PALETTE_EXTERNAL %s;\r\n", resourceIdentifier.getLabel());
            } else {
                sourceLine = String.format("extern const PALETTE_FLASH %s;\r\n", resourceIdentifier.getLabel());
            }
            output.write(sourceLine.getBytes());

            // Defines
            palette = new Palette(resourceIdentifier.getFile(), gfxControllerType);

            // SIZE comes from the palette loaded with this header's controller type.
            try {
                // For a label Pal with a resource size of 512, this gives "#define Pal_SIZE
                // (512)".
                sourceLine = String.format("#define %s_SIZE    (%d)\r\n", resourceIdentifier.getLabel(), palette.getResourceSize());
            } catch (GraphicsResourceException grex) {
                // Only the message is kept when the size cannot be read.
                throw new IOException(grex.getMessage());
            }
            output.write(sourceLine.getBytes());
        }
    }
}
