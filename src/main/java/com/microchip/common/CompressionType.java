package com.microchip.common;

public enum CompressionType
{
    /** no compression */
    COMP_NONE ( "COMP_NONE", "None" ),
    /** IPU compression */
    COMP_IPU ( "COMP_IPU", "IPU" );

    /** text with name used on GUI */
    private String text;
    /** text of enum label in source code */
    private String structureText;

    /**
     * Arguments come as (structure, text), the reverse of the field order: the first is the
     * source-code label, the second the GUI text.
     */
    private CompressionType( String structure, String text )
    {
        this.text = text;
        this.structureText = structure;
    }

    public String getText()
    {
        return text;
    }

    public String getStructureText()
    {
        return structureText;
    }

    /**
     * Look up the compression type by its GUI text. Unknown text gives
     * COMP_NONE.
     * 
     * @param compressionText
     * @return
     */
    public static CompressionType getTypeFromText( String compressionText )
    {
        CompressionType type = COMP_NONE;

        CompressionType[] values = values();
        for( int idx = 0; idx < values.length; ++idx )
        {
            // Matching is exact and case-sensitive, so a null or differently cased text also
            // yields COMP_NONE.
            if( values[idx].getText().equals( compressionText ) == true )
            {
                type = values[idx];
                break;
            }
        }

        return type;
    }
}
