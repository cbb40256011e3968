/*
 * Writes a project configuration and its resource lists to an indented XML file by pushing SAX
 * events into a TransformerHandler that serializes them to the output stream. save opens the file,
 * records its folder, opens the root element and then calls one section writer per resource kind
 * in a fixed order: configuration, bitmaps, JPEGs, fonts, font files, palettes. Each section
 * writer hands every resource to a per-kind writer, and those share small leaf writers for label,
 * path, compression, font and character range. One AttributesImpl is passed everywhere and every
 * element is started with it, while nothing adds attributes, so each element is written without
 * attributes.
 */
package com.microchip.project;

import com.microchip.common.CompressionType;
import com.microchip.common.RelativePath;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.fontfilter.FontFilter;
import com.microchip.project.config.ProjectConfiguration;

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
     * Folder of the file being written, set by save before any section is written; addFilePath and
     * addFontRange build relative paths against it, so its value only belongs to the current save
     * call.
     */
    private File homeDirectory;

    /**
     * Overwrites any existing file at the target path. Transformer configuration and SAX failures
     * are rethrown as IOException carrying only the original message, so callers handle a single
     * exception type.
     */
    public void save(ProjectConfiguration config, ResourceList list, String fullPathName)
        throws FileNotFoundException, IOException
    {

        AttributesImpl atts;
        TransformerHandler hd;
        FileOutputStream out = null;

        try {

            // The extension test ignores case: "demo.XML" is kept as is, "demo" becomes
            // "demo.xml", and "demo.xml.bak" becomes "demo.xml.bak.xml".
            if(fullPathName.toLowerCase().endsWith(".xml") == false) {
                fullPathName += ".xml";
            }

            File projectFile = new File(fullPathName);
            out = new FileOutputStream(projectFile);
            // Must be set before the section writers run, because every stored path is computed
            // relative to this folder rather than as an absolute path.
            this.homeDirectory = projectFile.getParentFile();
            StreamResult streamResult = new StreamResult(out);
            SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance();

            hd = tf.newTransformerHandler();

            Transformer serializer = hd.getTransformer();
            serializer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The result has to be attached before startDocument, since the handler needs a
            // destination before it receives any event.
            hd.setResult(streamResult);

            hd.startDocument();

            atts = new AttributesImpl();

            // Sections are emitted in this order inside the root. A resource kind whose list is
            // empty produces no element at all, so a project with no JPEGs simply has no JPEG
            // section.
            hd.startElement("","",ProjectNode.ROOT.getNodeText(),atts);
            addConfiguration(config, hd, atts);
            addBitmaps(list, hd, atts);
            addJPEGs(list, hd, atts);
            addFonts(list, hd, atts);
            addFileFonts(list, hd, atts);
            addPalettes(list, hd, atts);
            hd.endElement("","",ProjectNode.ROOT.getNodeText());

            hd.endDocument();
        }
        catch (TransformerConfigurationException e) { throw new IOException(e.getMessage()); }
        catch (SAXException e) { throw new IOException(e.getMessage()); }
        finally {
            // Closed after endDocument, so everything the serializer has emitted is in the file;
            // on an error the partial file is closed as well.
            if(out != null) {
                out.close();
            }
        }

    }

    /**
     * Always written, unlike the resource sections. Each child holds one text value taken from the
     * configuration. A null version, compiler or format string would throw NullPointerException
     * while the file is half written.
     */
    private void addConfiguration(ProjectConfiguration config, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        // The attributes object is shared by every writer, so it is emptied before this section
        // starts.
        atts.clear();
        hd.startElement("","",ProjectNode.CONFIGURATION.getNodeText(),atts);
        hd.startElement("","",ProjectNode.VERSION_MAJOR.getNodeText(),atts);
            hd.characters(config.getMajorVersion().toCharArray(),0,config.getMajorVersion().length());
        hd.endElement("","",ProjectNode.VERSION_MAJOR.getNodeText());
        hd.startElement("","",ProjectNode.VERSION_MINOR.getNodeText(),atts);
            hd.characters(config.getMinorVersion().toCharArray(),0,config.getMinorVersion().length());
        hd.endElement("","",ProjectNode.VERSION_MINOR.getNodeText());
        hd.startElement("","",ProjectNode.COMPILER.getNodeText(),atts);
            hd.characters(config.getCompilerString().toCharArray(),0,config.getCompilerString().length());
        hd.endElement("","",ProjectNode.COMPILER.getNodeText());
        hd.startElement("","",ProjectNode.FORMAT.getNodeText(),atts);
            hd.characters(config.getFormatString().toCharArray(),0,config.getFormatString().length());
        hd.endElement("","",ProjectNode.FORMAT.getNodeText());
        hd.startElement("","",ProjectNode.GFX_MODULE.getNodeText(),atts);
            // The graphics-module flag is stored as the literal text "true" or "false".
            if(config.getGraphicsModule()) {
                hd.characters("true".toCharArray(),0,"true".length());
            }
            else {
                hd.characters("false".toCharArray(),0,"false".length());
            }
        hd.endElement("","",ProjectNode.GFX_MODULE.getNodeText());
        hd.endElement("","",ProjectNode.CONFIGURATION.getNodeText());
    }

    private void addBitmaps(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        // An empty list returns before any element is started, which keeps an empty section out of
        // the file.
        ResourceList bitmapList = list.getBitmapList();

        if(bitmapList.size() == 0) {
            return;
        }

        // Cleared again here, so any attributes left in the shared object never reach this
        // section.
        atts.clear();
        hd.startElement("","",ProjectNode.BITMAPS.getNodeText(),atts);

        for(int i=0; i < bitmapList.size(); i++) {

            // Each entry is cast, so a list holding anything other than ResourceIdentifier fails
            // here with ClassCastException.
            ResourceIdentifier id = (ResourceIdentifier)bitmapList.get(i);
            addBitmapResource(id, hd, atts);
        }
        hd.endElement("","",ProjectNode.BITMAPS.getNodeText());
    }

    private void addJPEGs(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        // Same shape as addBitmaps, but JPEG entries carry no compression element.
        ResourceList jpegList = list.getJPEGList();

        if(jpegList.size() == 0) {
            return;
        }

        atts.clear();
        hd.startElement("","",ProjectNode.JPEGS.getNodeText(),atts);

        for(int i=0; i < jpegList.size(); i++) {

            ResourceIdentifier id = (ResourceIdentifier)jpegList.get(i);
            addJPEGResource(id, hd, atts);
        }
        hd.endElement("","",ProjectNode.JPEGS.getNodeText());
    }

    /**
     * Declares IOException because addFontRange, reached through addFontResource, declares it.
     */
    private void addFonts(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException
    {
        ResourceList fontList = list.getFontList();

        if(fontList.size() == 0) {
            return;
        }

        atts.clear();
        hd.startElement("","",ProjectNode.FONTS.getNodeText(),atts);

        for(int i=0; i < fontList.size(); i++) {

            ResourceIdentifier id = (ResourceIdentifier)fontList.get(i);
            addFontResource(id, hd, atts);
        }
        hd.endElement("","",ProjectNode.FONTS.getNodeText());
    }

    private void addFileFonts(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException
    {
        // Font files come from a separate list and are written in their own section after the
        // plain fonts.
        ResourceList fontList = list.getFontFileList();

        if(fontList.size() == 0) {
            return;
        }

        atts.clear();
        hd.startElement("","",ProjectNode.FONT_FILES.getNodeText(),atts);

        for(int i=0; i < fontList.size(); i++) {

            ResourceIdentifier id = (ResourceIdentifier)fontList.get(i);
            addFontFileResource(id, hd, atts);
        }
        hd.endElement("","",ProjectNode.FONT_FILES.getNodeText());
    }

    private void addPalettes(ResourceList list, TransformerHandler hd, AttributesImpl atts) throws SAXException
    {
        // Palette entries are written with only a label and a path.
        ResourceList paletteList = list.getPaletteList();

        if(paletteList.size() == 0) {
            return;
        }

        atts.clear();
        hd.startElement("","",ProjectNode.PALETTE.getNodeText(),atts);
        for(int i=0; i < paletteList.size(); i++) {

            ResourceIdentifier id = (ResourceIdentifier)paletteList.get(i);
            addPaletteResource(id, hd, atts);
        }
        hd.endElement("","",ProjectNode.PALETTE.getNodeText());
    }

    /**
     * Bitmaps are the only resource kind that records a compression type, written after the label
     * and the path.
     */
    private void addBitmapResource(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException {

        hd.startElement("","",ProjectNode.BITMAP_RESOURCE.getNodeText(),atts);
            addLabel(id, hd, atts);
            addFilePath(id, hd, atts);
            addCompressionType(id, hd, atts);
        hd.endElement("","",ProjectNode.BITMAP_RESOURCE.getNodeText());
    }

    private void addJPEGResource(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException {

        hd.startElement("","",ProjectNode.JPEG_RESOURCE.getNodeText(),atts);
            addLabel(id, hd, atts);
            addFilePath(id, hd, atts);
        hd.endElement("","",ProjectNode.JPEG_RESOURCE.getNodeText());
    }

    /**
     * A plain font has no path: it is stored by family name and style plus its character range.
     */
    private void addFontResource(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException {

        hd.startElement("","",ProjectNode.FONT_RESOURCE.getNodeText(),atts);
            addLabel(id, hd, atts);
            addFont(id, hd, atts);
            addFontRange(id, hd, atts);
        hd.endElement("","",ProjectNode.FONT_RESOURCE.getNodeText());
    }

    /**
     * Same content as a plain font with the font file's relative path inserted after the label.
     */
    private void addFontFileResource(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException {

        hd.startElement("","",ProjectNode.FONT_FILE_RESOURCE.getNodeText(),atts);
            addLabel(id, hd, atts);
            addFilePath(id, hd, atts);
            addFont(id, hd, atts);
            addFontRange(id, hd, atts);
        hd.endElement("","",ProjectNode.FONT_FILE_RESOURCE.getNodeText());
    }

    private void addPaletteResource(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException {

        hd.startElement("","",ProjectNode.PALETTE_RESOURCE.getNodeText(),atts);
            addLabel(id, hd, atts);
            addFilePath(id, hd, atts);
        hd.endElement("","",ProjectNode.PALETTE_RESOURCE.getNodeText());
    }

    private void addLabel(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException {

        // The label is written verbatim; the serializer escapes markup characters such as angle
        // brackets and ampersands.
        String desc = id.getLabel();
        hd.startElement("","",ProjectNode.LABEL.getNodeText(),atts);
        hd.characters(desc.toCharArray(),0,desc.length());
        hd.endElement("","",ProjectNode.LABEL.getNodeText());
    }

    private void addCompressionType(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException {

        // The stored value is the compression type's getText form, not its enum constant name.
        CompressionType type = id.getCompressionType();
        hd.startElement("","",ProjectNode.COMPRESSION.getNodeText(),atts);
        hd.characters(type.getText().toCharArray(),0,type.getText().length());
        hd.endElement("","",ProjectNode.COMPRESSION.getNodeText());

    }

    private void addFilePath(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException {

        File file = id.getFile();
        // The file is stored relative to the project folder, which lets the project and its
        // resources move together as a tree.
        String desc = RelativePath.getRelativePath(this.homeDirectory, file);
        hd.startElement("","",ProjectNode.PATH.getNodeText(),atts);
        hd.characters(desc.toCharArray(),0,desc.length());
        hd.endElement("","",ProjectNode.PATH.getNodeText());
    }

    /**
     * The font is described by its family and point size, plus bold and italic flags. The pixel
     * height comes from the resource's own FontMetrics, not from the Font.
     */
    private void addFont(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException {

        Font font = id.getFont();
        FontMetrics metrics = id.getFontMetrics();
        String desc;

        // The family name is stored rather than the face name, so style lives only in the separate
        // bold and italic elements.
        desc = font.getFamily();
        hd.startElement("","",ProjectNode.NAME.getNodeText(),atts);
        hd.characters(desc.toCharArray(),0,desc.length());
        hd.endElement("","",ProjectNode.NAME.getNodeText());

        desc = String.format("%d", font.getSize());
        hd.startElement("","",ProjectNode.SIZE.getNodeText(),atts);
        hd.characters(desc.toCharArray(),0,desc.length());
        hd.endElement("","",ProjectNode.SIZE.getNodeText());

        // FontMetrics.getHeight is ascent plus descent plus leading, so a 12-point font may store
        // a larger height such as 15.
        desc = String.format("%d", metrics.getHeight());
        hd.startElement("","",ProjectNode.HEIGHT.getNodeText(),atts);
        hd.characters(desc.toCharArray(),0,desc.length());
        hd.endElement("","",ProjectNode.HEIGHT.getNodeText());

        // Bold and italic elements are written only when set; no element means the style is off. A
        // bold italic font gets both elements, in that order.
        if(font.isBold() == true) {

            desc = "true";
            hd.startElement("","",ProjectNode.BOLD.getNodeText(),atts);
            hd.characters(desc.toCharArray(),0,desc.length());
            hd.endElement("","",ProjectNode.BOLD.getNodeText());
        }

        if(font.isItalic() == true) {

            desc = "true";
            hd.startElement("","",ProjectNode.ITALIC.getNodeText(),atts);
            hd.characters(desc.toCharArray(),0,desc.length());
            hd.endElement("","",ProjectNode.ITALIC.getNodeText());
        }
    }

    /**
     * Writes the first and last character codes as decimal text, for example a range starting at
     * the space character writes 32, followed by the font filter reference.
     */
    private void addFontRange(ResourceIdentifier id, TransformerHandler hd, AttributesImpl atts) throws SAXException, IOException {

        FontFilter filter = id.getFontFilter();

        String desc = String.format("%d", filter.getFirstCharacter());
        hd.startElement("","",ProjectNode.FIRST_CHARACTER.getNodeText(),atts);
        hd.characters(desc.toCharArray(),0,desc.length());
        hd.endElement("","",ProjectNode.FIRST_CHARACTER.getNodeText());

        desc = String.format("%d", filter.getLastCharacter());
        hd.startElement("","",ProjectNode.LAST_CHARACTER.getNodeText(),atts);
        hd.characters(desc.toCharArray(),0,desc.length());
        hd.endElement("","",ProjectNode.LAST_CHARACTER.getNodeText());

        // The comparison is exact and case-sensitive, so "none" would be treated as a file name
        // and turned into a relative path.
        String filterName = filter.getFontFilterFileName();

        // "None" means no filter file; anything else is stored relative to the project directory
        if(filterName.equals("None") == false) {
            File file = new File(filter.getFontFilterFileName());
            filterName = RelativePath.getRelativePath(this.homeDirectory, file);
        }

        // This element is always present, holding either the literal "None" or the filter file's
        // path relative to the project folder.
        hd.startElement("","",ProjectNode.FONT_FILTER.getNodeText(),atts);
        hd.characters(filterName.toCharArray(),0,filterName.length());
        hd.endElement("","",ProjectNode.FONT_FILTER.getNodeText());
    }
}
