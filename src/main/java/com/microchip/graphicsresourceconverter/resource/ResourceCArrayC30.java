/*
 * Builds pieces of C source that use inline assembler for C30 output. Each formatASM call wraps
 * its text in an asm("...") statement ending in CRLF. getLabelStructure puts these pieces in
 * order. It starts with a section directive chosen by the preprocessor from the compiler version.
 * Next come an extern declaration of the program-space array __label and the flash image header
 * from ResourceImageCArray. It ends with the directives that open a global label, aligned to 2,
 * spelled with one more leading underscore than that C name.
 */
package com.microchip.graphicsresourceconverter.resource;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;

public class ResourceCArrayC30 
{
    public static String formatASM(String data)
    {
        return String.format("asm(\"%s\");\r\n", data);
    }

    /**
     * The comment text goes after the semicolon and before the CRLF, so the caller must pass its
     * own comment syntax, for example "// row 1".
     */
    public static String formatASM(String data, String comment)
    {
        String asm = new String();

        asm = String.format("asm(\"%s\");", data);
        asm = asm + comment;
        asm = asm + "\r\n";

        return asm;
    }

    public static String getLabelStructure(String label, ImageType image, CompressionType compression)
    {
        // Older compiler versions get the section directive without the page option.
        String labelStructure = "#if defined (__C30__) && (__C30_VERSION__ <= 325)\r\n";
        labelStructure = labelStructure + formatASM(".section .const, psv");
        labelStructure = labelStructure + "#else\r\n";
        labelStructure = labelStructure + formatASM(".section .const, psv, page");
        labelStructure = labelStructure + "#endif\r\n\r\n";
        labelStructure = labelStructure + String.format("\r\nextern const char __%s[] __attribute__((space(prog), aligned(2)));\r\n\r\n",label);
        labelStructure = labelStructure + ResourceImageCArray.getInternalImageStructure(label, image, compression);
        labelStructure = labelStructure + formatASM(".section .text, code");
        labelStructure = labelStructure + formatASM(String.format(".global ___%s", label));
        labelStructure = labelStructure + formatASM(".align 2");
        labelStructure = labelStructure + formatASM(String.format("___%s:", label));

        return labelStructure;
    }
}
