/*
 * Holds the fields each kind of resource entry shares, which subclasses read directly, and gives
 * them a default match rule and a 16 bits-per-pixel default for getSize. The static createLabel
 * turns a free-form name into a label of ASCII letters, digits and underscores, which is the form
 * ResourceList checks labels in.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.grc.lib.common.KeyWords;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;

/**
 * Base for resource entries. Subclasses define the encoded size (getSize), and may define how two
 * entries match (compare).
 */
public abstract class ResourceIdentifier 
{
    protected File file;
    protected String label;
    protected ResourceType type;
    protected String description;
    protected int startAddr;
    
    protected CompressionType compressionType;
            
    /**
     * Defaults are no file, label or type, a placeholder description, address 0 and no
     * compression; the subclasses' no-argument constructors then set the type.
     */
    public ResourceIdentifier()
    {
        file = null;
        label = null;
        type = null;
        description = "no description";
        startAddr = 0;
        compressionType = CompressionType.COMP_NONE;
    }
    
    /**
     * startAddr keeps its default of 0 here; only the five-argument form sets it.
     */
    public ResourceIdentifier( File resourcefile, String resourcelabel, ResourceType resourcetype, String resourcedescription )
    {
        file = resourcefile;
        label = resourcelabel;
        type = resourcetype;
        description = resourcedescription;
        
        compressionType = CompressionType.COMP_NONE;
    }
    
    public ResourceIdentifier( File resourcefile, String resourcelabel, ResourceType resourcetype, String resourcedescription, int addr )
    {
        file = resourcefile;
        label = resourcelabel;
        type = resourcetype;
        description = resourcedescription;
        startAddr = addr;
        
        compressionType = CompressionType.COMP_NONE;
    }
    
    public void setFile( File resourcefile )
    {
        file = resourcefile;
    }
    
    public void setLabel( String resourcelabel )
    {
        // Only spaces are replaced here, so other characters a label may not hold pass through
        // unless the caller used createLabel first.
        label = resourcelabel;
        label = label.replace( ' ', '_' );
    }
    
    public void setType( ResourceType resourcetype )
    {
        type = resourcetype;
    }
    
    public void setDescription( String resourcedescription )
    {
        description = resourcedescription;
    }
    
    public void setStartAddress( int addr )
    {
        startAddr = addr;
    }
    
    public void setCompressionType( CompressionType compression )
    {
        compressionType = compression;
    }
    
    public File getFile()
    {
        return file;
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public ResourceType getType()
    {
        return type;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public int getStartAddress()
    {
        return startAddr;
    }
    
    public CompressionType getCompressionType()
    {
        return compressionType;
    }
    
    /**
     * Two entries match on label, type and absolute file path. Description, start address and
     * compression are not compared.
     */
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
        
        // Both entries need a non-null file, since the path of each is read.
        if ( !file.getAbsolutePath().equals( compareID.getFile().getAbsolutePath() ) )
        {
            return false;
        }
                
        return true;
    }
    
    public int getSize() 
    {
        return getSize( ProjectGfxControllerType.BitsPerPixel_16 ); 
    }
    
    public abstract int getSize( ProjectGfxControllerType gfxController );
    
    /**
     * Expects a non-empty label, because the first character is read unconditionally. Example: "3d
     * logo.png" becomes "3d_logo.png", then "_3d_logo.png" because of the leading digit, then
     * "_3d_logo_png" once the dot is replaced.
     */
    public static String createLabel( String label )
    {
        label = label.replace( ' ', '_' );
        
        // handle dashes
        label = label.replace( '-', '_' );
        
        // prefix labels that start with a digit
        int first = label.charAt( 0 );
        
        if ( ( first >= '0' ) && ( first <= '9' ) )
        {
            label = "_" + label;
        }
            
        for ( int i = 0; i < label.length(); i++ )
        {
            final int character = label.charAt( i );
            
            // A character outside 0-9, a-z, A-Z and underscore is swapped for an underscore, along
            // with all its later copies. The length never changes, so the loop index stays valid.
            if ( !( ( ( character >= '0' ) && ( character <= '9' ) ) ||
                  ( ( character >= 'a' ) && ( character <= 'z' ) ) ||
                  ( ( character >= 'A' ) && ( character <= 'Z' ) ) ||
                    ( character == '_' ) ) )
            {
                label = label.replace( (char)character, '_' );
            }
        }
        
        // This check comes last so that it sees the final form; a label that
        // KeyWords.checkForKeyWords reports gets an underscore prefix.
        if ( KeyWords.checkForKeyWords( label ) )
        {
            label = "_" + label;
        }
        
        return label;
    }
}
