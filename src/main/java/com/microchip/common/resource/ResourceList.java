package com.microchip.common.resource;

import java.util.LinkedList;

/**
 * List of resources
 */
public class ResourceList extends LinkedList
{
    /**
     * Does this list have a resource that is a bitmap
     * 
     * @return True if there is a bitmap in the list, otherwise false.
     */
    public boolean hasBitmap()
    {
        for( int idx = 0; idx < this.size(); idx++ )
        {
            // Every entry must be a ResourceIdentifier with a non-null type, or the cast or equals
            // throws.
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_BITMAP ) == true )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all the bitmap resources in a list
     * 
     * @return
     */
    public ResourceList getBitmapList()
    {
        ResourceList bitList = new ResourceList();
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_BITMAP ) == true )
            {
                // The same identifier objects are added, not copies, so changes made through the
                // sublist show in this list.
                bitList.add( id );
            }
        }
        return bitList;
    }

    /**
     * Does this list have a resource that is a JPEG
     * 
     * @return True if there is a JPEG in the list, otherwise false.
     */
    public boolean hasJPEG()
    {
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_JPEG ) == true )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all the JPEG resources in a list
     * 
     * @return
     */
    public ResourceList getJPEGList()
    {
        ResourceList jpegList = new ResourceList();
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_JPEG ) == true )
            {
                jpegList.add( id );
            }
        }
        return jpegList;
    }

    /**
     * Does this list have a resource that is a palette
     * 
     * @return True if there is a palette in the list, otherwise false.
     */
    public boolean hasPalette()
    {
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_PALETTE ) == true )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all the Palette resources in a list
     * 
     * @return
     */
    public ResourceList getPaletteList()
    {
        ResourceList paletteList = new ResourceList();
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_PALETTE ) == true )
            {
                paletteList.add( id );
            }
        }
        return paletteList;
    }

    /**
     * Does this list have a resource that is a font
     * 
     * @return True if there is a font in the list, otherwise false.
     */
    public boolean hasFont()
    {
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_FONT ) == true )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all the font resources in a list
     * 
     * @return
     */
    public ResourceList getFontList()
    {
        ResourceList fontList = new ResourceList();
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_FONT ) == true )
            {
                fontList.add( id );
            }
        }
        return fontList;
    }

    /**
     * Does this list have a resource that is a font file
     * 
     * @return True if there is a font file in the list, otherwise false.
     */
    public boolean hasFontFile()
    {
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_FONT_FILE ) == true )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all the font resources in a list loaded from a file
     * 
     * @return
     */
    public ResourceList getFontFileList()
    {
        ResourceList fontList = new ResourceList();
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            if( id.getType().equals( ResourceType.TYPE_FONT_FILE ) == true )
            {
                fontList.add( id );
            }
        }
        return fontList;
    }

    /**
     * Get all the font resources in a list, both fonts and font files
     * 
     * @return
     */
    public ResourceList getAllFontList()
    {
        ResourceList fontList = new ResourceList();
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            // An entry has one type, so it is added at most once. Fonts and font files keep their
            // relative order.
            if( id.getType().equals( ResourceType.TYPE_FONT_FILE ) == true )
            {
                fontList.add( id );
            }
            if( id.getType().equals( ResourceType.TYPE_FONT ) == true )
            {
                fontList.add( id );
            }
        }
        return fontList;
    }

    /**
     * Determine if a resource labeled checkLabel exists in the list
     * 
     * @param checkLabel
     * @return
     */
    public boolean checkLabel( String checkLabel )
    {
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            // The match is exact and case-sensitive. An entry with a null label throws.
            if( id.getLabel().equals( checkLabel ) == true )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Based on the input, determine a new label that is not in use within the
     * list
     * 
     * @param checkLabel
     * @return
     */
    public String getNewLabel( String checkLabel )
    {
        checkLabel = ResourceIdentifier.createLabel( checkLabel );
        int number = 1;
        String newLabel = new String( checkLabel );

        while( this.checkLabel( newLabel ) == true )
        {
            // The suffix always builds on the original checkLabel. For example, with "icon" and
            // "icon_1" taken, the result is "icon_2".
            newLabel = String.format( "%s_%d", checkLabel, number );
            number++;
        }
        return ResourceIdentifier.createLabel( newLabel );
    }
    
    /**
     * Based on the input, determine a new label that is not in use within the
     * list.
     * @param checkLabel Label to start checking with
     * @param ignoreLabel If we find this label no further checks are needed
     * @return A label that is not in use
     */
    public String getNewLabel( String checkLabel, String ignoreLabel )
    {
        checkLabel = ResourceIdentifier.createLabel( checkLabel );
        int number = 1;
        String newLabel = new String( checkLabel );
        
        // Stops as soon as the candidate equals ignoreLabel, even though that label is in the
        // list.
        while( ( this.checkLabel( newLabel ) == true ) && ( newLabel.equals( ignoreLabel ) == false ) )
        {
            newLabel = String.format( "%s_%d", checkLabel, number );
            number++;
        }
        return ResourceIdentifier.createLabel( newLabel );
    }

    /**
     * For each identifier in the list, compare the resource to another
     * instance. Each identifier must match in all aspects and each resource in
     * the other list must find a match.
     */
    public boolean compareList( ResourceList list )
    {
        // Each entry here serves as the match for at most one entry of list.
        if( list.size() != this.size() )
        {
            // List sizes are not equal
            return false;
        }

        boolean[] matched = new boolean[this.size()];

        // Check each identifier in the first list...
        for( int idxListOne = 0; idxListOne < list.size(); idxListOne++ )
        {
            ResourceIdentifier listID = (ResourceIdentifier)list
                    .get( idxListOne );
            int idxListTwo = 0;

            // Try and find a match in this list
            for( ; idxListTwo < this.size(); idxListTwo++ )
            {
                ResourceIdentifier id = (ResourceIdentifier)this
                        .get( idxListTwo );

                // Compare resources
                if( ( matched[idxListTwo] == false ) && ( id.compare( listID ) == true ) )
                {
                    matched[idxListTwo] = true;
                    break;
                }
            }
            // if a match was not found, then the lists do not match
            if( idxListTwo == this.size() )
            {
                return false;
            }
        }

        // All resources in the list were found to match this list.
        return true;
    }

    /**
     * For each identifier in the list, determine the size of the resource.
     * 
     * @return Size of resource
     */
    public int getResourceSize()
    {
        int size = 0;
        for( int idx = 0; idx < this.size(); idx++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( idx );
            // An entry whose size is unknown adds -1.
            size += id.getSize();
        }
        return size;
    }

    /**
     * Remove the first resource whose label matches the given string
     * 
     * @param label
     */
    public void remove( String label )
    {
        int item;
        for( item = 0; item < this.size(); item++ )
        {
            ResourceIdentifier id = (ResourceIdentifier)this.get( item );
            if( id.getLabel().equals( label ) == true )
            {
                break;
            }
        }

        // item equals size() when no label matched, and the list is then left unchanged. Only the
        // first match is removed.
        if( item < this.size() )
        {
            // item is an int, so this calls LinkedList.remove(int) by index, not this method.
            this.remove( item );
        }
    }
}
