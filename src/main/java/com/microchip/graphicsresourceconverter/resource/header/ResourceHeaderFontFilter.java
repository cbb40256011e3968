/*
 * Writes filter declarations into a generated header for each font in the combined font list whose
 * filter has phrases. Each such font gets a section banner named after its label, followed by each
 * phrase's extern text. A font with no phrases produces no output, and an empty font list returns
 * before anything is written.
 */
package com.microchip.graphicsresourceconverter.resource.header;

import com.microchip.graphicsresourceconverter.common.MCHPSource;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.filter.FontFilterPhrase;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderFontFilter {
    public void write(FileOutputStream fileOutputStream, ResourceList resourceList) throws IOException
    {
        ResourceList fontList = resourceList.getAllFontList();
        
        if( fontList.size() == 0 )
            return;
        
        /* Write the font range filter definitions for the header. */
        for( int i = 0; i < fontList.size(); i++ )
        {
            ResourceFontIdentifier resourceIdentifier = (ResourceFontIdentifier)fontList.get(i);
            
            FontFilter filter = resourceIdentifier.getFontFilter();
            
            // The banner is written only when at least one phrase follows, so a font without
            // phrases leaves no empty section.
            if( filter.getFontPhraseSize() > 0 )
            {
                fileOutputStream.write(MCHPSource.getSection(resourceIdentifier.getLabel()).getBytes());
                fileOutputStream.write("\r\n".getBytes());
            }
            for( int idx = 0; idx < filter.getFontPhraseSize(); idx++ )
            {
                FontFilterPhrase pharse = filter.getFontPhrase(idx);
                fileOutputStream.write(pharse.getExtern().getBytes());
            }
        }
    }

}
