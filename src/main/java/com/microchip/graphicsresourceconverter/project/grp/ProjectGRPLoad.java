package com.microchip.graphicsresourceconverter.project.grp;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.io.FileInputStream;

/**
 * Class is responsible for loading a GRP file and parsing
 * its contents.
 */
public class ProjectGRPLoad {

   /**
    * Public constructor.
    */
   public ProjectGRPLoad() {
   }

   /**
    * Load GRP file into a resource collection. A failure while reading or decoding reaches the
    * caller.
    */
   public ResourceList load(String fileName) throws Exception {
      ResourceList list = new ResourceList();

      try {
         File inputFile = new File(fileName);
         FileInputStream input = new FileInputStream(inputFile);
         int numberOfRecords = getNumberOfRecords(input);
         // The count is a 32-bit little-endian value; a top byte of 0x80 or more makes it
         // negative, and a count above the file's byte length cannot be real, so both are rejected
         // before the array is sized from it.
         if (numberOfRecords < 0 || numberOfRecords > inputFile.length()) {
            input.close();
            throw new Exception("Invalid number of records in GRP file.");
         }

         ProjectGRPObject[] objects = new ProjectGRPObject[numberOfRecords];
         for (int index = 0; index < numberOfRecords; index ++) {
            objects[index] = getRecord(input);
         }
         input.close();

         // Entries are resolved against the directory that holds the GRP file.
         list = createResourceList(objects, inputFile.getParent());
      }
      catch (Exception exception) {
         throw exception;
      }

      return list;
   }

   /**
    * Return number of GRP records
    */
   private int getNumberOfRecords(FileInputStream input) throws Exception {
      return getInt(input);
   }

   /**
    * Parse a single GRP record.
    */
   private ProjectGRPObject getRecord(FileInputStream input) throws Exception {
      ProjectGRPObject object = new ProjectGRPObject();

      // Field order follows the record layout on disk; reading them in a different order misaligns
      // every later record.
      object.fileName   = getString(input);
      object.filterName = getString(input);
      object.type       = getInt(input);
      object.size       = getShort(input);
      object.firstChar  = getCharacter(input);
      object.lastChar   = getCharacter(input);

      // Records for which isTypeFont is false carry 92 more bytes that are not parsed; font
      // records have no such tail here.
      if (!object.isTypeFont()) {
         // Skip remaining 92 bytes
         input.skip(92);
      }

      return object;
   }

   /**
    * Create a GRC resource list.
    */
   private ResourceList createResourceList(ProjectGRPObject[] objects, String path)
      throws Exception {
      ResourceList list = new ResourceList();

      for (int index = 0; index < objects.length; index++) {
         // Only bitmap, JPEG and palette records become resources; records of any other type are
         // read but dropped. The list keeps file order.
         if (objects[index].type == ProjectGRPType.SET_BMP.getValue()) {
            list.add(getBitmapResource(objects[index], path));
         }
         if (objects[index].type == ProjectGRPType.SET_JPG.getValue()) {
            list.add(getJPEGResource(objects[index], path));
         }
         if (objects[index].type == ProjectGRPType.SET_PLT.getValue()) {
            list.add(getPaletteResource(objects[index], path));
         }
      }

      return list;
   }

   /**
    * Decode a bitmap resource.
    */
   private ResourceIdentifier getBitmapResource(ProjectGRPObject object, String path)
      throws Exception{

      ResourceIdentifier identifier = new ResourceBitmapIdentifier();
      // GRP files come from Windows, so their backslashes are turned into this system's separator.
      File file = new File(path, object.fileName.replace('\\', File.separatorChar));

      // Set file name
      identifier.setFile(file);

      // Label
      String label = file.getName().substring(0,
         file.getName().lastIndexOf('.'));
      label = label.replace(' ','_');
      identifier.setLabel(label);

      try {
         // A GRP file has no configuration; the bitmap is read only for its description.
         Bitmap bitmap = new Bitmap(file, ProjectGfxControllerType.BitsPerPixel_16, ProjectBitmapPaddingType.PADDING);
         String description = bitmap.getDescription();

         // Description
         identifier.setDescription(description);
      }
      catch (BitmapException exception) {
         // Rethrown as a plain Exception with the same message so load handles every decoding
         // failure the same way.
         throw new Exception(exception.getMessage());
      }

      return identifier;
   }

   /**
    * Decode a JPEG resource.
    */
   private ResourceIdentifier getJPEGResource(ProjectGRPObject object, String path)
      throws Exception{

      ResourceIdentifier identifier = new ResourceJPEGIdentifier();
      // GRP files come from Windows, so their backslashes are turned into this system's separator.
      File file = new File(path, object.fileName.replace('\\', File.separatorChar));

      // Set file name
      identifier.setFile(file);

      // Label
      String label = file.getName().substring(0,
         file.getName().lastIndexOf('.'));
      label = label.replace(' ','_');
      identifier.setLabel(label);

      JPEG jpeg = new JPEG(file);
      String description = jpeg.getDescription();

      // Description
      identifier.setDescription(description);      

      return identifier;
   }

   /**
    * Decode a palette resource.
    */
   private ResourceIdentifier getPaletteResource(ProjectGRPObject object, String path)
      throws Exception {
      ResourceIdentifier identifier = new ResourcePaletteIdentifier();
      // GRP files come from Windows, so their backslashes are turned into this system's separator.
      File file = new File(path, object.fileName.replace('\\', File.separatorChar));

      // Set file name
      identifier.setFile(file);

      // Label
      String label = file.getName().substring(0,
         file.getName().lastIndexOf('.'));
      label = label.replace(' ','_');
      identifier.setLabel(label);

      Palette palette = new Palette(file, ProjectGfxControllerType.BitsPerPixel_16);
      String description = palette.getDescription();

      // Description
      identifier.setDescription(description);      

      return identifier;
   }

   /**
    * Extract a project string.
    */
   private String getString(FileInputStream input) throws Exception {
      // A string starts with the marker bytes 0xFF 0xFE 0xFF; on any mismatch null is returned and
      // the bytes already read stay consumed.
      if (input.read() != 0xff) {
         // Does not match expected value
         return null;
      }
      if (input.read() != 0xfe) {
         // Does not match expected value
         return null;
      }
      if (input.read() != 0xff) {
         // Does not match expected value
         return null;
      }

      // One length byte, so at most 255 characters, each stored as two bytes, low byte first.
      int stringLength = input.read();
      char[] charArray = new char[stringLength];

      for (int index = 0; index < stringLength; index++) {
         charArray[index] = (char)input.read();
         charArray[index] += (char)input.read() << 8;
      }

      return new String(charArray);
   }

   /**
    * Extract a 32-bit value.
    */
   private int getInt(FileInputStream input) throws Exception {
      int number = 0;

      // Little-endian: bytes 0x10 0x02 0x00 0x00 give 0x0210 = 528.
      number = input.read();
      number += input.read() * 0x100;
      number += input.read() * 0x10000;
      number += input.read() * 0x1000000;

      return number;
   }

   /**
    * Extract a 16-bit value.
    */
   private short getShort(FileInputStream input) throws Exception {
      int number = 0;

      number = input.read();
      number += input.read() * 0x100;

      // The cast keeps the 16 bits as signed, so 0xFF 0xFF becomes -1.
      return (short)number;
   }

   /**
    * Extract a 16-bit value.
    */
   private char getCharacter(FileInputStream input) throws Exception {
      int character = 0;

      character = input.read();
      character += input.read() * 0x100;

      // Same byte order as getShort but unsigned, 0 to 65535.
      return (char)character;
   }   
}
