/*
 * Writes the bitmap section of a generated C header. Each bitmap in the list is opened to measure
 * its size, width and height, and then ResourceHeaderImage.writeEntry writes its declaration and
 * defines. The output, controller and padding settings are fixed at construction and apply to
 * every bitmap in a call. The output type also decides whether a palette is loaded for measuring.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.convert.ConvertBinary;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderBitmap {
    private ProjectOutputType outputType;
    private ProjectGfxControllerType gfxControllerType;
    /**
     * The only constructor always replaces this PADDING default with its paddingType argument.
     */
    private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;

    public ResourceHeaderBitmap(ProjectOutputType output, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType) {
        this.outputType = output;
        this.gfxControllerType = gfxController;
        this.bitmapPaddingType = paddingType;
    }

    public void write(FileOutputStream output, ResourceList list) throws IOException {
        Bitmap bitmap;
        ResourceIdentifier resourceIdentifier;
        ResourceList resourceList;
        int list_idx;
        int resourceSize;

        resourceList = list.getBitmapList();

        // An empty bitmap list returns before the section banner is written, so the header gets no
        // empty BITMAPS section.
        if (resourceList.size() == 0) {
            return;
        }

        output.write(MCHPSource.getSection("BITMAPS").getBytes());
        output.write("\r\n".getBytes());

        // Binary, HEX and EDS output write the bitmaps through the list's palette, if any.
        Palette palette = (outputType == ProjectOutputType.CArray) ? null : ConvertBinary.getPalette(list, gfxControllerType);

        // Entries are written in list order, one comment block, declaration and define group per
        // bitmap.
        for (list_idx = 0; list_idx < resourceList.size(); list_idx++) {
            try {
                resourceIdentifier = resourceList.get(list_idx);

                // The bitmap is opened with this header's controller type, padding setting and
                // palette to measure its size and dimensions.
                bitmap = new Bitmap(resourceIdentifier.getFile(), this.gfxControllerType, this.bitmapPaddingType, palette);
                // The _SIZE value counts the converted bitmap data plus the fixed raw data header
                // bytes, so it is larger than the pixel data alone.
                resourceSize = bitmap.getResourceSize() + ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                ResourceHeaderImage.writeEntry(output, resourceIdentifier, resourceSize, width, height, this.outputType);
            } catch (BitmapException bex) {
                // Only the message is kept. Entries written before the failing bitmap stay in the
                // stream, and the loop stops at that bitmap.
                throw new IOException(bex.getMessage());
            }
        }
    }
}
