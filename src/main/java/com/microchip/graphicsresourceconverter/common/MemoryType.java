/*
 * Lists the memory targets, each with the string getType returns. For EDS_PMP that string is
 * "EDS_EPMP", which differs from the constant's name.
 */
package com.microchip.graphicsresourceconverter.common;

/**
 *
 * @brief  Memory Type Enumeration
 *
 *
 */

public enum MemoryType
{
    FLASH ("FLASH"),
    EXTERNAL("EXTERNAL"),
    FLASH_JPEG("FLASH_JPEG"),
    EXTERNAL_JPEG("EXTERNAL_JPEG"),
    RAM("RAM"),
    EDS_PMP("EDS_EPMP");



    private String memoryType;
    private String unionName;
    MemoryType(String type)
    {
        this.memoryType = type;
    }

    public String getType() { return  this.memoryType; }
    public String getUnionName(){ return this.unionName; }

}
