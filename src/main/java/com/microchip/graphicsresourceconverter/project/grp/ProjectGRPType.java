package com.microchip.graphicsresourceconverter.project.grp;

/**
 * Record types of a GRP file.
 *
 * The numbers stored in GRP files appear nowhere in this tree. These are the plainest reading,
 * the order in which ProjectGRPLoad names the types counted from 0, and are not verified
 * against a real GRP file.
 */
enum ProjectGRPType {

   SET_BMP(0),
   SET_JPG(1),
   SET_PLT(2),
   SET_FONT(3);

   private int value;

   ProjectGRPType(int value) {
      this.value = value;
   }

   /**
    * Returns the record type as stored in the file.
    */
   int getValue() {
      return value;
   }
}
