package com.microchip.project.config;

import com.microchip.common.CompilerType;
import com.microchip.common.FormatType;

import java.io.File;

/**
 * The container class is used to hold all project
 * configuration settings, such as, compiler type
 * and file format.
 */
public class ProjectConfiguration {

   private CompilerType compiler;        /** Project compiler type */
   private FormatType   format;          /** Resource file format */
   private String       majorVersion;    /** Major version */
   private String       minorVersion;    /** Minor version */
   private boolean      graphicsModule;  /** Is this a graphics module demo */

   /**
    * Public constructor.
    */
   public ProjectConfiguration() {
      // The no-argument constructor sets the defaults the other constructors start from: version
      // "0"."0", compiler C30, C-array format and no graphics module.
      majorVersion = "0";
      minorVersion = "0";
      compiler = CompilerType.C30;
      format   = FormatType.CArray;
      graphicsModule = false;
   }

   /**
    * Public constructor.
    */
   public ProjectConfiguration(CompilerType compiler, FormatType format) {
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
      compiler = CompilerType.C30;
      format   = FormatType.CArray;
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
      compiler = CompilerType.C30;
      format   = FormatType.CArray;
      graphicsModule = false;
      
      // The strings are stored as given, with no check, so null or non-numeric text passes
      // straight through to getMajorVersion and getMinorVersion.
      majorVersion = major;
      minorVersion = minor;
   }

   /**
    * Public constructor.
    */
   public ProjectConfiguration(CompilerType compiler, FormatType format,
                        int major, int minor) {
      majorVersion = "0";
      minorVersion = "0";
      this.compiler = compiler;
      this.format   = format;
      graphicsModule = false;

      majorVersion = String.format("%d", major);
      minorVersion = String.format("%d", minor);
   }

   /**
    * Public constructor.
    */
   public ProjectConfiguration(CompilerType compiler, FormatType format,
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
   public void setCompiler(CompilerType compiler) {
      this.compiler = compiler;
   }

   /**
    * Set compiler type from its text; anything other than C30 selects C32.
    */
   public void setCompiler(String compiler) {
      // Matching is exact and case-sensitive against the C30 text, and a null argument throws
      // NullPointerException; every other value, however spelled, becomes C32.
      if (compiler.equals(CompilerType.C30.getText())) {
         this.compiler = CompilerType.C30;
      }
      else {
         this.compiler = CompilerType.C32;
      }
   }

   /**
    * Returns compiler type.
    */
   public CompilerType getCompiler() {
      return compiler;
   }

   /**
    * Returns compiler type in string format.
    */
   public String getCompilerString() {
      // Throws NullPointerException if a constructor was given a null compiler.
      return compiler.getText();
   }

   /**
    * Set file format.
    */
   public void setFormat(FormatType format) {
      this.format = format;
   }

   /**
    * Set file format from its text; unknown text selects binary.
    */
   public void setFormat(String format) {

      // Tested in this order and matched exactly; text that matches none of the three ends in BIN.
      // A null argument throws NullPointerException.
      if (format.equals(FormatType.CArray.getText())) {
         this.format = FormatType.CArray;
      }
      else if (format.equals(FormatType.HEX.getText())) {
         this.format = FormatType.HEX;
      }
      else if (format.equals(FormatType.EDS_EPMP.getText())) {
         this.format = FormatType.EDS_EPMP;
      }
      else {
         this.format = FormatType.BIN;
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
   public FormatType getFormat() {
      return format;
   }

   /**
    * Returns file format in a string type.
    */
   public String getFormatString() {
      return format.getText();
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
