/*
 * Each constant holds the exact element name used in the project XML, and code reaches the tag
 * through getNodeText. Names are compared case-sensitively, so the capitalised section names and
 * the lowercase field names must match the file exactly.
 */
package com.microchip.project;

/* ******************************************************************************
 * Class Description:
 *   This enum provides the node text strings that are used in
 *   the project XML.
 *   
 ********************************************************************************/
public enum ProjectNode 
{
	/**
	 * ROOT and OLD_ROOT are two alternative names for the document root element.
	 */
	ROOT( "Graphics_Resource_Converter" ),
	OLD_ROOT( "Graphics_Resources" ),
	BITMAPS( "Bitmaps" ), 
	JPEGS( "JPEGs" ),
	FONTS( "Fonts" ),
	FONT_FILES( "Font_Files" ),
	BITMAP_RESOURCE( "Bitmap_Resource" ),
	JPEG_RESOURCE( "JPEG_Resource" ),
	FONT_RESOURCE( "Font_Resource" ),
	FONT_FILE_RESOURCE( "Font_File_Resource" ),
	LABEL( "label" ),
	PATH( "path" ),
	NAME( "name" ),
	SIZE( "size" ),
	HEIGHT( "height" ),
	BOLD( "bold" ),
	ITALIC( "italic" ),
	FIRST_CHARACTER( "first_character" ),
	LAST_CHARACTER( "last_character" ),
	PALETTE( "Palette" ),
	PALETTE_RESOURCE( "Palette_Resource" ),
	FONT_FILTER( "font_filter" ),
	CONFIGURATION( "Configuration" ),
	COMPILER( "compiler" ),
	VERSION( "version" ),
	VERSION_MAJOR( "major" ),
	VERSION_MINOR( "minor" ),
	FORMAT( "format" ),
	COMPRESSION( "compression" ),
	GFX_MODULE( "graphics_module" );
	
	/**
	 * Assigned only by the constructor and read only through getNodeText.
	 */
	private String nodeText;
	
	// ===========================================================
	// ProjectNode Enum Constructor
	// ===========================================================
	ProjectNode( String text )
	{
		this.nodeText = text;
	}
	
	// ===========================================================
	// getNodeText
	// ===========================================================
	public String getNodeText()
	{
		return this.nodeText;
	}
	
}
