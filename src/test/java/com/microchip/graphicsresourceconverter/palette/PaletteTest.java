/*
 * Checks how palettes are built from bitmaps and tied to them. One test generates a palette from
 * an indexed bitmap with Palette.createPalette and then runs Palette.linkBitmapsAndPalette over a
 * mixed ResourceList. The other loads the same two colors from a bitmap and from a GIMP file and
 * compares the bytes each Palette produces. Every file is written into a TemporaryFolder, so each
 * run starts from fresh inputs.
 */
package com.microchip.graphicsresourceconverter.palette;

import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class PaletteTest
{
    /**
     * Colour depth passed to both palette generation and linking in the first test; the second
     * test uses 24 bpp instead, because that is where its byte layout is defined.
     */
    private static final ProjectGfxControllerType GFX = ProjectGfxControllerType.BitsPerPixel_16;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A bitmap is linked to the first palette holding all its colors, which turns the list's
     * palette conversion on; a 24 bpp bitmap has no palette and stays unlinked. Removing the
     * palette's references unlinks the bitmap again.
     */
    @Test
    public void linksBitmapsToPaletteWithTheirColors() throws Exception
    {
        File indexedFile = tmp.newFile("indexed.bmp");
        // An 8x8 TYPE_BYTE_INDEXED image is written with its own colour table, so it is the bitmap
        // that can be matched against a palette.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_INDEXED), "bmp", indexedFile);
        File rgbFile = tmp.newFile("rgb.bmp");
        // TYPE_3BYTE_BGR has no colour table, which is why this bitmap is expected to stay
        // unlinked.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_3BYTE_BGR), "bmp", rgbFile);
        File blackWhite = tmp.newFile("bw.gpl");
        // A GIMP palette holding only black and white; it sits ahead of the generated palette in
        // the list, so the indexed bitmap must skip it for not holding all of that bitmap's
        // colours.
        Files.write(blackWhite.toPath(), "GIMP Palette\nName: bw\n#\n  0   0   0\tBlack\n255 255 255\tWhite\n".getBytes(StandardCharsets.US_ASCII));

        ResourceBitmapIdentifier indexed = new ResourceBitmapIdentifier(indexedFile, "indexed", "");
        ResourceBitmapIdentifier rgb = new ResourceBitmapIdentifier(rgbFile, "rgb", "");
        ResourceList bitmaps = new ResourceList();
        bitmaps.add(indexed);
        // The generated palette is built only from the indexed bitmap, so it holds every colour
        // that bitmap uses.
        File generated = Palette.createPalette(new File(tmp.getRoot(), "gen.gpl"), "gen", bitmaps, GFX);

        ResourcePaletteIdentifier bwPalette = new ResourcePaletteIdentifier(blackWhite, "bw", "");
        ResourcePaletteIdentifier genPalette = new ResourcePaletteIdentifier(generated, "gen", "");
        // The order is deliberate: the unlinkable bitmap comes first and the too-small palette
        // comes before the matching one, so the linking has to search past a palette that fails.
        ResourceList list = new ResourceList();
        list.add(rgb);
        list.add(bwPalette);
        list.add(indexed);
        list.add(genPalette);

        Palette.linkBitmapsAndPalette(list, GFX);

        // assertSame checks that the bitmap holds the very palette object from the list, not an
        // equal copy.
        assertSame(genPalette, indexed.getPaletteResource());
        assertNull(rgb.getPaletteResource());
        assertTrue(list.getAutoGeneratePalette());

        // Removing references for a palette has to clear the link on each bitmap that points at
        // it.
        list.removePaletteReferences(genPalette);
        assertNull(indexed.getPaletteResource());
    }

    /** At 24 BPP a GIMP palette holds what a bitmap palette of the same colors holds: blue, green, red, 0. */
    @Test
    public void gimpAndBitmapPalettesAgreeAt24Bpp() throws Exception
    {
        // A 1-bit model with two entries: entry 0 is red (255, 0, 0) and entry 1 is (0, 128, 255),
        // the same two colours the GIMP file below lists.
        IndexColorModel colors = new IndexColorModel(1, 2, new byte[] { (byte) 255, 0 }, new byte[] { 0, (byte) 128 }, new byte[] { 0, (byte) 255 });
        File bitmapFile = tmp.newFile("colors.bmp");
        ImageIO.write(new BufferedImage(8, 1, BufferedImage.TYPE_BYTE_BINARY, colors), "bmp", bitmapFile);
        File gimpFile = tmp.newFile("colors.gpl");
        Files.write(gimpFile.toPath(), "GIMP Palette\n255   0   0\tRed\n  0 128 255\tSky\n".getBytes(StandardCharsets.US_ASCII));

        Palette fromBitmap = new Palette(bitmapFile, ProjectGfxControllerType.BitsPerPixel_24);
        Palette fromGimp = new Palette(gimpFile, ProjectGfxControllerType.BitsPerPixel_24);
        // Two colours at four bytes each (blue, green, red, 0) give 8 bytes.
        assertEquals(8, fromGimp.getResourceSize());
        byte[] bitmapBytes = new byte[8];
        byte[] gimpBytes = new byte[8];
        // Both buffers are sized from the GIMP palette's 8 bytes; the assertion only holds if the
        // bitmap palette fills the same length.
        fromBitmap.getData(bitmapBytes);
        fromGimp.getData(gimpBytes);
        assertArrayEquals(bitmapBytes, gimpBytes);
    }
}
