package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.io.File;

/**
 * Windows .FNT font file. The glyphs are read from the file, so no Font or FontMetrics is set.
 */
public class ResourceFontFNTIdentifier extends ResourceFontIdentifier
{
    public ResourceFontFNTIdentifier( final File fontFile, final String fontLabel, final String fontDescription, final FontFilter filter )
    {
        super();
        
        file = fontFile;
        label = fontLabel;
        description = fontDescription;
        fontFilter = filter;
        type = ResourceType.TYPE_FNT_FONT_FILE;
    }
}
