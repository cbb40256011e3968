package com.microchip.grc.lib.file.font.filter;

import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.util.LinkedList;

public class FontFilter {
    private LinkedList fontRange = new LinkedList ();
    private LinkedList phraseList = new LinkedList ();
    private String filterFile;

    public static final String NO_FILE_NAME = "None";

    public FontFilter (char startAt, char endAt) {
        for ( ; startAt <= endAt; startAt++) {
            FontFilterCharacter fontFilterChar = new FontFilterCharacter (startAt, startAt);
            fontRange.add (fontFilterChar);
        }

        filterFile = NO_FILE_NAME;
    }
    
    public FontFilter (String filterFileName) throws IOException {
        this (new File (filterFileName));
    }

    public FontFilter (File filterFile) throws IOException {
        createFilterRange (filterFile);
        createPhrases (filterFile);
        this.filterFile = filterFile.getAbsolutePath();
    }

    public int getFirstCharacterIdx () {
        FontFilterCharacter ffc = (FontFilterCharacter)fontRange.get (0);
        return ffc.index;
    }

    public int getLastCharacterIdx () {
        FontFilterCharacter ffc = (FontFilterCharacter)fontRange.get (
                                                        fontRange.size () - 1);
        return ffc.index;
    }

    /**
     * idx is the list position, not the index field.
     */
    public char getCharacter (int idx) {
        FontFilterCharacter ffc = (FontFilterCharacter)fontRange.get (idx);
        return ffc.character;
    }

    public char getFirstCharacter () {
        FontFilterCharacter ffc = (FontFilterCharacter)fontRange.get (0);
        return ffc.character;
    }

    public char getLastCharacter () {
        FontFilterCharacter ffc = (FontFilterCharacter)fontRange.get (
                                                        fontRange.size () - 1);
        return ffc.character;
    }

    public int getFontRangeSize () {
        return fontRange.size ();
    }

    public int getFontPhraseSize () {
        return phraseList.size ();
    }

    public FontFilterPhrase getFontPhrase  (int idx) {
        return (FontFilterPhrase)phraseList.get (idx);
    }

    /**
     * True when fileName names this filter's file. Range filters ("None") never match.
     */
    public boolean checkFilterFile (String fileName) {
        return !filterFile.equals (NO_FILE_NAME) && filterFile.equals (fileName);
    }

    /**
     * Returns the index of the phrase whose text is the same as phrase's, or -1.
     */
    public int checkFilterPhrase (FontFilterPhrase phrase) {
        for (int i = 0; i < getFontPhraseSize (); i++) {
            if (getFontPhrase (i).getPhrase ().equals (phrase.getPhrase ()))
                return i;
        }

        return -1;
    }

    /**
     * Returns the index of the phrase with phrase's label but different text, or -1.
     */
    public int checkFilterPhraseLabel (FontFilterPhrase phrase) {
        for (int i = 0; i < getFontPhraseSize (); i++) {
            if (getFontPhrase (i).getLabel ().equals (phrase.getLabel ()) &&
                !getFontPhrase (i).getPhrase ().equals (phrase.getPhrase ()))
                return i;
        }

        return -1;
    }

    public String getFilterPhraseLabel (int idx) {
        return getFontPhrase (idx).getLabel ();
    }

    /**
     * Renames the phrase, which renames its array and extern too. A null label (the input
     * dialog was cancelled) or an empty one is ignored.
     */
    public void replaceFilterPhraseLabel (int idx, String label) {
        if ((label != null) && (label.length () > 0))
            getFontPhrase (idx).setLabel (label);
    }

    public void useFontPhrase (int idx, boolean use) {
        getFontPhrase (idx).setUse (use);
    }

    public void useAllFontPhrases (boolean use) {
        for (int i = 0; i < getFontPhraseSize (); i++)
            useFontPhrase (i, use);
    }

    public boolean checkFontRange (Font font) {
        boolean retval = true;
        
        for (int i = 0; i < getFontRangeSize(); i++) {
            if (!font.canDisplay (getCharacter (i))) {
                retval = false;
                break;
            }
        }
        
        return retval;
    }

    public char[] getUnprintableCharacters (Font font) {
        char[] retval;
        // Sized to the whole range, so every character can be stored without overflow.
        CharBuffer tempcb = CharBuffer.allocate (getFontRangeSize());

        for (int i = 0; i < getFontRangeSize (); i++) {
            if (!font.canDisplay (getCharacter (i)))
                tempcb.put (getCharacter (i));
        }

        // Only the first position() slots were filled.
        retval = new char[tempcb.position()];
        for (int i = 0; i < tempcb.position(); i++)
            retval[i] = tempcb.get (i);

        return retval;
    }

    public String getFontFilterFileName () {
        return filterFile;
    }

    private void createFilterRange (File filterFile) throws IOException {
        BufferedReader reader = openFilterFile (filterFile);
        boolean getNextLine = true;

        while (getNextLine) {
            getNextLine = getFontCharacters (reader);
        }

        // Must run before createPhrases, because phrase entries use the indexes assigned here.
        createFontIdx ();
        
        reader.close();
    }

    private void createPhrases (File filterFile) throws IOException {
        BufferedReader reader = openFilterFile (filterFile);
        FontFilterPhrase phrase = new FontFilterPhrase ("", "");

        // Stops at end of file and also at the first empty line, because getPhraseLine returns
        // null for both. A line without a label adds characters to the range but no phrase.
        while (phrase != null) {
            phrase = getPhraseLine (reader);
            if ( (phrase != null) &&
                 (phrase.getLabel().length () > 0))
                phraseList.add (phrase);
         }

        reader.close();
    }

