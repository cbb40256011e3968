package com.microchip.common.resource;

import com.microchip.bitmap.Bitmap;
import com.microchip.bitmap.BitmapException;
import com.microchip.common.CompressionType;
import com.microchip.fontfile.FNTFontException;
import com.microchip.fontfile.FNTFontGlyphEntry;
import com.microchip.fontfile.FNTFontGlyphTable;
import com.microchip.fontfilter.FontFilter;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.jpeg.JPEG;
import com.microchip.palette.Palette;
import com.microchip.resource.bitmap.ResourceBitmapHeader;
import com.microchip.resource.font.ResourceFont;
import com.microchip.resource.font.ResourceFontHeader;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;

/**
 * Which fields matter depends on type: TYPE_FONT is described by font and fontFilter, other types
 * by file.
 */
public class ResourceIdentifier
{
    /** Resource file */
    private File file;
    /** Resource font */
    private Font font;
    /** Character limitations*/
    private FontFilter fontFilter;
    /** Font Metrics */
    private FontMetrics fontMetrics;
    /** Resource label */
    private String label;
    /** Resource type */
    private ResourceType type;
    /** Resource description */
    private String description;
    /** Resource start address in memory */
    private int startAddr;
    /** Compression Type */
    private CompressionType compressionType;
    
    /**
     * Constructor
     */
    public ResourceIdentifier()
    {
        // font and fontMetrics keep their null field defaults.
        file = null;
        label = null;
        type = null;
        description = null;
        startAddr = 0;
        fontFilter = null;
        
        // no compression by default
        compressionType = CompressionType.COMP_NONE;
    }

    /**
     * Constructor
     * @param fontFile
     * @param resourceFont Resource font description
     * @param metrics Resource font metrics
     * @param filter Resource character filter
     * @param resourcelabel Label used in the source code for this resource
     * @param resourcetype
     * @param resourcedescription
     */
    public ResourceIdentifier( File fontFile, Font resourceFont,
            FontMetrics metrics, FontFilter filter, String resourcelabel,
            ResourceType resourcetype, String resourcedescription )
    {
        this.font = resourceFont;
        // new String throws NullPointerException on null, so label and description must be
        // non-null. Unlike setLabel, spaces are kept.
        this.label = new String( resourcelabel );
        this.type = resourcetype;
        this.description = new String( resourcedescription );
        this.fontFilter = filter;
        this.fontMetrics = metrics;
        this.file = fontFile;
        
        this.compressionType = CompressionType.COMP_NONE;
    }

    /**
     * Constructor
     * @param resourcefile
     * @param resourcelabel
     * @param resourcetype
     * @param resourcedescription
     */
    public ResourceIdentifier( File resourcefile, String resourcelabel,
            ResourceType resourcetype, String resourcedescription )
    {
        // font, fontFilter and fontMetrics stay null, and startAddr stays 0.
        this.file = resourcefile;
        this.label = new String( resourcelabel );
        this.type = resourcetype;
        this.description = new String( resourcedescription );
        
        this.compressionType = CompressionType.COMP_NONE;
    }

    /**
     * Constructor
     * @param resourcefile
     * @param resourcelabel
     * @param resourcetype
     * @param resourcedescription
     * @param addr
     */
    public ResourceIdentifier( File resourcefile, String resourcelabel,
            ResourceType resourcetype, String resourcedescription, int addr )
    {
        this.file = resourcefile;
        this.label = new String( resourcelabel );
        this.type = resourcetype;
        this.description = new String( resourcedescription );
        this.startAddr = addr;
        
        this.compressionType = CompressionType.COMP_NONE;
    }

    /**
     * 
     * @param resourcefile Set resource file
     */
    public void setFile( File resourcefile )
    {
        file = resourcefile;
    }

    /**
     * Set the label, with spaces replaced by underscores.
     * 
     * @param resourcelabel
     */
    public void setLabel( String resourcelabel )
    {
        // Only spaces are replaced. Other characters that createLabel would change are kept.
        label = new String( resourcelabel );
        label = label.replace( ' ', '_' );
    }

