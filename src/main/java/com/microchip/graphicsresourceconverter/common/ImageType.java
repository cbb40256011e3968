/*
 * Names the image formats, each holding the identifier string that getType returns for resource
 * expressions.
 */
package com.microchip.graphicsresourceconverter.common;

/**
 * Image Type
 *
 *
 */
public enum ImageType
{
	IMG_BITMAP("IMAGE_MBITMAP"),
	IMG_JPEG ("IMAGE_JPEG"), 
	IMG_GIF("IMAGE_GIF"),
	IMG_PNG("IMAGE_PNG");

    private String text;
    ImageType(String text) {
        this.text = text;
    }

    public String getType() { return  this.text; }
}
