package com.microchip.graphicsresourceconverter.project.grp;

/**
 * One record of a GRP file, as read by ProjectGRPLoad.getRecord.
 */
class ProjectGRPObject {

   String fileName;     /** Resource file name, relative to the GRP file */
   String filterName;   /** Font filter file name */
   int    type;         /** Record type, one of the ProjectGRPType values */
   short  size;         /** Font size */
   char   firstChar;    /** First font character */
   char   lastChar;     /** Last font character */

   /**
    * Returns true for a font record, which has no 92-byte tail.
    */
   boolean isTypeFont() {
      return type == ProjectGRPType.SET_FONT.getValue();
   }
}
