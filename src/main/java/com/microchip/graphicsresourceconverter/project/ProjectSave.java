/*
 * Saves a project configuration and a resource list as an XML file by streaming SAX events through
 * a serializing TransformerHandler. save opens the output, stores the file's parent directory in
 * homeDirectory, and writes a root element. Inside it comes a configuration block, then one group
 * per resource kind in a fixed order: bitmaps, JPEGs, fonts, font files, palettes and raw
 * binaries. Each group method writes no element when its list is empty, and passes each entry to a
 * per-kind writer built from shared helpers for label, path, compression and font details. Every
 * stored file path is made relative to homeDirectory, so save sets that field before calling any
 * writer.
 */
package com.microchip.graphicsresourceconverter.project;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.common.RelativePath;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.project.config.ProjectConfiguration;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ProjectSave
{
    /**
     * Directory of the project file written by the most recent save, read by addFilePath,
     * addFontRange and addCommentBlockFile to turn absolute files into relative paths; being
     * instance state, it is shared by everything a single save call writes.
     */
    private File homeDirectory;
    
    /**
     * Serializes config and list into fileName, creating or overwriting that file; transformer
     * configuration and SAX failures are rethrown as IOException carrying only the original
     * message.
     */
    public void save(ProjectConfiguration config, ResourceList list, String fileName) throws FileNotFoundException, IOException
    {
        FileOutputStream out = null;
        try
        {
            // The suffix test ignores case, so "Demo.XML" is kept as given while "demo" becomes
            // "demo.xml".
            if (!fileName.toLowerCase().endsWith(".xml"))
            {
                fileName += ".xml";
            }
            File projectFile = new File(fileName);
            // Opened before any XML is produced, so an existing file is truncated even if
            // serialization later fails.
            out = new FileOutputStream(projectFile);

            // Must be set before the add* calls below, because they resolve relative paths against
            // it; for a bare name such as "demo.xml" getParentFile returns null.
            homeDirectory = projectFile.getParentFile();

            StreamResult streamResult = new StreamResult(out);
            SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
            // A handler created without a stylesheet performs an identity transform, so each SAX
            // event below is written straight to the stream result.
            TransformerHandler hd = tf.newTransformerHandler();
            Transformer serializer = hd.getTransformer();
            // The declared encoding is used both for the XML declaration and for the bytes written
            // to the stream.
            serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            serializer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$

            hd.setResult(streamResult);
            hd.startDocument();
            // One AttributesImpl is shared by every element; nothing ever adds to it, so all
            // elements are written without attributes and the clear calls keep it empty.
            AttributesImpl atts = new AttributesImpl();

            // HEADER
            hd.startElement("", "", ProjectNode.ROOT.getNodeText(), atts);

            // CONFIGURATION
            addConfiguration(config, hd, atts);

            // Group order here fixes the element order in the saved file.
            addBitmaps(list, hd, atts);
            
            addJPEGs(list, hd, atts);

            addFonts(list, hd, atts);

            addFileFonts(list, hd, atts);
            
            addPalettes(list, hd, atts);
            
            addRawBinarys(list, hd, atts);

            // Closes the root opened above; endDocument then flushes the serializer to the stream.
            hd.endElement("", "", ProjectNode.ROOT.getNodeText());
            hd.endDocument();
        }
        catch (TransformerConfigurationException e)
        {
            // Only the message is kept; the cause and its stack trace are dropped.
            throw new IOException(e.getMessage());
        }
        catch (SAXException e)
        {
            throw new IOException(e.getMessage());
        }
        finally
        {
            // Closed after endDocument, so the serializer has already written the whole document;
            // on an error the partial file is closed as well.
            if (out != null)
            {
                out.close();
            }
        }
    }

    /**
     * Writes the CONFIGURATION element with seven text-only children in a fixed order: major and
     * minor version, compiler, format, graphics module flag, bitmap padding and graphics
     * controller type.
     */
    private void addConfiguration(ProjectConfiguration config, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        // Resets the shared attributes so the configuration elements start with none.
        atts.clear();

        // CONFIGURATION
        hd.startElement("", "", ProjectNode.CONFIGURATION.getNodeText(), atts);

        // major version
        hd.startElement("", "", ProjectNode.VERSION_MAJOR.getNodeText(), atts);
        // Version strings are written as given, with no formatting or validation.
        hd.characters(config.getMajorVersion().toCharArray(), 0, config.getMajorVersion().length());
        hd.endElement("", "", ProjectNode.VERSION_MAJOR.getNodeText());

        // minor version
        hd.startElement("", "", ProjectNode.VERSION_MINOR.getNodeText(), atts);
        hd.characters(config.getMinorVersion().toCharArray(), 0, config.getMinorVersion().length());
        hd.endElement("", "", ProjectNode.VERSION_MINOR.getNodeText());

        // compiler type
        hd.startElement("", "", ProjectNode.COMPILER.getNodeText(), atts);
        hd.characters(config.getCompilerTypeDescription().toCharArray(), 0, config.getCompilerTypeDescription().length());
        hd.endElement("", "", ProjectNode.COMPILER.getNodeText());

        // format type
        hd.startElement("", "", ProjectNode.FORMAT.getNodeText(), atts);
        hd.characters(config.getOutputTypeDescription().toCharArray(), 0, config.getOutputTypeDescription().length());
        hd.endElement("", "", ProjectNode.FORMAT.getNodeText());

        // graphics module
        hd.startElement("", "", ProjectNode.GFX_MODULE.getNodeText(), atts);
        // The boolean is written as the literal text "true" or "false".
        if (config.getGraphicsModule())
        {
            hd.characters("true".toCharArray(), 0, "true".length());
        }
        else
        {
            hd.characters("false".toCharArray(), 0, "false".length());
        }
        hd.endElement("", "", ProjectNode.GFX_MODULE.getNodeText());

        // bitmap padding
        hd.startElement("", "", ProjectNode.BITMAP_PADDING.getNodeText(), atts);
        // Padding is stored by its description text rather than by any ordinal.
        hd.characters(config.getBitmapPaddingType().getDescription().toCharArray(), 0, config.getBitmapPaddingType().getDescription().length());
        hd.endElement("", "", ProjectNode.BITMAP_PADDING.getNodeText());
        
        //graphics controller type
hd.startElement("", "", ProjectNode.GFX_MODEL.getNodeText(), atts);
// Controller type is stored by its text form.
hd.characters(config.getGraphicsContollerType().getText().toCharArray(), 0, config.getGraphicsContollerType().getText().length());
hd.endElement("", "", ProjectNode.GFX_MODEL.getNodeText());
        
        // CONFIGURATION
        hd.endElement("", "", ProjectNode.CONFIGURATION.getNodeText());
    }

    /**
     * Writes the BITMAPS group; every entry of the bitmap list is cast to
     * ResourceBitmapIdentifier, so an entry of another type would throw ClassCastException.
     */
    private void addBitmaps(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        ResourceList bitmapList = list.getBitmapList();
        // An empty list produces no BITMAPS element at all rather than an empty one.
        if (bitmapList.size() == 0)
        {
            return;
        }
        atts.clear();

        hd.startElement("", "", ProjectNode.BITMAPS.getNodeText(), atts);

        for (int i = 0; i < bitmapList.size(); i++)
        {
            ResourceBitmapIdentifier id = (ResourceBitmapIdentifier) bitmapList.get(i);
            addBitmapResource(id, hd, atts);
        }

        hd.endElement("", "", ProjectNode.BITMAPS.getNodeText());
    }
    
    /**
     * Same pattern as addBitmaps for the JPEG list, writing a JPEGS group only when there is at
     * least one entry.
     */
    private void addJPEGs(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        ResourceList jpegList = list.getJPEGList();
        if (jpegList.size() == 0)
        {
            return;
        }
        atts.clear();

        hd.startElement("", "", ProjectNode.JPEGS.getNodeText(), atts);

        for (int i = 0; i < jpegList.size(); i++)
        {
            ResourceJPEGIdentifier id = (ResourceJPEGIdentifier) jpegList.get(i);
            addJPEGResource(id, hd, atts);
        }

        hd.endElement("", "", ProjectNode.JPEGS.getNodeText());
    }

    /**
     * Writes the FONTS group from the font list; each entry goes through addFontResource, which
     * stores font details instead of a file path.
     */
    private void addFonts(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException
    {
        ResourceList fontList = list.getFontList();
        if (fontList.size() == 0)
        {
            return;
        }
        atts.clear();

        hd.startElement("", "", ProjectNode.FONTS.getNodeText(), atts);

        for (int i = 0; i < fontList.size(); i++)
        {
            ResourceFontIdentifier id = (ResourceFontIdentifier) fontList.get(i);
            addFontResource(id, hd, atts);
        }

        hd.endElement("", "", ProjectNode.FONTS.getNodeText());

    }

    /**
     * Writes the FONT_FILES group from the font file list; these entries share
     * ResourceFontIdentifier with regular fonts but are written by addFontFileResource, which also
     * stores a path.
     */
    private void addFileFonts(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException
    {
        ResourceList fontList = list.getFontFileList();
        if (fontList.size() == 0)
        {
            return;
        }
        atts.clear();

        hd.startElement("", "", ProjectNode.FONT_FILES.getNodeText(), atts);

        for (int i = 0; i < fontList.size(); i++)
        {
            ResourceFontIdentifier id = (ResourceFontIdentifier) fontList.get(i);
            addFontFileResource(id, hd, atts);
        }

        hd.endElement("", "", ProjectNode.FONT_FILES.getNodeText());
    }
    
    /**
     * Writes the PALETTE group, skipped when the palette list is empty.
     */
    private void addPalettes(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        ResourceList paletteList = list.getPaletteList();
        if (paletteList.size() == 0)
        {
            return;
        }
        atts.clear();

        hd.startElement("", "", ProjectNode.PALETTE.getNodeText(), atts);

        for (int i = 0; i < paletteList.size(); i++)
        {
            ResourcePaletteIdentifier id = (ResourcePaletteIdentifier) paletteList.get(i);
            addPaletteResource(id, hd, atts);
        }

        hd.endElement("", "", ProjectNode.PALETTE.getNodeText());
    }
    
    /**
     * Writes the BINARY group for raw binary resources, skipped when the list is empty.
     */
    private void addRawBinarys(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        ResourceList binaryList = list.getRawBinaryList();
        if (binaryList.size() == 0)
        {
            return;
        }
        atts.clear();

        hd.startElement("", "", ProjectNode.BINARY.getNodeText(), atts);

        for (int i = 0; i < binaryList.size(); i++)
        {
            ResourceBinaryIdentifier id = (ResourceBinaryIdentifier) binaryList.get(i);
            addRawBinaryResource(id, hd, atts);
        }

        hd.endElement("", "", ProjectNode.BINARY.getNodeText());
    }
    
    /**
     * Bitmap entries are the only kind that stores a compression type, after label and path.
     */
    private void addBitmapResource(ResourceBitmapIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        hd.startElement("", "", ProjectNode.BITMAP_RESOURCE.getNodeText(), atts);

        addLabel(id, hd, atts);
        addFilePath(id, hd, atts);
        addCompressionType(id, hd, atts);

        hd.endElement("", "", ProjectNode.BITMAP_RESOURCE.getNodeText());
    }

    /**
     * JPEG entries hold only a label and a relative path.
     */
    private void addJPEGResource(ResourceJPEGIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        hd.startElement("", "", ProjectNode.JPEG_RESOURCE.getNodeText(), atts);

        addLabel(id, hd, atts);
        addFilePath(id, hd, atts);

        hd.endElement("", "", ProjectNode.JPEG_RESOURCE.getNodeText());
    }
    
    /**
     * Writes label, font details, character range and then the optional comment file; no file path
     * is stored for this kind.
     */
    private void addFontResource(ResourceFontIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException
    {
        hd.startElement("", "", ProjectNode.FONT_RESOURCE.getNodeText(), atts);

        addLabel(id, hd, atts);
        addFont(id, hd, atts);
        addFontRange(id, hd, atts);
        addCommentBlockFile(id, hd, atts);

        hd.endElement("", "", ProjectNode.FONT_RESOURCE.getNodeText());
    }

    /**
     * Writes label, relative path, font details only when needed, then the optional comment file
     * and the character range; note that comment and range appear in the reverse order from
     * addFontResource.
     */
    private void addFontFileResource(ResourceFontIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException
    {

        hd.startElement("", "", ProjectNode.FONT_FILE_RESOURCE.getNodeText(), atts);

        addLabel(id, hd, atts);
        addFilePath(id, hd, atts);
        
        // If it is not an pregenerated .fnt file, save original font information
        String fontFileName = id.getFile().getName();
        // Lower-casing makes the suffix test case-insensitive, e.g. "Arial.FNT" becomes
        // "arial.fnt".
        fontFileName = fontFileName.toLowerCase();
        // The test checks for "fnt" without a dot: "arial.fnt" skips the font details, while
        // "arial.ttf" writes them.
        if (!fontFileName.endsWith("fnt")) //$NON-NLS-1$
        {
            addFont(id, hd, atts);
        }
        
        addCommentBlockFile(id, hd, atts);
        addFontRange(id, hd, atts);
        
        hd.endElement("", "", ProjectNode.FONT_FILE_RESOURCE.getNodeText());
    }
    
    /**
     * Palette entries hold only a label and a relative path.
     */
    private void addPaletteResource(ResourcePaletteIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        hd.startElement("", "", ProjectNode.PALETTE_RESOURCE.getNodeText(), atts);

        addLabel(id, hd, atts);
        addFilePath(id, hd, atts);

        hd.endElement("", "", ProjectNode.PALETTE_RESOURCE.getNodeText());
    }
    
    /**
     * Raw binary entries hold only a label and a relative path.
     */
    private void addRawBinaryResource(ResourceBinaryIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        hd.startElement("", "", ProjectNode.BINARY_RESOURCE.getNodeText(), atts);

        addLabel(id, hd, atts);
        addFilePath(id, hd, atts);

        hd.endElement("", "", ProjectNode.BINARY_RESOURCE.getNodeText());
    }

    /**
     * Writes the identifier's label as LABEL text, used by every resource kind.
     */
    private void addLabel(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        String desc = id.getLabel();
        hd.startElement("", "", ProjectNode.LABEL.getNodeText(), atts);
        hd.characters(desc.toCharArray(), 0, desc.length());
        hd.endElement("", "", ProjectNode.LABEL.getNodeText());
    }

    /**
     * Stores the compression type by its text form inside COMPRESSION.
     */
    private void addCompressionType(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        CompressionType type = id.getCompressionType();
        hd.startElement("", "", ProjectNode.COMPRESSION.getNodeText(), atts);
        hd.characters(type.getText().toCharArray(), 0, type.getText().length());
        hd.endElement("", "", ProjectNode.COMPRESSION.getNodeText());

    }

    /**
     * Stores the resource file relative to homeDirectory, so the project can be moved together
     * with its resources.
     */
    private void addFilePath(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        File file = id.getFile();
        String desc = RelativePath.getRelativePath(homeDirectory, file);
        hd.startElement("", "", ProjectNode.PATH.getNodeText(), atts);
        hd.characters(desc.toCharArray(), 0, desc.length());
        hd.endElement("", "", ProjectNode.PATH.getNodeText());
    }

    /**
     * Writes the font's family, point size, pixel height and style flags, followed by the
     * anti-aliasing mode.
     */
    private void addFont(ResourceFontIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        // The font and its metrics both come from the identifier; the height saved below is taken
        // from the metrics, not from the font.
        Font font = id.getFont();
        FontMetrics metrics = id.getFontMetrics();
        String desc;

        // name
        desc = font.getFamily();
        hd.startElement("", "", ProjectNode.NAME.getNodeText(), atts);
        hd.characters(desc.toCharArray(), 0, desc.length());
        hd.endElement("", "", ProjectNode.NAME.getNodeText());

        // size
        desc = String.format("%d", font.getSize()); //$NON-NLS-1$
        hd.startElement("", "", ProjectNode.SIZE.getNodeText(), atts);
        hd.characters(desc.toCharArray(), 0, desc.length());
        hd.endElement("", "", ProjectNode.SIZE.getNodeText());

        // height
        desc = String.format("%d", metrics.getHeight()); //$NON-NLS-1$
        hd.startElement("", "", ProjectNode.HEIGHT.getNodeText(), atts);
        hd.characters(desc.toCharArray(), 0, desc.length());
        hd.endElement("", "", ProjectNode.HEIGHT.getNodeText());

        // bold
        if (font.isBold())
        {
            desc = "true"; //$NON-NLS-1$
            hd.startElement("", "", ProjectNode.BOLD.getNodeText(), atts);
            hd.characters(desc.toCharArray(), 0, desc.length());
            hd.endElement("", "", ProjectNode.BOLD.getNodeText());
        }

        // italic
        if (font.isItalic())
        {
            desc = "true"; //$NON-NLS-1$
            hd.startElement("", "", ProjectNode.ITALIC.getNodeText(), atts);
            hd.characters(desc.toCharArray(), 0, desc.length());
            hd.endElement("", "", ProjectNode.ITALIC.getNodeText());
        }

        // extended glyph
        if(id.isFontExtendedGlyph())
        {
            desc = "true"; //$NON-NLS-1$
            hd.startElement("", "", ProjectNode.FONT_EXTENDED_GLYPH.getNodeText(), atts);
            hd.characters(desc.toCharArray(), 0, desc.length());
            hd.endElement("", "", ProjectNode.FONT_EXTENDED_GLYPH.getNodeText());
        }
        
        // anti-aliasing
        desc = id.getFontAntiAliasing().getDescription();
        hd.startElement("", "", ProjectNode.FONT_ANTI_ALIASING.getNodeText(), atts);
        hd.characters(desc.toCharArray(), 0, desc.length());
        hd.endElement("", "", ProjectNode.FONT_ANTI_ALIASING.getNodeText());

    }

    /**
     * Stores the first and last characters as decimal code points and the filter file, which is
     * kept as the literal "None" or as a relative path.
     */
    private void addFontRange(ResourceFontIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException
    {
        FontFilter filter = id.getFontFilter();

        // first character
        String desc = String.format("%d", (int) filter.getFirstCharacter()); //$NON-NLS-1$
        hd.startElement("", "", ProjectNode.FIRST_CHARACTER.getNodeText(), atts);
        hd.characters(desc.toCharArray(), 0, desc.length());
        hd.endElement("", "", ProjectNode.FIRST_CHARACTER.getNodeText());

        // last character
        desc = String.format("%d", (int) filter.getLastCharacter()); //$NON-NLS-1$
        hd.startElement("", "", ProjectNode.LAST_CHARACTER.getNodeText(), atts);
        hd.characters(desc.toCharArray(), 0, desc.length());
        hd.endElement("", "", ProjectNode.LAST_CHARACTER.getNodeText());

        // font filter file name
        String filterName = filter.getFontFilterFileName();
        // "None" is kept verbatim; any other name is treated as a file path and converted relative
        // to homeDirectory.
        if (!(filterName.equals("None")))
        {
            File file = new File(filter.getFontFilterFileName());
            filterName = RelativePath.getRelativePath(homeDirectory, file);
        }
        hd.startElement("", "", ProjectNode.FONT_FILTER.getNodeText(), atts);
        hd.characters(filterName.toCharArray(), 0, filterName.length());
        hd.endElement("", "", ProjectNode.FONT_FILTER.getNodeText());

    }

    /**
     * Writes COMMENT_BLOCK_FILE only when the font has a comment file, storing it relative to
     * homeDirectory.
     */
    private void addCommentBlockFile(ResourceFontIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException
    {
        File commentFile = id.getCommentFile();
        // A null comment file means no element is written.
        if (commentFile == null)
        {
            return;
        }
        String commentFilePath = RelativePath.getRelativePath(homeDirectory, commentFile);
        hd.startElement("", "", ProjectNode.COMMENT_BLOCK_FILE.getNodeText(), atts);
        hd.characters(commentFilePath.toCharArray(), 0, commentFilePath.length());
        hd.endElement("", "", ProjectNode.COMMENT_BLOCK_FILE.getNodeText());
    }
}
