package com.microchip.graphicsresourceconverter.resource.palette;

import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

/**
 * Binary form of a palette: its color entries in the controller's pixel format, nothing added,
 * so the length equals the identifier's size.
 */
public class ResourcePaletteBinary
{
	private ProjectGfxControllerType gfxControllerType;
	
	public ResourcePaletteBinary(ProjectGfxControllerType gfxController)
	{
		gfxControllerType = gfxController;
	}
	
	public byte[] getStructure(ResourceIdentifier id) throws Exception
	{
		Palette palette = new Palette(id.getFile(), gfxControllerType);
		byte[] structure = new byte[palette.getResourceSize()];
		palette.getData(structure);
		return structure;
	}
}
