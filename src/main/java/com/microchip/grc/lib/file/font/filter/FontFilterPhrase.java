package com.microchip.grc.lib.file.font.filter;

/**
 * One labelled line of a filter file, written as a C array of the font's character indexes. The
 * label is kept apart from the rest of the text, so a rename changes both the array and its
 * extern.
 */
public class FontFilterPhrase {
    private String label;
    private String text;
    private boolean use = true;

    /**
     * text is everything that follows "const XCHAR label[]", e.g.
     * " = {   0x0020,0x0000    };    //comment\r\n".
     */
    FontFilterPhrase (String label, String text) {
        this.label = label;
        this.text = text;
    }

    public String getPhrase () {
        return "const XCHAR " + label + "[]" + text;
    }

    public String getExtern () {
        return "extern const XCHAR " + label + "[];\r\n";
    }

    public String getLabel () {
        return label;
    }

    void setLabel (String label) {
        this.label = label;
    }

    /**
     * False when an earlier font already writes this phrase, or the user switched it off.
     */
    public boolean getUse () {
        return use;
    }

    void setUse (boolean use) {
        this.use = use;
    }
}
