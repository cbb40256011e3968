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
        for (String name : names)
            Files.write(new File(tmp.getRoot(), name + ".raw").toPath(), new byte[] { 1 });
        String dir = tmp.getRoot().getPath() + File.separator;
        File out1 = new File(dir + "out1.c");
        File out2 = new File(dir + "out2.c");

        LinkedList list = new CommandLine(new String[] {
            "-I", dir + "a.raw", "-X", "a", "-O", out1.getPath(), ";",
            "-I", dir + "b.raw", "-X", "b", "-O", out2.getPath(), ";",
            "-I", dir + "c.raw", "-X", "c", "-O", out1.getPath() }).getCommandLineList();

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

    /**
     * A resource without an output file before a break keeps its own entry, and the next one
     * still gets its output file.
     */
    @Test
    public void resourceWithoutOutputFileBeforeABreak() throws Exception
    {
        Files.write(new File(tmp.getRoot(), "a.raw").toPath(), new byte[] { 1 });
        String raw = new File(tmp.getRoot(), "a.raw").getPath();
        File out = new File(tmp.getRoot(), "out.c");

        LinkedList list = new CommandLine(new String[] {
            "-I", raw, "-X", "a", ";", "-I", raw, "-X", "b", "-O", out.getPath() }).getCommandLineList();

        assertEquals(2, list.size());
        assertNull(((CommandLineEntry)list.get(0)).getOutputFile());
        assertEquals(out, ((CommandLineEntry)list.get(1)).getOutputFile());
        assertEquals("b", ((CommandLineEntry)list.get(1)).getResourceList().get(0).getLabel());
    }
}
