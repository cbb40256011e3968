/*
 * Writes the JPEG section of a generated C header: a banner, then for each JPEG resource an entry
 * from ResourceHeaderImage.writeEntry, using the size read from the JPEG file. An empty JPEG list
 * writes nothing.
 */
package com.microchip.resource.header;

import com.microchip.common.FormatType;
import com.microchip.common.MCHPSource;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.jpeg.JPEG;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderJPEG {
    private FormatType formatType;
    
    public ResourceHeaderJPEG(FormatType fileFormat)
    {
        formatType = fileFormat;
    }

    public void write(FileOutputStream fileOutputStream, ResourceList resourceList) throws IOException
    {
        ResourceList jpegList = resourceList.getJPEGList();
        MCHPSource mchpSource = new MCHPSource();
        
        if( jpegList.size() == 0 )            // Is there a JPEG list?
            return;
        
        /* Write the JPEG section for the header. */
        fileOutputStream.write(mchpSource.getSection("JPEGS").getBytes());
        fileOutputStream.write(new String("\r\n").getBytes());
        
        /* Write the JPEG list entries. */
        for( int i = 0; i < jpegList.size(); i++ )
        {
            ResourceIdentifier resourceIdentifier = (ResourceIdentifier)jpegList.get(i);
            
            JPEG jpeg = new JPEG(resourceIdentifier.getFile());
            
            // The size passed on is the JPEG's resource size alone, with no header bytes added as
            // the bitmap writer adds them.
            ResourceHeaderImage.writeEntry(fileOutputStream, resourceIdentifier, jpeg.getResourceSize(), formatType);
        }
    }
}
