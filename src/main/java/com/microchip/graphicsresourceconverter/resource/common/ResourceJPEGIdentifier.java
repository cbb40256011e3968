package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

/**
 * Identifies a JPEG resource by its label, its type and the path of its file.
 */
public class ResourceJPEGIdentifier extends ResourceIdentifier
{
    public ResourceJPEGIdentifier()
    {
        type = ResourceType.TYPE_JPEG;
    }
    
    public ResourceJPEGIdentifier( final File jpegFile, final String jpegLabel, final String jpegDescription )
    {
        super( jpegFile, jpegLabel, ResourceType.TYPE_JPEG, jpegDescription );
    }
    
    /**
     * The whole JPEG file is the resource, so the controller does not change the size.
     */
    @Override
    public int getSize( ProjectGfxControllerType gfxController )
    {
        JPEG jpeg = new JPEG( file );
        
        return jpeg.getResourceSize();
    }
}
