package com.microchip.grc.lib.file.font.filter;

/**
 * One character of a font filter. index is the code written to the font tables: the character
 * code for a range filter, or the position from 0x20 up for a filter file.
 */
class FontFilterCharacter {
    int index;
    char character;

    FontFilterCharacter (int index, char character) {
        this.index = index;
        this.character = character;
    }
}
