/*
 * Writes a laid-out resource list as an Intel HEX file. It first writes an 8-byte block of four
 * marker characters and a CRC32 over all resource data at the CRC address. It then writes each
 * bitmap, JPEG, font, palette and raw binary at its own start address, and finally the end-of-file
 * record. run does this on its own thread, showing each resource on a label, advancing a progress
 * bar and notifying the view when done; createFile does the same synchronously. Each resource goes
 * through createResourceHEX, which writes the plain data buffer or builds an IPU or RLE body.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.IntelHEX;
import com.microchip.graphicsresourceconverter.resource.ResourceImageBody;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Creates HEX file from resource list
 * 
 */
public class ConvertHEXFile extends Thread
{
   /**
    * Passed to each IntelHEX built here, for the marker block and the end-of-file record.
    */
   public static final int HEX_RECORD_LENGTH = 32;
   
   private JProgressBar progress;
   private GraphicsResourceConverterView parent;
   /**
    * Set only by the eight-argument constructor, as are progress, label and outputFile, so run
    * needs that constructor; createFile takes its list and file as arguments.
    */
   private ResourceList list = null;
   private File outputFile;
   private JLabel label;
   private ProjectGfxControllerType gfxControllerType = null;
   /**
    * Comes from the layout and lies after the last resource, so the marker block is first in the
    * file but last in address order.
    */
   private int crcAddress = 0;
   /**
    * Both constructors pass through the three-argument one, which always overwrites this
    * initializer with the caller's value.
    */
   private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;

   /**
    * Create a thread that converts JPEG, images, fonts and palettes into HEX file
    * 
    * @param outputFile
    * @param list
    */
   public ConvertHEXFile(GraphicsResourceConverterView parent, JProgressBar progress, JLabel label, File outputFile, int crcAddress, ResourceList list, ProjectGfxControllerType gfxControllerType, ProjectBitmapPaddingType bitmapPaddingType)
   {
      // Runs first so that controller type, padding and crcAddress are set before the UI fields.
      this(gfxControllerType, bitmapPaddingType, crcAddress);
      this.progress = progress;
      this.outputFile = outputFile;
      this.list = list;
      this.label = label;
      this.parent = parent;
   }

   /**
    * Create a converter for use with createFile.
    * 
    * @param gfxControllerType
    * @param bitmapPaddingType
    * @param crcAddress
    */
   public ConvertHEXFile(ProjectGfxControllerType gfxControllerType, ProjectBitmapPaddingType bitmapPaddingType, int crcAddress)
   {
      this.gfxControllerType = gfxControllerType;
      this.crcAddress = crcAddress;
      this.bitmapPaddingType = bitmapPaddingType;
   }

   /**
    * Thread's run method
    */
   public void run()
   {
      try
      {
         /* create output file */
         FileOutputStream output = new FileOutputStream(outputFile);

         /* write marker and check sum information */
         createHEXMarkerAndCheckSum(output);

         /*
          * Create Bitmaps
          */
         ResourceList imageList = list.getBitmapList();
         for (int i = 0; i < imageList.size(); i++)
         {
            ResourceIdentifier resId = imageList.get(i);
            label.setText(resId.getLabel());
            yield();
            createResourceHEX(resId, list, output);
            // The bar grows by each resource's size; bitmaps, palettes and raw binaries use the
            // controller-dependent getSize, while JPEGs and fonts use the plain one.
            progress.setValue(progress.getValue() + resId.getSize(gfxControllerType));
            yield();
         }

         /*
          * Create JPEGs
          */
         imageList = list.getJPEGList();
         for (int i = 0; i < imageList.size(); i++)
         {
            ResourceIdentifier resId = imageList.get(i);
            label.setText(resId.getLabel());
            yield();         
            createResourceHEX(resId, list, output);
            progress.setValue(progress.getValue() + resId.getSize());
            yield();
         }

         /*
          * Create Fonts
          */
         imageList = list.getAllFontList();
         for (int i = 0; i < imageList.size(); i++)
         {
            ResourceIdentifier resId = imageList.get(i);
            label.setText(resId.getLabel());
            yield();      
            createResourceHEX(resId, list, output);
            progress.setValue(progress.getValue() + resId.getSize());
            yield();
         }

         /*
          * Create Palettes
          */
         imageList = list.getPaletteList();
         for (int i = 0; i < imageList.size(); i++)
         {
            ResourceIdentifier resId = imageList.get(i);
            label.setText(resId.getLabel());
            yield();
            createResourceHEX(resId, list, output);
            progress.setValue(progress.getValue() + resId.getSize(gfxControllerType));
            yield();
         }

         /*
          * Create Binaries
          */
         imageList = list.getRawBinaryList();
         for (int i = 0; i < imageList.size(); i++)
         {
            ResourceIdentifier resId = imageList.get(i);
            label.setText(resId.getLabel());
            yield();
            createResourceHEX(resId, list, output);
            progress.setValue(progress.getValue() + resId.getSize(gfxControllerType));
            yield();
         }

         /* create end of HEX file */
         IntelHEX record = new IntelHEX(HEX_RECORD_LENGTH);
         // Written after every resource, so no data record follows it.
         output.write(record.getEndOfFileRecord().getBytes());

         /* close output file */
         output.close();
         JOptionPane.showMessageDialog(parent == null ? null : parent.getFrame(), "Resource converted into HEX and reference files");
      }
      catch (IOException e)
      {
         // Any failing resource stops the ones after it, because createResourceHEX turns every
         // failure into an IOException that lands here.
         JOptionPane.showMessageDialog(parent == null ? null : parent.getFrame(), "IO Exception Error:  " + e.getMessage());
      }

      // convertDone runs after the catch, so the view is notified whether or not writing failed.
      if (parent != null) this.parent.convertDone();
   }

