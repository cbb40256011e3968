/*
 * Runs resource lists through ConvertCArray, ConvertHEX and ConvertBinary and inspects the files
 * they write: sources, headers, HEX records and raw binaries. createInputs writes fresh input
 * images, palettes, filters and a .fnt font to a temporary folder before each test. createList and
 * paletteList build the resource lists, and a new list is made before each conversion whose start
 * addresses are checked. Later tests feed broken or edge-case inputs and expect a false result or
 * a printed message, and they also check the sizes, addresses and byte layouts the converters
 * report.
 */
package com.microchip.graphicsresourceconverter.convert;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFNTIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFileIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontInstalledIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.graphicsresourceconverter.resource.palette.ResourcePaletteCArray;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontCharTest;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Every resource kind through the converters' createResourceOutput, as the command line path
 * (GraphicsResourceConverterView.convertResourceList) calls them. Fonts need a display.
 */
public class ConvertOutputTest
{
    /**
     * Every configuration here uses this controller depth except the two in
     * rleSizeAt24BppCountsTheHeaderPad, which pass 24 bpp.
     */
    private static final ProjectGfxControllerType GFX = ProjectGfxControllerType.BitsPerPixel_16;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fixed host path, read by Font.createFont in createList, so every test that builds that list
     * needs this TrueType file installed there.
     */
    private static final File TTF = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    /**
     * Reassigned by createInputs before every test, so each test reads its own copies inside the
     * temporary folder.
     */
    private File bmp24, bmp8, jpeg, gimp, raw, filter, fnt, fntFilter;

    @Before
    public void createInputs() throws Exception
    {
        // A 16x8 24-bit image that is black except for one red pixel at (3,3); it is written both
        // as a BMP and as a JPEG.
        BufferedImage rgb = new BufferedImage(16, 8, BufferedImage.TYPE_3BYTE_BGR);
        rgb.setRGB(3, 3, 0xFF0000);
        bmp24 = tmp.newFile("rgb.bmp");
        ImageIO.write(rgb, "bmp", bmp24);
        jpeg = tmp.newFile("photo.jpg");
        ImageIO.write(rgb, "jpg", jpeg);

        // one color all over, so RLE comes out smaller than the body
        BufferedImage indexed = new BufferedImage(32, 8, BufferedImage.TYPE_BYTE_INDEXED);
        // A new TYPE_BYTE_INDEXED image holds index 0 in every pixel and is written with its color
        // table, giving the '8 bpp' input used for the plain, RLE and IPU copies.
        bmp8 = tmp.newFile("indexed.bmp");
        ImageIO.write(indexed, "bmp", bmp8);

        gimp = tmp.newFile("colors.gpl");
        // Two palette entries, black and white, which matches the '2 Colors' description that
        // createList gives this file.
        Files.write(gimp.toPath(), "GIMP Palette\nName: colors\nColumns: 2\n#\n  0   0   0\tBlack\n255 255 255\tWhite\n".getBytes(StandardCharsets.US_ASCII));
        raw = tmp.newFile("data.raw");
        // Five distinct bytes, so the tests can find them at the raw resource's start address in
        // the binary or inside the HEX data records.
        Files.write(raw.toPath(), new byte[] { 1, 2, 3, 4, 5 });
        filter = tmp.newFile("filter.txt");
        // The name before the colon becomes the phrase array: the C array test expects 'const
        // XCHAR hello[]' in the source and an extern for it in the header.
        Files.write(filter.toPath(), "hello:Hello//greeting\n".getBytes(StandardCharsets.US_ASCII));
        // the .fnt font holds 'A' and 'B' only
        fnt = FNTFontCharTest.writeFont(tmp.newFile("two.fnt"));
        fntFilter = tmp.newFile("ab.txt");
        // The phrase text BA uses only the two characters the .fnt file holds, so this filter
        // stays within the font.
        Files.write(fntFilter.toPath(), "ab:BA//letters\n".getBytes(StandardCharsets.US_ASCII));
    }

