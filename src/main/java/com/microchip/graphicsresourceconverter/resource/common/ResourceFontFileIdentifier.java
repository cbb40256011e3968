package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;

/**
 * TrueType (or Type 1) font file; the Font is created from the file and it is matched by the
 * file path.
 */
public class ResourceFontFileIdentifier extends ResourceFontIdentifier
{
    public ResourceFontFileIdentifier( final File fontFile, final String fontLabel, final String fontDescription, final Font font, final FontMetrics metrics, final FontFilter filter, final File comment, final boolean extendGlyph, final ResourceFontBPP antiAlaising )
    {
        super( fontLabel, fontDescription, font, metrics, filter, extendGlyph, antiAlaising );
        
        file = fontFile;
        type = ResourceType.TYPE_TTF_FONT_FILE;
        commentFile = comment;
    }
}
