/*
 * Writes every resource of a list into one binary file on a background thread while driving a
 * Swing progress bar and label. run opens the output file, then writes bitmaps, JPEGs, fonts and
 * palettes in that fixed order, each group through its own helper that converts each identifier to
 * bytes and pads the output with zeros after each resource. Progress grows by each resource's size
 * toward a maximum of the list's total resource size. The helpers report conversion failures as
 * IOException, which run shows in a dialog before calling parent.convertDone; on success run shows
 * a confirmation and also calls convertDone. getDataBuffer and createFile convert a single
 * resource outside that flow.
 */
package com.microchip.resource;

import com.microchip.bitmap.BitmapException;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.common.resource.ResourceType;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.palette.Palette;
import com.microchip.resource.bitmap.ResourceBitmapBinary;
import com.microchip.resource.font.ResourceFontBinary;
import com.microchip.resource.jpeg.ResourceJPEGBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Responsible for creating a single binary file which includes
 * all of the resources.
 */
public class ResourceBinary extends Thread {

   /**
    * View whose frame owns the dialogs and whose convertDone is called when run finishes.
    */
   private GraphicsResourceConverterView parent;
   private JProgressBar                  progress;  /** Progress indicator */
   private File                          outputFile;/** Output filename */
   private ResourceList                  list;      /** List of all resources */
   private JLabel                        label;     /** Progress bar label */

   /**
    * Constructor. 
    */
   public ResourceBinary() {
   }

   /**
    * Public Constructor.
    */
   public ResourceBinary(GraphicsResourceConverterView parent,
                         JProgressBar progressBar,
                         JLabel labelBar, File outputFile, ResourceList list) {
      // run uses every field stored here, so it needs an instance built with this constructor; the
      // no-argument constructor suits getDataBuffer and createFile, which use none of the fields.
      this.parent = parent;
      this.progress = progressBar;
      this.outputFile = outputFile;
      this.list = list;
      this.label = labelBar;
   }

   /**
    * Returns data buffer.
    */
   public byte[] getDataBuffer(ResourceIdentifier identifier) throws Exception {
      // Picks the converter by resource type; TYPE_FONT and TYPE_FONT_FILE share the font
      // converter.
      ResourceType type = identifier.getType();
      byte[]       data;

      if (type == ResourceType.TYPE_BITMAP) {
         ResourceBitmapBinary bitBin = new ResourceBitmapBinary();
         data = bitBin.getStructure(identifier);
      }
      else if (type == ResourceType.TYPE_JPEG) {
         ResourceJPEGBinary jpegBin = new ResourceJPEGBinary();
         data = jpegBin.getStructure(identifier);
      }
      else if ((type == ResourceType.TYPE_FONT) ||
               (type == ResourceType.TYPE_FONT_FILE)) {
         ResourceFontBinary fontBin = new ResourceFontBinary();
         data = fontBin.getStructure(identifier);
      }
      else {
         // Palettes end up here as well, since only run's palette path writes them.
         throw new Exception("Unable to convert to a binary file. Type Unknown.");
      }

      return data;
   }

   /**
    * Creates a single binary file
    */
   public File createFile(ResourceIdentifier object)
      throws Exception {
      byte[]       data;

      data = getDataBuffer(object);
      // The name is built from the label under grc_temp_dir, e.g. label "logo" gives
      // grc_temp_dir\logo.bin; FileOutputStream throws if that directory does not exist.
      String fileName="grc_temp_dir\\" + object.getLabel() + ".bin";
      File binFile = new File(fileName);
      FileOutputStream output;
      output = new FileOutputStream(binFile);
      output.write(data);
      output.close();

      return binFile;
   }

   /**
    * Converts all resources to a binary file.
    */
   public void run() {
      FileOutputStream output = null;

      try {
         progress.setEnabled(true);
         progress.setMinimum(0);
         // Each helper adds identifier.getSize() per resource, so the bar reaches this maximum
         // once every resource counted in the list's total size has been written.
         progress.setMaximum(list.getResourceSize());
         progress.setValue(0);
         // Thread.yield only hints the scheduler, giving other threads such as the Swing event
         // thread a chance to run between steps.
         yield();

         output = new FileOutputStream(outputFile);

         // Generate all bitmaps
         createBitmap(output, list);

         // Generate all JPEG types
         createJPEG(output, list);

         // Generate all font types
         createFont(output, list);
         
         // Generate all palette types
         createPalette(output, list);


         // Closing again in finally has no effect on a FileOutputStream that is already closed.
         output.close();
      }
      catch (IOException exception) {
         // The message comes from the helpers, which wrap the original exception's text in a new
         // IOException.
         JOptionPane.showMessageDialog(parent.getFrame(),
            "IO Exception Error:  " + exception.getMessage());
         parent.convertDone();
         return;
      }
      finally {
         try { if (output != null) output.close(); } catch (IOException exception) {}
      }

      // This message is reached on success only; the IOException path calls convertDone itself.
      JOptionPane.showMessageDialog(parent.getFrame(),
         "Resource converted into binary file");
      parent.convertDone();
   }

