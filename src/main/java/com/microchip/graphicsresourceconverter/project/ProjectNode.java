/*
 * Names the nodes of a project document: each constant holds the text of one element or attribute,
 * from the root and resource groups down to per-resource fields and configuration settings, and
 * getNodeText returns that text.
 */
package com.microchip.graphicsresourceconverter.project;

public enum ProjectNode {
      
      /**
       * ROOT and OLD_ROOT are two distinct root node names.
       */
      ROOT("Graphics_Resource_Converter"),
      OLD_ROOT("Graphics_Resources"),
      BITMAPS("Bitmaps"),      
      JPEGS("JPEGs"),
      FONTS("Fonts"),
      FONT_FILES("Font_Files"),
      BINARY("Binary_Files"),
      BITMAP_RESOURCE("Bitmap_Resource"),
      JPEG_RESOURCE("JPEG_Resource"),
      FONT_RESOURCE("Font_Resource"),
      FONT_FILE_RESOURCE("Font_File_Resource"),
      BINARY_RESOURCE("Binary_Resource"),
      LABEL("label"),
      PATH("path"),
      NAME("name"),
      SIZE("size"),
      HEIGHT("height"),
      BOLD("bold"),
      ITALIC("italic"),
      FIRST_CHARACTER("first_character"),
      LAST_CHARACTER("last_character"),
      PALETTE("Palette"),
      PALETTE_RESOURCE("Palette_Resource"),
      FONT_FILTER("font_filter"),
      CONFIGURATION("Configuration"),
      COMPILER("compiler"),
      VERSION("version"),
      VERSION_MAJOR("major"),
      VERSION_MINOR("minor"),
      FORMAT("format"),
      COMPRESSION("compression"),
      GFX_MODULE("graphics_module"),
      GFX_MODEL("graphics_model"),
      BITMAP_PADDING("bitmap_padding_type"),
      FONT_ANTI_ALIASING("anti_aliasing"),
      FONT_EXTENDED_GLYPH("extended_glyph"),
      COMMENT_BLOCK_FILE("comment_file")
      ;
      
      /**
       * Set once by the constructor and never changed, so each constant maps to one fixed string.
       */
      private String nodeText;
      
      ProjectNode(String text){
            nodeText = text;
      }
      
      public String getNodeText(){
            return nodeText;
      }
}