    /** All kinds, the raw binary last so its start address checks the sizes of all others. */
    private ResourceList createList() throws Exception
    {
        // LABELS repeats these labels in the same order, and binaryMatchesStartAddresses relies on
        // getLast being the raw binary added at the end.
        ResourceList list = new ResourceList();
        list.add(new ResourceBitmapIdentifier(bmp24, "rgb", "24 bpp"));
        list.add(new ResourceBitmapIdentifier(bmp8, "indexed", "8 bpp"));
        // The same 8 bpp file goes in under two more labels, each with its own compression type,
        // so one output holds uncompressed, RLE and IPU copies side by side.
        ResourceBitmapIdentifier rle = new ResourceBitmapIdentifier(bmp8, "indexed_rle", "8 bpp");
        rle.setCompressionType(CompressionType.COMP_RLE);
        list.add(rle);
        ResourceBitmapIdentifier ipu = new ResourceBitmapIdentifier(bmp8, "indexed_ipu", "8 bpp");
        ipu.setCompressionType(CompressionType.COMP_IPU);
        list.add(ipu);
        list.add(new ResourceJPEGIdentifier(jpeg, "photo", "jpeg"));
        list.add(new ResourcePaletteIdentifier(gimp, "colors", "2 Colors"));

        // The FontMetrics come from the Graphics2D of a 1x1 offscreen image.
        Font font = new Font("DejaVu Sans", Font.PLAIN, 12);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        // The same font is used twice: once as the character range 'A' to 'C' at 1 bpp, and once
        // with the phrases of the filter file at 2 bpp.
        list.add(new ResourceFontInstalledIdentifier("DejaVu_Sans_12", "range", font, metrics, new FontFilter('A', 'C'), false, ResourceFontBPP.BitsPerPixel_1));
        list.add(new ResourceFontInstalledIdentifier("DejaVu_Sans_12_filter", "filter", font, metrics, new FontFilter(filter), true, ResourceFontBPP.BitsPerPixel_2));

        // Font.createFont gives a 1-point font, so deriveFont(12f) brings it to the size of the
        // installed font above.
        Font ttf = Font.createFont(Font.TRUETYPE_FONT, TTF).deriveFont(12f);
        FontMetrics ttfMetrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(ttf);
        list.add(new ResourceFontFileIdentifier(TTF, "DejaVuSans_range", "range", ttf, ttfMetrics, new FontFilter('A', 'C'), null, false, ResourceFontBPP.BitsPerPixel_1));
        // the View turns off the phrases of a filter file that another font already uses
        FontFilter shared = new FontFilter(filter);
        shared.useAllFontPhrases(false);
        list.add(new ResourceFontFileIdentifier(TTF, "DejaVuSans_filter", "filter", ttf, ttfMetrics, shared, null, true, ResourceFontBPP.BitsPerPixel_2));
        // The .fnt font is used as a range and as a filter, and both stay within 'A' and 'B', the
        // only characters the file holds.
        list.add(new ResourceFontFNTIdentifier(fnt, "two_range", "fnt", new FontFilter('A', 'B')));
        list.add(new ResourceFontFNTIdentifier(fnt, "two_filter", "fnt", new FontFilter(fntFilter)));

        list.add(new ResourceBinaryIdentifier(raw, "data", "Binary Resource File"));
        return list;
    }

    /**
     * ISO-8859-1 maps each byte to exactly one char, so text and binary output can both be
     * searched with contains and nothing fails to decode.
     */
    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    /**
     * These are the labels createList assigns, in the same order; each one must appear in the
     * generated C source.
     */
    private static final List<String> LABELS = Arrays.asList("rgb", "indexed", "indexed_rle", "indexed_ipu", "photo", "colors", "DejaVu_Sans_12", "DejaVu_Sans_12_filter",
        "DejaVuSans_range", "DejaVuSans_filter", "two_range", "two_filter", "data");