   /**
    * Creates and close an output file and write JPEG, image, font and palette information to it.
    * 
    * @param resourceList
    * @param outputFile
    * @throws IOException
    */
   public void createFile(ResourceList resourceList, File outputFile) throws IOException
   {
      /* create output file */
      FileOutputStream output = new FileOutputStream(outputFile);

      /* write marker and check sum information */
      createHEXMarkerAndCheckSum(resourceList, output);

      /* create bitmaps */
      ResourceList imageList = resourceList.getBitmapList();
      // Same type order as run; where each resource lands comes from the start address handed to
      // writeHEXStructure, not from its position in the file.
      for (int i = 0; i < imageList.size(); i++)
      {
         ResourceIdentifier resId = imageList.get(i);
         createResourceHEX(resId, resourceList, output);
      }

      /* create JPEGs */
      imageList = resourceList.getJPEGList();
      for (int i = 0; i < imageList.size(); i++)
      {
         ResourceIdentifier resId = imageList.get(i);
         createResourceHEX(resId, resourceList, output);
      }

      /* create fonts */
      imageList = resourceList.getAllFontList();
      for (int i = 0; i < imageList.size(); i++)
      {
         ResourceIdentifier resId = imageList.get(i);
         createResourceHEX(resId, resourceList, output);
      }

      /* create palettes */
      imageList = resourceList.getPaletteList();
      for (int i = 0; i < imageList.size(); i++)
      {
         ResourceIdentifier resId = imageList.get(i);
         createResourceHEX(resId, resourceList, output);
      }

      /* create binary */
      imageList = resourceList.getRawBinaryList();
      for (int i = 0; i < imageList.size(); i++)
      {
         ResourceIdentifier resId = imageList.get(i);
         createResourceHEX(resId, resourceList, output);
      }

      /* create end of HEX file */
      IntelHEX record = new IntelHEX(HEX_RECORD_LENGTH);
      output.write(record.getEndOfFileRecord().getBytes());

      /* close output file */
      output.close();
   }

   private void createResourceHEX(ResourceIdentifier resId, ResourceList resourceList, FileOutputStream output) throws IOException
   {
      // Anything other than COMP_NONE takes the compressed path, which throws for types other than
      // IPU and RLE.
      CompressionType compressionType = resId.getCompressionType();

      if (compressionType == CompressionType.COMP_NONE)
      {
         createUncompressedResourceHEX(resId, resourceList, output);
      }
      else
      {
         createCompressedResourceHEX(resId, resourceList, output);
      }
   }

   /**
    * Writes the same bytes that ConvertHEXCRC checksums for this resource, at the address the
    * layout assigned.
    */
   private void createUncompressedResourceHEX(ResourceIdentifier resId, ResourceList resourceList, FileOutputStream output) throws IOException
   {
      try
      {
         /* get image body */
         byte[] imageBody = ConvertBinary.getDataBuffer(resId, resourceList, gfxControllerType, bitmapPaddingType);

         /* create resource image */
         ResourceImageBody image = new ResourceImageBody(imageBody);

         /* add resource structure */
         image.writeHEXStructure(output, resId.getStartAddress());
      }
      catch (Exception e)
      {
         // Every failure, including one from getDataBuffer, is rethrown as an IOException carrying
         // only the message, so callers handle a single exception type.
         throw new IOException(e.getMessage());
      }
   }

