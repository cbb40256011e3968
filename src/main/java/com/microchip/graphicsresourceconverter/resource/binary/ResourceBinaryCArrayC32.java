/*
 * Writes a raw binary file as C32 source in three steps. It writes an extern declaration, then the
 * internal image structure tagged as JPEG with no compression, then a const char array that holds
 * the file bytes and is closed by "};". writeJPEGArray fixes the order: the label step opens the
 * array and writeEndofStructure closes it, so the calls must stay in sequence.
 */
package com.microchip.graphicsresourceconverter.resource.binary;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceBinaryCArrayC32 {

    /**
     * Supplies the label used in both the extern and array names, and the file whose bytes fill
     * the array.
     */
    ResourceIdentifier resourceid;

    public ResourceBinaryCArrayC32(ResourceIdentifier id) {
        this.resourceid = id;
    }

    public void writeJPEGArray(FileOutputStream output) throws IOException {

        // Write label structure
        writeLabelStructure(output);

        // Get raw file
        File rawFile = resourceid.getFile();

        //Write body (rawbinary)
        writeRawFileBody(rawFile, output);

        //Write end of structure
        writeEndofStructure(output);
    }

    private void writeLabelStructure(FileOutputStream output) throws IOException {
        // Write extern declaration
        String labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel());
        output.write(labelStructure.getBytes());

        // Write image structure
        labelStructure = ResourceImageCArray.getInternalImageStructure(resourceid.getLabel(), ImageType.IMG_JPEG, CompressionType.COMP_NONE);
        output.write(labelStructure.getBytes());

        // Write array definition
        labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel());
        output.write(labelStructure.getBytes());

    }

    private void writeRawFileBody(File rawFile, FileOutputStream output) throws IOException {

        // Create buffer 
        byte[] body = new byte[(int) rawFile.length()];

        // Read raw file into buffer
        try (FileInputStream inputStream = new FileInputStream(rawFile)) {
            inputStream.read(body);
        }

        // Convert buffer into resource body
        ResourceBinary rsc_body = new ResourceBinary(body);

        // Write header comment
        output.write(rsc_body.getStructureHeader().getBytes());

        // Write out the lines
        for (int line = 0; line < rsc_body.getNumberOfLines(); line++) {
            // getC32ArrayLine takes no index, so the body object steps through its own data. The
            // loop runs getNumberOfLines times, which yields one formatted line per call.
            output.write(rsc_body.getC32ArrayLine().getBytes());
        }
    }

    private void writeEndofStructure(FileOutputStream output) throws IOException {
        output.write("};\r\n".getBytes());
    }
}
