/*
 * Builds C source text that declares one GFX_RESOURCE_HDR constant per graphics resource, with a
 * separate static method for JPEG images, bitmaps, fonts, raw binaries and palettes. Each method
 * asks MemoryLocationType for the location field name and cast that suit the memory type and
 * compiler. A switch on the memory type then decides where the data lives: flash resources get an
 * extern array declaration emitted ahead of the header, external ones a fixed hex address, and
 * EDS_PMP ones an address offset by a chip-select base macro. The header fields follow, each line
 * ended with CRLF, and the text is returned as one string; the methods share no state, so they can
 * be called in any order.
 */
package com.microchip.graphicsresourceconverter.resource;

import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.common.GraphicsResource;
import com.microchip.graphicsresourceconverter.common.GraphicsResourceMemoryType;
import com.microchip.graphicsresourceconverter.common.GraphicsResourceType;
import com.microchip.graphicsresourceconverter.common.MemoryLocationType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFont;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

/**
 * Holds only static methods; no instance of it is created or used here.
 */
public class ResourceSourceReference
{


    /**
     * Emits the header for a JPEG image; both parameters are written as reserved zeros and
     * colorDepth is fixed at 16, so only the location, ID, width and height vary with the input.
     */
    public static String getJEGImageStructure(ResourceIdentifier id,
                                              ProjectCompilerType compilerType,
                                              GraphicsResourceMemoryType memoryType,
                                              short externalId,
                                              short width,
                                              short height)
    {
        // Stays empty when the memory type is none of the three handled cases, and the header is
        // then written with no location line at all.
        String memoryLocation = "";
        // The data symbol is the resource label with a double-underscore prefix, so a label "Logo"
        // refers to the array "__Logo".
        String externLabel = String.format("__%s", id.getLabel());
        String labelStructure = "";
        MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memoryType, compilerType);
        switch(memoryType)
        {
            // The extern declaration is appended before the header text because the C initializer
            // below names the array and needs it declared first; the preprocessor branch drops
            // aligned(2) only when packed images are enabled and the compiler version test passes.
            case FLASH:
                labelStructure += "#if defined (GFX_CONFIG_IMAGE_PACKED_ENABLE) && (__XC16_VERSION__ >= 1011)\r\n";
                labelStructure += String.format("extern uint8_gfx_image_prog %s[] __attribute__((space(prog), section(\"grc_images\")));\r\n", externLabel);
                labelStructure += "#else\r\n";
                labelStructure += String.format("extern uint8_gfx_image_prog %s[] __attribute__((space(prog), section(\"grc_images\"), aligned(2)));\r\n", externLabel);
                labelStructure += "#endif\r\n\r\n";
                memoryLocation = String.format("    .resource.image.location.%s = %s %s,\r\n", locationType.getLocationType(), locationType.getTypeCast(), externLabel);
                break;
            case EXTERNAL:
                // The start address is printed as eight uppercase hex digits, so 4096 becomes
                // 0x00001000.
                memoryLocation = String.format("    .resource.image.location.%s = %s 0x%08X,\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress());
                break;
            case EDS_PMP:
                // externalId doubles as the chip-select number here, so externalId 2 with start
                // address 0x1000 yields (0x00001000 + GFX_EPMP_CS2_BASE_ADDRESS), and the same 2
                // also fills .ID.
                memoryLocation = String.format("    .resource.image.location.%s = %s (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS),\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress(), externalId);
                break;

        }

        labelStructure += String.format("const GFX_RESOURCE_HDR %s =\r\n{\r\n", id.getLabel());
        // The type constant comes from GraphicsResource, combining the memory type, the resource
        // kind and the identifier's compression setting.
        labelStructure += String.format("    .type = %s,\r\n", GraphicsResource.getSourceValue(memoryType, GraphicsResourceType.JPEG, id.getCompressionType()));
        labelStructure += String.format("    .ID = %d,\r\n", externalId);
        labelStructure += memoryLocation;
        labelStructure += String.format("    .resource.image.width = %d,\r\n", width);
        labelStructure += String.format("    .resource.image.height = %d,\r\n", height);
        labelStructure += String.format("    .resource.image.parameter1.reserved = 0,\r\n");
        labelStructure += String.format("    .resource.image.parameter2.reserved = 0,\r\n");
        labelStructure += String.format("    .resource.image.colorDepth = 16\r\n");
        labelStructure += String.format("};\r\n\r\n");

        return labelStructure;


    }

    /**
     * Emits the header for a bitmap; unlike the JPEG form it records compressed and raw sizes, the
     * caller's color depth, a type byte and a palette reference.
     */
    public static String getBitmapImageStructure(ResourceIdentifier id,
                                                 ProjectCompilerType compilerType,
                                                 GraphicsResourceMemoryType memoryType,
                                                 short externalId,
                                                 short width,
                                                 short height,
                                                 int compressedSize,
                                                 int uncompressedSize,
                                                 int colorDepth,
                                                 int type,
                                                 int paletteID)
    {
        String memoryLocation = "";
        String externLabel = String.format("__%s", id.getLabel());
        String labelStructure = "";
        MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memoryType, compilerType);
        // Same three-way placement as the JPEG header, with identical extern declarations in the
        // image section.
        switch(memoryType)
        {
            case FLASH:
                labelStructure += "#if defined (GFX_CONFIG_IMAGE_PACKED_ENABLE) && (__XC16_VERSION__ >= 1011)\r\n";
                labelStructure += String.format("extern uint8_gfx_image_prog %s[] __attribute__((space(prog), section(\"grc_images\")));\r\n", externLabel);
                labelStructure += "#else\r\n";
                labelStructure += String.format("extern uint8_gfx_image_prog %s[] __attribute__((space(prog), section(\"grc_images\"), aligned(2)));\r\n", externLabel);
                labelStructure += "#endif\r\n\r\n";
                memoryLocation = String.format("    .resource.image.location.%s = %s %s,\r\n", locationType.getLocationType(), locationType.getTypeCast(), externLabel);
                break;
            case EXTERNAL:
                memoryLocation = String.format("    .resource.image.location.%s = %s 0x%08X,\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress());
                break;
            case EDS_PMP:
                memoryLocation = String.format("    .resource.image.location.%s = %s (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS),\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress(), externalId);
                break;

        }

        labelStructure += String.format("const GFX_RESOURCE_HDR %s =\r\n{\r\n", id.getLabel());
        labelStructure += String.format("    .type = %s,\r\n", GraphicsResource.getSourceValue(memoryType, GraphicsResourceType.MCHP_BITMAP, id.getCompressionType()));
        labelStructure += String.format("    .ID = %d,\r\n", externalId);
        labelStructure += memoryLocation;
        labelStructure += String.format("    .resource.image.width = %d,\r\n", width);
        labelStructure += String.format("    .resource.image.height = %d,\r\n", height);
        labelStructure += String.format("    .resource.image.parameter1.compressedSize = %d,\r\n", compressedSize);
        labelStructure += String.format("    .resource.image.parameter2.rawSize = %d,\r\n", uncompressedSize);
        labelStructure += String.format("    .resource.image.colorDepth = %d,\r\n", colorDepth);
        labelStructure += String.format("    .resource.image.type = 0x%02X,\r\n", type);
        // Masking keeps only the low 16 bits, so a paletteID of -1 is written as 0xFFFF rather
        // than as the eight-digit FFFFFFFF that %X gives a negative int.
        labelStructure += String.format("    .resource.image.paletteID = 0x%04X\r\n", paletteID & 0x0000FFFF);
        labelStructure += String.format("};\r\n\r\n");

        return labelStructure;


    }

    /**
     * Emits the header for a font, decoding the packed header bytes built by ResourceFont into one
     * initializer per bitfield; unlike the other methods, the .ID is printed in hex rather than
     * decimal.
     */
    public static String getFontStructure(ResourceFontIdentifier id,
                                   ProjectCompilerType compilerType,
                                   GraphicsResourceMemoryType memoryType,
                                   GraphicsCompressionType compression,
                                   int externalMemoryID)
    {
        String sourceLine = "";
        String memoryLocation = "";
        String externLabel = String.format("__%s", id.getLabel());

        MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memoryType, compilerType);
        switch(memoryType)
        {
            case FLASH:
            {
                // Three declaration variants: when program-space fonts are enabled and the
                // compiler version check passes, aligned(2) is kept unless packed fonts are on;
                // otherwise the array is declared without a section, with aligned(2) only.
                sourceLine = "#if defined(GFX_CONFIG_FONT_PROG_SPACE_ENABLE) && (__XC16_VERSION__ >= 1011)\r\n";
                sourceLine += "#ifndef GFX_CONFIG_FONT_PACKED_ENABLE\r\n";
                sourceLine += String.format("extern GFX_FONT_SPACE char __%s[] __attribute__((space(prog), section(\"grc_text\"), aligned(2)));\r\n", id.getLabel());
                sourceLine += "#else\r\n";
                sourceLine += String.format("extern GFX_FONT_SPACE char __%s[] __attribute__((space(prog), section(\"grc_text\")));\r\n", id.getLabel());
                sourceLine += "#endif\r\n";
                sourceLine += "#else\r\n";
                sourceLine += String.format("extern GFX_FONT_SPACE char __%s[] __attribute__((aligned(2)));\r\n", id.getLabel());
                sourceLine += "#endif\r\n\r\n";
                // The cast is fixed to GFX_FONT_SPACE char pointer, matching the declared array
                // type, instead of the cast MemoryLocationType supplies.
                memoryLocation = String.format("    .resource.font.location.%s = (GFX_FONT_SPACE char *) %s,\r\n", locationType.getLocationType(), externLabel);
                break;
            }
            case EXTERNAL:
            {
                memoryLocation = String.format("    .resource.font.location.%s = %s 0x%08X,\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress());
                break;
            }
            case EDS_PMP:
            {
                // externalMemoryID selects the chip-select base macro and is also written to .ID.
                memoryLocation = String.format("    .resource.font.location.%s = %s (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS),\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress(), externalMemoryID);
                break;
            }
        }

        sourceLine += String.format("const GFX_RESOURCE_HDR %s = \r\n{\r\n", id.getLabel());
        sourceLine += String.format("    .type = %s,\r\n", GraphicsResource.getSourceValue(memoryType, GraphicsResourceType.FONT, id.getCompressionType()));
        sourceLine += String.format("    .ID = 0x%04X,\r\n", externalMemoryID);
        sourceLine += memoryLocation;

        ResourceFont font = new ResourceFont(id);

        // Byte 0 carries the font ID, byte 1 the packed flags, and bytes 2 to 7 three 16-bit
        // values stored low byte first.
        byte[] fontHeader = font.getHeaderStructure();

        /* .resource.font.header */

        sourceLine += String.format("    .resource.font.header.fontID = %d,\r\n", fontHeader[0]);
        // Byte 1 is consumed from its low bit upward: each field is masked and then shifted away,
        // so the order of these lines is what maps bits to fields; for 0x25 it gives
        // extendedGlyphEntry 1, res1 0, bpp 1, orientation 2 and res2 0.
        sourceLine += String.format("    .resource.font.header.extendedGlyphEntry = %d,\r\n", fontHeader[1] & 0x01);
        // The shift rewrites the array element in place; because every field is masked afterwards,
        // sign bits carried in by the byte shift never reach the printed values.
        fontHeader[1] >>= 1;
        sourceLine += String.format("    .resource.font.header.res1 = %d,\r\n", fontHeader[1] & 0x01);
        fontHeader[1] >>= 1;
        sourceLine += String.format("    .resource.font.header.bpp = %d,\r\n", fontHeader[1] & 0x03);
        fontHeader[1] >>= 2;
        sourceLine += String.format("    .resource.font.header.orientation = %d,\r\n", fontHeader[1] & 0x03);
        fontHeader[1] >>= 2;
        sourceLine += String.format("    .resource.font.header.res2 = %d,\r\n", fontHeader[1] & 0x03);

         // The high byte is printed first to rebuild the 16-bit value, so bytes 0x20 and 0x00 at
         // indices 2 and 3 give firstChar 0x0020; Formatter treats a negative byte as unsigned for
         // %X, so 0xFF prints as FF.
         sourceLine += String.format("    .resource.font.header.firstChar = 0x%02X%02X,\r\n", fontHeader[3], fontHeader[2]);
         sourceLine += String.format("    .resource.font.header.lastChar = 0x%02X%02X,\r\n", fontHeader[5], fontHeader[4]);
         sourceLine += String.format("    .resource.font.header.height = 0x%02X%02X,\r\n", fontHeader[7], fontHeader[6]);

        // Unlike the other headers, the font header ends with a single line break.
        sourceLine += "};\r\n";

        return sourceLine;
    }

    /**
     * Emits the header for an opaque binary blob; only its size carries information and both
     * parameters are zero, while flash binaries share the image section and declaration form.
     */
    public static String getBinaryStructure(ResourceIdentifier id,
                                            ProjectCompilerType compilerType,
                                            GraphicsResourceMemoryType memoryType,
                                            short externalId,
                                            int size)
    {
        String memoryLocation = "";
        String externLabel = String.format("__%s", id.getLabel());
        String labelStructure = "";
        MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memoryType, compilerType);
        switch(memoryType)
        {
            case FLASH:
                labelStructure += "#if defined (GFX_CONFIG_IMAGE_PACKED_ENABLE) && (__XC16_VERSION__ >= 1011)\r\n";
                labelStructure += String.format("extern uint8_gfx_image_prog %s[] __attribute__((space(prog), section(\"grc_images\")));\r\n", externLabel);
                labelStructure += "#else\r\n";
                labelStructure += String.format("extern uint8_gfx_image_prog %s[] __attribute__((space(prog), section(\"grc_images\"), aligned(2)));\r\n", externLabel);
                labelStructure += "#endif\r\n\r\n";
                memoryLocation = String.format("    .resource.binary.location.%s = %s %s,\r\n", locationType.getLocationType(), locationType.getTypeCast(), externLabel);
                break;
            case EXTERNAL:
                memoryLocation = String.format("    .resource.binary.location.%s = %s 0x%08X,\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress());
                break;
            case EDS_PMP:
                // As with images, externalId names the chip-select base macro and also fills .ID.
                memoryLocation = String.format("    .resource.binary.location.%s = %s (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS),\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress(), externalId);
                break;

        }

        labelStructure += String.format("const GFX_RESOURCE_HDR %s =\r\n{\r\n", id.getLabel());
        labelStructure += String.format("    .type = %s,\r\n", GraphicsResource.getSourceValue(memoryType, GraphicsResourceType.BINARY, id.getCompressionType()));
        labelStructure += String.format("    .ID = %d,\r\n", externalId);
        labelStructure += memoryLocation;
        labelStructure += String.format("    .resource.binary.size = %d,\r\n", size);
        labelStructure += String.format("    .resource.binary.param1 = 0,\r\n");
        labelStructure += String.format("    .resource.binary.param2 = 0,\r\n");
        labelStructure += String.format("};\r\n\r\n");

        return labelStructure;
    }

    /**
     * Emits the header for a palette; the id must be a ResourcePaletteIdentifier, since the cast
     * below throws ClassCastException otherwise.
     */
    public static String getPaletteStructure(ResourceIdentifier id,
                                             ProjectCompilerType compilerType,
                                             GraphicsResourceMemoryType memoryType,
                                             short externalId,
                                             int numberOfEntries)
    {
        String memoryLocation = "";
        // Palette data uses the label with a "Data" suffix, so a label "Pal" refers to the array
        // "__PalData".
        String externLabel = String.format("__%sData", id.getLabel());
        String labelStructure = "";
        MemoryLocationType locationType = MemoryLocationType.getMemoryLocationType(memoryType, compilerType);
        switch(memoryType)
        {
            case FLASH:
                // Flash palettes are declared as a plain GFX_PALETTE_ENTRY array with no section
                // or alignment attributes, and the location always uses the constByteAddress field
                // whatever MemoryLocationType returned.
                labelStructure += String.format("extern const GFX_PALETTE_ENTRY %s[];\r\n\r\n", externLabel);
                memoryLocation = String.format("    .resource.palette.location.constByteAddress = (const GFX_PALETTE_ENTRY *) %s,\r\n", externLabel);
                break;
            case EXTERNAL:
                memoryLocation = String.format("    .resource.palette.location.%s = %s 0x%08X,\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress());
                break;
            case EDS_PMP:
                memoryLocation = String.format("    .resource.palette.location.%s = %s (0x%08X + GFX_EPMP_CS%d_BASE_ADDRESS),\r\n", locationType.getLocationType(), locationType.getTypeCast(), id.getStartAddress(), externalId);
                break;

        }

        ResourcePaletteIdentifier paletteId = (ResourcePaletteIdentifier)id;
        labelStructure += String.format("const GFX_RESOURCE_HDR %s =\r\n{\r\n", id.getLabel());
        labelStructure += String.format("    .type = %s,\r\n", GraphicsResource.getSourceValue(memoryType, GraphicsResourceType.PALETTE, id.getCompressionType()));
        labelStructure += String.format("    .ID = %d,\r\n", externalId);
        labelStructure += memoryLocation;
        labelStructure += String.format("    .resource.palette.numberOfEntries = %d,\r\n", numberOfEntries);
        // Masked to 16 bits like the bitmap paletteID, so a palette and a bitmap that references
        // it print the ID in the same four-digit hex form.
        labelStructure += String.format("    .resource.palette.paletteID = 0x%04X\r\n", paletteId.getPaletteID() & 0x0000FFFF);
        labelStructure += String.format("};\r\n\r\n");

        return labelStructure;
    }
}