    /**
     * A UTF-16 byte-order mark (FF FE or FE FF) selects that byte order and is skipped. A file
     * without one is read as UTF-8, which covers plain ASCII too.
     */
    private BufferedReader openFilterFile (File filterFile) throws IOException {
        BufferedInputStream bis = new BufferedInputStream (new FileInputStream (filterFile));
        String charset = "UTF-8";
        int hibyte, lobyte;

        bis.mark (2);
        hibyte = bis.read();
        lobyte = bis.read();

        if ((hibyte == 0xFF) && (lobyte == 0xFE))
            charset = "UTF-16LE";
        else if ((hibyte == 0xFE) && (lobyte == 0xFF))
            charset = "UTF-16BE";
        else
            bis.reset();

        return new BufferedReader (new InputStreamReader (bis, charset));
    }

    private char [] getContentLine (BufferedReader reader)
                              throws IOException {
        char [] retval = new char[0];
        String line;

        line = reader.readLine();

        /*
        If line is null but there is no exception then EOF has been reached. Don't call
         this function after EOF has been reached.
         */
        if (line != null) {
            // A line without "//" has no comment, so its characters run to the end of the line.
            if ((line.length () > 0) && (line.indexOf ("//") < 0))
                line += "//";
            // convert to char []
            retval = line.toCharArray ();
        }

        return retval;
    }

    private char [] getFontCharacterLine (BufferedReader reader)
                              throws IOException {
        char [] retval = new char[0];
        char [] line;
        String strline;
        int comidx, colon, length;

        line = getContentLine (reader);
        if (line.length > 0) {
            strline = new String (line);
            if (strline.length() > 0) {

                comidx = strline.indexOf ("//");
                colon = strline.indexOf (":");
                // A line reads "label:chars//comment". For "a:xy//c", colon is 1 and comidx is 4,
                // so the array has 3 slots: 'x', 'y' and a trailing '\0' that checkFontCharacter
                // drops.
                length = comidx - colon;
                if (length > 0) {
                    retval = new char[length];
                    strline.getChars (strline.indexOf (":") + 1,
                                      strline.indexOf ("//"),
                                      retval, 0);
                }
            }
        }

        return retval;
    }

    private boolean getFontCharacters (BufferedReader reader)
                              throws IOException {
        // get the data for this line;
        char [] line = getFontCharacterLine (reader);

        // The first line that yields no characters ends the range scan, and later lines are
        // ignored.
        if (line.length == 0) {
            return false;
        } else {
            for (int i = 0; i < line.length; i++) {
                if( checkFontCharacter (line[i]) &&
                    !isAlreadyInList (line[i])) {
                    addFontCharacter (line[i]);
                }
            }

            return true;
        }
    }

    private FontFilterPhrase getPhraseLine (BufferedReader reader)
                              throws IOException {
        char [] line;
        FontFilterPhrase retval = null;
        String strline, label = "", phrase = "";
        int charidx;

        line = getContentLine (reader);
        if (line.length > 0) {
            strline = new String (line);

            if (strline.length() > 0) {
                // get the label name, empty on a line without ":"
                label = strline.substring (0, Math.max (0, strline.indexOf(":")));
                phrase = " = {  ";
                

                for (int i = (strline.indexOf (":") + 1);
                         i < strline.indexOf ("//"); i++) {
                    charidx = getFontCharacterIdx (strline.charAt(i));
                    // Characters outside the range, such as control characters, are left out of
                    // the array. The array always ends with 0x0000.
                    if (charidx > -1)
                        phrase += String.format (" 0x%04X,", charidx);
                 }

                 phrase += "0x0000    };    ";
            }

            phrase += strline.substring (strline.indexOf ("//"), strline.length()) + "\r\n";
            
            retval = new FontFilterPhrase (label, phrase);
        }

        return retval;
    }

    private boolean checkFontCharacter (char c) {
        // Rejects control characters, including the '\0' padding from getFontCharacterLine.
        if (c < 0x20) // 0x20 is ascii space
            return false;

        return true;
    }

    private boolean isAlreadyInList (char c) {
        boolean retval = false;

        for (int i = 0; i < fontRange.size(); i++) {
            if (c == getCharacter(i)) {
                retval = true;
                break;
            }
        }

        return retval;
    }

    private void addFontCharacter (char c) {
        int contains;

        // search to see where to add the character
        for (contains = 0;
             (contains < fontRange.size()) && (c >= getCharacter(contains));
             contains++);

        // The index 0 is a placeholder until createFontIdx renumbers the list.
        FontFilterCharacter fontFilterChar = new FontFilterCharacter (0, c);
        fontRange.add (contains, fontFilterChar);
    }

    /**
     * Numbers the sorted characters from 0x20 upward. For the range {'A','C'}, 'A' gets 0x20 and
     * 'C' gets 0x21. The value is a position, not the character code.
     */
    private void createFontIdx () {
        int idx = 0x20;
        FontFilterCharacter ffc;

        for (int i = 0; i < fontRange.size(); i++) {
            ffc = (FontFilterCharacter)fontRange.get (i);
            ffc.index = idx;
            idx++;
        }
    }

    private int getFontCharacterIdx (char character) {
        FontFilterCharacter ffc;

        for (int i = 0; i < fontRange.size(); i++) {
            ffc = (FontFilterCharacter)fontRange.get (i);
            if (ffc.character == character)
                return ffc.index;
        }

        return -1;
    }
}
