package com.microchip.grc.lib.file.font.fnt;

/**
 * Thrown when a Windows .fnt file cannot be read or does not hold the requested characters. The
 * message is shown to the user.
 */
public class FNTFontException extends Exception {

	public FNTFontException(String message) {
		super(message);
	}
}
