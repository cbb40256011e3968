package com.microchip.grc.lib.project.config;

/**
 * @brief Project Graphics Controller Type
 *
 * The colour depth of the graphics controller: 16 bpp colours are stored as
 * 2-byte RGB565, 24 bpp colours as the 4 bytes B, G, R, 0.
 */
public enum ProjectGfxControllerType
{
	/**
	 * The arguments are the text (stored in the project file), the colour
	 * depth in bits and the size of a stored pixel in bytes.
	 */
	BitsPerPixel_16 ("16 BPP", 16, 2),
	BitsPerPixel_24 ("24 BPP", 24, 4);

	private String text;
	private int colorDepth;
	private int pixelSizeBytes;

	ProjectGfxControllerType(String text, int colorDepth, int pixelSizeBytes)
	{
		this.text = text;
		this.colorDepth = colorDepth;
		this.pixelSizeBytes = pixelSizeBytes;
	}

	public String getText()
	{
		return this.text;
	}

	public int getColorDepth()
	{
		return this.colorDepth;
	}

	public int getPixelSizeBytes()
	{
		return this.pixelSizeBytes;
	}

	/**
	 * Get ProjectGfxControllerType by text, BitsPerPixel_16 if no type matches
	 *
	 * @param controllerText
	 * @return
	 */
	public static ProjectGfxControllerType getTypeFromText(String controllerText)
	{
		ProjectGfxControllerType type = BitsPerPixel_16;
		ProjectGfxControllerType[] values = ProjectGfxControllerType.values();

		for (int i = 0; i < values.length; i++)
		{
			if (values[i].getText().equals(controllerText))
			{
				type = values[i];
				break;
			}
		}
		return type;
	}
}
