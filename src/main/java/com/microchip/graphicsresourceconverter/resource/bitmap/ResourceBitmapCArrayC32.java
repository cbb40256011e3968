/*
 * Writes one bitmap resource as C source text for the C32 compiler to an open output stream.
 * writeBitmapArray picks a path from the resource's compression type. With no compression it
 * writes the declarations, a 6-byte header, the palette, the pixel body and the closing brace, in
 * that order. With compression it first writes an image structure that carries sizes, then the
 * array: header and palette only for RLE, followed by the compressed bytes. Both paths parse the
 * resource's file into a Bitmap using the controller type and padding type given to the
 * constructor.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.common.MemoryType;
import com.microchip.graphicsresourceconverter.convert.ConvertBinary;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceBitmapCArrayC32 
{
    /**
     * Supplies the label, the compression type and the source file for everything this class
     * writes.
     */
    private ResourceIdentifier resourceid;
    private ProjectGfxControllerType gfxControllerType; 
    /**
     * The only constructor always overwrites this initial value with its argument.
     */
    private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;

    ResourceBitmapCArrayC32( ResourceIdentifier id, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType padingType )
    {
        resourceid = id;
        gfxControllerType = gfxController;
        bitmapPaddingType = padingType;
    }

    /**
     * COMP_NONE takes the uncompressed path; every other compression type takes the compressed
     * path, including types that writeCompressedArray has no branch for.
     */
    public void writeBitmapArray(FileOutputStream output) throws Exception
    {
        CompressionType compressionType = resourceid.getCompressionType();
        if( compressionType == CompressionType.COMP_NONE)
            writeUncompressedArray( output );
        else
            writeCompressedArray( output );
    }

    private void writeUncompressedArray(FileOutputStream output) throws Exception
    {
        try
        {
            // Write array declaration and label structure to code file
            writeLabelStructure( output );

            // Parse the bitmap file
            Bitmap bitmap = new Bitmap( resourceid.getFile(), gfxControllerType, bitmapPaddingType );

            // Write bitmap header to code file
            ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader( (byte)0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight() );
            // The header always has compression 0 here. Bitmap.getWidth and getHeight keep only
            // the low 16 bits of width and height.
            writeBitmapHeader( bitmapHdr, output );

            // Write color palette to code file
            writeBitmapPalette( bitmap, output );

            // Write body to code file
            writeBitmapBody( bitmap, output );

            // Write end of array structure to code file
            writeEndofStructure( output );

        } catch (BitmapException e)
        {
            // Only the message is carried over; the new IOException is built without the
            // BitmapException as its cause.
            throw new IOException( e.getMessage() );
        }
    }

    /**
     * The image structure is written before the array definition and is given the prefixed name
     * "__label", the compressed size, and the length of the file that ConvertBinary.createFile
     * returns.
     */
    private void writeCompressedArray(FileOutputStream output) throws IOException
    {
        String labelStructure;
        labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel() );
        output.write( labelStructure.getBytes());
          
        CompressionType compression = resourceid.getCompressionType();

        try
        {
            // Write the internal image structure to the source file
            File binaryFile = ConvertBinary.createFile(resourceid, null, gfxControllerType, bitmapPaddingType );
            Bitmap bitmap = new Bitmap( resourceid.getFile(), gfxControllerType, bitmapPaddingType );
            
            // For compression types other than IPU and RLE, the buffer stays empty and the size
            // stays 0. The structure then reports size 0 and the array body holds no bytes.
            byte[]  compressedBuffer = new byte[0];
            int     compressedSize = 0;
            if( compression == CompressionType.COMP_IPU )
            {
                // For IPU the array holds only the compressed bytes, so the size is just the
                // buffer length.
                compressedBuffer = ResourceCompressionIPU.compressBuffer(resourceid, null, gfxControllerType, bitmapPaddingType);
                compressedSize = compressedBuffer.length;              
            }

            if( compression == CompressionType.COMP_RLE )
            {                
                compressedBuffer = ResourceCompressionRLE.compressBuffer(resourceid, gfxControllerType );
                compressedSize = compressedBuffer.length;
                // The RLE array holds the 6-byte header, at 24 bpp its 2 pad bytes, and the palette
                // ahead of the compressed data. Example: 1000 compressed bytes and a 32-byte palette
                // give 1038.
                compressedSize += ResourceBitmapHeader.RAWDATA_SIZE_BYTE; // header
                if( gfxControllerType == ProjectGfxControllerType.BitsPerPixel_24)
                    compressedSize += 2; // pad bytes written by writeBitmapHeader
                compressedSize += bitmap.getColorPaletteSize();
            }
                       
            // The structure precedes the array bytes and must report their count, which is why the
            // RLE size above also counts the header, pad and palette.
            labelStructure = ResourceImageCArray.getImageStructure(resourceid.getLabel(),ProjectCompilerType.C32, MemoryType.FLASH, ImageType.IMG_BITMAP,
                                                   compression,(short)0, String.format("__%s", resourceid.getLabel()),bitmap.getWidth(),bitmap.getHeight(),
                                                   compressedSize, (int)binaryFile.length(), bitmap.getBitsPerPixel() );
            output.write( labelStructure.getBytes());

            // Write array declaration and label structure to code file
            labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel() );
            output.write( labelStructure.getBytes());

            // Write bitmap header to code file
            if( compression == CompressionType.COMP_RLE )
            {
                // These are the same writers the uncompressed path uses, so the 24 bpp pad bytes
                // counted in compressedSize are the ones writeBitmapHeader emits here.
                ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader( (byte)0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight() );
                writeBitmapHeader( bitmapHdr, output );
                writeBitmapPalette( bitmap, output );
            }

            //write body
            writeCompressedBody(compressedBuffer, output);
                                            
        //  Write end of array structure to code file
            writeEndofStructure(output);

        } catch (Exception e)
        {
            // Any failure, including a BitmapException or an error from a compressor, is rethrown
            // as an IOException holding only its message; text already written stays in the
            // stream.
            throw new IOException( e.getMessage() );
        }           
    }

    /**
     * Prints each byte as "0x%02X, " with 16 bytes per line and a shorter final line: a 40-byte
     * buffer gives lines of 16, 16 and 8 bytes. An empty buffer writes nothing. Negative bytes
     * print as unsigned hex, so -1 becomes 0xFF.
     */
    private void writeCompressedBody(byte[] compressedBuffer, FileOutputStream output) throws IOException {

        int lineSize;
        int bytesRead = 0;

        while(bytesRead < compressedBuffer.length)
        {
            //write 16 bytes per line
            String buffer = "    ";
            lineSize = 16;

            // Clamps the last line so the index never runs past the end of the buffer.
            if((lineSize + bytesRead) > compressedBuffer.length) 
            {
                lineSize = compressedBuffer.length - bytesRead;
            }
            for(int i=0; i<lineSize; i++)
            {
                buffer += String.format("0x%02X, ", compressedBuffer[bytesRead+i]);
            }
            buffer += "\r\n";
            output.write(buffer.getBytes());
            bytesRead += lineSize;
        }

    }

    /**
     * Writes the extern declaration, the uncompressed internal image structure for the label, and
     * then the opening "const char __label[] = {". The caller must follow with the array contents
     * and writeEndofStructure.
     */
    private void writeLabelStructure(FileOutputStream output) throws IOException
    {
        String labelStructure;
        labelStructure = String.format("\r\nextern const char __%s[];\r\n\r\n", resourceid.getLabel() );
        output.write( labelStructure.getBytes());
        
        labelStructure = ResourceImageCArray.getInternalImageStructure(resourceid.getLabel(), ImageType.IMG_BITMAP, CompressionType.COMP_NONE);
        output.write( labelStructure.getBytes());

        // Write array declaration and label structure to code file
        labelStructure = String.format("\r\nconst char __%s[] =\r\n{\r\n", resourceid.getLabel() );
        output.write( labelStructure.getBytes());
    }

    /**
     * Emits the banner and the six header bytes. On a 24 bpp controller two zero bytes follow,
     * making the header 8 bytes; the RLE size count in writeCompressedArray adds these same 2
     * bytes.
     */
    private void writeBitmapHeader(ResourceBitmapHeader header, FileOutputStream output ) throws IOException
    {
        output.write( header.getStructureHeader().getBytes() );
        output.write( header.getC32ArrayStructure().getBytes() );

        if( gfxControllerType == ProjectGfxControllerType.BitsPerPixel_24)
        {
            String pad = "    0x00, 0x00,      // pad bytes for 32-bit alignment\r\n";
            output.write( pad.getBytes() );
        }
    }

    /**
     * The buffer is sized by getColorPaletteSize and filled by getColorPalette. If either throws a
     * BitmapException, no palette text is written and the caller goes on to the body. Other
     * exceptions propagate.
     */
    private void writeBitmapPalette(Bitmap bitmap, FileOutputStream output) throws Exception
    {
        try
        {
            byte[] palette = new byte[bitmap.getColorPaletteSize()];
            bitmap.getColorPalette(palette);

            ResourceBitmapPalette rsc_palette = new ResourceBitmapPalette(palette, gfxControllerType );
            output.write( rsc_palette.getStructureHeader().getBytes() );
            output.write( rsc_palette.getC32ArrayStructure().getBytes() );

        } catch (BitmapException e)
        {
            // palette errors are ignored
        }
    }

    /**
     * Copies the whole pixel body into one array of getBodySize bytes, then writes the banner and
     * as many C32 array lines as ResourceBitmapBody reports.
     */
    private void writeBitmapBody(Bitmap bitmap, FileOutputStream output) throws IOException, BitmapException
    {
        byte[] body = new byte[bitmap.getBodySize()];

        bitmap.getBody(body);
        ResourceBitmapBody rsc_body = new ResourceBitmapBody(body);
        output.write( rsc_body.getStructureHeader().getBytes() );

        for ( int line = 0; line < rsc_body.getNumberOfLines(); line++ )
        {
            output.write( rsc_body.getC32ArrayLine().getBytes() );
        }
    }

    /**
     * Closes the array opened either by writeLabelStructure or by the declaration in
     * writeCompressedArray.
     */
    private void writeEndofStructure(FileOutputStream output) throws IOException
    {
        output.write( "};\r\n".getBytes());
    }

}
