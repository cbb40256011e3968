package com.microchip.graphicsresourceconverter.resource.binary;

import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;

import java.nio.file.Files;

/**
 * Binary form of a raw binary resource: the file's bytes unchanged.
 */
public class ResourceBinaryBinary
{
	public byte[] getStructure(ResourceIdentifier id) throws Exception
	{
		return Files.readAllBytes(id.getFile().toPath());
	}
}
