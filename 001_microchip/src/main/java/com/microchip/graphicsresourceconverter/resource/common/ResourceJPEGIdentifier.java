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
     * Matches on label, type and absolute path only, as bitmap entries do.
     */
    @Override
    public boolean compare( ResourceIdentifier compareID )
    {
        if ( !label.equals( compareID.getLabel() ) )
        {
            return false;
        }
        
        if ( !type.equals( compareID.getType() ) )
        {
            return false;
        }
        
        if ( !file.getAbsolutePath().equals( compareID.getFile().getAbsolutePath() ) )
        {
            return false;
        }
                
        return true;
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
