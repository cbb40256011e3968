/*
 * Lists the compression schemes, each with a display text and the flag string written into
 * firmware headers. getTypeFromText maps display text back to a constant. getTypesFromDeviceType
 * builds the list of schemes to offer from whether a graphics module is present.
 */
package com.microchip.graphicsresourceconverter.common;

import com.microchip.grc.lib.project.config.ProjectCompilerType;

/**
 * @brief Compression Type
 *
 *
 */
public enum CompressionType
{
    COMP_NONE ("COMP_NONE", "None"),
	COMP_IPU ("COMP_IPU", "IPU"),
	COMP_RLE ("COMP_RLE", "RLE");

    private String text;
    private String headerFlag;

    /**
     * The constructor takes the header flag first and the display text second, the reverse of the
     * field declaration order.
     */
    CompressionType(String headerFlag, String text)
    {
        this.text = text;
        this.headerFlag = headerFlag;
    }

    public String getText()
    {
        return this.text;
    }

    public String getFirmwareHeaderFlag()
    {
        return this.headerFlag;
    }
    
    /**
     * Get CompressionType by text, COMP_NONE if no type matches
     * 
     * @param compressionText
     * @return 
     */
    public static CompressionType getTypeFromText(String compressionText)
    {
        CompressionType type = COMP_NONE;
        CompressionType[] values = CompressionType.values();

        for (int i = 0; i < values.length; i++)
        {
            // The comparison is exact and case-sensitive on the display text, so "RLE" gives
            // COMP_RLE but "rle" falls through to the default. A null argument also falls through,
            // because equals on a non-null text returns false for null.
            if (values[i].getText().equals(compressionText))
            {
                type = values[i];
                break;
            }
        }
        return type;
    }
    
    /**
     * Get the available CompressionTypes; IPU is only offered with a graphics module
     * 
     * @param compilerType
     * @param gfxModule
     * @return
     */
    public static CompressionType[] getTypesFromDeviceType(ProjectCompilerType compilerType, boolean gfxModule) 
    {
        // The result depends only on gfxModule. COMP_NONE and COMP_RLE come first in both cases,
        // and a module only appends COMP_IPU. A new array is built on each call.
        CompressionType[] types;

        if (!gfxModule) 
        {
            types = new CompressionType[]{ COMP_NONE, COMP_RLE };
        } 
        else 
        {
            types = new CompressionType[]{ COMP_NONE, COMP_RLE, COMP_IPU };
        }

        return types;
    }
    
}
