/*
 * Describes where resource data lives, each constant holding a location name and a C cast string.
 * getMemoryLocationType derives the location from a MemoryType and the project compiler type.
 */
package com.microchip.graphicsresourceconverter.common;

import com.microchip.grc.lib.project.config.ProjectCompilerType;

/**
 *
 * @brief Memory Location Type
 *
 *
 */
public enum  MemoryLocationType
{
	EXTERNAL("extAddress", "(DWORD)"),
	PROGRAM_BYTE("progByteAddress", "(FLASH_BYTE *)"),
	PROGRAM_WORD("progWordAddress", "(FLASH_WORD *)"),
	FLASH("constAddress","(const char *)"),
	RAM("ramAddress","(char *)"),
	EDS("edsAddress", "(__eds__ char *)");

	private String location;
	private String typeCast;
	
	MemoryLocationType(String text, String type)
	{ 
		this.location = text;
		this.typeCast = type;
	}

	public String getLocationType()
	{
		return this.location;
	}
	public String getTypeCast()
	{
		return this.typeCast;
	}
	public static MemoryLocationType getMemoryLocationType(MemoryType memoryType, ProjectCompilerType compilerType) {
        // FLASH is the fallback when no check below matches.
        MemoryLocationType locationType = MemoryLocationType.FLASH;
        
        // The checks run in sequence and each one overwrites the default. Because they test
        // disjoint memory types, at most one applies. FLASH and FLASH_JPEG become PROGRAM_BYTE
        // only under C30 and stay FLASH with any other compiler. For example (FLASH_JPEG, C30)
        // gives PROGRAM_BYTE, and EDS_PMP gives EDS whatever the compiler.
        if(((memoryType == MemoryType.FLASH) || (memoryType == MemoryType.FLASH_JPEG)) && (compilerType == ProjectCompilerType.C30))
        {
        	locationType = MemoryLocationType.PROGRAM_BYTE;
        }
        if((memoryType == MemoryType.EXTERNAL) || (memoryType == MemoryType.EXTERNAL_JPEG))
        {
        	locationType = MemoryLocationType.EXTERNAL;
        }
        if((memoryType == MemoryType.RAM))
        {
        	locationType = MemoryLocationType.RAM;
        }
        if((memoryType == MemoryType.EDS_PMP))
        {
        	locationType = MemoryLocationType.EDS;
        }
        
        return locationType;
    }
}
