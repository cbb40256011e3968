package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

/**
 * Raw binary file resource, identified by label, type and file path.
 */
public class ResourceBinaryIdentifier extends ResourceIdentifier
{
    public ResourceBinaryIdentifier()
    {
        type = ResourceType.TYPE_BINARY;
    }
    
    public ResourceBinaryIdentifier( final File binaryFile, final String binaryLabel, final String binaryDescription )
    {
        super( binaryFile, binaryLabel, ResourceType.TYPE_BINARY, binaryDescription );
    }
    
    /**
     * The file's bytes are copied unchanged, so the size is the file length.
     */
    @Override
    public int getSize( ProjectGfxControllerType gfxController )
    {
        return (int)file.length();
    }
}
