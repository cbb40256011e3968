package com.microchip.palette;

import com.microchip.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.grc.lib.file.gimp.GIMP;

import java.io.File;

/* ******************************************************************************
 * Class Description:
 *   This class parses and allows access to a color palette file.
 * 
 ********************************************************************************/ 	
public class Palette 
{
	// A handle to the palette file
	private File paletteFile;
	
	// ===========================================================
	// Constructor
	// ===========================================================
	public Palette( File resourceFile )
	{
		this.paletteFile = resourceFile;
	}
	
	// ===========================================================
	// getResourceSize		   	
	// ===========================================================
	public int getResourceSize() throws GraphicsResourceException 
	{
		// Returns the palette size in bytes. The ".bmp" test runs first, so a name containing both
		// extensions is read as a bitmap. A name with neither extension leaves -1, which fails the
		// check below.
		int resourceSize = -1;
		
		// Bitmap palette file
		if ( this.paletteFile.getName().contains( ".bmp" ) )
		{
			try {
				Bitmap bitmap = new Bitmap( this.paletteFile );
				resourceSize = bitmap.getColorPaletteSize();
			} catch (BitmapException e) {				
				throw new GraphicsResourceException( e.getMessage() );
			}
		}
		// GIMP palette file
		else if ( this.paletteFile.getName().contains( ".gpl" ) )
		{
			GIMP gimp = new GIMP( this.paletteFile );
			resourceSize = gimp.getColorPaletteSize();
		}
		
		// If the resource size is 0 or less then this file is not a valid
		// palette file
		if ( resourceSize <= 0 )
		{
			throw new GraphicsResourceException( String.format( "%s is not a valid pallette file", this.paletteFile.getName() ) );
		}
		
		return resourceSize;
	}
	
	// ===========================================================
	// getDescription		   	
	// ===========================================================
	public String getDescription() throws GraphicsResourceException 
	{
		// A name with neither extension gives "0 Colors" instead of throwing. Each color takes 2
		// bytes, so a 512-byte palette reports "256 Colors".
		String description = new String();
		int colorNum = 0;
		
		// Bitmap or GIMP palette file
		if ( this.paletteFile.getName().contains( ".bmp" ) || this.paletteFile.getName().contains( ".gpl" ) )
		{
			// Get the number of bytes in the palette
			colorNum = getResourceSize();
			// Divide by 2 to get the color number
			colorNum = colorNum / 2;
		}
	
		// Create the string to report the number of colors in the palette
		description = String.format( "%d Colors", colorNum );
		
		return description;
	}
	
	// ===========================================================
	// getColor		   	
	// ===========================================================
	public int getColor( int colorIdx ) throws GraphicsResourceException
	{
		// Multiply the color Index by 2
		colorIdx = colorIdx * 2;
		
		// If the color Index is greater than the total size
		// then throw an exception
		if ( colorIdx >= getResourceSize() )
		{
			// Entries are 2 bytes each, so index 5 covers bytes 10 and 11. The range check is made
			// against the doubled index.
			throw new GraphicsResourceException( "Color Index out of range." );
		}
		
		// Create a data buffer to hold the palette
		byte[] data = new byte[getResourceSize()];
		
		// Read in the whole palette data
		getData( data );
		
		// Sample the color value from the palette
		int color = data[colorIdx] & 0xFF;
		// Each entry is little-endian: the low byte comes first and the high byte is shifted up 8.
		color |= ( data[colorIdx+1] & 0xFF ) << 8;
		
		// Convert the 16-bit color to 24-bit
		int red =   ( color & 0xF800 ) << 8;
		// RGB565 is widened to 0xRRGGBB, with the low bits of each channel left zero. For example,
		// 0xFFFF becomes 0xF80000 | 0x00FC00 | 0x0000F8 = 0xF8FCF8.
		int green = ( color & 0x07E0 ) << 5;
		int blue =  ( color & 0x001F ) << 3;
		
		color = red | green | blue;
		
		// Return the color value
		return( color );
	}
	
	// ===========================================================
	// getData
	// ===========================================================
	public void getData( byte[] data )
	{		
		// Bitmap palette file
		if ( this.paletteFile.getName().contains( ".bmp" ) )
		{
		
			try {
				Bitmap bitmap = new Bitmap( this.paletteFile );
				bitmap.getColorPalette( data );
			} catch (BitmapException e) {		
				// Not a valid bitmap file
			}
			
		}
		// GIMP palette file
		else if ( this.paletteFile.getName().contains( ".gpl" ) )
		{
			GIMP gimp = new GIMP( this.paletteFile );
			gimp.getColorPalette( data );
		}
	
	}
	
}
