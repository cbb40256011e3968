/*
 * Lays out a list of graphics resources in one address space and drives every output built from
 * that layout. Each resource gets a start address rounded up to 16 bytes, and the address after
 * the last one becomes the CRC marker address. The resulting list feeds the header, palette color
 * defines, reference source and HEX writers in that order. run does this on a background thread
 * with a progress bar and hands HEX writing to a ConvertHEXFile thread, while createResourceOutput
 * does the same work synchronously and returns success as a boolean. setStartingAddress and
 * setExternalMemoryID only take effect when called before run or createResourceOutput.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.bitmap.ResourceBitmapHeader;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteColorDefines;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Thread used to create a HEX file from a resource list
 */
public class ConvertHEX extends Thread
{
   /**
    * Replaced by each createStartingAddresses call, because that method drains the list it is
    * given into a new one.
    */
   private ResourceList hexList;
   private File outputFile;
   private JProgressBar progress;
   private JLabel label;
   private GraphicsResourceConverterView parent;
   /**
    * The constructor lays resources out from 0; run and createResourceOutput lay them out again
    * from this value.
    */
   private int startingAddr = 0;
   /**
    * Set by the latest createStartingAddresses call and given to both the header and HEX writers,
    * so they agree on where the marker block sits.
    */
   private int crcAddress = 0;
   private int externalMemoryID = 0;
   /**
    * Size of the block ConvertHEXFile writes at crcAddress: four marker characters plus four CRC
    * bytes.
    */
   private final int MARKER_CRC_LENGTH = 8;

   private ProjectConfiguration projectConfiguration;

   public ConvertHEX(GraphicsResourceConverterView parent, JProgressBar progress, JLabel label, File outputFile, ResourceList hexList, ProjectConfiguration projectConfiguration)
   {
      // run needs this constructor, because it uses progress and label without null checks.
      this(outputFile, hexList, projectConfiguration);
      this.parent = parent;
      this.progress = progress;
      this.label = label;
   }

   /**
    * Drains the caller's hexList, so that list is empty afterwards and this object holds a new
    * list laid out from address 0.
    */
   public ConvertHEX(File outputFile, ResourceList hexList, ProjectConfiguration projectConfiguration)
   {
      this.outputFile = outputFile;
      this.projectConfiguration = projectConfiguration;
      // projectConfiguration must already be set here, because createStartingAddresses reads the
      // controller and padding types from it.
      this.hexList = createStartingAddresses(hexList, 0);
   }

   public void run()
   {
      try
      {
         /* init progress bar */
         progress.setEnabled(true);
         progress.setMinimum(0);
         // The extra 20 units cover the header step (bar set to 10) and the reference source step
         // (bar set to 20); ConvertHEXFile then advances the bar by each resource's size.
         progress.setMaximum(hexList.getResourceSize(projectConfiguration.getGraphicsContollerType()) + 20);
         progress.setValue(0);
         label.setText("header");
         yield();

         /* create starting addresses */
         this.hexList = createStartingAddresses(this.hexList, startingAddr);

         /* create header file, create reference file, update progress bar */
         ConvertHeader header = new ConvertHeader(crcAddress, projectConfiguration);
         // The header receives the crcAddress from the layout just redone from startingAddr, so
         // both resource and marker addresses follow setStartingAddress.
         header.create(hexList, outputFile.getAbsolutePath());

         /* create Palette Header file */
         ResourcePaletteColorDefines paletteColorHeader = new ResourcePaletteColorDefines(projectConfiguration.getCompilerType());
         paletteColorHeader.create(this.hexList, outputFile);

         progress.setValue(10);
         yield();
         // externalMemoryID is read here, so setExternalMemoryID must be called before the thread
         // starts.
         ConvertReferenceSource source = new ConvertReferenceSource(externalMemoryID, projectConfiguration);
         source.createFile(this.hexList, outputFile);
         progress.setValue(20);
         yield();

         /* create hex file */
         ConvertHEXFile hex = new ConvertHEXFile(parent, progress, label, outputFile, crcAddress, this.hexList, projectConfiguration.getGraphicsContollerType(), projectConfiguration.getBitmapPaddingType());
         // HEX writing continues on its own thread; this thread ends here, and ConvertHEXFile
         // calls convertDone when it finishes.
         hex.start();
      }
      catch (IOException e)
      {
         JOptionPane.showMessageDialog(parent == null ? null : parent.getFrame(), "IO Exception Error:  " + e.getMessage());
         // No HEX thread was started to re-enable the view.
         if (parent != null) parent.convertDone();
      }
   }

   /**
    * Runs the same steps as run without any Swing objects: relays from startingAddr, then writes
    * header, palette defines, reference source and HEX file. It returns false at the first
    * IOException.
    */
   public boolean createResourceOutput()
   {
      try
      {
         this.hexList = createStartingAddresses(hexList, startingAddr);
         
         ConvertHeader header = new ConvertHeader(crcAddress, projectConfiguration);
         header.create(hexList, outputFile.getAbsolutePath());

         /* create Palette Header file */
         ResourcePaletteColorDefines paletteColorHeader = new ResourcePaletteColorDefines(projectConfiguration.getCompilerType());
         paletteColorHeader.create(this.hexList, outputFile);

         ConvertReferenceSource source = new ConvertReferenceSource(externalMemoryID, projectConfiguration);
         source.createFile(this.hexList, outputFile);

         // This ConvertHEXFile has no view or progress bar, so createFile is called directly
         // instead of starting it as a thread.
         ConvertHEXFile hex = new ConvertHEXFile(projectConfiguration.getGraphicsContollerType(), projectConfiguration.getBitmapPaddingType(), crcAddress);
         hex.createFile(hexList, outputFile);
      }
      catch (IOException e)
      {
         System.out.println("IO Exception Error:  " + e.getMessage());
         return false;
      }
      return true;
   }

