/*
 * Checks that CommandLine groups parsed resources by output file. Three resources separated by ';'
 * name out1, out2 and then out1 again. getCommandLineList must give two entries, in the order
 * their output files first appear, and the third resource must join the first entry after 'a'.
 */
package com.microchip.graphicsresourceconverter.commandline;

import com.microchip.graphicsresourceconverter.resource.common.ResourceList;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class CommandLineTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One entry per output file: a resource for an output already named joins that entry.
     */
    @Test
    public void groupsResourcesByOutputFile() throws Exception
    {
        String[] names = { "a", "b", "c" };
        // Each label gets a one-byte .raw file in the temporary folder, so every -I path names a
        // file that exists.
        for (String name : names)
            Files.write(new File(tmp.getRoot(), name + ".raw").toPath(), new byte[] { 1 });
        String dir = tmp.getRoot().getPath() + File.separator;
        File out1 = new File(dir + "out1.c");
        File out2 = new File(dir + "out2.c");

        // Each group is -I input path, -X label and -O output path, and ';' ends a group.
        LinkedList list = new CommandLine(new String[] {
            "-I", dir + "a.raw", "-X", "a", "-O", out1.getPath(), ";",
            "-I", dir + "b.raw", "-X", "b", "-O", out2.getPath(), ";",
            "-I", dir + "c.raw", "-X", "c", "-O", out1.getPath() }).getCommandLineList();

        // There are three groups but only two distinct -O paths, so there are two entries; the raw
        // LinkedList explains the casts below.
        assertEquals(2, list.size());
        CommandLineEntry first = (CommandLineEntry)list.get(0);
        CommandLineEntry second = (CommandLineEntry)list.get(1);
        assertEquals(out1, first.getOutputFile());
        assertEquals(out2, second.getOutputFile());
        ResourceList firstList = first.getResourceList();
        assertEquals(2, firstList.size());
        assertEquals("a", firstList.get(0).getLabel());
        assertEquals("c", firstList.get(1).getLabel());
        assertEquals("b", second.getResourceList().get(0).getLabel());
    }
}
