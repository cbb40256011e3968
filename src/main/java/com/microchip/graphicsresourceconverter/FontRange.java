package com.microchip.graphicsresourceconverter;

/**
 * Unicode blocks offered by FontStyleChooser, in ascending order. Each range is an inclusive
 * {first, last} pair; Basic Latin starts at the space, after the control codes.
 */
public class FontRange {

    public static String[] UNICODE_RANGE_NAMES = {
        "Basic Latin",
        "Latin-1 Supplement",
        "Latin Extended-A",
        "Latin Extended-B",
        "Greek and Coptic",
        "Cyrillic",
        "Hebrew",
        "Arabic",
        "Thai",
        "General Punctuation",
        "Currency Symbols",
        "Hiragana",
        "Katakana",
        "CJK Unified Ideographs",
        "Hangul Syllables"
    };

    public static int[][] UNICODE_RANGES = {
        {0x0020, 0x007E},
        {0x00A0, 0x00FF},
        {0x0100, 0x017F},
        {0x0180, 0x024F},
        {0x0370, 0x03FF},
        {0x0400, 0x04FF},
        {0x0590, 0x05FF},
        {0x0600, 0x06FF},
        {0x0E00, 0x0E7F},
        {0x2000, 0x206F},
        {0x20A0, 0x20CF},
        {0x3040, 0x309F},
        {0x30A0, 0x30FF},
        {0x4E00, 0x9FFF},
        {0xAC00, 0xD7AF}
    };

    /**
     * @return the index of the named range, or -1 when there is none by that name (or it is null).
     */
    public static int getUnicodeIdx(String name) {
        for (int i = 0; i < UNICODE_RANGE_NAMES.length; i++) {
            if (UNICODE_RANGE_NAMES[i].equals(name)) {
                return i;
            }
        }

        return -1;
    }
}
