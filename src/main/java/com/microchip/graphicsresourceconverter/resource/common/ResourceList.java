/*
 * Keeps the project's resource entries in order and answers questions about them: whether a type
 * is present, sub-lists by type, a free label, whether two lists hold the same resources, the
 * summed encoded size, and which entries point at missing files. Sub-lists are new ResourceList
 * objects that hold the same entry objects, so a change to an entry shows in both lists.
 * remove(String) also clears the palette flag when it drops a palette.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.File;
import java.util.LinkedList;

/**
 * LinkedList of ResourceIdentifier entries plus the autoGeneratePalette flag.
 */
public class ResourceList extends LinkedList<ResourceIdentifier>
{
    /**
     * Package-private; remove(String) resets it to false whenever a palette entry is removed.
     */
    boolean autoGeneratePalette = false;
    
    public boolean hasBitmap()
    {
        // The has... methods stop at the first entry of the type. Each entry's type must be
        // non-null, since equals is called on it.
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            if ( id.getType().equals( ResourceType.TYPE_BITMAP ) )
            {
                return true;
            }
        }
        
        return false;
    }

    public ResourceList getBitmapList()
    {
        // The get...List methods keep list order and return a new list whose autoGeneratePalette
        // is false, whatever this list's flag is.
        ResourceList bitList = new ResourceList();

        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            if ( id.getType().equals( ResourceType.TYPE_BITMAP ) )
            {
                bitList.add( id );
            }
        }
        
        return bitList;
    }
    
    public boolean hasJPEG()
    {
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            if ( id.getType().equals( ResourceType.TYPE_JPEG ) )
            {
                return true;
            }
        }
        
        return false;
    }

    public ResourceList getJPEGList()
    {
        ResourceList jpegList = new ResourceList();
        
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            if ( id.getType().equals( ResourceType.TYPE_JPEG ) )
            {
                jpegList.add( id );
            }
        }
        
        return jpegList;
    }
    
    public ResourceList getRawBinaryList()
    {
        ResourceList binaryList = new ResourceList();
        
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            if ( id.getType().equals( ResourceType.TYPE_BINARY ) )
            {
                binaryList.add( id );
            }
        }
        
        return binaryList;
    }
    
    public boolean hasPalette()
    {
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            if ( id.getType().equals( ResourceType.TYPE_PALETTE ) )
            {
                return true;
            }
        }
        
        return false;
    }

    public ResourceList getPaletteList()
    {
        ResourceList paletteList = new ResourceList();
        
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            if ( id.getType().equals( ResourceType.TYPE_PALETTE ) )
            {
                paletteList.add( id );
            }
        }
        
        return paletteList;
    }
    
    public void setAutoGeneratePalette( boolean auto )
    {
        autoGeneratePalette = auto;
    }
    
    public boolean getAutoGeneratePalette()
    {
        return autoGeneratePalette;
    }
    
    public boolean hasFont()
    {
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            // Only installed fonts count here; TTF and FNT font files are not checked.
            if ( id.getType().equals( ResourceType.TYPE_INSTALLED_FONT ) )
            {
                return true;
            }
        }
        
        return false;
    }

    public ResourceList getFontList()
    {
        ResourceList fontList = new ResourceList();
        
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            if ( id.getType().equals( ResourceType.TYPE_INSTALLED_FONT ) )
            {
                fontList.add( id );
            }
        }
        
        return fontList;
    }
    
    public ResourceList getFontFileList()
    {
        ResourceList fontList = new ResourceList();
        
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            if ( id.getType().equals( ResourceType.TYPE_TTF_FONT_FILE ) )
            {
                fontList.add( id );
            }
            
            if ( id.getType().equals( ResourceType.TYPE_FNT_FONT_FILE ) )
            {
                fontList.add( id );
            }
        }
        
        return fontList;
    }
    
    public ResourceList getAllFontList()
    {
        ResourceList fontList = new ResourceList();
        
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            // Each entry has one type, so it is added at most once, in list order, whatever mix of
            // the three font types the list holds.
            if ( id.getType().equals( ResourceType.TYPE_TTF_FONT_FILE ) )
            {
                fontList.add( id );
            }
            
            if ( id.getType().equals( ResourceType.TYPE_FNT_FONT_FILE ) )
            {
                fontList.add( id );
            }
            
            if ( id.getType().equals( ResourceType.TYPE_INSTALLED_FONT ) )
            {
                fontList.add( id );
            }
        }
        
        return fontList;
    }
    
    public boolean checkLabel( String checkLabel )
    {
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            // An exact, case-sensitive match against the stored labels; the first hit returns.
            if ( id.getLabel().equals( checkLabel ) )
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Tries checkLabel, then checkLabel_1, checkLabel_2 and so on until one is free. Example: with
     * "logo" and "logo_1" taken, "logo_2" is chosen. Uniqueness is checked on the form that
     * createLabel gives, as the labels are stored in that form.
     */
    public String getNewLabel( String checkLabel )
    {
        checkLabel = ResourceIdentifier.createLabel( checkLabel );
        int number = 1;
        String newLabel = new String( checkLabel );
        
        while ( checkLabel( newLabel ) )
        {
            newLabel = String.format( "%s_%d", checkLabel, number );
            number++;
        }
        
        // Normalising again leaves a suffixed label as it is unless KeyWords.checkForKeyWords now
        // reports it.
        newLabel = ResourceIdentifier.createLabel( newLabel );
        
        return newLabel;
    }
    
    /**
     * The same search, but it stops as soon as the candidate equals ignoreLabel, so an entry being
     * renamed can keep its current label. Example: with "logo" held by that entry and ignoreLabel
     * "logo", "logo" is returned instead of "logo_1".
     */
    public String getNewLabel( String checkLabel, String ignoreLabel )
    {
        checkLabel = ResourceIdentifier.createLabel( checkLabel );
        int number = 1;
        String newLabel = new String( checkLabel );
        
        while ( checkLabel( newLabel ) && !newLabel.equals( ignoreLabel ) )
        {
            newLabel = String.format( "%s_%d", checkLabel, number );
            number++;
        }
        
        newLabel = ResourceIdentifier.createLabel( newLabel );
        
        return newLabel;
    }
    
    public boolean compareList( ResourceList list )
    {
        // Lists of different length never match. Otherwise each entry of the given list must match
        // some entry here, and the match is decided by this list's entry's compare.
        if ( list.size() != size() )
        {
            return false;
        }
        
        // Matching is not one-to-one: two equal entries in the given list can both match the same
        // entry here.
        for ( int i = 0; i < list.size(); i++ )
        {
            ResourceIdentifier listID = list.get( i );
            int j;
            
            for ( j = 0; j < size(); j++ )
            {
                ResourceIdentifier id = get( j );
                
                if ( id.compare( listID ) )
                {
                    break;
                }
            }
            
            // j reaches size() only when the inner loop ran out without finding a match.
            if ( j == size() )
            {
                return false;
            }
        }
        
        return true;
    }
    
    public int getResourceSize( ProjectGfxControllerType gfxController )
    {
        // Adds each entry's getSize for the controller exactly as returned; an empty list gives 0.
        int size = 0;
        
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            size += id.getSize( gfxController );
        }
        
        return size;
    }
    
    public void remove( String label )
    {
        // Only the first entry with the label is removed.
        int item = 0;
        
        while ( item < size() )
        {
            ResourceIdentifier id = get( item );
            
            if ( id.getLabel().equals( label ) )
            {
                if ( id.getType().equals( ResourceType.TYPE_PALETTE ) )
                {
                    autoGeneratePalette = false;
                }
                
                break;
            }
            
            item++;
        }
        
        if ( item < size() )
        {
            // item is an int, so this calls LinkedList.remove(int) by index, rather than this
            // method or remove(Object).
            remove( item );
        }
    }
    
    /**
     * Unlinks every bitmap of the list from the given palette, before that palette is removed.
     */
    public void removePaletteReferences( ResourceIdentifier palette )
    {
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            // Compared by reference, so only bitmaps linked to this very palette object are
            // cleared.
            if ( ( id instanceof ResourceBitmapIdentifier ) && ( ( (ResourceBitmapIdentifier)id ).getPaletteResource() == palette ) )
            {
                ( (ResourceBitmapIdentifier)id ).setPaletteResource( null );
            }
        }
    }
    
    public boolean isResourceFilesValid()
    {
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            File resourceFile = id.getFile();

            // Entries with no file, such as installed fonts, are skipped and count as valid.
            if ( resourceFile != null )
            {
                if ( !resourceFile.exists() )
                {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Uses the same rule as isResourceFilesValid, but gathers every entry whose file is missing,
     * in list order, into a raw LinkedList. The list is empty when all files exist.
     */
    public LinkedList getInvalidResources() 
    {
        LinkedList invalidResourcesList = new LinkedList();
        
        for ( int i = 0; i < size(); i++ )
        {
            ResourceIdentifier id = get( i );
            
            File resourceFile = id.getFile();

            if ( resourceFile != null )
            {
                if ( !resourceFile.exists() )
                {
                    invalidResourcesList.add( id );
                }
            }
        }
        
        return invalidResourcesList;
    }
}
