/*
 * Checks the resource list and its inputs, creates a new temporary directory, and then compares
 * font filters across every pair of fonts. If all checks pass, it passes the list to one converter
 * picked by the project's output type: C array, Intel HEX, or binary. The checks must run in this
 * order. Filter comparison can change the later fonts' filters before any converter reads them,
 * and a label clash stops the run before any output is written.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.convert.ConvertBinary;
import com.microchip.graphicsresourceconverter.convert.ConvertCArray;
import com.microchip.graphicsresourceconverter.convert.ConvertHEX;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectOutputType;
import com.microchip.mplab.modules.mhc.log.Log;

import java.io.File;

public class GraphicsResourceConverterInterface {

    /**
     * Visits each pair of fonts (i, j) with i < j, so the earlier font keeps its filter and only
     * the later font's filter is changed. With fonts A, B and C, B and C are edited against A,
     * then C against B. Returns true when there are no fonts or only one.
     */
    static boolean compareFontFilters(ResourceList list) {

        ResourceList fontResourceList = list.getAllFontList();

        for (int listIdx = 0; listIdx < fontResourceList.size(); listIdx++) {
            ResourceFontIdentifier fontID = (ResourceFontIdentifier) fontResourceList.get(listIdx);
            FontFilter fontIDFilter = fontID.getFontFilter();

            for (int fontIdx = listIdx + 1; fontIdx < fontResourceList.size(); fontIdx++) {
                ResourceFontIdentifier checkFont = (ResourceFontIdentifier) fontResourceList.get(fontIdx);
                FontFilter fontFilter = checkFont.getFontFilter();
                // When the later font names the same filter file as the earlier one, it calls
                // useAllFontPhrases(false) on the later font's filter.
                if (fontFilter.checkFilterFile(fontIDFilter.getFontFilterFileName())) {
                    fontFilter.useAllFontPhrases(false);
                }

                for (int phraseIdx = 0; phraseIdx < fontIDFilter.getFontPhraseSize(); phraseIdx++) {
                    int idx = fontFilter.checkFilterPhrase(fontIDFilter.getFontPhrase(phraseIdx));
                    // checkFilterPhrase returns -1 when nothing matches. A found index is passed
                    // to useFontPhrase with false, so the phrase stays set only in the earlier
                    // font.
                    if (idx != -1) {
                        fontFilter.useFontPhrase(idx, false);
                    } else {
                        // A phrase with no exact match is checked against the later font's phrase
                        // labels. A hit there stops the whole check and fails the conversion.
                        idx = fontFilter.checkFilterPhraseLabel(fontIDFilter.getFontPhrase(phraseIdx));
                        if (idx != -1) {
                            Log.write("GRC: Font phrases labels match.  Please review the font filter files used.", Log.Level.USER);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static boolean convertResourceList(ResourceList list, ProjectConfiguration config, File outputFile, int startingAddress, int edsChipSelect) {
        if ((list == null) || (config == null) || (outputFile == null)) {
            Log.write("GRC: One or more of the passed prameters are null.", Log.Level.DEBUG);
            return false;
        }

        if (list.isResourceFilesValid() == false) {
            Log.write("GRC: One or more of resource files does not exist.", Log.Level.DEBUG);
            return false;
        }

        // Runs before the checks below, so each successful call reaches them with a new directory
        // in place.
        TempDirectory.initialize();

        if (compareFontFilters(list) == false) {
            return false;
        }

        // HEX and EDS give Intel HEX output, with startingAddress; EDS also takes edsChipSelect.
        // Any other type than CArray gives binary output.
        ProjectOutputType outputType = config.getOutputType();
        if (outputType == ProjectOutputType.CArray) {
            ConvertCArray c_array = new ConvertCArray(outputFile, list, config);
            return c_array.createResourceOutput();
        } else if ((outputType == ProjectOutputType.HEX) || (outputType == ProjectOutputType.EDS_EPMP)) {
            // EDS devices do not support AA fonts, so they are changed to non-AA.
            if (GraphicsResourceConverterView.checkForEDSAndAntiAliasedFonts(list, outputType)) {
                Log.write("GRC: EDS conversion does not support antialiased fonts.  The fonts will be converted to non-antialiase.", Log.Level.USER);
                // Converts the list's 2 bpp fonts to 1 bpp before the HEX converter is built, so
                // it only sees the changed settings.
                GraphicsResourceConverterView.changeFontBPP(list, ResourceFontBPP.BitsPerPixel_2, ResourceFontBPP.BitsPerPixel_1);
            }
            ConvertHEX hex = new ConvertHEX(outputFile, list, config);
            hex.setStartingAddress(startingAddress);
            if (outputType == ProjectOutputType.EDS_EPMP) {
                // Only EDS_EPMP sets the chip select, so plain HEX output ignores edsChipSelect.
                hex.setExternalMemoryID(edsChipSelect);
            }
            return hex.createResourceOutput();
        } else {
            // The binary converter takes only the controller type and bitmap padding, not the
            // whole configuration.
            ConvertBinary bin = new ConvertBinary(outputFile, list, config.getGraphicsContollerType(), config.getBitmapPaddingType());
            return bin.createResourceOutput();
        }
    }
}
