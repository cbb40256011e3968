package com.microchip.grc.lib.project.config;

import java.io.File;

/**
 * The container class is used to hold all project
 * configuration settings, such as, compiler type,
 * file format, graphics controller and bitmap padding.
 */
public class ProjectConfiguration {

   private ProjectCompilerType compiler; /** Project compiler type */
   private ProjectOutputType   format;   /** Resource file format */
   private ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16; /** Graphics controller type */
   private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;         /** Bitmap line padding */
   private String       majorVersion;    /** Major version */
   private String       minorVersion;    /** Minor version */
   private boolean      graphicsModule;  /** Is this a graphics module demo */

   /**
    * Public constructor.
    */
   public ProjectConfiguration() {
      // The no-argument constructor sets the defaults the other constructors start from: version
      // "0"."0", compiler C30, C-array format and no graphics module; every constructor starts
      // from a 16 bpp controller with bitmap padding.
      majorVersion = "0";
      minorVersion = "0";
      compiler = ProjectCompilerType.C30;
      format   = ProjectOutputType.CArray;
      graphicsModule = false;
   }

   /**
    * Public constructor.
    */
   public ProjectConfiguration(ProjectCompilerType compiler, ProjectOutputType format) {
      majorVersion = "0";
      minorVersion = "0";
      this.compiler = compiler;
      this.format   = format;
      graphicsModule = false;
   }

   /**
    * Public constructor.
    */
   public ProjectConfiguration(int major, int minor) {
      majorVersion = "0";
      minorVersion = "0";
      compiler = ProjectCompilerType.C30;
      format   = ProjectOutputType.CArray;
      graphicsModule = false;

      // The int is written in decimal, so 3 becomes "3" and -1 becomes "-1"; the "0" values set
      // above are always replaced.
      majorVersion = String.format("%d", major);
      minorVersion = String.format("%d", minor);
   }

   /**
    * Public constructor.
    */
   public ProjectConfiguration(String major, String minor) {
      majorVersion = "0";
      minorVersion = "0";
      compiler = ProjectCompilerType.C30;
      format   = ProjectOutputType.CArray;
      graphicsModule = false;
      
      // The strings are stored as given, with no check, so null or non-numeric text passes
      // straight through to getMajorVersion and getMinorVersion.
      majorVersion = major;
      minorVersion = minor;
   }

   /**
    * Public constructor.
    */
   public ProjectConfiguration(ProjectCompilerType compiler, ProjectOutputType format,
                        ProjectGfxControllerType gfxControllerType, int major, int minor) {
      majorVersion = "0";
      minorVersion = "0";
      this.compiler = compiler;
      this.format   = format;
      this.gfxControllerType = gfxControllerType;
      graphicsModule = false;

      majorVersion = String.format("%d", major);
      minorVersion = String.format("%d", minor);
   }

   /**
    * Public constructor.
    */
   public ProjectConfiguration(ProjectCompilerType compiler, ProjectOutputType format,
                        String major, String minor) {
      this.compiler = compiler;
      this.format   = format;
      graphicsModule = false;

      majorVersion = major;
      minorVersion = minor;
   }

   /**
    * Set compiler type.
    */
   public void setCompiler(ProjectCompilerType compiler) {
      this.compiler = compiler;
   }

   /**
    * Set compiler type from its description; anything other than C30 selects C32.
    */
   public void setCompiler(String compiler) {
      // Matching is exact and case-sensitive against the C30 description, and a null argument
      // throws NullPointerException; every other value, however spelled, becomes C32.
      if (compiler.equals(ProjectCompilerType.C30.getDescription())) {
         this.compiler = ProjectCompilerType.C30;
      }
      else {
         this.compiler = ProjectCompilerType.C32;
      }
   }

   /**
    * Returns compiler type.
    */
   public ProjectCompilerType getCompilerType() {
      return compiler;
   }

   /**
    * Returns compiler type description, as stored in the project file.
    */
   public String getCompilerTypeDescription() {
      // Throws NullPointerException if a constructor was given a null compiler.
      return compiler.getDescription();
   }

   /**
    * Set file format.
    */
   public void setOutputType(ProjectOutputType format) {
      this.format = format;
   }

   /**
    * Set file format from its description; unknown text selects binary.
    */
   public void setOutputType(String format) {

      // Tested in this order and matched exactly; text that matches none of the three ends in BIN.
      // A null argument throws NullPointerException.
      if (format.equals(ProjectOutputType.CArray.getDescription())) {
         this.format = ProjectOutputType.CArray;
      }
      else if (format.equals(ProjectOutputType.HEX.getDescription())) {
         this.format = ProjectOutputType.HEX;
      }
      else if (format.equals(ProjectOutputType.EDS_EPMP.getDescription())) {
         this.format = ProjectOutputType.EDS_EPMP;
      }
      else {
         this.format = ProjectOutputType.BIN;
      }
   }

   /**
    * Set graphics module flag; when set, the temp directory is created.
    */
   public void setGraphicsModule(boolean gfxModule) {
      graphicsModule = gfxModule;

      if (graphicsModule) {
         //  Check to see if temp directory exist? 
         File tempDirectory = new File("grc_temp_dir");
         if (! tempDirectory.exists()) {
            tempDirectory.mkdir();
         }
      }
   }

   /**
    * Returns graphics module flag.
    */
   public boolean getGraphicsModule() {
      return graphicsModule;
   }

   /**
    * Returns file format.
    */
   public ProjectOutputType getOutputType() {
      return format;
   }

   /**
    * Returns file format description, as stored in the project file.
    */
   public String getOutputTypeDescription() {
      return format.getDescription();
   }

   /**
    * Set graphics controller type.
    */
   public void setGraphicsControllerType(ProjectGfxControllerType gfxControllerType) {
      this.gfxControllerType = gfxControllerType;
   }

   /**
    * Returns graphics controller type.
    */
   public ProjectGfxControllerType getGraphicsContollerType() {
      return gfxControllerType;
   }

   /**
    * Set bitmap padding type.
    */
   public void setBitmapPaddingType(ProjectBitmapPaddingType bitmapPaddingType) {
      this.bitmapPaddingType = bitmapPaddingType;
   }

   /**
    * Set bitmap padding type from its description; unknown text selects padding.
    */
   public void setBitmapPaddingType(String bitmapPaddingType) {
      this.bitmapPaddingType = ProjectBitmapPaddingType.getTypeFromDescription(bitmapPaddingType);
   }

   /**
    * Returns bitmap padding type.
    */
   public ProjectBitmapPaddingType getBitmapPaddingType() {
      return bitmapPaddingType;
   }

   /**
    * Set Major Version
    */
   public void setMajorVersion(int major) {
      majorVersion = String.format("%d", major);
   }

   /**
    * Set Major Version
    */
   public void setMajorVersion(String major) {
      majorVersion = major;
   }

   /**
    * Get Major Version
    */
   public String getMajorVersion() {
      return majorVersion;
   }

   /**
    * Set Minor Version
    */
   public void setMinorVersion(int minor) {
      minorVersion = String.format("%d", minor);
   }

   /**
    * Set Minor Version
    */
   public void setMinorVersion(String minor) {
      minorVersion = minor;
   }

   /**
    * Get Minor Version
    */
   public String getMinorVersion() {
      return minorVersion;
   }

}
