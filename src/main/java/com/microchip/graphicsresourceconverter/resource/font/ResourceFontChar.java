package com.microchip.graphicsresourceconverter.resource.font;

import com.microchip.grc.lib.file.font.fnt.FNTFontChar;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;
import com.microchip.grc.lib.project.config.ProjectCompilerType;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;

/**
 * One glyph rendered and packed into bytes. Each row starts on a byte boundary and takes the same
 * number of bytes. The leftmost pixel sits in the lowest bits of its byte.
 */
public class ResourceFontChar 
{ 
	private byte[] charImage;
	private int charHeight;
	/**
	 * PixelGrabber with forceRGB returns opaque ARGB, so an untouched white pixel reads as exactly
	 * this value.
	 */
	private final int BACKGROUND = 0xFFFFFFFF;
	private ResourceFontBPP fontBPP = ResourceFontBPP.BitsPerPixel_1; // By default option is 1 bits per pixel
	private char character;
	
	public ResourceFontChar()
	{
		
	}
	
	public ResourceFontChar(ResourceFontBPP bpp)
	{
		fontBPP = bpp;
	}
	
	public void createImage(Font font, FontMetrics metrics, char fontChar, boolean extended)
	{
		character = fontChar;
		
		// Get the character width
		int glyphWidth = ResourceFont.getGlyphCharacterWidth(metrics, fontChar, extended);
		
		// Get the font hieght
		int fontHieght = ResourceFont.getCharacterHeight(metrics, fontChar);
		
		// Get the maximum descent
		int maxDescent = ResourceFont.getMaxDescent(metrics, fontChar);

		
		// charHeight is still stored, so getCArray finds zero bytes per row and writes a no-raster
		// comment.
		if (glyphWidth == 0 || fontHieght <= 0)
		{
			// The character has no width or height so there is no point in persuing a character bitmap
			// The character array will be empty
			charImage = new byte[0];
			charHeight = fontHieght;
		}
		else
		{
			// Create a temporary image
			BufferedImage fontImage = new BufferedImage(glyphWidth, fontHieght, BufferedImage.TYPE_INT_RGB);   		
	   		
			// Create a temporary image gfx surface
			Graphics2D fontGfx = fontImage.createGraphics();
			
			// Set the font   		
			fontGfx.setFont(font);
			
			// Set the anti-aliasing options
			// The anti-aliasing options need manual setting of the rendering hints table
			RenderingHints rh = fontGfx.getRenderingHints();
			
			// If 1 bit per pixel is used then turn off anti-aliasing
			// For all other anti-aliasing is on
			if (fontBPP == ResourceFontBPP.BitsPerPixel_1)
			{
				rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			}
			else
			{
				rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
			// getRenderingHints hands back a table, and the changed antialiasing entry takes
			// effect only once it is set back.
			fontGfx.setRenderingHints(rh);
    	      		
			// Set tge temporary image gfx background color to white 
			fontGfx.setColor(Color.WHITE);

			// Fill the entire image with background color (white)
			fontGfx.fillRect(0, 0, fontImage.getWidth(), fontImage.getHeight());

			// Set the character color to black
			fontGfx.setColor(Color.black);
			
			// Convert character to string
			int codePnts[] = new int[1];
			codePnts[0] = fontChar;
			String fontString = new String(codePnts, 0, 1);
			
			// Get the font glyph pixel bounds rectangle
			TextLayout characterLayout = new TextLayout(fontString, font, metrics.getFontRenderContext());
			// Bounds are measured at the origin, so a negative x means ink starts left of the pen
			// position.
			Rectangle boundRectangle = characterLayout.getPixelBounds(metrics.getFontRenderContext(), 0, 0);

			// Draw the character, shifted right when the glyph starts left of the origin
			if (extended)
			{
				// Extended glyphs always have their left bearing removed, whatever its sign, so
				// the first inked column lands at column 0.
				boundRectangle.x *= -1;
				// The baseline sits maxDescent rows above the bottom. For example, height 16 and
				// maxDescent 4 put the baseline at row 12.
				fontGfx.drawString(fontString, boundRectangle.x, (fontHieght - maxDescent ));
			}
			else
			{
				// Non-extended glyphs only correct a left overhang and keep any positive left
				// bearing as blank columns.
				if (boundRectangle.x < 0)
				{
					boundRectangle.x *= -1;
					fontGfx.drawString(fontString, boundRectangle.x, (fontHieght - maxDescent));
				}
				else
				{
					fontGfx.drawString(fontString, 0, (fontHieght - maxDescent));
				}				
			}

			// Create the pixel grabber for grabbing pixels
			PixelGrabber grabber = new PixelGrabber(fontImage, 0, 0, -1, -1, true);

			try
			{
				// When the grab fails, charImage and charHeight are not assigned here.
				if (grabber.grabPixels())
				{
					// The pixels are int type
					int pixels[] = (int[]) grabber.getPixels();
					
					// Create char image array sized for the selected bits per pixel
					charImage = new byte[ResourceFont.getFontCharSize(metrics, fontChar, fontBPP, fontHieght, extended)];
      			
					// Save glyph hieght to character image for extraction later
					charHeight = fontHieght;
					
					// For every row of pixels
					// Both graphic character and font character have the same pixel height
					for (int y = 0; y < fontHieght; y++)
					{ 
						// shift is the bit offset of the current pixel inside the current byte.
						short shift = 0;
						// Calculate the font image y position
						int idx = y * ResourceFont.getFontBufferWidth(metrics, fontChar, fontBPP, extended);

						// Calculate graphic buffer position
						int pixelIdx = y * fontImage.getWidth();
						
						charImage[idx] = 0;
						
						// For every pixel in the row
						for (int x = 0; x < glyphWidth; x++)
						{
							// Continue with the next byte once the current byte is full
							if (shift > 7) 
							{
								idx++;
								charImage[idx] = 0;
								shift = 0;
							}
							
							// If color is different then the background color
							if (pixels[pixelIdx] != BACKGROUND)
								charImage[idx] |= (byte)getFontColorValue(pixels[pixelIdx], fontHieght) << shift;
	
							pixelIdx++;
							shift += fontBPP.getShift();
						}
						
					}
				} 
				
				// This runs on the packed buffer after every row is filled, and only for
				// anti-aliased depths.
				if (fontBPP != ResourceFontBPP.BitsPerPixel_1)
				{
					// Change the image to improve displaying of anti-aliased fonts 
					massageFontImage(charImage, ResourceFont.getFontBufferWidth(metrics, fontChar, fontBPP, extended), glyphWidth, fontHieght);
				}
			} 
			catch (InterruptedException e)
			{
				e.getMessage();
			}
		}    		
	}
	
	/**
	 * Maps a non-background pixel to an intensity where a larger value means darker ink. The text
	 * is drawn black on white.
	 */
	private int getFontColorValue(int pixel, int characterHieght)
	{
		int blue = pixel & 0xFF;
		int green = (pixel & 0xFF00) >> 8;
		int red = (pixel & 0xFF0000) >> 16;
		
		switch(fontBPP)
		{
			case BitsPerPixel_1:
				return 1;
				
			case BitsPerPixel_2:
				
				// Glyphs taller than 21 rows give the top level 3 only to near-black pixels.
				if (characterHieght > 21)
				{
					if (blue < 0x10 && green < 0x10 && red < 0x10)
						return 3;
					else if (blue > 0x80 && green > 0x80 && red > 0x80)
						return 1;
					else 
						return 2;
				}
				else
				{
					if (blue > 0xA0 && green > 0xA0 && red > 0xA0)
						return 1;
					else if (blue > 0x60 && green > 0x60 && red > 0x60)
						return 2;
					else 
						return 3;
				}
			
			case BitsPerPixel_4:

				// Levels step every 0x10. For example, all channels at 0xA5 give 5.
				if (blue > 0xE0 && green > 0xE0 && red > 0xE0)
					return 1;
				else if (blue > 0xD0 && green > 0xD0 && red > 0xD0)
					return 2;
				else if (blue > 0xC0 && green > 0xC0 && red > 0xC0)
					return 3;
				else if (blue > 0xB0 && green > 0xB0 && red > 0xB0)
					return 4;
				else if (blue > 0xA0 && green > 0xA0 && red > 0xA0)
					return 5;
				else if (blue > 0x90 && green > 0x90 && red > 0x90)
					return 6;
				else if (blue > 0x80 && green > 0x80 && red > 0x80)
					return 7;
				else if (blue > 0x70 && green > 0x70 && red > 0x70)
					return 8;
				else if (blue > 0x60 && green > 0x60 && red > 0x60)
					return 9;
				else if (blue > 0x50 && green > 0x50 && red > 0x50)
					return 10;
				else if (blue > 0x40 && green > 0x40 && red > 0x40)
					return 11;
				else if (blue > 0x30 && green > 0x30 && red > 0x30)
					return 12;
				else if (blue > 0x20 && green > 0x20 && red > 0x20)
					return 13;
				else if (blue > 0x10 && green > 0x10 && red > 0x10)
					return 14;
				else return 15;			

			case BitsPerPixel_8:
				// The glyph is grey, so blue alone is enough. For example, 0x40 becomes 0xBF.
				return blue ^ 0xFF;
		}
		
		return 1;
	}
	

	/**
	 * In each row, a lit pixel whose horizontal neighbours are both off is raised to full
	 * intensity (the BPP mask). The first and last columns only check their one neighbour.
	 */
	private void massageFontImage(byte fontBuffer[], int fontBufferWidth, int imageWidth, int imageHeight)
	{    		
		// For every row of pixels
		// Both graphic character and font character have the same pixel hieght
		for (int y = 0; y < imageHeight; y++)
		{ 
			// A glyph one pixel wide has no neighbour on either side.
			int rightPixel = (imageWidth > 1) ? getFontPixel(fontBuffer, 1, y, fontBufferWidth) : 0; // right pixel
			int pixel = getFontPixel(fontBuffer, 0, y, fontBufferWidth); // current pixel

			if (pixel > 0 && rightPixel == 0)
					putFontPixel(fontBPP.getMask(), fontBuffer, 0, y,  fontBufferWidth);

			for (int x = 1; x < imageWidth - 1; x++)
			{
				int leftPixel = getFontPixel(fontBuffer, x - 1, y, fontBufferWidth); // Left pixel
				rightPixel = getFontPixel(fontBuffer, x + 1, y, fontBufferWidth); // right pixel
				pixel = getFontPixel(fontBuffer, x, y, fontBufferWidth); // current pixel

				// If current pixel is on and the pixels around it are off, set current pixel to full intensity
				if (pixel > 0 && leftPixel == 0 && rightPixel == 0)
					putFontPixel(fontBPP.getMask(), fontBuffer, x, y,  fontBufferWidth);
			}

			int leftPixel = (imageWidth > 1) ? getFontPixel(fontBuffer, imageWidth - 2, y, fontBufferWidth) : 0; // Left pixel
			pixel = getFontPixel(fontBuffer, imageWidth - 1, y, fontBufferWidth); // current pixel

			if (pixel > 0 && leftPixel == 0)
					putFontPixel(fontBPP.getMask(), fontBuffer, imageWidth - 1, y,  fontBufferWidth); 
		}
	}
	
	/**
	 * 8 / bitsPerPixel pixels share a byte. For example, at 2 bpp, x = 5 is byte 1 shifted right
	 * by 2.
	 */
	private int getFontPixel(byte[] imageBuffer, int x, int y, int imageWidth)
	{    					
		int imageIdx = imageWidth * y;
		imageIdx += x / (8 / fontBPP.getBitsPerPixel());
		
		int pixel = imageBuffer[imageIdx] & 0xFF;
		pixel >>= (x % (8 / fontBPP.getBitsPerPixel())) * fontBPP.getBitsPerPixel();
		pixel &= fontBPP.getMask();
		
		return pixel;
	}
		
	/**
	 * Clears the pixel's bits before OR-ing, so pixel must fit within the BPP mask.
	 */
	private void putFontPixel(int pixel, byte[] imageBuffer, int x, int y, int imageWidth)
	{    					
		int imageIdx = imageWidth * y;

		imageIdx += x / (8 / fontBPP.getBitsPerPixel());
		
		int oldPixel = imageBuffer[imageIdx] & 0xFF;

		oldPixel &= ~(fontBPP.getMask() << ((x % (8 / fontBPP.getBitsPerPixel())) * fontBPP.getBitsPerPixel()));
		
		pixel <<= (x % (8 / fontBPP.getBitsPerPixel())) * fontBPP.getBitsPerPixel();
		pixel |= oldPixel;
		
		imageBuffer[imageIdx] = (byte) pixel;		
	}
	
	/**
	 * Height comes from the FNT header and the bitmap from its character entry. A FNTFontException
	 * reaches the caller as an IOException with its message.
	 */
	public void createImage(File fntFile, char character) throws IOException
	{
		try 
		{
			FNTFontHeader header = new FNTFontHeader (fntFile);
			charHeight = header.pixHeight;
			
			FNTFontChar image = new FNTFontChar(fntFile, character);
			charImage = image.getImage();
			this.character = character;
		} 
		catch (FNTFontException e) 
		{
			throw new IOException(e.getMessage());
		}
	}
	
	public int getStructureSize()
	{
		return charImage.length;
	}
	
	public byte[] getStructure()
	{
		// Returns the field itself, so a caller writing to it changes this character.
		return charImage;
	}

	public void getStructure(byte[] buffer)
	{
		// buffer must hold at least getStructureSize() bytes from the start or from offset.
		System.arraycopy(charImage, 0, buffer, 0, charImage.length);
	}

	public void getStructure(byte[] buffer, int offset)
	{
		System.arraycopy(charImage, 0, buffer, offset, charImage.length);
	}
	
	
	public String getCArray(ProjectCompilerType compilerType)
	{
		String charArray = new String();
		int idx = 0;
		
		charArray = "/***********************************\r\n";
		charArray +=  String.format(" * Character - %d\r\n", (int)character);
		charArray += " ***********************************/\r\n";
		
		// Bytes per row. For example, 32 bytes over 16 rows gives 2. A glyph of no height has none.
		int charWidth = (charHeight > 0) ? charImage.length / charHeight : 0;

		if (charWidth == 0)
		{
			charArray += "// This character does not contain any raster information\r\n";
			return charArray;
		}
   		
		// Every row is in its own line
		for (int y = 0; y < charHeight; y++)
		{
			
			String comment = "        // ";
			
			// Every byte is written in hex
			// For the C30 every row is placed in a separate .byte asm statement
			if (compilerType == ProjectCompilerType.C30)
				charArray += "asm(\".byte ";
			else
				charArray += "    "; // Add spaces to align the array
			
			for (int x = 0; x < charWidth; x++)
			{
				if (x == charWidth - 1)
				{
					// Only C30 closes the statement on the last byte. Otherwise the trailing comma
					// lets the next entry follow.
					if (compilerType == ProjectCompilerType.C30)
						charArray += String.format("0x%02X\");", charImage[idx]);
					else
						charArray += String.format("0x%02X, ", charImage[idx]);
				}
				else
				{
					charArray += String.format("0x%02X, ", charImage[idx]);
				}
				comment += getCommentRaster(charImage[idx]);
				idx++;
			}
			
			comment +="\r\n";
			charArray += comment;
			
			
		}
		
		return charArray;
	}
	
	/********************************************************************************************************
	/* Description:
	/*    The function returns a String representing the pixels of a single byte. 
	/*    It is used by the getCArray() function to provide formatted comments.
	/********************************************************************************************************/  
  	private String getCommentRaster(int charImageByte)
 	{
 		// Only 1 and 2 bpp are drawn. Other depths give an empty string.
 		String commentRaster = "";
 		
  		charImageByte &= 0xFF;
 		
 		switch(fontBPP)
 		{
 			case BitsPerPixel_2:
 				// Extract information from 2 bit par pixel character table
 				for (int i = 0; i < 4; i++)
 				{
 					// Low bits are read first, so the text runs left to right like the packed
 					// pixels.
 					if ((charImageByte & 3) == 1)
 						commentRaster += ".";
 					else if ((charImageByte & 3) == 2)
 						commentRaster += "*";
 					else if ((charImageByte & 3) == 3)
 						commentRaster += "X";
 					else
 						commentRaster += " ";
 					charImageByte >>= 2;
 				}
 				break;
 			case BitsPerPixel_1:
 				// Extract information from 1 bit par pixel character table
 				for (int i = 0; i < 8; i++)
 				{
 					if ((charImageByte & 1) == 1)
 						commentRaster += "*";
 					else
 						commentRaster += " ";
 					charImageByte >>= 1;
 				}
 				break;
 		}
 		
 		return commentRaster;
 	}
}