    @Test
    public void cArrayForC30AndC32() throws Exception
    {
        // Each compiler gets a fresh list and its own out_ file pair, named from the enum
        // constant's string.
        for (ProjectCompilerType compiler : new ProjectCompilerType[] { ProjectCompilerType.C30, ProjectCompilerType.C32 })
        {
            File out = new File(tmp.getRoot(), "out_" + compiler + ".c");
            ProjectConfiguration config = new ProjectConfiguration(compiler, ProjectOutputType.CArray, GFX, 3, 28);
            // Bitmap padding is turned on, as in the HEX test.
            config.setBitmapPaddingType(ProjectBitmapPaddingType.PADDING);

            // createResourceOutput returns false when a conversion fails, so a true result comes
            // before any content check.
            assertTrue(new ConvertCArray(out, createList(), config).createResourceOutput());

            String source = read(out);
            // The converter writes a header next to the source file, with the same base name and a
            // .h extension.
            String header = read(new File(tmp.getRoot(), "out_" + compiler + ".h"));
            for (String label : LABELS)
                // palettes are written to the C30 source only
                assertTrue(compiler + " " + label, source.contains(label) || (compiler == ProjectCompilerType.C32 && label.equals("colors")));
            // Each compressed copy names its compression constant in the source, one for RLE and
            // one for IPU.
            assertTrue(source.contains("COMP_RLE") && source.contains("COMP_IPU"));
            // the filter file's phrase: defined in the source, declared in the header
            assertTrue(source.contains("const XCHAR hello[]") && source.contains("const XCHAR ab[]"));
            assertTrue(header.contains("extern const XCHAR hello[];"));
        }
    }

    @Test
    public void intelHexRecordsWithMarker() throws Exception
    {
        File out = new File(tmp.getRoot(), "out.hex");
        ProjectConfiguration config = new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.HEX, GFX, 3, 28);
        config.setBitmapPaddingType(ProjectBitmapPaddingType.PADDING);

        assertTrue(new ConvertHEX(out, createList(), config).createResourceOutput());

