/*
 * Holds one HEX record text and an address or byte count.
 */
package com.microchip.resource;

public class ResourceHEXStructure
{
	public int addr;
	public String record;
}
