package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Font installed on the system; it has no file and is described by its Font and FontMetrics.
 */
public class ResourceFontInstalledIdentifier extends ResourceFontIdentifier
{
    public ResourceFontInstalledIdentifier( final String fontLabel, final String fontDescription, final Font font, final FontMetrics metrics, final FontFilter filter, final boolean extendGlyph, final ResourceFontBPP antiAlaising )
    {
        super( fontLabel, fontDescription, font, metrics, filter, extendGlyph, antiAlaising );
    }
}
