/*
 * Checks how FontFilter reads filter text files. Each line takes the form label:text//comment. The
 * characters used are gathered into a sorted range numbered from 0x20, and each labelled line
 * becomes a C array declaration. The tests cover UTF-8 against UTF-16LE with a byte order mark,
 * detecting a shared file, phrase and label clash, renaming a label, and lines that lack a label
 * or comment.
 */
package com.microchip.grc.lib.file.font.filter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FontFilterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the given byte order mark bytes (possibly none) followed by the text in the given
	 * charset.
	 */
	private File write(String name, byte[] bom, String text, String charset) throws Exception {
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bom);
		out.write(text.getBytes(charset));
		out.close();
		return file;
	}

	@Test
	public void utf8AndUtf16LittleEndianFilesGiveTheSameFilter() throws Exception {
		// The second line carries a non-ASCII character, so the two encodings actually differ in
		// bytes.
		String text = "Hello:Hel lo//greeting\r\nCafe:Caf\u00e9//drink\r\n";
		FontFilter utf8 = new FontFilter(write("utf8.txt", new byte[0], text, "UTF-8"));
		FontFilter utf16 = new FontFilter(write("utf16.txt", new byte[] { (byte) 0xFF, (byte) 0xFE }, text, "UTF-16LE"));

		// ' ', 'C', 'H', 'a', 'e', 'f', 'l', 'o', '\u00e9', numbered from 0x20
		assertEquals(9, utf8.getFontRangeSize());
		assertEquals('\u00e9', utf8.getLastCharacter());
		// Nine characters numbered from 0x20 put the last one, é, at 0x20 + 8 = 0x28.
		assertEquals(0x28, utf8.getLastCharacterIdx());
		// Cafe maps C, a, f, é to 0x21, 0x23, 0x25, 0x28 by their place in the sorted range, ends
		// with 0x0000, and carries the line's comment.
		assertEquals("const XCHAR Cafe[] = {   0x0021, 0x0023, 0x0025, 0x0028,0x0000    };    //drink\r\n",
				utf8.getFontPhrase(1).getPhrase());

		assertEquals(utf8.getFontRangeSize(), utf16.getFontRangeSize());
		for (int i = 0; i < utf8.getFontRangeSize(); i++)
			assertEquals(utf8.getCharacter(i), utf16.getCharacter(i));
		assertEquals(2, utf16.getFontPhraseSize());
		for (int i = 0; i < utf8.getFontPhraseSize(); i++)
			assertEquals(utf8.getFontPhrase(i).getPhrase(), utf16.getFontPhrase(i).getPhrase());
	}

	@Test
	public void aSharedPhraseIsFoundAndALabelClashCanBeRenamed() throws Exception {
		File first = write("first.txt", new byte[0], "Hi:AB//a\r\n", "UTF-8");
		FontFilter earlier = new FontFilter(first);
		FontFilter same = new FontFilter(first);
		FontFilter later = new FontFilter(write("later.txt", new byte[0], "Hi:ABC//b\r\n", "UTF-8"));
		FontFilterPhrase phrase = earlier.getFontPhrase(0);

		// Two filters read from the same file report that file as shared.
		assertTrue(same.checkFilterFile(earlier.getFontFilterFileName()));
		// The identical phrase is found at index 0; in the other file the same label holds
		// different text, so checkFilterPhrase gives -1 while checkFilterPhraseLabel reports the
		// clash at index 0.
		assertEquals(0, same.checkFilterPhrase(phrase));
		assertFalse(later.checkFilterFile(earlier.getFontFilterFileName()));
		assertEquals(-1, later.checkFilterPhrase(phrase));
		assertEquals(0, later.checkFilterPhraseLabel(phrase));

		// a cancelled rename changes nothing
		later.replaceFilterPhraseLabel(0, null);
		assertEquals("Hi", later.getFilterPhraseLabel(0));

		// After the rename the label no longer clashes, and both the definition and the extern
		// declaration use the new name.
		later.replaceFilterPhraseLabel(0, "Hi2");
		assertEquals(-1, later.checkFilterPhraseLabel(phrase));
		assertTrue(later.getFontPhrase(0).getPhrase().startsWith("const XCHAR Hi2[] = {"));
		assertEquals("extern const XCHAR Hi2[];\r\n", later.getFontPhrase(0).getExtern());
	}

	@Test
	public void aLineWithoutCommentOrLabelStillFilters() throws Exception {
		// The second line has no label and the third line has no comment.
		FontFilter filter = new FontFilter(write("plain.txt", new byte[0], "Hi:AB//a\r\nXY//no label\r\nYo:CD\r\n", "UTF-8"));

		// 'A', 'B', 'C', 'D', 'X', 'Y'; the unlabelled line gives characters but no phrase
		assertEquals(6, filter.getFontRangeSize());
		assertEquals(2, filter.getFontPhraseSize());
		// Yo maps C and D to 0x22 and 0x23, since the range starts with A at 0x20; with no comment
		// the line still ends with an empty "//".
		assertEquals("const XCHAR Yo[] = {   0x0022, 0x0023,0x0000    };    //\r\n", filter.getFontPhrase(1).getPhrase());
	}
}