   private void createCompressedResourceHEX(ResourceIdentifier resId, ResourceList resourceList, FileOutputStream output) throws IOException
   {
      try
      {
         byte[] compressedBuffer = new byte[] {};
         // Read for IPU as well as RLE, so any compressed resource must be a file that Bitmap can
         // open.
         Bitmap bitmap = new Bitmap(resId.getFile(), this.gfxControllerType, bitmapPaddingType);

         /* set default compressed size */
         int compressedSize = 0;
         // Stays 0 for IPU, where the body is the compressed buffer alone.
         int imageBodyOffset = 0;

         /* is this an IPU compression ? */
         if (resId.getCompressionType() == CompressionType.COMP_IPU)
         {
            /* get compression buffer */
            compressedBuffer = ResourceCompressionIPU.compressBuffer(resId, resourceList, gfxControllerType, bitmapPaddingType);
            compressedSize = compressedBuffer.length;
         }
         else if (resId.getCompressionType() == CompressionType.COMP_RLE)
         {
            compressedBuffer = ResourceCompressionRLE.compressBuffer(resId, gfxControllerType);
            // The header and palette sizes are added to match the space ConvertHEX reserved for
            // this resource; otherwise the body would not fit the gap before the next start
            // address.
            compressedSize = compressedBuffer.length;

            /* add space for RLE header */
            compressedSize += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;

            /* add space for the color palette size */
            compressedSize += bitmap.getColorPaletteSize();
         }
         else
         {
            // The catch below rewraps this as a new IOException with the same message.
            throw new IOException("Compression not supported.");
         }

         /* create resource image body */
         byte[] imageBody = new byte[compressedSize];

         /* add header structure and palette */
         if (resId.getCompressionType() == CompressionType.COMP_RLE)
         {
            // The RLE body is laid out as the header in the first RAWDATA_SIZE_BYTE bytes, the
            // palette right after it, and the compressed data last.
            ResourceBitmapHeader bitmapHdr = new ResourceBitmapHeader((byte) 0, bitmap.getBitsPerPixel(), bitmap.getWidth(), bitmap.getHeight());
            bitmapHdr.getStructure(imageBody, 0);
            bitmap.getColorPalette(imageBody, ResourceBitmapHeader.RAWDATA_SIZE_BYTE);
            // The compressed data then fills exactly the remaining bytes, because compressedSize
            // was summed from these same three parts.
            imageBodyOffset = ResourceBitmapHeader.RAWDATA_SIZE_BYTE + bitmap.getColorPaletteSize();
         }

         /* copy compressed body to image body */
         System.arraycopy(compressedBuffer, 0, imageBody, imageBodyOffset, compressedBuffer.length);

         /* create resource image */
         ResourceImageBody image = new ResourceImageBody(imageBody);

         /* add resource structure */
         image.writeHEXStructure(output, resId.getStartAddress());
      }
      catch (Exception e)
      {
         throw new IOException(e.getMessage());
      }
   }

   /* create and writes hex check sum */
   private void createHEXMarkerAndCheckSum(ResourceList resourceList, FileOutputStream output) throws IOException
   {
      // get check sum data
      long checkSumData;
      try
      {
         // The CRC covers each resource's getDataBuffer output in list index order, including
         // resources that are written in compressed form.
         checkSumData = ConvertHEXCRC.createCRC32(resourceList, gfxControllerType, bitmapPaddingType);
      }
      catch (Exception e)
      {
         // With -1, every shifted byte below is 0xFF, so a failed checksum shows as four 0xFF
         // bytes.
         checkSumData = -1;
      }
      
      // create check sum buffer
      byte[] crc32Buffer = new byte[8];
      crc32Buffer[0] = 'M';
      crc32Buffer[1] = 'C';
      crc32Buffer[2] = 'H';
      crc32Buffer[3] = 'P';
      // The CRC is stored low byte first: 0x12345678 gives 78, 56, 34, 12 after the marker
      // characters.
      crc32Buffer[4] = (byte) checkSumData;
      crc32Buffer[5] = (byte) (checkSumData >> 8);
      crc32Buffer[6] = (byte) (checkSumData >> 16);
      crc32Buffer[7] = (byte) (checkSumData >> 24);

      /* create HEX records */
      IntelHEX hexRecord = new IntelHEX(HEX_RECORD_LENGTH);
      hexRecord.writeRecords(output, crcAddress, crc32Buffer, 0, crc32Buffer.length);
   }

   /* create and writes hex check sum */
   private void createHEXMarkerAndCheckSum(FileOutputStream output) throws IOException
   {
      // get check sum data
      long checkSumData;
      try
      {
         // Differs from the other overload only in reading the list from this.list, set by the
         // thread constructor.
         checkSumData = ConvertHEXCRC.createCRC32(this.list, gfxControllerType, bitmapPaddingType);
      }
      catch (Exception e)
      {
         checkSumData = -1;
      }
      
      // create check sum buffer
      byte[] crc32Buffer = new byte[8];
      crc32Buffer[0] = 'M';
      crc32Buffer[1] = 'C';
      crc32Buffer[2] = 'H';
      crc32Buffer[3] = 'P';
      crc32Buffer[4] = (byte) checkSumData;
      crc32Buffer[5] = (byte) (checkSumData >> 8);
      crc32Buffer[6] = (byte) (checkSumData >> 16);
      crc32Buffer[7] = (byte) (checkSumData >> 24);

      /* create HEX records */
      IntelHEX hexRecord = new IntelHEX(HEX_RECORD_LENGTH);
      hexRecord.writeRecords(output, crcAddress, crc32Buffer, 0, crc32Buffer.length);
   }
}