    public void setType( ResourceType resourcetype )
    {
        type = resourcetype;
    }

    public void setDescription( String resourcedescription )
    {
        description = new String( resourcedescription );
    }

    public void setStartAddress( int addr )
    {
        startAddr = addr;
    }

    public void setFont( Font resourceFont )
    {
        font = resourceFont;
    }

    public void setFontFilter( FontFilter filter )
    {
        fontFilter = filter;
    }

    public void setFontMetrics( FontMetrics metrics )
    {
        fontMetrics = metrics;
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

    public FontFilter getFontFilter()
    {
        return fontFilter;
    }

    public FontMetrics getFontMetrics()
    {
        return fontMetrics;
    }

    public Font getFont()
    {
        return font;
    }
    
    public CompressionType getCompressionType()
    {
        return compressionType;
    }

    /**
     * Compare this ResourceIdentifier to another. Compare labels, types and
     * filenames. For fonts, compare font name, style, size and font range.
     * 
     * @param compareID
     * @return True if the resources are considered equivalent, otherwise false
     */
    public boolean compare( ResourceIdentifier compareID )
    {
        // First check the label
        if( label.equals( compareID.getLabel() ) != true )
        {
            return false;
        }

        // Next, compare the resource type
        if( type.equals( compareID.getType() ) != true )
        {
            return false;
        }

        // If the resource is a font, then many fields must be compared
        if( type.equals( ResourceType.TYPE_FONT ) == true )
        {
            // Both sides need font and fontFilter set, or this throws NullPointerException.
            // TYPE_FONT_FILE takes the else branch and is compared by file path.
            Font compareFont = compareID.getFont();

            // Compare font details
            if( font.getName().equals( compareFont.getName() ) != true )
            {
                return false;
            }
            else if( font.isBold() != compareFont.isBold() )
            {
                return false;
            }
            else if( font.isItalic() != compareFont.isItalic() )
            {
                return false;
            }
            else if( font.getSize() != compareFont.getSize() )
            {
                return false;
            }

            // Font details are the same. Compare the character filters
            FontFilter compareFilter = compareID.getFontFilter();
            // Only the first and last characters and their indexes are compared, not any other
            // filter content.
            if( fontFilter.getFirstCharacter() != compareFilter
                    .getFirstCharacter() )
            {
                return false;
            }
            else if( fontFilter.getFirstCharacterIdx() != compareFilter
                    .getFirstCharacterIdx() )
            {
                return false;
            }
            else if( fontFilter.getLastCharacter() != compareFilter
                    .getLastCharacter() )
            {
                return false;
            }
            else if( fontFilter.getLastCharacterIdx() != compareFilter
                    .getLastCharacterIdx() )
            {
                return false;
            }
        }
        else
        {
            // getAbsolutePath does not resolve ".." or links, so different spellings of one file
            // compare unequal.
            if( file.getAbsolutePath().equals(
                    compareID.getFile().getAbsolutePath() ) != true )
            {
                return false;
            }
        }

        // Description, start address and compression type play no part in equality.
        return true;
    }

    /**
     * Determine resource size
     * 
     * @return Size in bytes, or -1 if it could not be determined
     */
    public int getSize()
    {
        // -1 also results for an unknown type and for a bitmap or palette that fails to load.
        // ResourceList.getResourceSize adds it as is.
        int size = -1;

        if( type.equals( ResourceType.TYPE_BITMAP ) == true )
        {
            try
            {
                Bitmap bitmap = new Bitmap( file );
                // Bitmaps get a fixed 6 bytes on top of their own resource size.
                size = bitmap.getResourceSize() + ResourceBitmapHeader.RAWDATA_SIZE_BYTE;
            }
            catch( BitmapException e )
            {
            }
        }
        else if( type.equals( ResourceType.TYPE_JPEG ) == true )
        {
            JPEG jpeg = new JPEG( file );
            size = jpeg.getResourceSize();
        }
        else if( type.equals( ResourceType.TYPE_FONT ) == true )
        {
            // Font header
            size = ResourceFontHeader.LENGTH_BYTES;
            // range table
            size += ( ( fontFilter.getLastCharacterIdx() - fontFilter
                    .getFirstCharacterIdx() ) + 1 ) * 4;
            // get all character bitmaps in this font range
            for( int idx = 0; idx < fontFilter.getFontRangeSize(); idx++ )
            {
                // Glyph sizes add to an 8-byte header plus 4 bytes per range index. For example,
                // indexes 32 to 126 give 8 + 95 * 4 = 388 bytes.
                size += ResourceFont.getFontCharSize( fontMetrics, fontFilter
                        .getCharacter( idx ) );
            }
        }
        else if( type.equals( ResourceType.TYPE_PALETTE ) == true )
        {
            Palette palette = new Palette( file );
            try
            {
                size = palette.getResourceSize();
            }
            catch( GraphicsResourceException e )
            {
            }
        }
        else if( type.equals( ResourceType.TYPE_FONT_FILE ) == true )
        {
            // Font header
            size = ResourceFontHeader.LENGTH_BYTES;
            // range table
            size += ( ( fontFilter.getLastCharacterIdx() - fontFilter
                    .getFirstCharacterIdx() ) + 1 ) * 4;
            // get all character bitmaps in this font range
            if( fontMetrics != null )
            {
                // With metrics, glyphs are sized from the Java font. Without metrics, each glyph
                // is read from the font file.
                for( int idx = 0; idx < fontFilter.getFontRangeSize(); idx++ )
                {
                    size += ResourceFont.getFontCharSize( fontMetrics,
                            fontFilter.getCharacter( idx ) );
                }
            }
            else
            {
                try
                {
                    FNTFontGlyphTable glyphTable = new FNTFontGlyphTable( file,
                            fontFilter.getFirstCharacter(), fontFilter
                                    .getLastCharacter() );
                    for( int idx = 0; idx < fontFilter.getFontRangeSize(); idx++ )
                    {
                        FNTFontGlyphEntry entry = glyphTable
                                .getEntry( fontFilter.getCharacter( idx ) );
                        size += ResourceFont.getFontCharSize( file, entry );
                    }
                }
                catch( FNTFontException e )
                {
                    size = -1;
                }
            }
        }

        return size;
    }

    /**
     * Format a label by removing spaces and bad characters with underscores. If
     * the first character of the label is a number, it will be prepended with
     * an underscore.
     * 
     * @param label
     * @return
     */
    public static String createLabel( String label )
    {
        // Replace spaces and hyphens with underscores
        label = label.replace( ' ', '_' );
        label = label.replace( '-', '_' );

        // Handle labels beginning with numbers
        int first = label.charAt( 0 );
        // charAt(0) above throws StringIndexOutOfBoundsException on an empty label. A leading
        // ASCII digit gets an underscore prefix, so "3d" becomes "_3d".
        if( ( ( first >= 0x30 ) ) && ( first <= 0x39 ) )
        {
            label = "_" + label;
        }

        // Replace any characters that cannot be in the label with
        // underscores
        for( int idx = 0; idx < label.length(); idx++ )
        {
            // replace changes every occurrence at once, so later copies are already underscores
            // when reached. The length never changes, so the index stays valid.
            int character = label.charAt( idx );

            // Only ASCII digits, letters and underscore survive, so accented letters are replaced
            // too. For example, "Logo (v2).bmp" becomes "Logo__v2__bmp".
            if( ( ( ( character >= 0x30 ) && ( character <= 0x39 ) )
                    || ( ( character >= 0x61 ) && ( character <= 0x7A ) )
                    || ( ( character >= 0x41 ) && ( character <= 0x5A ) ) ) )
            {
                // digits and letters OK for labels
            }
            else if( character == 0x5F )
            {
                // underscore OK for labels
            }
            else
            {
                label = label.replace( (char)character, '_' );
            }
        }

        return label;
    }
}
