/*
 * Turns one character into a packed one-bit-per-pixel bitmap and renders it as bytes, C array text
 * or Intel HEX records. The bitmap comes either from drawing the character with an AWT font onto a
 * white image and marking every non-white pixel, or from a .FNT file's stored image. Rows are
 * stored top to bottom, each padded to whole bytes with the leftmost pixel in bit 0. charHeight
 * records the row count that getCArray uses to split the bytes back into rows.
 */
package com.microchip.resource.font;

import com.microchip.common.IntelHEX;
import com.microchip.fontfile.FNTFontChar;
import com.microchip.fontfile.FNTFontException;
import com.microchip.fontfile.FNTFontHeader;
import com.microchip.resource.ResourceHEXStructure;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;

public class ResourceFontChar
{                                                                               
    /**
     * The bitmap is row-major, with bytes per row equal to the total length divided by charHeight.
     * It is empty when the glyph has zero width or the font has zero height.
     */
    private byte[]      charImage;                                                  //  image
    private int         charHeight;
    
    //  constructor(s)
    public ResourceFontChar()
    {
        
    }
    
    //  initialize an image from the character
    public void createImage(Font font, FontMetrics metrics, char fontChar)
    {
        BufferedImage   fontImage;
        Graphics2D      fontGfx;
        int[]           codePnts;
        String          fontString;
        PixelGrabber    grabber;
        
        // A zero-width glyph or zero line height gets an empty bitmap. This also avoids creating a
        // BufferedImage with a zero dimension, which its constructor rejects.
        if ((metrics.charWidth(fontChar) == 0) || (metrics.getHeight() == 0))
        {
            charImage = new byte[0];
            charHeight = metrics.getHeight();
            return;
        }
        
        fontImage = new BufferedImage(metrics.charWidth(fontChar), metrics.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        
        //  grab the graphics for the temporary image
        fontGfx = fontImage.createGraphics();
        
        fontGfx.setFont(font);
        
        //  set the rendering hints to turn off any anti-aliasing
        RenderingHints rh = fontGfx.getRenderingHints();
        rh.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        fontGfx.setRenderingHints(rh);
        
        //  fill the image with white
        fontGfx.setColor(Color.WHITE);
        // The packing loop below treats every pixel that is not pure white as ink, so the
        // background must be filled white first.
        fontGfx.fillRect(0, 0, fontImage.getWidth(), fontImage.getHeight());

        //  write the character
        fontGfx.setColor(Color.black);
        codePnts = new int[1];
        codePnts[0] = fontChar;        
        fontString = new String(codePnts, 0, 1);
        
        // Drawing at the height minus the max descent places the baseline so that the deepest
        // descender just reaches the bottom row.
        fontGfx.drawString(fontString, 0, metrics.getHeight() - metrics.getMaxDescent());
        
        //  grab pixels so that they can be packed into one bit per pixel
        grabber = new PixelGrabber(fontImage, 0, 0, -1, -1, true);
        
        try
        {
            // With forceRGB true the pixels come back as default-RGB ints, where opaque white is
            // 0xFFFFFFFF, the value tested below. charImage is assigned only on this successful
            // path.
            if (grabber.grabPixels())
            {
                int pixels[] = (int[])grabber.getPixels();
                int idx = 0;
                int dataIdx = 0;
                short mask = 1;
                
                charImage = new byte[ResourceFont.getFontCharSize(metrics, fontChar)];
                charHeight = metrics.getHeight();
                
                for (int y = 0; y < metrics.getHeight(); y++)
                {
                    mask = 1;
                    // Each row starts on its own byte: idx jumps to y times the stride, while
                    // dataIdx moves through the unpadded pixel array by the image width.
                    idx = y * ResourceFont.getFontBufferWidth(metrics, fontChar);
                    dataIdx = y * fontImage.getWidth();
                    charImage[idx] = (byte)0x00;
                    for (int x = 0; x < metrics.charWidth(fontChar); x++)
                    {
                        // After eight pixels the mask reaches 0x100 and packing moves to the next
                        // byte. Width 10 puts pixels 0-7 in bits 0-7 of the first byte and pixels
                        // 8-9 in bits 0-1 of the second, leaving its upper six bits zero.
                        if (mask == 0x100)
                        {
                            idx++;
                            charImage[idx] = (byte)0x00;
                            mask = 1;
                        }
                        
                        //  any pixel that is not white is set
                        if (pixels[dataIdx] != 0xffffffff)
                            charImage[idx] |= (byte) mask;
                        
                        dataIdx++;
                        mask <<= 1;
                    }
                }
            }
        }
        catch (InterruptedException e){ e.getMessage();}
    }

    /**
     * A .FNT read error is thrown as an IOException.
     */
    public void createImage(File fntFile, char character) throws IOException
    {
        // The height comes from the FNT header and the bitmap from the file's stored glyph, taken
        // as is without repacking.
        try
        {
            FNTFontHeader header = new FNTFontHeader(fntFile);
            this.charHeight = header.pixHeight;
            
            FNTFontChar image = new FNTFontChar(fntFile, character);
            this.charImage  = image.getImage();
        }
        catch (FNTFontException e){ throw new IOException(e.getMessage()); }
    }
    
    public int getStructureSize()
    {
        return charImage.length;
    }
    
    public byte[] getStructure()
    {
        return charImage;
    }
    
    public void getStructure(byte[] buffer)
    {
        for (int i = 0; i < charImage.length; i++)
            buffer[i] = charImage[i];
    }
    
    /**
     * Copies into buffer starting at offset; callers advance by getStructureSize() afterward, as
     * ResourceFontCharTable does.
     */
    public void getStructure(byte[] buffer, int offset)
    {
        for (int i = 0; i < charImage.length; i++)
            buffer[i + offset] = charImage[i];
    }
    
    /**
     * Each output line is one bitmap row: its bytes in hex, then a comment drawing the bits from
     * bit 0 upward as '*' or space, so the picture reads left to right like the glyph.
     */
    public String getCArray()
    {
        String      charArray = new String();
        int         idx = 0;
        String      comment;
        int         bit;
        
        // With charHeight 0 the loop never runs, so the division below is never reached. A
        // zero-length image with nonzero height yields only indented empty rows.
        for (int y = 0; y < charHeight; y++)
        {
            comment = new String("        // ");
            charArray += "    ";
            for (int x = 0; x < (charImage.length / charHeight); x++)
            {
                charArray += String.format("0x%02X, ", charImage[idx]);
                for (bit = 1; bit < 256; bit <<= 1)
                {
                    if ((charImage[idx] & bit) > 0)
                        comment += "*";
                    else
                        comment += " ";
                }
                idx++;
            }
            comment += "\r\n";
            charArray += comment;
        }
        
        return charArray;
    }
    
    public ResourceHEXStructure getHEXStructure(int startAddr)
    {
        IntelHEX                intelHex = new IntelHEX(32);
        ResourceHEXStructure    resHex = new ResourceHEXStructure();
        int                     size = charImage.length;
        int                     addrBoundary;
        
        //  ensure that records don't straddle bank boundaries
        addrBoundary = (startAddr & 0xffff0000) + 0x10000;
        // Records must not cross a 0x10000 boundary. startAddr 0x1FFF0 with 32 bytes gives the
        // boundary 0x20000, so 16 bytes go out first and the other 16 follow from 0x20000.
        if ((startAddr + size) > addrBoundary)
            size = addrBoundary - startAddr;
        
        resHex.record = intelHex.getDataArrayRecords(startAddr, charImage, 0, size);
        
        if (size < charImage.length)
        {
            int offset = size;
            startAddr += size;
            size = charImage.length - size;
            resHex.record += intelHex.getDataArrayRecords(startAddr, charImage, offset, size);
        }
        
        // addr is set to the byte count rather than startAddr plus the length.
        resHex.addr = charImage.length;
        
        return resHex;
    }
}
