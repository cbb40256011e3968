/*
 * Drives GraphicsResourceConverterApp.main with argument lists and inspects the C sources,
 * headers, hex and binary files it writes into a temporary folder. Input files are built in the
 * test itself: bmp packs a 32x8 BMP at a chosen bit depth, fnt packs a small raster font, and
 * write, read and bytes handle files by name inside the folder. One call can chain several
 * conversions separated by ";", and resources that name the same -O file go into that file
 * together. Error cases run in a child JVM through runChild, so that both the exit code and the
 * printed text can be checked.
 */
package com.microchip.graphicsresourceconverter.commandline;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.project.ProjectSave;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * Command-line conversions run through GraphicsResourceConverterApp.main, checked on the files
 * they write. Font conversions need a display.
 */
public class CommandLineConversionTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every name resolves inside the test's own temporary folder, so tests share no files.
     */
    private String path(String name)
    {
        return new File(tmp.getRoot(), name).getPath();
    }

    private byte[] bytes(String name) throws Exception
    {
        return Files.readAllBytes(new File(path(name)).toPath());
    }

    private String read(String name) throws Exception
    {
        // ISO-8859-1 maps each byte to exactly one char, so generated output can be matched byte
        // for byte without any decoding errors.
        return new String(bytes(name), "ISO-8859-1");
    }

    private String write(String name, byte[] data) throws Exception
    {
        Files.write(new File(path(name)).toPath(), data);
        return path(name);
    }

    private void run(String... args)
    {
        GraphicsResourceConverterApp.main(args);
    }

    /** A 32x8 bitmap of runs eight pixels long, so RLE and IPU shrink it. */
    private String bmp(String name, int bpp) throws Exception
    {
        // A palette holds 2^bpp entries for depths up to 8 (2, 16 or 256); 16 and 24 bpp files
        // have no palette.
        int colors = (bpp <= 8) ? (1 << bpp) : 0;
        // Row length is rounded up to a multiple of 4 bytes: 1 bpp gives (32 + 31) / 32 * 4 = 4, 4
        // bpp gives 16, 8 bpp 32, 16 bpp 64, and 24 bpp 96.
        int rowBytes = (32 * bpp + 31) / 32 * 4;
        // The 14-byte file header and 40-byte info header, followed by 4 bytes per palette entry;
        // for example, 8 bpp gives 54 + 1024 = 1078.
        int offset = 54 + colors * 4;
        ByteBuffer b = ByteBuffer.allocate(offset + rowBytes * 8).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(b.capacity()).putInt(0).putInt(offset);
        // Info header: size 40, width 32, a positive height of 8, 1 plane, the bit depth,
        // compression 0 and the image size; the next line adds resolution and color counts.
        b.putInt(40).putInt(32).putInt(8).putShort((short) 1).putShort((short) bpp).putInt(0).putInt(rowBytes * 8);
        b.putInt(2835).putInt(2835).putInt(colors).putInt(0);
        for (int i = 0; i < colors; i++)
            b.putInt(i * 0x0F0B07);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 32; x++) {
                // The value is the same across each 8-pixel run and changes from run to run and
                // row to row, which gives RLE and IPU something to shrink; below 8 bpp it is
                // masked to the palette, e.g. at 1 bpp it is (x / 8 + y) & 1.
                int v = (x / 8 + y) & ((bpp < 8) ? (colors - 1) : 0xFF);
                // Row y is written at offset plus y rows, with no flipping, so y = 0 is the first
                // stored row.
                int at = offset + y * rowBytes;
                // 24 bpp writes three bytes per pixel, 16 bpp one short, and 8 bpp one index byte;
                // 1 and 4 bpp pack pixels from the high bit down, e.g. at 4 bpp pixel 0 shifts
                // left by 4 and pixel 1 by 0, ORed into the shared byte.
                if (bpp == 24)
                    b.put(at + x * 3, (byte) (v * 20)).put(at + x * 3 + 1, (byte) v).put(at + x * 3 + 2, (byte) (v * 9));
                else if (bpp == 16)
                    b.putShort(at + x * 2, (short) (v * 0x421));
                else if (bpp == 8)
                    b.put(at + x, (byte) v);
                else
                    b.put(at + x * bpp / 8, (byte) (b.get(at + x * bpp / 8) | (v << (8 - bpp - x * bpp % 8))));
            }
        return write(name, b.array());
    }

    /** A version 2.00 FNT font 8 pixels high with 'A' to 'Z', each a 5-pixel box. */
    private String fnt() throws Exception
    {
        // A 118-byte header, 27 four-byte character table entries and 8 bytes for each of the 26
        // glyphs: 118 + 108 + 208 = 434 bytes.
        ByteBuffer b = ByteBuffer.allocate(118 + 27 * 4 + 26 * 8).order(ByteOrder.LITTLE_ENDIAN);
        // Writes version 0x0200, the file size and the 8-pixel height; every header byte not set
        // here stays zero.
        b.putShort(0, (short) 0x0200).putInt(2, b.capacity()).putShort(88, (short) 8);
        b.put(95, (byte) 'A').put(96, (byte) 'Z');
        for (int i = 0; i < 27; i++)
            b.putShort(118 + i * 4, (short) 5).putShort(120 + i * 4, (short) (226 + Math.min(i, 25) * 8));
        for (int i = 0; i < 26 * 8; i++)
            b.put(226 + i, (byte) ((i % 8 == 0 || i % 8 == 7) ? 0xF8 : 0x88));
        return write("x.fnt", b.array());
    }

    @Test
    public void helpListsTheSwitchesAndConvertsNothing() throws Exception
    {
        // System.out is swapped to capture the help text and is restored in finally, even if main
        // throws.
        PrintStream old = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text));
        try {
            run("-I", bmp("b.bmp", 8), "-X", "b", "-O", path("out.c"), "help");
        } finally {
            System.setOut(old);
        }
        assertTrue(text.toString().contains(" * -XML  xml project file"));
        // Although an input and an output were given, the help switch writes no output file.
        assertFalse(new File(path("out.c")).exists());
    }

    @Test
    public void bitmapToCArrayForEachCompilerAndPadding() throws Exception
    {
        // Each depth is converted twice: with XC16 into the c30_ file, and with XC32 and -BP F
        // into the c32_ file.
        for (int bpp : new int[] { 1, 4, 8, 16, 24 }) {
            String in = bmp("b" + bpp + ".bmp", bpp);
            run("-I", in, "-X", "bm", "-F", "C", "-B", "XC16", "-O", path("c30_" + bpp + ".c"));
            run("-I", in, "-X", "bm", "-F", "C", "-B", "XC32", "-BP", "F", "-O", path("c32_" + bpp + ".c"));
            // The test expects the reported color depth to stop at 16, so 24 bpp input shows 0x10.
            int depth = Math.min(bpp, 16);
            assertTrue(read("c30_" + bpp + ".c").contains(String.format("asm(\".byte 0x%02X\");           // Color Depth", depth)));
            String c32 = read("c32_" + bpp + ".c");
            assertTrue(c32.contains("const char __bm[] =") && c32.contains(String.format("0x%02X,           // Color Depth", depth)));
            // the padding check is written only for bitmaps of 4 bits or fewer
            assertEquals(bpp <= 4, read("c30_" + bpp + ".c").contains("#ifdef USE_BITMAP_NO_PADDING_LINE"));
            assertEquals(bpp <= 4, c32.contains("#ifndef USE_BITMAP_NO_PADDING_LINE"));
            assertTrue(read("c32_" + bpp + ".h").contains("extern const IMAGE_FLASH bm;\r\n#define bm_WIDTH     (32)"));
        }
    }

    @Test
    public void bitmapToHexEdsAndBinary() throws Exception
    {
        String in = bmp("b.bmp", 8);
        run("-I", in, "-X", "bm", "-F", "H", "-HA", "0x1000", "-O", path("h.hex"));
        run("-I", in, "-X", "bm", "-F", "E", "-CS", "1", "-O", path("e.hex"));
        run("-I", in, "-X", "bm", "-F", "B", "-O", path("b.bin"));

        // Data records are copied to their addresses in this 8 KB image, rebuilding the memory the
        // hex file describes.
        byte[] memory = new byte[0x2000];
        int first = -1;
        // Each record is ':' followed by hex byte pairs; the sum of all bytes, checksum included,
        // must be 0 modulo 256.
        for (String record : read("h.hex").split("\r?\n")) {
            byte[] r = new byte[(record.length() - 1) / 2];
            int sum = 0;
            for (int i = 0; i < r.length; i++)
                sum += r[i] = (byte) Integer.parseInt(record.substring(1 + i * 2, 3 + i * 2), 16);
            assertEquals(record, 0, sum & 0xFF);
            // Bytes 1 and 2 give a big-endian 16-bit address and byte 3 the record type; only type
            // 0 (data) is copied, taking byte 0's count of bytes starting from byte 4.
            int address = ((r[1] & 0xFF) << 8) | (r[2] & 0xFF);
            if (r[3] == 0) {
                first = (first < 0) ? address : Math.min(first, address);
                System.arraycopy(r, 4, memory, address, r[0] & 0xFF);
            }
        }
        assertEquals(0x1000, first);
        // 6 header bytes, 256 palette entries of 2 bytes each, and 32x8 pixels at one byte each:
        // 774 bytes.
        int size = 6 + 256 * 2 + 32 * 8;
        byte[] data = Arrays.copyOfRange(memory, 0x1000, 0x1000 + size);
        assertArrayEquals(data, Arrays.copyOf(bytes("b.bin"), size));
        CRC32 crc = new CRC32();
        crc.update(data);
        // The marker starts at the next 16-byte boundary after the data: 0x1000 + 774 = 0x1306,
        // rounded up to 0x1310.
        int marker = (0x1000 + size + 15) & ~15;
        assertEquals("MCHP", new String(memory, marker, 4, "ISO-8859-1"));
        // The four bytes after "MCHP" must hold the CRC-32 of the data, little-endian.
        assertEquals((int) crc.getValue(), ByteBuffer.wrap(memory, marker + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertTrue(read("h.h").contains(String.format("#define GRC_CRC32_EXTERNAL_ADDR 0x%08Xul", marker)));
        assertTrue(read("h.c").contains("    0x00001000\r\n};"));
        assertTrue(read("e.c").contains("    0x0001,\r\n    (0x00000000 + GFX_EPMP_CS1_BASE_ADDRESS)"));
        assertTrue(read("b.h").contains("bm_SIZE      (" + size + ")"));
    }

    @Test
    public void rleAndIpuCompression() throws Exception
    {
        // Three resources are converted in one call separated by ";", all into c.c; -P is given as
        // both RLE and rle, so both spellings are accepted.
        run("-I", bmp("b4.bmp", 4), "-X", "r4", "-P", "RLE", "-O", path("c.c"), ";",
            "-I", bmp("b8.bmp", 8), "-X", "r8", "-P", "rle", "-O", path("c.c"), ";",
            "-I", bmp("b24.bmp", 24), "-X", "i24", "-P", "IPU", "-F", "C", "-B", "C32", "-O", path("c.c"));
        String source = read("c.c");
        assertTrue(source.contains("Label: r4") && source.contains("Label: r8") && source.contains("Label: i24"));
        // Splitting and subtracting one counts the occurrences: two RLE bitmaps and one IPU
        // bitmap.
        assertEquals(2, source.split("IMAGE_MBITMAP \\| COMP_RLE").length - 1);
        assertEquals(1, source.split("IMAGE_MBITMAP \\| COMP_IPU").length - 1);
    }

    @Test
    public void jpegToCArray() throws Exception
    {
        BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", new File(path("x.jpg")));
        run("-I", path("x.jpg"), "-X", "pic", "-F", "C", "-B", "C32", "-O", path("j.c"));
        // The JPEG is embedded unchanged, beginning with its FF D8 FF start bytes, and the size in
        // the header equals the file's length.
        assertTrue(read("j.c").contains("(FLASH | IMAGE_JPEG | COMP_NONE)") && read("j.c").contains("    0xFF, 0xD8, 0xFF,"));
        assertTrue(read("j.h").contains("pic_SIZE      (" + bytes("x.jpg").length + ")"));
    }

    @Test
    public void installedFontWithGlyphTableAndAntiAliasing() throws Exception
    {
        // Uses the installed DejaVu Sans at size 12 over space to '~', with -FEG and -FAA; the
        // expected output reports an extended glyph table at 2 bits per pixel.
        run("-U", "I", "-N", "DejaVu Sans", "-Z", "12", "-S", " ", "-E", "~", "-D", "-A", "-FEG", "-FAA",
            "-X", "dv", "-F", "C", "-B", "C32", "-O", path("f.c"));
        String source = read("f.c");
        assertTrue(source.contains("0x05,           // Font information:  Extended Glyph Entry, 2 Bits Per Pixel"));
        assertTrue(source.contains("0x20, 0x00,     // First Character") && source.contains("0x7E, 0x00,     // Last Character"));
        assertTrue(read("f.h").contains("extern const FONT_FLASH dv;"));
    }

    @Test
    public void trueTypeAndRasterFontFiles() throws Exception
    {
        // This test needs DejaVuSans.ttf at this system path; the font is copied into the folder
        // before conversion.
        String ttf = write("x.ttf", Files.readAllBytes(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath()));
        run("-I", ttf, "-Z", "12", "-S", "A", "-E", "C", "-X", "tt", "-O", path("t.c"), ";",
            "-I", fnt(), "-S", "A", "-E", "Z", "-X", "rf", "-O", path("t.c"));
        String source = read("t.c");
        assertTrue(source.contains("Label: tt\r\n * Description:  Height: 15 pixels, 1 Bit Per Pixel, Range: 'A' to 'C'"));
        assertTrue(source.contains("asm(\".byte 0x41, 0x00\");     // First Character"));
        assertTrue(source.contains("asm(\".byte 0x5A, 0x00\");     // Last Character"));
        // Matches the fnt box's full row 0xF8 with its five bits in reverse order.
        assertTrue(source.contains("asm(\".byte 0x1F\");        // *****"));
    }

    @Test
    public void filterFilesWriteASharedPhraseOnce() throws Exception
    {
        // Filter lines have the form label:phrase//comment; both files define hello with the same
        // phrase Hello.
        String f1 = write("f1.txt", "hello:Hello//greeting\r\nbye:Bye//farewell\r\n".getBytes("ISO-8859-1"));
        String f2 = write("f2.txt", "hello:Hello//greeting\r\nyeb:yeB//other\r\n".getBytes("ISO-8859-1"));
        run("-U", "I", "-N", "DejaVu Sans", "-Z", "10", "-R", f1, "-X", "ff1", "-O", path("p.c"), ";",
            "-U", "I", "-N", "DejaVu Sans", "-Z", "14", "-R", f2, "-X", "ff2", "-O", path("p.c"));
        String source = read("p.c");
        // The characters of Hello and Bye are B, H, e, l, o and y, so the range runs from 'B' to
        // 'y'.
        assertTrue(source.contains("ff1 - Height: 13 pixels, 1 Bit Per Pixel, Range: 'B' to 'y'"));
        // A split length of 2 means hello's array appears exactly once; the six characters are
        // numbered from 0x20 in code order, so Hello becomes 0x21, 0x22, 0x23, 0x23, 0x24.
        assertEquals(2, source.split("const XCHAR hello\\[\\] = \\{   0x0021, 0x0022, 0x0023, 0x0023, 0x0024,0x0000").length);
        // yeB uses the same numbering: y 0x25, e 0x22, B 0x20.
        assertTrue(source.contains("const XCHAR yeb[] = {   0x0025, 0x0022, 0x0020,0x0000    };    //other"));
    }

    @Test
    public void gimpPaletteBesideAnEightBitBitmap() throws Exception
    {
        // A two-color GIMP palette, black then white; the sub directory must exist before output
        // is written into it.
        write("x.gpl", "GIMP Palette\nName: test\n#\n  0   0   0\tblack\n255 255 255\twhite\n".getBytes("ISO-8859-1"));
        new File(path("sub")).mkdir();
        run("-I", path("x.gpl"), "-X", "pal", "-O", path("sub/p.c"), ";", "-I", bmp("b8.bmp", 8), "-X", "bm8", "-O", path("sub/p.c"));
        assertTrue(read("sub/p.c").contains("const PALETTE_FLASH pal =") && read("sub/p.c").contains("Label: bm8"));
        // The color defines header is written beside the output file, with white at index 1.
        assertTrue(read("sub/PaletteColorDefines.h").contains("#define white   (1)"));
    }

    @Test
    public void rawBinaryFile() throws Exception
    {
        String data = write("data.dat", "ABCDEFG".getBytes("ISO-8859-1"));
        run("-I", data, "-X", "raw", "-F", "C", "-B", "C32", "-O", path("d.c"));
        run("-I", data, "-X", "raw", "-F", "B", "-O", path("b.bin"));
        assertTrue(read("d.c").contains("const char __raw[] =\r\n{\r\n/**"));
        assertTrue(read("d.c").contains("    0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, \r\n};"));
        // Only the first 7 bytes are compared, since the binary file can hold more than the raw
        // data.
        assertEquals("ABCDEFG", new String(bytes("b.bin"), 0, 7, "ISO-8859-1"));
    }

    @Test
    public void projectFileToEachOutputType() throws Exception
    {
        ResourceList list = new ResourceList();
        list.add(new ResourceBitmapIdentifier(new File(bmp("b.bmp", 8)), "bm", "d"));
        list.add(new ResourceBinaryIdentifier(new File(write("data.dat", new byte[] { 1, 2, 3 })), "raw", "d"));
        String project = path("project.xml");
        // The project is saved as C32 with CArray output; the -F switches below override the
        // output type for each run.
        new ProjectSave().save(new ProjectConfiguration(ProjectCompilerType.C32, ProjectOutputType.CArray), list, project);

        run("-XML", project, "-O", path("pc.c"));
        run("-XML", project, "-F", "H", "-O", path("ph.hex"));
        run("-XML", project, "-F", "E", "-CS", "2", "-O", path("pe.hex"));
        run("-XML", project, "-F", "B", "-O", path("pb.bin"));
        assertTrue(read("pc.c").contains("const char __bm[] =") && read("pc.c").contains("const char __raw[] ="));
        assertTrue(read("ph.hex").endsWith(":00000001FF\r\n") && read("ph.c").contains("Label: raw"));
        assertTrue(read("pe.c").contains("(EDS_EPMP | IMAGE_MBITMAP | COMP_NONE),\r\n    0x0002,"));
        assertEquals(6 + 512 + 256 + 2 + 4, bytes("pb.bin").length);
    }

    @Test
    public void resourcesIntoOneAndIntoTwoOutputFiles() throws Exception
    {
        // a and e name m1.c and d names m2.hex, so the outputs group by -O file and not by their
        // order in the call.
        run("-I", bmp("b4.bmp", 4), "-X", "a", "-O", path("m1.c"), ";",
            "-I", write("d.dat", new byte[] { 1 }), "-X", "d", "-F", "H", "-O", path("m2.hex"), ";",
            "-I", bmp("b8.bmp", 8), "-X", "e", "-O", path("m1.c"));
        assertTrue(read("m1.c").contains("Label: a") && read("m1.c").contains("Label: e") && !read("m1.c").contains("Label: d"));
        // The hex output also writes m2.h, declaring d as IMAGE_EXTERNAL.
        assertTrue(read("m2.h").contains("extern const IMAGE_EXTERNAL d;") && !read("m2.h").contains("Label: a"));
        assertTrue(new File(path("m2.hex")).exists());
    }

    /** Runs the command line in a child JVM and returns its exit code and printed text. */
    private String runChild(String... args) throws Exception
    {
        // The child runs the same java binary with the same classpath and main class, in the
        // temporary folder, with stderr merged into stdout.
        List<String> command = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), GraphicsResourceConverterApp.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).directory(tmp.getRoot()).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // The output is read to end of stream before waitFor, so the child is never blocked
        // writing to a full pipe.
        for (int c; (c = in.read()) != -1; )
            text.write(c);
        // Casting the status to byte turns an 8-bit exit status such as 255 back into -1 and 246
        // into -10.
        return (byte) process.waitFor() + " " + text.toString().trim();
    }

    @Test
    public void exitCodesOfVersionAndMistakes() throws Exception
    {
        String out = path("out.c");
        String f1 = write("f1.txt", "hello:Hello//a\r\n".getBytes("ISO-8859-1"));
        String f2 = write("f2.txt", "hello:Help//b\r\n".getBytes("ISO-8859-1"));

        assertEquals("0 Graphics Resource Converter version: 3.28.15", runChild("-VERSION"));
        assertEquals("-1 File (" + path("no.bmp") + ") does not exist", runChild("-I", path("no.bmp"), "-X", "a", "-O", out));
        assertEquals("-10 Error: invalid compiler option.", runChild("-I", bmp("b.bmp", 8), "-X", "a", "-B", "C18", "-O", out));
        assertEquals("-1 RLE Compression Error: Bits Per Pixel (16)", runChild("-I", bmp("b24.bmp", 24), "-X", "a", "-P", "RLE", "-O", out));
        assertEquals("-1 Invalid Compression Resource.  Compression Type: IPU Resource Type: Binary",
            runChild("-I", write("d.dat", new byte[] { 1 }), "-X", "d", "-P", "IPU", "-O", out));
        assertEquals("-5 Font phrases labels match.  Please review the font filter files used.",
            runChild("-U", "I", "-N", "DejaVu Sans", "-Z", "10", "-R", f1, "-X", "a", "-O", out, ";",
                     "-U", "I", "-N", "DejaVu Sans", "-Z", "10", "-R", f2, "-X", "b", "-O", out));
        // None of the failed runs created the output file.
        assertFalse(new File(out).exists());
    }
}
