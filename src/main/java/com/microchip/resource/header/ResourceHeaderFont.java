/*
 * Writes the fonts section of a generated C header: a banner, then for each font in the combined
 * font list a comment block, an extern declaration whose type depends on the output format, and a
 * size define. An empty list writes nothing. Unlike the image writers, this takes the size from
 * the resource identifier instead of reading the font file.
 */
package com.microchip.resource.header;

import com.microchip.common.FormatType;
import com.microchip.common.MCHPSource;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.resource.ResourceImageCArray;

import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceHeaderFont {
    private FormatType formatType;
    
    public ResourceHeaderFont(FormatType formatType)
    {
        this.formatType = formatType;
    }
    
    public void write(FileOutputStream fileOutputStream, ResourceList resourceList) throws IOException
    {
        ResourceList fontList = resourceList.getAllFontList();
        MCHPSource mchpSource = new MCHPSource();
        
        if( fontList.size() == 0 )            // Is there a font list?
            return;
        
        /* Write the font section for the header. */
        fileOutputStream.write(mchpSource.getSection("Fonts").getBytes());
        fileOutputStream.write(new String("\r\n").getBytes());
        
        /* Write the font list entries. */
        for( int i = 0; i < fontList.size(); i++ )
        {
            ResourceIdentifier resourceIdentifier = (ResourceIdentifier)fontList.get(i);
            String sourceLine = new String();

            ResourceImageCArray imageCArray = new ResourceImageCArray(resourceIdentifier);

            fileOutputStream.write(imageCArray.getArrayStructureCommentBlock().getBytes());
            
            /* Write the Extern for the record. */
            if( formatType != FormatType.CArray )
                sourceLine = String.format("extern const FONT_EXTERNAL %s;\r\n", resourceIdentifier.getLabel());
            else
                sourceLine = String.format("extern const FONT_FLASH %s;\r\n", resourceIdentifier.getLabel());

            // The extern declares FONT_FLASH only for CArray output; every other format declares
            // FONT_EXTERNAL.
            fileOutputStream.write(sourceLine.getBytes());

            /* Write the size of the record. */
            sourceLine = String.format("#define %s_SIZE    (%d)\r\n", resourceIdentifier.getLabel(), resourceIdentifier.getSize());
            // The define is the label with a _SIZE suffix and the size in parentheses, e.g. label
            // Arial with size 1234 gives "#define Arial_SIZE    (1234)".
            fileOutputStream.write(sourceLine.getBytes());
        }
    }
}