        // The split accepts CRLF or LF, so each element is one record line without its line end.
        String[] records = read(out).split("\r?\n");
        StringBuilder data = new StringBuilder();
        for (String record : records)
        {
            assertTrue(record, record.startsWith(":"));
            // Intel HEX checksum rule: the bytes after ':' are summed in pairs of hex digits,
            // checksum included, and the total must be 0 modulo 256.
            int sum = 0;
            for (int i = 1; i < record.length(); i += 2)
                sum += Integer.parseInt(record.substring(i, i + 2), 16);
            assertEquals(record, 0, sum & 0xFF);
            // Characters 7 and 8 hold the record type, and 00 marks data. The payload runs from
            // character 9 up to the two checksum digits, and joining the payloads lets a byte run
            // split across two records still be found.
            if (record.substring(7, 9).equals("00"))
                data.append(record.substring(9, record.length() - 2));
        }
        // The last line must be the end-of-file record, type 01, with no data.
        assertEquals(":00000001FF", records[records.length - 1]);
        assertTrue(data.indexOf("4D434850") >= 0);          // "MCHP"
        assertTrue(data.indexOf("0102030405") >= 0);        // the raw binary resource
        // HEX output also gets a header beside it, and that header names the raw resource.
        assertTrue(read(new File(tmp.getRoot(), "out.h")).contains("data"));
    }

    @Test
    public void binaryMatchesStartAddresses() throws Exception
    {
        File out = new File(tmp.getRoot(), "out.bin");
        ResourceList list = createList();
        // getLast is the raw binary, since createList adds it last.
        ResourceIdentifier rawId = list.getLast();

        assertTrue(new ConvertBinary(out, list, GFX, ProjectBitmapPaddingType.PADDING).createResourceOutput());

        byte[] bin = Files.readAllBytes(out.toPath());
        // The converter stores each resource's offset on its identifier while writing. Twelve
        // resources come before the raw binary, so its offset must be past 0.
        int start = rawId.getStartAddress();
        assertTrue(start > 0);
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, Arrays.copyOfRange(bin, start, start + 5));
        // The five data bytes are followed by three pad bytes, so the file ends at start + 8. This
        // is the same 8-byte step that takes 534 to 536 in the palette test.
        assertEquals(start + 8, bin.length);
    }

    /** An 8x2 1-bit bitmap, white at (0,0) only, with its auto-generated palette as the View adds it, then the raw binary. */
    private ResourceList paletteList() throws Exception
    {
        // TYPE_BYTE_BINARY has a black and white color map, so after setRGB pixel (0,0) is index 1
        // and the other 15 pixels are index 0.
        BufferedImage image = new BufferedImage(8, 2, BufferedImage.TYPE_BYTE_BINARY);
        image.setRGB(0, 0, 0xFFFFFF);
        File bmp1 = new File(tmp.getRoot(), "one.bmp");
        ImageIO.write(image, "bmp", bmp1);
        ResourceList list = new ResourceList();
        list.add(new ResourceBitmapIdentifier(bmp1, "one", "1 bpp"));
        // createPalette writes gen.gpl from the list passed to it, which at this point holds only
        // the bitmap.
        list.add(new ResourcePaletteIdentifier(Palette.createPalette(new File(tmp.getRoot(), "gen.gpl"), "gen", list, GFX), "gen", "2 Colors"));
        list.setAutoGeneratePalette(true);
        list.add(new ResourceBinaryIdentifier(raw, "data", "Binary Resource File"));
        return list;
    }

    @Test
    public void oneBitBitmapThroughAPaletteKeepsItsPixelOrder() throws Exception
    {
        File out = new File(tmp.getRoot(), "pal.c");
        // C30 output writes the pixel data as asm .byte lines, which is the form the expected
        // string matches.
        assertTrue(new ConvertCArray(out, paletteList(), new ProjectConfiguration(ProjectCompilerType.C30, ProjectOutputType.CArray, GFX, 3, 28)).createResourceOutput());
        // one index byte per pixel, the white pixel first
        assertTrue(read(out).contains("asm(\".byte 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,"));
    }

    /** Through the palette the bitmap is its 6-byte header, the 512-byte palette and 16 index bytes. */
    @Test
    public void binaryAndHexSizeBitmapsThroughThePalette() throws Exception
    {
        ResourceList list = paletteList();
        ResourceIdentifier rawId = list.getLast();
        File bin = new File(tmp.getRoot(), "pal.bin");
        assertTrue(new ConvertBinary(bin, list, GFX, ProjectBitmapPaddingType.PADDING).createResourceOutput());
        byte[] data = Files.readAllBytes(bin.toPath());
        // The byte after the 6-byte header and the 512-byte palette is the first index, the white
        // pixel's 1.
        assertEquals(1, data[6 + 512]);
        // 534 bytes padded to 536, then the palette's 4 bytes padded to 8
        assertEquals(544, rawId.getStartAddress());
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, Arrays.copyOfRange(data, 544, 549));
        // 534 = 6 + 512 + 16, and the header reports this unpadded size.
        assertTrue(read(new File(tmp.getRoot(), "pal.h")).contains("#define one_SIZE      (534)"));

        // A fresh list is built because the binary run has already set start addresses on the
        // identifiers of the first list.
        list = paletteList();
        rawId = list.getLast();
        File hex = new File(tmp.getRoot(), "palhex.hex");
        // 0x220 is 544 and 0x230 is 560, so the raw data lands 16 bytes later in HEX output than
        // in the binary, with the same resource sizes.
        assertTrue(new ConvertHEX(hex, list, new ProjectConfiguration(ProjectCompilerType.C30, ProjectOutputType.HEX, GFX, 3, 28)).createResourceOutput());
        // 16-byte steps: 534 to 0x220, then 4 to 0x230
        assertEquals(0x230, rawId.getStartAddress());
        // The reported size is still 534 here: padding moves the addresses but is not counted in
        // the size.
        assertTrue(read(new File(tmp.getRoot(), "palhex.h")).contains("#define one_SIZE      (534)"));
    }

    @Test
    public void fontCommentLinesCannotCloseTheComment() throws Exception
    {
        File comment = tmp.newFile("comment.txt");
        Files.write(comment.toPath(), "a */ b */ c /* d /* e\n".getBytes(StandardCharsets.US_ASCII));
        Font font = new Font("DejaVu Sans", Font.PLAIN, 12);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        ResourceFontInstalledIdentifier id = new ResourceFontInstalledIdentifier("DejaVu_Sans_12", "range", font, metrics, new FontFilter('A', 'B'), false, ResourceFontBPP.BitsPerPixel_1);
        // The comment file's lines are written into the C comment above the font, which the last
        // assertion inspects.
        id.setCommentFile(comment);
        ResourceList list = new ResourceList();
        list.add(id);
        File out = new File(tmp.getRoot(), "comment.c");

        assertTrue(new ConvertCArray(out, list, new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.CArray, GFX, 3, 28)).createResourceOutput());
        assertTrue(read(out).contains(" * a * b * c * d * e \r\n"));
    }

    /** Noise does not deflate, so IPU fails instead of giving a cut-off stream; a palette that cannot be read fails too. */
    @Test
    public void failedCompressionAndUnreadablePalettesReachTheConverter() throws Exception
    {
        BufferedImage noise = new BufferedImage(32, 32, BufferedImage.TYPE_3BYTE_BGR);
        // The seed 1 makes the noise, and so the failing IPU compression, the same on every run.
        Random random = new Random(1);
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++)
                noise.setRGB(x, y, random.nextInt());
        File bmp = new File(tmp.getRoot(), "noise.bmp");
        ImageIO.write(noise, "bmp", bmp);
        ResourceBitmapIdentifier ipu = new ResourceBitmapIdentifier(bmp, "noise", "24 bpp");
        ipu.setCompressionType(CompressionType.COMP_IPU);
        ResourceList list = new ResourceList();
        list.add(ipu);
        ProjectConfiguration config = new ProjectConfiguration(ProjectCompilerType.C30, ProjectOutputType.CArray, GFX, 3, 28);
        // The failed IPU compression comes back as false from createResourceOutput, not as an
        // exception.
        assertFalse(new ConvertCArray(new File(tmp.getRoot(), "noise.c"), list, config).createResourceOutput());

        // a 24 bpp bitmap has no color table to serve as a palette: C32 writes it to the header only
        ResourcePaletteIdentifier palette = new ResourcePaletteIdentifier(bmp24, "rgb", "palette");
        list = new ResourceList();
        list.add(palette);
        config = new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.CArray, GFX, 3, 28);
        // The whole conversion reports failure for the unreadable palette.
        assertFalse(new ConvertCArray(new File(tmp.getRoot(), "palette.c"), list, config).createResourceOutput());
        FileOutputStream array = new FileOutputStream(new File(tmp.getRoot(), "array.c"));
        try
        {
            // Called directly, the palette writer reports the same problem as an IOException whose
            // message must hold the text checked below.
            new ResourcePaletteCArray(palette, GFX).writePaletteArray(array);
            fail();
        }
        catch (IOException e)
        {
            assertTrue(e.getMessage().contains("not a valid pallette file"));
        }
        array.close();
    }

    /**
     * Builds the C32 CArray configuration at a chosen color depth; the later tests share it.
     */
    private ProjectConfiguration cArrayC32(ProjectGfxControllerType gfx)
    {
        return new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.CArray, gfx, 3, 28);
    }

    /** Not a font, a range beyond the font and a cut-off glyph: the conversion fails with the .fnt file's own error. */
    @Test
    public void fntErrorsReachTheConversion() throws Exception
    {
        // The valid two-letter .fnt file from createInputs is cut down to produce the broken
        // inputs.
        byte[] font = Files.readAllBytes(fnt.toPath());
        File notFnt = tmp.newFile("not.fnt"), cut = tmp.newFile("cut.fnt");
        // The first 100 bytes are too few to be read as a FNT file. The 132-byte copy reads as a
        // font, but the bitmap of character 65 is cut short.
        Files.write(notFnt.toPath(), Arrays.copyOf(font, 100));
        Files.write(cut.toPath(), Arrays.copyOf(font, 132));
        // Three cases, paired by index with errors: a file that is not a font, a range 'A' to 'C'
        // past a font holding only 65 and 66, and a truncated glyph.
        ResourceFontFNTIdentifier[] ids = { new ResourceFontFNTIdentifier(notFnt, "not", "fnt", new FontFilter('A', 'B')),
            new ResourceFontFNTIdentifier(fnt, "beyond", "fnt", new FontFilter('A', 'C')), new ResourceFontFNTIdentifier(cut, "cut", "fnt", new FontFilter('A', 'B')) };
        String[] errors = { "not.fnt is not a FNT font file", "The font only holds the characters 65 to 66", "The FNT bitmap of character 65 is truncated" };
        // The converters print their errors to System.out, so each case captures it. The finally
        // block puts the console back even when assertFalse throws.
        PrintStream console = System.out;
        for (int i = 0; i < ids.length; i++)
        {
            ResourceList list = new ResourceList();
            list.add(ids[i]);
            ByteArrayOutputStream seen = new ByteArrayOutputStream();
            System.setOut(new PrintStream(seen, true));
            try
            {
                assertFalse(new ConvertCArray(new File(tmp.getRoot(), "bad.c"), list, cArrayC32(GFX)).createResourceOutput());
            }
            finally
            {
                System.setOut(console);
            }
            // The message is checked only after System.out is restored, so a failure message
            // reaches the console.
            assertTrue(seen.toString(), seen.toString().contains(errors[i]));
        }
    }

    /** A .fnt font of no height and a glyph one pixel wide at 8 bpp both convert. */
    @Test
    public void glyphsWithoutHeightOrOnePixelWideConvert() throws Exception
    {
        byte[] font = Files.readAllBytes(fnt.toPath());
        // Zeroing byte 88 gives the heightless font; the rest of the file is unchanged.
        font[88] = 0;
        File flat = tmp.newFile("flat.fnt");
        Files.write(flat.toPath(), font);
        Font dejavu = new Font("DejaVu Sans", Font.PLAIN, 12);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(dejavu);
        ResourceList list = new ResourceList();
        list.add(new ResourceFontFNTIdentifier(flat, "flat", "fnt", new FontFilter('A', 'B')));
        // the inked part of 'i' is one pixel wide
        list.add(new ResourceFontInstalledIdentifier("i_8bpp", "range", dejavu, metrics, new FontFilter('i', 'i'), true, ResourceFontBPP.BitsPerPixel_8));
        File out = new File(tmp.getRoot(), "thin.c");

        // Both the heightless .fnt and the thin glyph must convert without failing.
        assertTrue(new ConvertCArray(out, list, cArrayC32(GFX)).createResourceOutput());
        // At least one glyph is written as this comment in place of raster bytes.
        assertTrue(read(out).contains("// This character does not contain any raster information"));
    }

    /** An indexed bitmap with a 124-byte V5 info header takes its palette from after that header. */
    @Test
    public void paletteFollowsALargerInfoHeader() throws Exception
    {
        // A BMP built by hand: a 14-byte file header, a 124-byte info header, 256 palette entries
        // of four bytes each, and 8 pixel bytes holding two rows of 4 at 8 bpp.
        ByteBuffer bmp = ByteBuffer.allocate(14 + 124 + 1024 + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The file header holds 'BM', the file size, a reserved zero, and the pixel offset 14 +
        // 124 + 1024.
        bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(14 + 124 + 1024);
        // The info header holds size 124, width 4, height 2, one plane and 8 bits per pixel;
        // allocate leaves all remaining fields zero.
        bmp.putInt(124).putInt(4).putInt(2).putShort((short) 1).putShort((short) 8);
        // Entry 1 starts 4 bytes into the palette, and little-endian order stores 0x00FF0000 as
        // blue 00, green 00, red FF, then 00.
        bmp.putInt(14 + 124 + 4, 0x00FF0000);   // entry 1: red
        // BMP rows run bottom-up, so the first pixel byte belongs to the bottom row.
        bmp.put(bmp.capacity() - 8, (byte) 1);  // bottom left pixel
        File v5 = tmp.newFile("v5.bmp");
        Files.write(v5.toPath(), bmp.array());
        ResourceList list = new ResourceList();
        list.add(new ResourceBitmapIdentifier(v5, "v5", "8 bpp"));
        File out = new File(tmp.getRoot(), "v5.c");

        // Red 0xFF0000 in 5-6-5 is 0xF800, written low byte first as 0x00, 0xF8. Entry 0 is still
        // zero and gives 0x00, 0x00.
        assertTrue(new ConvertCArray(out, list, cArrayC32(GFX)).createResourceOutput());
        // the palette opens with black, then red in 5-6-5
        assertTrue(read(out).contains(" * Color Palette for the image\r\n **********************************/\r\n    0x00, 0x00,\r\n    0x00, 0xF8,\r\n"));
    }

    /** At 24 bpp the RLE array's reported size counts the 2 pad bytes after its header. */
    @Test
    public void rleSizeAt24BppCountsTheHeaderPad() throws Exception
    {
        // The one-color 8 bpp bitmap, RLE compressed, is converted at 24 bpp for C32 and then for
        // C30.
        ResourceBitmapIdentifier rle = new ResourceBitmapIdentifier(bmp8, "rle", "8 bpp");
        rle.setCompressionType(CompressionType.COMP_RLE);
        ResourceList list = new ResourceList();
        list.add(rle);
        File out = new File(tmp.getRoot(), "rle24.c");

        assertTrue(new ConvertCArray(out, list, cArrayC32(ProjectGfxControllerType.BitsPerPixel_24)).createResourceOutput());
        String source = read(out);
        // lines: name, brace, type, ID, address, width, height, compressed size
        String[] header = source.substring(source.indexOf("GFX_IMAGE_HEADER rle =")).split("\r\n");
        // The C32 array runs from its declaration to the closing brace, and each '0x' in it is one
        // byte.
        String array = source.substring(source.indexOf("const char __rle[] ="));
        array = array.substring(0, array.indexOf("};"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of '0x'. header[7] is the compressed size field with its comma removed.
        assertEquals(array.split("0x", -1).length - 1, Integer.parseInt(header[7].trim().replace(",", "")));   // bytes in the array

        // C30 writes the same data as an assembler section, so its bytes are counted between the
        // ___rle: label and the next .section.
        assertTrue(new ConvertCArray(out, list, new ProjectConfiguration(ProjectCompilerType.C30, ProjectOutputType.CArray, ProjectGfxControllerType.BitsPerPixel_24, 3, 28)).createResourceOutput());
        source = read(out);
        header = source.substring(source.indexOf("GFX_IMAGE_HEADER rle =")).split("\r\n");
        array = source.substring(source.indexOf("___rle:"));
        array = array.substring(0, array.indexOf(".section", 1));
        assertEquals(array.split("0x", -1).length - 1, Integer.parseInt(header[7].trim().replace(",", "")));   // bytes in the section
    }
}
