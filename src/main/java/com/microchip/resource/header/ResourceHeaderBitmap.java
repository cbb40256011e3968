/*
 * Writes the bitmap section of a generated C header: a banner, then one entry per bitmap resource,
 * each made of a comment block, an extern declaration and a size define produced by
 * ResourceHeaderImage.writeEntry. Nothing is written when the bitmap list is empty.
 */
package com.microchip.resource.header;

import com.microchip.bitmap.Bitmap;
import com.microchip.bitmap.BitmapException;
import com.microchip.common.FormatType;
import com.microchip.common.MCHPSource;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.resource.bitmap.ResourceBitmapHeader;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderBitmap {
    private FormatType formatType;
    
    public ResourceHeaderBitmap(FormatType formatType)
    {
        this.formatType = formatType;
    }
    
    public void write(FileOutputStream fileOutputStream, ResourceList resourceList) throws IOException
    {
        ResourceList bitmapList = resourceList.getBitmapList();
        MCHPSource mchpSource = new MCHPSource();
        
        if( bitmapList.size() == 0 )            // Is there a bitmap list?
            return;
        
        /* Write the bitmap section for the header. */
        fileOutputStream.write(mchpSource.getSection("BITMAPS").getBytes());
        fileOutputStream.write(new String("\r\n").getBytes());
        
        /* Write the bitmap list entries. */
        for( int i = 0; i < bitmapList.size(); i++ )
        {
            try
            {
                ResourceIdentifier resourceIdentifier = (ResourceIdentifier)bitmapList.get(i);
                
                // The bitmap file is opened here only to find its encoded size for the size
                // define.
                Bitmap bitmap = new Bitmap(resourceIdentifier.getFile());

                // The define's value is the bitmap's resource size plus
                // ResourceBitmapHeader.RAWDATA_SIZE_BYTE, not the resource size alone.
                int size = bitmap.getResourceSize() + ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
                
                ResourceHeaderImage.writeEntry(fileOutputStream, resourceIdentifier, size, formatType);
            }
            catch (BitmapException e)
            {
                // A bitmap that fails to load ends the whole write with an IOException, and the
                // entries already written stay in the stream.
                throw new IOException(e.getMessage());
            }
        }
    }

}
