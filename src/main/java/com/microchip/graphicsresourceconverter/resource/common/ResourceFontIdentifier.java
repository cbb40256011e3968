/*
 * Describes a font resource, either a font installed on the system (a java.awt Font with its
 * FontMetrics) or a TTF or FNT font file. Alongside it are the character range to convert
 * (FontFilter), the glyph-entry width, the anti-aliasing depth and the orientation. compare
 * matches installed fonts by font attributes and range, and other fonts by file path. getSize
 * predicts the encoded byte count from a fixed header, one glyph entry per index in the range, and
 * each character's bitmap size; it reads glyph data from the file only for FNT fonts.
 */
package com.microchip.graphicsresourceconverter.resource.common;

import com.microchip.graphicsresourceconverter.resource.font.ResourceFont;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontOrientation;
import com.microchip.graphicsresourceconverter.resource.font.ResourceGlyphEntry;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphEntry;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphTable;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;

public class ResourceFontIdentifier extends ResourceIdentifier
{
    /**
     * For installed fonts, compare dereferences font and fontFilter, and getSize dereferences
     * fontFilter and fontMetrics, so they must be set before either is called.
     */
    protected Font font = null;
    protected FontMetrics fontMetrics = null;
    protected FontFilter fontFilter = null;
    
    /**
     * Picks the glyph entry length that getSize gets from ResourceGlyphEntry.getEntryLength.
     */
    protected boolean fontExtendedGlyph = false;
    
    protected ResourceFontBPP fontAntiAlaising = ResourceFontBPP.BitsPerPixel_1;
    
    protected ResourceFontOrientation fontOrientation = ResourceFontOrientation.DEGREES_0;
    
    protected File commentFile = null;
    
    public ResourceFontIdentifier()
    {
        type = ResourceType.TYPE_INSTALLED_FONT;
    }
    
    /**
     * Starts an installed-font entry with no file. For a TTF or FNT font, setType and setFile are
     * needed afterwards, since compare then matches on the file path and the FNT case of getSize
     * reads the file.
     */
    public ResourceFontIdentifier( final String fontLabel, final String fontDescription, final Font font, final FontMetrics metrics, final FontFilter filter )
    {
        super( null, fontLabel, ResourceType.TYPE_INSTALLED_FONT, fontDescription );
        
        this.font = font;
        fontMetrics = metrics;
        fontFilter = filter;
    }
    
    public ResourceFontIdentifier( final String fontLabel, final String fontDescription, final Font font, final FontMetrics metrics, final FontFilter filter, final boolean extendGlyph )
    {
        this( fontLabel, fontDescription, font, metrics, filter );
        
        fontExtendedGlyph = extendGlyph;
    }
    