   public void setStartingAddress(int startAddr)
   {
      startingAddr = startAddr;
   }
   
   public void setExternalMemoryID(int id)
   {
      externalMemoryID = id;
   }

   /*
    * Create an ordered list of resources with starting addresses assigned.
    */
   public ResourceList createStartingAddresses(ResourceList resourceList, int startAddr)
   {
      // Entries are removed from resourceList until it is empty and added here in removal order,
      // each with its start address set.
      ResourceList newResourceList = new ResourceList();
      ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
      ProjectBitmapPaddingType bitmapPaddingType = projectConfiguration.getBitmapPaddingType();
      // Taken before the list is drained; the new list keeps the flag for the bitmaps' data.
      Palette palette = ConvertBinary.getPalette(resourceList, gfxControllerType);
      newResourceList.setAutoGeneratePalette(resourceList.getAutoGeneratePalette());
      while (resourceList.size() > 0)
      {
         /* get the resource */
         ResourceIdentifier resId = resourceList.remove();
         // Uncompressed size; the IPU and RLE branches replace it, and any exception during
         // compression gives 0, so the next resource starts at the same aligned address.
         int size = ConvertBinary.getSize(resId, palette, gfxControllerType, bitmapPaddingType);

         /* if IPU then get compressed size */
         if (resId.getCompressionType() == CompressionType.COMP_IPU)
         {
            try
            {
               /* get compression buffer */
               byte[] buffer = ResourceCompressionIPU.compressBuffer(resId, resourceList, gfxControllerType, bitmapPaddingType);
               size = buffer.length;
            }
            catch (Exception e)
            {
               size = 0;
            }
         }

         // The RLE size must match the body ConvertHEXFile writes: a RAWDATA_SIZE_BYTE header,
         // then the color palette, then the compressed data.
         if (resId.getCompressionType() == CompressionType.COMP_RLE)
         {
            try
            {
               byte[] buffer = ResourceCompressionRLE.compressBuffer(resId, gfxControllerType);
               size = buffer.length;

               /* add space for RLE header */
               size += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;

               /* add space for the color palette size */
               Bitmap bitmap = new Bitmap(resId.getFile(), gfxControllerType, bitmapPaddingType);
               size += bitmap.getColorPaletteSize();
            }
            catch (Exception e)
            {
               size = 0;
            }
         }

         /* store the starting address */
         resId.setStartAddress(startAddr);
         newResourceList.add(resId);

         /* update starting address for next resource, aligned to 16 bytes */
         startAddr += size;
         // Adding 15 and clearing the low four bits rounds up to a multiple of 16: start 0 with
         // size 100 gives 115, which becomes 112, while size 96 stays 96.
         startAddr += 15;
         startAddr &= ~0xF;
      }

      // the CRC marker follows the last resource
      this.crcAddress = startAddr;
      // For an empty list the loop never runs, so crcAddress is startAddr without rounding.
      return newResourceList;
   }

   public int getResourceSize()
   {
      return getResourceSize(this.hexList);
   }

   /*
    * Return the end address of the resource list.
    */
   public int getResourceSize(ResourceList resourceList)
   {
      int endAddress = MARKER_CRC_LENGTH;
      ProjectGfxControllerType gfxControllerType = projectConfiguration.getGraphicsContollerType();
      ProjectBitmapPaddingType bitmapPaddingType = projectConfiguration.getBitmapPaddingType();
      Palette palette = ConvertBinary.getPalette(resourceList, gfxControllerType);

      /* for each resource */
      for (int i = 0; i < resourceList.size(); i++)
      {
         // Resources are walked in index order: one starting below the running end is passed over,
         // otherwise the end jumps to its start and adds its size. For resources at 0 (size 100)
         // and 112 (size 50), 0 is below 8 and skipped, and 112 gives 162. An empty list returns
         // 8.
         ResourceIdentifier resId = resourceList.get(i);

         /* skip resources placed below the current end address */
         if (resId.getStartAddress() < endAddress)
         {
            continue;
         }

         /* calculate the end address */
         endAddress = resId.getStartAddress();
         int size = ConvertBinary.getSize(resId, palette, gfxControllerType, bitmapPaddingType);

         /* if IPU, get compressed resource size */
         if (resId.getCompressionType() == CompressionType.COMP_IPU)
         {
            try
            {
               /* get compression buffer */
               byte[] buffer = ResourceCompressionIPU.compressBuffer(resId, resourceList, gfxControllerType, bitmapPaddingType);
               size = buffer.length;
            }
            catch (Exception e)
            {
               size = 0;
            }
         }

         if (resId.getCompressionType() == CompressionType.COMP_RLE)
         {
            try
            {
               byte[] buffer = ResourceCompressionRLE.compressBuffer(resId, gfxControllerType);
               size = buffer.length;

               /* add space for RLE header */
               size += ResourceBitmapHeader.RAWDATA_SIZE_BYTE;

               Bitmap bitmap = new Bitmap(resId.getFile(), gfxControllerType, bitmapPaddingType);
               size += bitmap.getColorPaletteSize();
            }
            catch (Exception e)
            {
               size = 0;
            }
         }

         endAddress += size;
      }

      return endAddress;
   }
}
