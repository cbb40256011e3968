/*
 * Writes every resource of a ResourceList back to back into one binary file, each padded to a
 * 4-byte boundary. It then works out each resource's start offset in that file and passes the
 * addressed list to ConvertHeader and ConvertReferenceSource to emit a header and a C reference
 * source. createResourceOutput does this without a GUI and reports success as a boolean. run does
 * the same on this thread, driving a progress bar and label through the Swing event thread and
 * showing the result in a dialog. Both send non-bitmaps through getDataBuffer and bitmaps through
 * the compressed or uncompressed writers. Both must write before addressing, because
 * createStartingAddresses empties the list it walks.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.binary.ResourceBinaryBinary;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapBinary;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourceType;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBinary;
import com.microchip.graphicsresourceconverter.resource.jpeg.ResourceJPEGBinary;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteBinary;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The ConvertBinary class is capable of converting all of
 * the resources found in the list into a single binary file.
 */
public class ConvertBinary extends Thread
{
    /**
     * Owning view; null unless the GUI constructor was used, and run checks for null before
     * touching it.
     */
    private GraphicsResourceConverterView parent;
    /**
     * This and label are set only by the GUI constructor, and run uses both without a null check,
     * so run needs that constructor.
     */
    private JProgressBar progress;
    /**
     * Destination of the combined binary; its path is also handed to the header and reference
     * source writers.
     */
    private File outputFile;
    /**
     * Resources to write, in list order. createStartingAddresses drains it, so after either
     * conversion path finishes it is empty and a second conversion would write no resources.
     */
    private ResourceList list = null;
    private JLabel label;
    /**
     * Settings shared by all writers here: controller type and bitmap padding, plus the fixed
     * compiler and output kind passed to ConvertHeader and ConvertReferenceSource.
     */
    private ProjectConfiguration projectConfiguration;

    /**
     * Constructor used to initialize the minimal configuration needed for both the CLI and GUI
     * @param gfxController The selected graphics controller type
     * @param paddingType The bitmap padding the selected graphics controller requires
     */
    public ConvertBinary(ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType)
    {
        // minimum initializations to render the binary file
        projectConfiguration = new ProjectConfiguration(ProjectCompilerType.C30, ProjectOutputType.BIN, gfxController, 
                GraphicsResourceConverterApp.MAJOR, GraphicsResourceConverterApp.MINOR);
        
        // Padding is kept in the configuration rather than in a field, so every later writer reads
        // it back from projectConfiguration.
        projectConfiguration.setBitmapPaddingType(paddingType);
    }
    
    /**
     * Constructor used when run in GUI mode
     * @param view GraphicsResourceConverterView GUI
     * @param progress Progress bar
     * @param label Current item being converted by the progress bar
     * @param file Output file name
     * @param list List of resources to convert
     * @param gfxController The selected graphics controller type
     * @param paddingType The bitmap padding the selected graphics controller requires
     */
    public ConvertBinary(GraphicsResourceConverterView view, JProgressBar progress, JLabel label, File file, ResourceList list, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType)
    {
        // Chaining fills in file, list and configuration first; the GUI widgets are added on top.
        this(file, list, gfxController, paddingType);
        parent = view;
        this.progress = progress;
        this.label = label;
    }
    
    /**
     * Constructor which can be used by both the GUI and CLI
     * @param file Output file name
     * @param list List of resources to convert
     * @param gfxController The selected graphics controller type
     * @param paddingType The bitmap padding the selected graphics controller requires
     */
    public ConvertBinary(File file, ResourceList list, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType)
    {
        // Delegates configuration setup; parent, progress and label stay null, so this form suits
        // createResourceOutput but not run.
        this(gfxController, paddingType);
        outputFile = file;
        this.list = list;
    }

