/*
 * Checks that RelativePath gives a file's path relative to a project folder, both below it and
 * beside it.
 */
package com.microchip.grc.lib.common;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class RelativePathTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void givesPathFromProjectFolder() {
        File project = new File(folder.getRoot(), "project");
        File nested = new File(new File(project, "images"), "a.bmp");
        File sibling = new File(new File(folder.getRoot(), "fonts"), "b.fnt");

        assertEquals("images" + File.separator + "a.bmp", RelativePath.getRelativePath(project, nested));
        // A file in a sibling folder needs ".." to climb out of the project folder first.
        assertEquals(".." + File.separator + "fonts" + File.separator + "b.fnt", RelativePath.getRelativePath(project, sibling));
    }
}
