package com.microchip.grc.lib.project.config;

/**
 * @brief Project Bitmap Padding Type
 *
 * With PADDING each horizontal line of a 1 or 4 bpp bitmap starts on a byte
 * boundary; with NO_PADDING the lines are packed without the spare bits.
 */
public enum ProjectBitmapPaddingType
{
	/**
	 * The argument is the description, shown to the user and stored in the
	 * project file.
	 */
	PADDING ("padding"),
	NO_PADDING ("no padding");

	private String description;

	ProjectBitmapPaddingType(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Get ProjectBitmapPaddingType by description, PADDING if no type matches
	 *
	 * @param paddingDescription
	 * @return
	 */
	public static ProjectBitmapPaddingType getTypeFromDescription(String paddingDescription)
	{
		ProjectBitmapPaddingType type = PADDING;
		ProjectBitmapPaddingType[] values = ProjectBitmapPaddingType.values();

		for (int i = 0; i < values.length; i++)
		{
			if (values[i].getDescription().equals(paddingDescription))
			{
				type = values[i];
				break;
			}
		}
		return type;
	}
}