    public static byte[] getDataBuffer(ResourceIdentifier id, ResourceList list, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType) throws Exception
    {
        byte[] data;
        ResourceType type = id.getType();
        switch (type) {
            case TYPE_JPEG:
                ResourceJPEGBinary jpegBin = new ResourceJPEGBinary();
                data = jpegBin.getStructure(id);
                break;
            case TYPE_BITMAP:
                // Null when the list does not auto-generate a palette, in which case the bitmap
                // writer gets no palette.
                Palette palette = getPalette(list, gfxController);
                
                ResourceBitmapBinary bitBin = new ResourceBitmapBinary(palette, gfxController, paddingType);
                data = bitBin.getStructure(id);
                break;
            case TYPE_INSTALLED_FONT:
            case TYPE_FNT_FONT_FILE:
            case TYPE_TTF_FONT_FILE:
                ResourceFontBinary fontBin = new ResourceFontBinary();
                data = fontBin.getStructure((ResourceFontIdentifier)id);
                break;
            case TYPE_BINARY:
                ResourceBinaryBinary rawBin = new ResourceBinaryBinary();
                data = rawBin.getStructure(id);
                break;
            case TYPE_PALETTE:
                ResourcePaletteBinary paletteBin = new ResourcePaletteBinary(gfxController);
                data = paletteBin.getStructure(id);
                break;
            default:
                throw new Exception("Unable to convert to a binary file. Type Unknown.");
        }
        return data;
    }
    
    /**
     * The palette the list's bitmaps are written through: its first palette when it
     * auto-generates one, else null.
     */
    public static Palette getPalette(ResourceList list, ProjectGfxControllerType gfxController)
    {
        if ((list == null) || !list.hasPalette() || !list.getAutoGeneratePalette())
            return null;
        return new Palette(list.getPaletteList().get(0).getFile(), gfxController);
    }

    /**
     * The size of an uncompressed resource; a bitmap through a palette is sized with it.
     */
    public static int getSize(ResourceIdentifier id, Palette palette, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType)
    {
        // Without a palette, or for non-bitmaps, the identifier's own size for the controller is
        // used. A paletted bitmap is decoded through the palette and sized as pixel data plus
        // bitmap header; a decode failure returns -1 instead of throwing.
        if ((palette == null) || (id.getType() != ResourceType.TYPE_BITMAP))
            return id.getSize(gfxController);
        try {
            return new Bitmap(id.getFile(), gfxController, paddingType, palette).getResourceSize() + ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
        } catch (BitmapException e) {
            return -1;
        }
    }

    /**
     * Writes one resource's uncompressed bytes to its own temporary .bin file and returns that
     * file; the resource's compression setting is not applied here.
     */
    public static File createFile(ResourceIdentifier id, ResourceList list, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType) throws Exception
    {
        byte[] data = getDataBuffer(id, list, gfxController, paddingType);
        // The path is relative to the working directory, and the file name comes from the resource
        // label. The grc_temp_dir directory is created when missing.
        File binaryFile = new File(GraphicsResourceConverterApp.TEMP_DIRECTORY + "/" + id.getLabel() + ".bin");
        // mkdir makes only one directory level, and its result is not checked.
        binaryFile.getParentFile().mkdir();
        FileOutputStream output = new FileOutputStream(binaryFile);
        output.write(data);
        // Padding is counted from the identifier's reported size, not from data.length; for a
        // reported size of 10, 2 zero bytes follow.
        alignData(output, id.getSize(gfxController));
        output.close();
        return binaryFile;
    }
    
