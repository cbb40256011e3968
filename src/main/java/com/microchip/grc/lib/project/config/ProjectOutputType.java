package com.microchip.grc.lib.project.config;

/**
 * @brief Project Output Type
 *
 * CArray writes a C source file, HEX an Intel HEX file for the internal
 * flash, EDS_EPMP an Intel HEX file for external memory and BIN a binary file.
 */
public enum ProjectOutputType
{
	/**
	 * The first argument is the display text, the second the description
	 * stored in the project file.
	 */
	CArray ("C Array", "CArray"),
	HEX ("Internal Flash (HEX)", "HEX"),
	EDS_EPMP ("External Memory (EDS/EPMP)", "EDS_EPMP"),
	BIN ("Binary", "BIN");

	private String itemText;
	private String description;

	ProjectOutputType(String itemText, String description)
	{
		this.itemText = itemText;
		this.description = description;
	}

	public String getItemText()
	{
		return this.itemText;
	}

	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Get ProjectOutputType by item text, CArray if no type matches
	 *
	 * @param itemText
	 * @return
	 */
	public static ProjectOutputType getTypeFromText(String itemText)
	{
		ProjectOutputType type = CArray;
		ProjectOutputType[] values = ProjectOutputType.values();

		for (int i = 0; i < values.length; i++)
		{
			if (values[i].getItemText().equals(itemText))
			{
				type = values[i];
				break;
			}
		}
		return type;
	}
}