    /**
     * The three constructors chain, and each one adds a single setting to the one before it: first
     * the extended-glyph flag, then the anti-aliasing depth.
     */
    public ResourceFontIdentifier( final String fontLabel, final String fontDescription, final Font font, final FontMetrics metrics, final FontFilter filter, final boolean extendGlyph, final ResourceFontBPP antiAlaising )
    {
        this( fontLabel, fontDescription, font, metrics, filter, extendGlyph );
        
        fontAntiAlaising = antiAlaising;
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
    
    public void setFontExtendedGlyph( boolean glyph )
    {
        fontExtendedGlyph = glyph;
    }
    
    public void setFontAntiAliasing( ResourceFontBPP anitAliasing )
    {
        fontAntiAlaising = anitAliasing;
    }
    
    public void setFontOrientation( ResourceFontOrientation orientation )
    {
        fontOrientation = orientation;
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
    
    public boolean isFontExtendedGlyph()
    {
        return fontExtendedGlyph;
    }
    
    public ResourceFontBPP getFontAntiAliasing()
    {
        return fontAntiAlaising;
    }
    
    public ResourceFontOrientation getFontOrientation()
    {
        return fontOrientation;
    }
    
    @Override
    public boolean compare( ResourceIdentifier compareID )
    {
        // Label and type are checked first, and the cast below relies on any entry of type
        // TYPE_INSTALLED_FONT being a ResourceFontIdentifier.
        if ( !label.equals( compareID.getLabel() ) )
        {
            return false;
        }
        
        if ( !type.equals( compareID.getType() ) )
        {
            return false;
        }
        
        if ( type.equals( ResourceType.TYPE_INSTALLED_FONT ) )
        {
            ResourceFontIdentifier fontID = (ResourceFontIdentifier)compareID;
            Font compareFont = fontID.getFont();
            
            // Installed fonts match on name, bold, italic and point size; anti-aliasing,
            // orientation and the extended-glyph setting are not compared.
            if ( !font.getName().equals( compareFont.getName() ) )
            {
                return false;
            }

            if ( font.isBold() != compareFont.isBold() )
            {
                return false;
            }

            if ( font.isItalic() != compareFont.isItalic() )
            {
                return false;
            }

            if ( font.getSize() != compareFont.getSize() )
            {
                return false;
            }
            
            FontFilter compareFilter = fontID.getFontFilter();
            
            // The character range must match too: the first and last character and their indices,
            // all four compared.
            if ( fontFilter.getFirstCharacter() != compareFilter.getFirstCharacter() )
            {
                return false;
            }
            
            if ( fontFilter.getFirstCharacterIdx() != compareFilter.getFirstCharacterIdx() )
            {
                return false;
            }
            
            if ( fontFilter.getLastCharacter() != compareFilter.getLastCharacter() )
            {
                return false;
            }
            
            if ( fontFilter.getLastCharacterIdx() != compareFilter.getLastCharacterIdx() )
            {
                return false;
            }
            
        }
        else
        {
            // Font files match on absolute path alone, so both entries need a file.
            if ( !file.getAbsolutePath().equals( compareID.getFile().getAbsolutePath() ) )
            {
                return false;
            }
        }
        
        return true;
    }
   
    @Override
    public int getSize( ProjectGfxControllerType gfxController )
    {
        // Stays -1 for any type other than the three font types handled below.
        int size = -1;
        
        switch ( type )
        {
            case TYPE_INSTALLED_FONT:
                // A fixed 8 bytes, then one glyph entry for each index from first to last
                // inclusive. Example: indices 32 to 126 give 95 entries, so the size starts at 8 +
                // 95 times the entry length.
                size = 8 + ( ( fontFilter.getLastCharacterIdx() - fontFilter.getFirstCharacterIdx() + 1 ) * ResourceGlyphEntry.getEntryLength( fontExtendedGlyph ) );
                
                // Adds each character's bitmap size, measured from the font metrics at that
                // character's height and the anti-aliasing depth; gfxController plays no part in
                // this sum.
                for ( int idx = 0; idx < fontFilter.getFontRangeSize(); idx++ )
                {
                    int fontCharacter = fontFilter.getCharacter( idx );
                    
                    int characterHeight = ResourceFont.getCharacterHeight( fontMetrics, fontCharacter );
                    size += ResourceFont.getFontCharSize( fontMetrics, fontCharacter, fontAntiAlaising, characterHeight, fontExtendedGlyph );
                }
                
                break;
                
            case TYPE_TTF_FONT_FILE:
                // The same computation as for an installed font, again from the metrics, so
                // fontMetrics must be set for a TTF entry as well.
                size = 8 + ( ( fontFilter.getLastCharacterIdx() - fontFilter.getFirstCharacterIdx() + 1 ) * ResourceGlyphEntry.getEntryLength( fontExtendedGlyph ) );
                
                for ( int idx = 0; idx < fontFilter.getFontRangeSize(); idx++ )
                {
                    int fontCharacter = fontFilter.getCharacter( idx );
                    
                    int characterHeight = ResourceFont.getCharacterHeight( fontMetrics, fontCharacter );
                    size += ResourceFont.getFontCharSize( fontMetrics, fontCharacter, fontAntiAlaising, characterHeight, fontExtendedGlyph );
                }
                
                break;
                
            case TYPE_FNT_FONT_FILE:
                // FNT fonts use the same header and glyph-entry part, but each character's size
                // comes from a glyph table read from the file for the filter's first-to-last
                // character range.
                size = 8 + ( ( fontFilter.getLastCharacterIdx() - fontFilter.getFirstCharacterIdx() + 1 ) * ResourceGlyphEntry.getEntryLength( fontExtendedGlyph ) );
                
                try
                {
                    // If an FNTFontException is thrown, the size summed up to that point is
                    // returned; that is at least the header and glyph-entry part, not -1.
                    FNTFontGlyphTable glyphTable = new FNTFontGlyphTable( file, fontFilter.getFirstCharacter(), fontFilter.getLastCharacter() );
                    
                    for ( int idx = 0; idx < fontFilter.getFontRangeSize(); idx++ )
                    {
                        FNTFontGlyphEntry entry = glyphTable.getEntry( fontFilter.getCharacter( idx ) );
                        size += ResourceFont.getFontCharSize( file, entry );
                    }
                }
                catch ( FNTFontException e )
                {}
                
                break; 
        }
        
        return size;
    }
    
    public void setCommentFile( File file )
    {
        commentFile = file;
    }
    
    public File getCommentFile()
    {
        return commentFile;
    }
}
