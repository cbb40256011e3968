package com.microchip.graphicsresourceconverter.resource.common;

/**
 * Kind of a resource entry; the text is what the table "Type" column and the structure comment
 * block show.
 */
public enum ResourceType
{
    TYPE_BITMAP ("Bitmap"),
    TYPE_JPEG ("JPEG"),
    TYPE_PALETTE ("Palette"),
    TYPE_INSTALLED_FONT ("Installed Font"),
    TYPE_TTF_FONT_FILE ("Font File"),
    TYPE_FNT_FONT_FILE ("FNT Font File"),
    TYPE_BINARY ("Binary");

    private String text;

    ResourceType(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return this.text;
    }
}
