package com.microchip.grc.lib.common;

/**
 * @brief Key Words
 *
 * The C key words, which cannot be used as labels of the generated sources.
 */
public class KeyWords
{
	private static final String[] KEY_WORDS =
	{
		"auto", "break", "case", "char", "const", "continue", "default", "do",
		"double", "else", "enum", "extern", "float", "for", "goto", "if",
		"int", "long", "register", "return", "short", "signed", "sizeof", "static",
		"struct", "switch", "typedef", "union", "unsigned", "void", "volatile", "while"
	};

	/**
	 * Returns true if the label is a C key word (case-sensitive).
	 *
	 * @param label
	 * @return
	 */
	public static boolean checkForKeyWords(String label)
	{
		for (int i = 0; i < KEY_WORDS.length; i++)
		{
			if (KEY_WORDS[i].equals(label))
			{
				return true;
			}
		}
		return false;
	}
}