   /**
    * This function creates all bitmap resources
    */
   private void createBitmap(FileOutputStream output, ResourceList list)
      throws IOException {
      
      // Get all bitmap resources
      ResourceList bitList = list.getBitmapList();

      // An empty group writes nothing, not even padding.
      if (bitList.size() == 0) {
         // No bitmaps found, exit
         return;
      }

      for (int index = 0; index < bitList.size(); index++) {
         try {
            ResourceIdentifier identifier;

            identifier = (ResourceIdentifier)bitList.get(index);
            label.setText(identifier.getLabel());
            yield();

            ResourceBitmapBinary bitBin = new ResourceBitmapBinary();
            byte[] data = bitBin.getStructure(identifier);
            output.write(data);

            // Allow data to be 32-bit aligned
            alignData(output, identifier.getSize());
            // Progress advances by the identifier's size, not by the number of bytes actually
            // written.
            progress.setValue(progress.getValue() + identifier.getSize());
            yield();
         }
         catch (BitmapException exception) {
            // Both catches keep only the message, so the dialog in run shows the converter's own
            // text.
            throw new IOException(exception.getMessage());
         }
         catch (Exception exception) {
            throw new IOException(exception.getMessage());
         }

      }
   }

   /**
    * This function creates all JPEG resources
    */
   private void createJPEG(FileOutputStream output, ResourceList list)
      throws IOException {
      
      // Get all JPEG resources
      ResourceList jpegList = list.getJPEGList();

      if (jpegList.size() == 0) {
         // No JPEG's found, exit
         return;
      }

      for (int index = 0; index < jpegList.size(); index++) {
         ResourceIdentifier identifier;
         
         identifier = (ResourceIdentifier)jpegList.get(index);
         label.setText(identifier.getLabel());
         yield();

         byte[] data;
         ResourceJPEGBinary jpegBin = new ResourceJPEGBinary();
         try {
            // Unlike bitmaps and fonts, JPEG padding is based on the length of the converted data.
            data = jpegBin.getStructure(identifier);
            output.write(data);

            // Allow data to be 32-bit aligned
            alignData(output, data.length);

         }
         catch (Exception exception) {
            throw new IOException(exception.getMessage());
         }

         // Progress is updated after the try block, so it is skipped when the conversion throws.
         progress.setValue(progress.getValue() + identifier.getSize());
         yield();
      }
   }

   /**
    * This function creates all font resources
    */
   private void createFont(FileOutputStream output, ResourceList list)
      throws IOException {
      
      // Get all font resources
      ResourceList fontList = list.getAllFontList();

      if (fontList.size() == 0) {
         // No fonts found, exit
         return;
      }

      for (int index = 0; index < fontList.size(); index++) {
         ResourceIdentifier identifier;

         identifier = (ResourceIdentifier)fontList.get(index);
         label.setText(identifier.getLabel());
         yield();

         try {
            ResourceFontBinary fontBin = new ResourceFontBinary();
            byte[] data = fontBin.getStructure(identifier);
            output.write(data);
         }
         catch (Exception exception) {
            // A failure here aborts the remaining fonts and the palette group, because run stops
            // at the first IOException.
            throw new IOException(exception.getMessage());
         }

         // Allow data to be 32-bit aligned
         alignData(output, identifier.getSize());
         progress.setValue(progress.getValue() + identifier.getSize());
         yield();
      }
   }
   
   /**
    * This function creates all palette resources
    */
   private void createPalette(FileOutputStream output, ResourceList list)
      throws IOException {
      
      // Get all palette resources
      ResourceList paletteList = list.getPaletteList();

      if (paletteList.size() == 0) {
         // No palettes found, exit
         return;
      }

      for (int index = 0; index < paletteList.size(); index++) {
         try {
            ResourceIdentifier identifier;

            identifier = (ResourceIdentifier)paletteList.get(index);
            label.setText(identifier.getLabel());
            yield();

            Palette palette = new Palette(identifier.getFile());
            // The palette takes two bytes per colour; the colour count is written as 16-bit
            // little-endian, e.g. 512 bytes gives 256 colours, written as 0x00 then 0x01.
            int numberColors = palette.getResourceSize() / 2;
            // Output color count
            output.write(numberColors & 0xff);
            output.write((numberColors >> 8) & 0xff);

            // Output the color palette
            byte[] data = new byte[palette.getResourceSize()];
            palette.getData(data);
            // The padding that follows counts the two count bytes too: 512 + 2 = 514 and 514 % 4 =
            // 2, so two zero bytes follow.
            output.write(data);

            // Align the data
            alignData(output, (data.length + 2));

            progress.setValue(progress.getValue() + identifier.getSize());           
            yield();
         }
         catch (GraphicsResourceException exception) {
            // Only GraphicsResourceException is wrapped here; any other exception propagates out
            // of run unchanged.
            throw new IOException(exception.getMessage());
         }
      }
   }

   /**
    * Simple fill out data so that it is aligned on a 32 bit wide.
    * Pads 0 values.
    */
   private void alignData(FileOutputStream output, int size)
      throws IOException {

      // When size is already a multiple of 4 this gives 4, so four zero bytes are written; e.g.
      // size 10 gives 2 bytes and size 12 gives 4.
      int align = 4 - (size % 4);

      for (int index = 0; index < align; index++) {
         output.write(0);
      }
   }

}
