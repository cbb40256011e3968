package com.microchip.resource.header;

import com.microchip.common.MCHPSource;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.fontfilter.FontFilter;
import com.microchip.fontfilter.FontFilterPharse;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the extern lines of every font's filter phrases, under a section named by the font's
 * label.
 */
public class ResourceHeaderFontFilter {
    public void write(FileOutputStream fileOutputStream, ResourceList resourceList) throws IOException
    {
        ResourceList fontList = resourceList.getAllFontList();
        MCHPSource mchpSource = new MCHPSource();
        
        if( fontList.size() == 0 )
            return;
        
        /* Write the font range filter definitions for the header. */
        for( int i = 0; i < fontList.size(); i++ )
        {
            ResourceIdentifier resourceIdentifier = (ResourceIdentifier)fontList.get(i);
            
            FontFilter filter = resourceIdentifier.getFontFilter();
            
            // A font with no phrases gets no section heading and no lines.
            if( filter.getFontPharseSize() > 0 )
            {
                fileOutputStream.write(mchpSource.getSection(resourceIdentifier.getLabel()).getBytes());
                fileOutputStream.write(new String("\r\n").getBytes());
            }
            for( int idx = 0; idx < filter.getFontPharseSize(); idx++ )
            {
                FontFilterPharse pharse = filter.getFontPharse(idx);
                // One extern is written per phrase, in filter order.
                fileOutputStream.write(pharse.getExtern().getBytes());
            }
        }
    }

}