    /**
     * Non-GUI conversion that writes all resources to outputFile, then the header and reference
     * source. Any exception is printed to standard output and becomes false; true means every step
     * completed.
     */
    public boolean createResourceOutput()
    {
        try {
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            // Each resource is appended right after the previous one's padding, so its file offset
            // is the sum of the earlier padded sizes, which createStartingAddresses recomputes.
            for (int i = 0; i < list.size(); i++) {
                ResourceIdentifier id = list.get(i);

                // Only bitmaps take the compression paths; every other type goes through
                // getDataBuffer and is padded by its reported size.
                if (id.getType() != ResourceType.TYPE_BITMAP) {
                    // don't worry about compression here
                    ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
                    byte[] data = getDataBuffer(id, list, gfxControllerType, projectConfiguration.getBitmapPaddingType());
                    outputStream.write(data);
                    alignData(outputStream, id.getSize(gfxControllerType));
                } else {
                    CompressionType compressionType = id.getCompressionType();
                    // COMP_NONE writes the plain bitmap structure; IPU and RLE go to the
                    // compressed writer, which rejects any other kind.
                    if (compressionType == CompressionType.COMP_NONE) {                
                        // generate an uncompressed bitmap
                        createUncompressedBitmapBinary(id, outputStream);
                    } else {
                        // generate a compressed bitmap
                        createCompressedBitmapBinary(id, outputStream);
                    }
                }
            }

            // Addressing must follow writing, because createStartingAddresses empties list, which
            // the loop above still needs.
            outputStream.close();
            // here rebuild the resource list using the starting addresses
            ResourceList startAddressList = createStartingAddresses(list, 0);
            
            // create header file
            ConvertHeader header = new ConvertHeader(projectConfiguration);
            // Header and reference source both receive the addressed list, so they see the start
            // offsets just assigned.
            header.create(startAddressList, outputFile.getAbsolutePath());
            
            // create C Source File
            ConvertReferenceSource source = new ConvertReferenceSource(0, projectConfiguration);
            source.createFile(startAddressList, outputFile);
            
        } catch (Exception e) {
            // The exception is reduced to its message, and the caller only sees false.
            System.out.println("Exception:  " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Runs on this thread after start(). Every widget update is posted with invokeAndWait, so
     * Swing is touched only on the event thread and the worker waits for each update before
     * continuing.
     */
    @Override
    public void run()
    {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    progress.setEnabled(true);
                    progress.setMinimum(0);
                    // Progress is measured in reported resource bytes rather than in resource
                    // count.
                    progress.setMaximum(list.getResourceSize(projectConfiguration.getGraphicsContollerType()));
                    progress.setValue(0);
                }
            });

            FileOutputStream outputStream = new FileOutputStream(outputFile);

            for (int i = 0; i < list.size(); i++) {
                // Declared final so the anonymous Runnables below can capture it.
                final ResourceIdentifier id = list.get(i);

                // Now update the GUI interface stuff
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        label.setText(id.getLabel());
                    }
                });

                // Same per-type split as in createResourceOutput.
                if (id.getType() != ResourceType.TYPE_BITMAP) {
                    // don't worry about compression here
                    ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
                    byte[] data = getDataBuffer(id, list, gfxControllerType, projectConfiguration.getBitmapPaddingType());
                    outputStream.write(data);
                    alignData(outputStream, id.getSize(gfxControllerType));
                } else {
                    CompressionType compressionType = id.getCompressionType();
                    if (compressionType == CompressionType.COMP_NONE) {                
                        // generate an uncompressed bitmap
                        createUncompressedBitmapBinary(id, outputStream);
                    } else {
                        // generate a compressed bitmap
                        createCompressedBitmapBinary(id, outputStream);
                    }
                }

                // Advances by the reported size, matching how the maximum was set; a compressed
                // bitmap still counts its uncompressed size.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        progress.setValue(progress.getValue()
                                + id.getSize(projectConfiguration.getGraphicsContollerType()));
                    }
                });
            }

            // Writing finishes before addressing, since createStartingAddresses drains list.
            outputStream.close();

            // here rebuild the resource list using the starting addresses
            ResourceList startAddressList = createStartingAddresses(list, 0);
            
            // create header file
            ConvertHeader header = new ConvertHeader(projectConfiguration);
            header.create(startAddressList, outputFile.getAbsolutePath());
            
            // create C Source File
            ConvertReferenceSource source = new ConvertReferenceSource(0, projectConfiguration);
            source.createFile(startAddressList, outputFile);
            
            // Reached only when every step succeeded; with a null parent the dialog has no owner
            // frame.
            JOptionPane.showMessageDialog(parent == null ? null : parent.getFrame(), "Resource converted into binary file");
        } catch (IOException e) {
            // IO failures land here, including everything the bitmap writers rethrow as
            // IOException; other exceptions fall to the next handler with a different prefix.
            JOptionPane.showMessageDialog(parent == null ? null : parent.getFrame(), "IO Exception Error:  " + e.getMessage());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(parent == null ? null : parent.getFrame(), "Exception Error:  " + e.getMessage());
        }
        // Called after success and failure alike.
        if (parent != null) parent.convertDone();

    }
    
    /*********************************************************************************************/
    /*********************************************************************************************/
    /*                                                                                           */
    /*                                     PRIVATE METHODS                                       */
    /*                                                                                           */
    /*********************************************************************************************/
    /*********************************************************************************************/    
    private ResourceList createStartingAddresses(ResourceList list, int startAddr)
    {
        // Assigns each resource its byte offset in the binary, starting at startAddr, by replaying
        // the sizes the writers produce. Returns the resources in a new list and empties the input
        // list in the process.
        ResourceList newList = new ResourceList();
        ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
        ProjectBitmapPaddingType bitmapPaddingType = projectConfiguration.getBitmapPaddingType();
        // Taken before the list is drained; the new list keeps the flag for the header.
        Palette palette = getPalette(list, gfxControllerType);
        newList.setAutoGeneratePalette(list.getAutoGeneratePalette());
        while (list.size() > 0) {
            ResourceIdentifier id = list.remove();
            
            // Uncompressed size first; the compression branches below replace it with the size the
            // compressed writer emits.
            int size = getSize(id, palette, gfxControllerType, bitmapPaddingType);
            
            if (id.getCompressionType() == CompressionType.COMP_IPU) {
                // must compress in order to get the right size
                try {
                    // The IPU size is the compressor output alone, which is exactly what
                    // createCompressedBitmapBinary writes for IPU. If compression fails, the size
                    // counts as 0, so the next resource starts 4 bytes later.
                    size = ResourceCompressionIPU.compressBuffer(id, list, gfxControllerType, bitmapPaddingType).length;
                } catch (Exception e) {
                    size = 0;
                }
            }
            
            if (id.getCompressionType() == CompressionType.COMP_RLE) {
                try {
                    // The RLE size rebuilds the written layout: compressed data plus bitmap header
                    // plus color palette, the same total that createCompressedBitmapBinary pads
                    // by.
                    size = ResourceCompressionRLE.compressBuffer(id, gfxControllerType).length;
                    size += ResourceBitmapHeader.RAWDATA_SIZE_BYTE; // bitmap header size
                    Bitmap bitmap = new Bitmap(id.getFile(), gfxControllerType, bitmapPaddingType);
                    size += bitmap.getColorPaletteSize();
                } catch (Exception e) {
                    size = 0;
                }
            }
            
            // Offsets are stored on the original identifiers, which the header and source writers
            // then read from newList.
            id.setStartAddress(startAddr);
            newList.add(id);
            startAddr += size;
            
            // now make sure these are aligned on 4 byte boundary
            int align = 4 - (size % 4);
            // Same padding as alignData, so an exact multiple of 4 still gains 4 bytes. From 0
            // with size 10: 10, then +2 gives 12; with size 8: 8, then +4 gives 12. These offsets
            // match the file only while each size here equals the bytes the writer emitted for
            // that resource.
            startAddr += align;
            // Clears the low two bits, keeping the address a multiple of 4.
            startAddr &= ~3;

        }
        
        return newList;
    }
    
    /********************************************************************************
     * createUncompressedBitmapBinary(ResourceIdentifier id, FileOutputStream output) 
     ********************************************************************************/
    private void createUncompressedBitmapBinary(ResourceIdentifier id, FileOutputStream output) throws IOException
    {

        try {
            ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
            
            // Fetched for each bitmap from the full list, which is still intact while writing.
            Palette palette = getPalette(list, gfxControllerType);
            
            ResourceBitmapBinary bitBin = new ResourceBitmapBinary(palette, gfxControllerType, projectConfiguration.getBitmapPaddingType());
            byte[] data = bitBin.getStructure(id);
            output.write(data);
            // Padded by the bytes actually written, unlike the non-bitmap path, which uses the
            // reported size.
            alignData(output, data.length);
        } catch (Exception e) {
            // Any failure, checked or not, becomes an IOException carrying only the message, which
            // run reports under its IO prefix.
            throw new IOException(e.getMessage());
        }
    }
    
    /***************************************************************************************
     * createCompressedBitmapBinary(ResourceIdentifier id, FileOutputStream output)         *
     ***************************************************************************************/
    private void createCompressedBitmapBinary(ResourceIdentifier id, FileOutputStream output) throws IOException
    {
        
        try {
            ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
            ProjectBitmapPaddingType bitmapPaddingType = projectConfiguration.getBitmapPaddingType();
            
            byte[] compressedBuffer = new byte[0];
            int compressedSize = 0;
            int imageBodyOffset = 0;
            // Decoded without a palette. For RLE, its header fields and color palette go in front
            // of the compressed data; for IPU it is not used further.
            Bitmap bitmap = new Bitmap(id.getFile(), gfxControllerType, bitmapPaddingType);
            
            if (id.getCompressionType() == CompressionType.COMP_IPU) {
                // compress this resource
                compressedBuffer = ResourceCompressionIPU.compressBuffer(id, list, gfxControllerType, bitmapPaddingType);
                compressedSize = compressedBuffer.length;
            } else if (id.getCompressionType() == CompressionType.COMP_RLE) {
                compressedBuffer = ResourceCompressionRLE.compressBuffer(id, gfxControllerType);
                compressedSize = compressedBuffer.length;
                
                // create the bitmap header and color palette
                
                // command header
                compressedSize += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
                
                // color palette
                compressedSize += bitmap.getColorPaletteSize();
                
            } else {
                // Thrown inside the try, so the catch below rewraps it with the same message.
                throw new IOException("Compression not supported.");
            }

            // RLE layout: bitmap header at 0, color palette from RAWDATA_SIZE_BYTE, then the
            // compressed data. For IPU, the compressed data fills the whole array from 0.
            byte[] imageBody = new byte[compressedSize];
            if (id.getCompressionType() == CompressionType.COMP_RLE) {
                // Bit depth, width and height come from the decoded bitmap, so the header
                // describes the image the RLE data expands to.
                ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte) 0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight());
                bitmapHdr.getStructure(imageBody, 0);
                bitmap.getColorPalette(imageBody, ResourceBitmapHeader.RAWDATA_SIZE_BYTE);
                imageBodyOffset = ResourceBitmapHeader.RAWDATA_SIZE_BYTE + bitmap.getColorPaletteSize();
            }
            
            // imageBodyOffset is 0 for IPU, so this is a straight copy; for RLE the data lands
            // after header and palette and exactly fills the remaining bytes.
            System.arraycopy(compressedBuffer, 0, imageBody, imageBodyOffset, compressedBuffer.length);
            output.write(imageBody);
            // compressedSize equals imageBody.length in both branches, so padding follows the
            // bytes written.
            alignData(output, compressedSize);
            
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Writes 4 - (size % 4) zero bytes: size 10 gets 2 and size 8 gets a full 4. The pad is never
     * empty and, for non-negative sizes, ends on the next multiple of 4 above size.
     */
    private static void alignData(FileOutputStream output, int size) throws IOException
    {
        // now make sure these are aligned on 4 byte boundary
        int align = 4 - (size % 4);
        for (int alignIdx = 0; alignIdx < align; alignIdx++) {
            output.write(0);
        }
    }
}
