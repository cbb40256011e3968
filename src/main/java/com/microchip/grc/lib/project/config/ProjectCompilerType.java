package com.microchip.grc.lib.project.config;

/**
 * @brief Project Compiler Type
 *
 * C30 builds for the 16-bit PIC24 and dsPIC families (C30/XC16), C32 for
 * the PIC32 families (C32/XC32).
 */
public enum ProjectCompilerType
{
	/**
	 * The first argument is the display text, the second the description
	 * stored in the project file.
	 */
	C30 ("C30/XC16", "C30"),
	C32 ("C32/XC32", "C32");

	private String text;
	private String description;

	ProjectCompilerType(String text, String description)
	{
		this.text = text;
		this.description = description;
	}

	public String getText()
	{
		return this.text;
	}

	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Get ProjectCompilerType by text, C30 if no type matches
	 *
	 * @param compilerText
	 * @return
	 */
	public static ProjectCompilerType getTypeFromText(String compilerText)
	{
		ProjectCompilerType type = C30;
		ProjectCompilerType[] values = ProjectCompilerType.values();

		for (int i = 0; i < values.length; i++)
		{
			if (values[i].getText().equals(compilerText))
			{
				type = values[i];
				break;
			}
		}
		return type;
	}
}
