/*
 * Reads a saved project XML file either into a ResourceList of resource identifiers (load) or into
 * a ProjectConfiguration (getConfiguration). Both parse with external entities and DTDs turned
 * off, then check the root name with checkRoot. load then runs one reader per section in a fixed
 * order. Each reader takes the first section element, walks its resource elements, and builds
 * identifiers through shared helpers that read required child nodes, optional child nodes and
 * paths. The fields homeDirectory and resolved are shared state: load sets and resets them, and
 * getPath reads and updates them, so path resolution and resolvedFiles reflect only the latest
 * load. Font metrics come from the parent component when one is given.
 */
package com.microchip.graphicsresourceconverter.project;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBinaryIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFNTIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontFileIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontInstalledIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceJPEGIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFontBPP;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* ******************************************************************************
 * Class Description:
 *   This class provides a method to load in a XML save project file
 *   
 ********************************************************************************/ 	
public class ProjectLoad 
{
	/**
	 * Directory of the file last passed to load. Stored paths are resolved against it (see
	 * getPath). getConfiguration does not set it.
	 */
	private File homeDirectory;
	
	/**
	 * Window whose font metrics are used for the fonts; null gives metrics from an off-screen
	 * image, so no display window is needed.
	 */
	private Component parent;
	
	/**
	 * Set by load when a stored path was not found under the project folder, but was found as
	 * written, so saving the project again would record another path.
	 */
	private boolean resolved = false;
	
	/**
	 * The instance keeps homeDirectory and resolved between calls, and each load overwrites them,
	 * so one instance should not read two projects at the same time.
	 */
	public ProjectLoad( Component parent )
	{
		this.parent = parent;
	}
	
	// ===========================================================
	// resolvedFiles
	// ===========================================================
	public boolean resolvedFiles()
	{
		// False before any load. After a load it is true if at least one relative path was taken
		// from the working directory instead of the project folder.
		return resolved;
	}
	
	// ===========================================================
	// checkRoot
	// ===========================================================
	public boolean checkRoot( String root )
	{
		// Check to see if the XML file is the new version or 
		// older XML
		if ( !root.equals( ProjectNode.ROOT.getNodeText() ) &&
			 !root.equals( ProjectNode.OLD_ROOT.getNodeText() ) )
		{
			// An unknown root is not an error. load then returns an empty list and
			// getConfiguration returns a default configuration.
			return false;
		}
		else
		{
			return true;
		}		
	}
	
	// ===========================================================
	// load
	// ===========================================================
	public ResourceList load( String fileName ) throws Exception 
	{
		// Stays empty when the root is not recognised. Otherwise the section readers below append
		// to it.
		ResourceList list = new ResourceList();
		
		File file = new File( fileName );
		
		// The path is made absolute first so that a bare name such as "proj.xml" still has a
		// parent (the working directory) rather than null. Relative resource paths are resolved
		// against this folder.
		this.homeDirectory = file.getAbsoluteFile().getParentFile();
		// Reset on each load so the flag describes only this project's paths.
		this.resolved = false;
	
		DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		docBuildFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		docBuildFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		docBuildFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		docBuildFactory.setExpandEntityReferences( false );
		// setFeature throws ParserConfigurationException when the parser lacks one of these
		// features, and that exception propagates out of load.
		DocumentBuilder docBuilder = docBuildFactory.newDocumentBuilder();
		// A missing file or malformed XML surfaces as an exception from load, since nothing here
		// catches it.
		Document doc = docBuilder.parse( file );	
		// normalize merges adjacent text nodes. The helpers depend on this because they read only
		// the first child node of an element as its whole text.
		doc.getDocumentElement().normalize();	
		
		// getNodeName includes any namespace prefix, so a prefixed root fails checkRoot.
		String root = doc.getDocumentElement().getNodeName();
		
		// Check for valid XML root
		if ( !checkRoot( root ) )
		{
			return( list );
		}
		
		// Get the Bitmaps
		getBitmaps( list, doc );
		
		// Get the JPEGs
		getJPEGs( list, doc );
		
		// Get the fonts
		getFonts( list, doc );	
		
		// Get the file fonts
		getFileFonts( list, doc );	
		
		// Get the palettes
		getPalettes( list, doc );
		
		// Get the binary files
		getBinaries( list, doc );
		
		// Resources appear in section order (bitmaps, JPEGs, fonts, font files, palettes, then
		// binary files), and within each section in document order.
		return( list );
	}
	
	// ===========================================================
	// getConfiguration
	// ===========================================================
	public ProjectConfiguration getConfiguration( String fileName ) throws Exception 
	{
		ProjectConfiguration config = new ProjectConfiguration();
		
		// Unlike load, this neither sets homeDirectory nor resets resolved, so calling it before
		// or after load does not change how paths are resolved.
		File file = new File( fileName );
		
		DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		docBuildFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		docBuildFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		docBuildFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		docBuildFactory.setExpandEntityReferences( false );
		DocumentBuilder docBuilder = docBuildFactory.newDocumentBuilder();
		Document doc = docBuilder.parse( file );	
		doc.getDocumentElement().normalize();	
		
		String root = doc.getDocumentElement().getNodeName();
		
		// Check for valid XML root
		if ( !checkRoot( root ) ) 
		{
			return( config );
		}
		
		// Searches the whole document, so the first Configuration element at any depth is used and
		// any later ones are ignored.
		NodeList nodeList = doc.getElementsByTagName( ProjectNode.CONFIGURATION.getNodeText() );
		
		if ( nodeList.getLength() == 0 )
		{
			return( config );
		}
		
		Node node = nodeList.item( 0 );
		
		if ( node.getNodeType() == Node.ELEMENT_NODE )
		{					
			Element configuration = ( Element )node;
			
			// ===========================================================
			// Compiler
			// ===========================================================
			NodeList compilerList = configuration.getElementsByTagName(  ProjectNode.COMPILER.getNodeText() );
			// The compiler, format, major and minor elements are required. A missing element, or
			// one with no text, makes the next lines dereference null and throw.
			Element compilerElement = ( Element )compilerList.item( 0 );
			NodeList compiler = compilerElement.getChildNodes();
			// The first child's value is stored as is, without trimming, so whitespace around the
			// text is kept.
			config.setCompiler( compiler.item( 0 ).getNodeValue() );	
			
			// ===========================================================
			// Format
			// ===========================================================
			NodeList formatList = configuration.getElementsByTagName(  ProjectNode.FORMAT.getNodeText() );
			Element formatElement = ( Element )formatList.item( 0 );
			NodeList format = formatElement.getChildNodes();
			config.setOutputType( format.item( 0 ).getNodeValue() );	
			
			// ===========================================================
			// Major Version
			// ===========================================================
			NodeList majorList = configuration.getElementsByTagName(  ProjectNode.VERSION_MAJOR.getNodeText() );
			Element majorElement = ( Element )majorList.item( 0 );
			NodeList major = majorElement.getChildNodes();
			// Versions are handed over as text; no number parsing happens here.
			config.setMajorVersion( major.item( 0 ).getNodeValue() );
			
			// ===========================================================
			// Minor Version
			// ===========================================================
			NodeList minorList = configuration.getElementsByTagName(  ProjectNode.VERSION_MINOR.getNodeText() );
			Element minorElement = ( Element )minorList.item( 0 );
			NodeList minor = minorElement.getChildNodes();
			config.setMinorVersion( minor.item( 0 ).getNodeValue() );
			
			// ===========================================================
			// Graphics Module
			// ===========================================================
			NodeList graphicsModuleList = configuration.getElementsByTagName(  ProjectNode.GFX_MODULE.getNodeText() );
			// graphics_module is optional and defaults to false.
			if ( graphicsModuleList.getLength() > 0 )
			{
				Element graphicsModuleElement = ( Element )graphicsModuleList.item( 0 );
				NodeList graphicsModule = graphicsModuleElement.getChildNodes();
				String graphicsModuleValue = graphicsModule.item( 0 ).getNodeValue();
				// Only the exact, case-sensitive text "true" turns the module on; "TRUE" or "yes"
				// gives false.
				if ( graphicsModuleValue.equals( "true" ) )
				{
					config.setGraphicsModule( true );
				}
				else
				{
					config.setGraphicsModule( false );
				}
			}
			else
			{
				config.setGraphicsModule( false );
			}
			
			// ===========================================================
			// Bitmap Padding and Graphics Model
			// ===========================================================
			// Both are optional, since older project files lack them; a missing or unknown value
			// gives padding and 16 bits per pixel. Padding is stored by its description, the
			// controller type by its text.
			config.setBitmapPaddingType( getOptionalText( configuration, ProjectNode.BITMAP_PADDING ) );
			config.setGraphicsControllerType( ProjectGfxControllerType.getTypeFromText( getOptionalText( configuration, ProjectNode.GFX_MODEL ) ) );
		}
		
		return( config );
	}
	
	// ===========================================================
	// getBitmaps
	// ===========================================================
	private void getBitmaps( ResourceList list, Document doc ) throws Exception
	{
		
		// The first Bitmaps element anywhere in the document is taken as the section; later ones
		// are ignored.
		NodeList nodeList = doc.getElementsByTagName( ProjectNode.BITMAPS.getNodeText() );
		
		if ( nodeList.getLength() == 0 )
		{
			return;
		}
		
		Node node = nodeList.item( 0 );
		
		if ( node.getNodeType() == Node.ELEMENT_NODE )
		{					
			Element resources = ( Element )node;
			// This search covers every depth below the section and returns matches in document
			// order, which becomes the order of the list entries.
			NodeList resourceList = resources.getElementsByTagName( ProjectNode.BITMAP_RESOURCE.getNodeText() ); 
			
			for ( int i = 0; i < resourceList.getLength(); i++ )
			{
				Node bitmapNode = resourceList.item( i );
				
				if ( bitmapNode.getNodeType() == Node.ELEMENT_NODE )
				{
					// A new identifier is created for each element, so duplicate labels or paths
					// give separate entries.
					ResourceBitmapIdentifier id = new ResourceBitmapIdentifier();
					
					Element firstElement = ( Element )bitmapNode;

					id.setLabel( getLabel( firstElement ) );		
					id.setFile( getFile( firstElement ) );
					// Compression is the only optional setting here; without it the bitmap is
					// stored uncompressed.
					id.setCompressionType( getCompressionType( firstElement ) );
					
					// Add the resource to the list
					list.add( id );
				}
			}
			
		}
	}
	
	// ===========================================================
	// getJPEGs
	// ===========================================================
	private void getJPEGs( ResourceList list, Document doc ) throws Exception
	{
		
		// Same walk as getBitmaps, but JPEG entries carry only a label and a file, with no
		// compression.
		NodeList nodeList = doc.getElementsByTagName( ProjectNode.JPEGS.getNodeText() );
		
		if ( nodeList.getLength() == 0 )
		{
			return;
		}
		
		Node node = nodeList.item( 0 );
		
		if ( node.getNodeType() == Node.ELEMENT_NODE )
		{					
			Element resources = ( Element )node;
			NodeList resourceList = resources.getElementsByTagName( ProjectNode.JPEG_RESOURCE.getNodeText() ); 
			
			for ( int i = 0; i < resourceList.getLength(); i++ )
			{
				Node jpegNode = resourceList.item( i );
				
				if ( jpegNode.getNodeType() == Node.ELEMENT_NODE )
				{
					ResourceJPEGIdentifier id = new ResourceJPEGIdentifier();
					
					Element firstElement = ( Element )jpegNode;

					id.setLabel( getLabel( firstElement ) );		
					id.setFile( getFile( firstElement ) );
					
					// Add the resource to the list
					list.add( id );
				}
			}
			
		}
	}
	
	// ===========================================================
	// getFonts
	// ===========================================================
	private void getFonts( ResourceList list, Document doc ) throws Exception
	{
		
		// Installed-font entries are built from the stored name, size and style rather than from a
		// file on disk.
		NodeList nodeList = doc.getElementsByTagName( ProjectNode.FONTS.getNodeText() );
		
		if ( nodeList.getLength() == 0 )
		{
			return;
		}
		
		Node node = nodeList.item( 0 );
		
		if ( node.getNodeType() == Node.ELEMENT_NODE )
		{					
			Element resources = ( Element )node;
			NodeList resourceList = resources.getElementsByTagName( ProjectNode.FONT_RESOURCE.getNodeText() ); 
			
			for ( int i = 0; i < resourceList.getLength(); i++ )
			{
				Node fontNode = resourceList.item( i );
				
				if ( fontNode.getNodeType() == Node.ELEMENT_NODE )
				{
					Element firstElement = ( Element )fontNode;

					// Throws if the name, size or height node is missing or empty.
					Font font = getFont( firstElement );
					
					// Set the font filter
					FontFilter filter = null;
					String fontFilterName = this.getFilterFileName( firstElement );					
					// An absent font_filter node and the literal text "None" both take this
					// branch.
					if ( fontFilterName.equals( "None" ) )
					{
						// The decoded ints are cast to char, which keeps only the low 16 bits; for
						// example 0x10041 becomes 0x0041 ('A').
						filter = new FontFilter( (char)this.getFirstCharacter( firstElement ), (char)this.getLastCharacter( firstElement ));
					}
					else
					{
						// The filter path is resolved like a resource path, with no further
						// existence check.
						filter = new FontFilter( getPath( fontFilterName ) );
					}
					
					// The description is always the fixed text "no description", and the metrics
					// come from getFontMetrics.
					ResourceFontInstalledIdentifier id = new ResourceFontInstalledIdentifier( getLabel( firstElement ), "no description", font, getFontMetrics( font ), filter, isExtendedGlyph( firstElement ), getAntiAliasing( firstElement ) );
					// Null when the project stores no comment block file.
					id.setCommentFile( getCommentFile( firstElement ) );
										
					// Add the resource to the list
					list.add( id );
				}
			}
			
		}
		
	}
	
	// ===========================================================
	// getFileFonts
	// ===========================================================
	private void getFileFonts( ResourceList list, Document doc ) throws Exception
	{
		
		// Same walk as getFonts, but each entry points at a font file resolved like any other
		// resource path.
		NodeList nodeList = doc.getElementsByTagName( ProjectNode.FONT_FILES.getNodeText() );
		
		if ( nodeList.getLength() == 0 )
		{
			return;
		}
		
		Node node = nodeList.item( 0 );
		
		if ( node.getNodeType() == Node.ELEMENT_NODE )
		{					
			Element resources = ( Element )node;
			NodeList resourceList = resources.getElementsByTagName( ProjectNode.FONT_FILE_RESOURCE.getNodeText() ); 
			
			for ( int i = 0; i < resourceList.getLength(); i++ )
			{
				Node fontFileNode = resourceList.item( i );
				
				if ( fontFileNode.getNodeType() == Node.ELEMENT_NODE )
				{
					Element firstElement = ( Element )fontFileNode;

					// Resolved through getPath, so it may be the working-directory copy and set
					// resolved.
					File fontFile = getFile( firstElement );
					
					// Set the font filter
					FontFilter filter = null;
					String fontFilterName = this.getFilterFileName( firstElement );					
					if ( fontFilterName.equals( "None" ) )
					{
						filter = new FontFilter( (char)this.getFirstCharacter( firstElement ), (char)this.getLastCharacter( firstElement ));
					}
					else
					{
						filter = new FontFilter( getPath( fontFilterName ) );
					}
					
					// ProjectSave writes no font details for a .fnt file (same suffix test), so
					// those are read only for the other font files.
					if ( fontFile.getName().toLowerCase().endsWith( "fnt" ) )
					{
						// The test ignores case and has no dot, so "Font.FNT" matches, and so does
						// any name ending in those letters, such as "abcfnt".
						ResourceFontFNTIdentifier id = new ResourceFontFNTIdentifier( fontFile, getLabel( firstElement ), "no description", filter );
						id.setCommentFile( getCommentFile( firstElement ) );
						list.add( id );
						// Skips the font parsing and metrics below, since none are read for this
						// kind of file.
						continue;
					}
					
					// Loads the font file itself, so an unreadable or non-TrueType file aborts the
					// whole load with an exception.
					Font font = getFontFromFile( firstElement, fontFile );
					// The comment file goes into the constructor here, whereas the other two font
					// kinds receive it through setCommentFile.
					ResourceFontFileIdentifier id = new ResourceFontFileIdentifier( fontFile, getLabel( firstElement ), "no description", font, getFontMetrics( font ), filter, getCommentFile( firstElement ), isExtendedGlyph( firstElement ), getAntiAliasing( firstElement ) );
										
					// Add the resource to the list
					list.add( id );
				}
			}
			
		}
		
	}
	
	// ===========================================================
	// getPalettes		 	
	// ===========================================================
	private void getPalettes( ResourceList list, Document doc ) throws Exception
	{
		
		// Same walk as getBitmaps for the Palette section, with only a label and a file per entry.
		NodeList nodeList = doc.getElementsByTagName( ProjectNode.PALETTE.getNodeText() );
		
		if ( nodeList.getLength() == 0 )
		{
			return;
		}
		
		Node node = nodeList.item( 0 );
		
		if ( node.getNodeType() == Node.ELEMENT_NODE )
		{					
			Element resources = ( Element )node;
			NodeList resourceList = resources.getElementsByTagName( ProjectNode.PALETTE_RESOURCE.getNodeText() ); 
			
			for ( int i = 0; i < resourceList.getLength(); i++ )
			{
				Node paletteNode = resourceList.item( i );
				
				if ( paletteNode.getNodeType() == Node.ELEMENT_NODE )
				{
					ResourcePaletteIdentifier id = new ResourcePaletteIdentifier();
					
					Element firstElement = ( Element )paletteNode;

					id.setLabel( getLabel( firstElement ) );		
					id.setFile( getFile( firstElement ) );
					
					// Add the resource to the list
					list.add( id );
				}
			}
			
		}
	}
	
	// ===========================================================
	// getBinaries
	// ===========================================================
	private void getBinaries( ResourceList list, Document doc ) throws Exception
	{
		
		// Same pattern as getBitmaps, for the first Binary_Files element.
		NodeList nodeList = doc.getElementsByTagName( ProjectNode.BINARY.getNodeText() );
		
		// No section means no binary entries, and nothing is added.
		if ( nodeList.getLength() == 0 )
		{
			return;
		}
		
		Node node = nodeList.item( 0 );
		
		if ( node.getNodeType() == Node.ELEMENT_NODE )
		{					
			Element resources = ( Element )node;
			NodeList resourceList = resources.getElementsByTagName( ProjectNode.BINARY_RESOURCE.getNodeText() ); 
			
			for ( int i = 0; i < resourceList.getLength(); i++ )
			{
				Node binaryNode = resourceList.item( i );
				
				if ( binaryNode.getNodeType() == Node.ELEMENT_NODE )
				{
					ResourceBinaryIdentifier id = new ResourceBinaryIdentifier();
					
					Element firstElement = ( Element )binaryNode;

					id.setLabel( getLabel( firstElement ) );		
					// Resolved like every other resource path, so it can set resolved.
					id.setFile( getFile( firstElement ) );
					
					// Add the resource to the list
					list.add( id );
				}
			}
			
		}
	}
	
	// ===========================================================
	// getLabel
	// ===========================================================
	private String getLabel( Element startElement )
	{
		
		// Required. The first label element anywhere below the resource element is used.
		NodeList labelList = startElement.getElementsByTagName(  ProjectNode.LABEL.getNodeText() );
        Element labelElement = ( Element )labelList.item( 0 );
        NodeList label = labelElement.getChildNodes();
        // An empty label element has no child, so item(0) is null and this line throws.
        String labelName = label.item( 0 ).getNodeValue();
        return labelName;
        
	}
	
	// ===========================================================
	// getCompressionType
	// ===========================================================
	private CompressionType getCompressionType( Element startElement )
	{
		
		// This is not a mandatory node so check to see if it exists
		NodeList compressionList = startElement.getElementsByTagName(  ProjectNode.COMPRESSION.getNodeText() );
        if ( compressionList.getLength() == 0 )
        {
        	// An absent node means no compression, so older files without the node still load.
        	return CompressionType.COMP_NONE;
        }
        
        // Continue to get the compression node text        
        Element compressionElement = ( Element )compressionList.item( 0 );
        NodeList compression = compressionElement.getChildNodes();
        String compressionName = compression.item( 0 ).getNodeValue();
        // The node text is mapped to a compression type by CompressionType.getTypeFromText.
        CompressionType type = CompressionType.getTypeFromText( compressionName );
        return type;
        
	}
	
	// ===========================================================
	// getFile
	// ===========================================================
	private File getFile( Element startElement )
	{
		
		// Required. A resource without a path element makes the next line throw.
		NodeList filePathList = startElement.getElementsByTagName(  ProjectNode.PATH.getNodeText() ); 
		Element filePathElement = ( Element )filePathList.item( 0 );
        NodeList filePath = filePathElement.getChildNodes();
        String fileName = filePath.item( 0 ).getNodeValue();
        // The raw text goes through getPath, so project-relative paths are resolved here.
        return getPath( fileName );
        
	}
	
	// ===========================================================
	// getPath
	// ===========================================================
	private File getPath( String fileName )
	{
		
		// ProjectSave writes paths relative to the project folder, so a relative path is looked
		// for there first. Only when it is missing there but exists as written (relative to the
		// working directory) is that file taken, and the load reports resolved files. If neither
		// exists, the project-folder File is still returned.
		File file = new File( fileName );
		// Absolute paths skip the lookup and are only made canonical in form below.
		if ( !file.isAbsolute() )
		{
			File homeFile = new File( this.homeDirectory, fileName );
			// For example, with a project in /p and the path "img/a.bmp": if /p/img/a.bmp exists
			// it is used; otherwise, if img/a.bmp exists under the working directory, that file is
			// used and resolved is set; if neither exists, /p/img/a.bmp is returned.
			if ( homeFile.exists() || !file.exists() )
			{
				file = homeFile;
			}
			else
			{
				this.resolved = true;
			}
		}
		
		// Steps such as "../" are removed, so the path compares equal to the one that was saved.
		return file.getAbsoluteFile().toPath().normalize().toFile();
	}
	
	// ===========================================================
	// getCommentFile
	// ===========================================================
	private File getCommentFile( Element startElement )
	{
		
		// The comment block file is optional; without it the font has none.
		String commentFileName = getOptionalText( startElement, ProjectNode.COMMENT_BLOCK_FILE );
		// Absent node gives null. An empty node gives "", which getPath turns into the project
		// folder itself.
		if ( commentFileName == null )
		{
			return null;
		}
		return getPath( commentFileName );
	}
	
	// ===========================================================
	// isExtendedGlyph
	// ===========================================================
	private boolean isExtendedGlyph( Element startElement )
	{
		// Like bold and italic, the node is written only when set, so its presence is the flag.
		return startElement.getElementsByTagName( ProjectNode.FONT_EXTENDED_GLYPH.getNodeText() ).getLength() > 0;
	}
	
	// ===========================================================
	// getAntiAliasing
	// ===========================================================
	private ResourceFontBPP getAntiAliasing( Element startElement )
	{
		// Stored by its description; a missing or unknown one gives 1 bit per pixel.
		String antiAliasing = getOptionalText( startElement, ProjectNode.FONT_ANTI_ALIASING );
		// Linear search over all enum values; the first value whose description equals the text
		// wins.
		for ( ResourceFontBPP bpp : ResourceFontBPP.values() )
		{
			if ( bpp.getDescription().equals( antiAliasing ) )
			{
				return bpp;
			}
		}
		// Also reached when the text is null, because equals(null) is false.
		return ResourceFontBPP.BitsPerPixel_1;
	}
	
	// ===========================================================
	// getFontMetrics
	// ===========================================================
	private FontMetrics getFontMetrics( Font font )
	{
		// Without a parent window the metrics come from an off-screen image, which also works
		// headless.
		if ( this.parent != null )
		{
			return this.parent.getFontMetrics( font );
		}
		// A 1x1 image is enough, because only the metrics of its graphics context are used.
		return new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ).createGraphics().getFontMetrics( font );
	}
	
	// ===========================================================
	// getOptionalText
	// ===========================================================
	private String getOptionalText( Element startElement, ProjectNode projectNode )
	{
		// Returns null when the node is absent.
		NodeList nodeList = startElement.getElementsByTagName( projectNode.getNodeText() );
		if ( nodeList.getLength() == 0 )
		{
			return null;
		}
		// getTextContent joins all descendant text, so an empty element gives "" here, where the
		// item(0) readers would get null and throw.
		return nodeList.item( 0 ).getTextContent();
	}
	
	// ===========================================================
	// getFont
	// ===========================================================
	private Font getFont( Element startElement )
	{
	
		NodeList nameList = startElement.getElementsByTagName(  ProjectNode.NAME.getNodeText() ); 
        Element nameElement = ( Element )nameList.item( 0 );
        NodeList name = nameElement.getChildNodes();
        // Used unchanged as the font name passed to the Font constructor.
        String fontName = name.item( 0 ).getNodeValue();
        
        NodeList sizeList = startElement.getElementsByTagName(  ProjectNode.SIZE.getNodeText() ); 
        Element sizeElement = ( Element )sizeList.item( 0 );
        NodeList size = sizeElement.getChildNodes();
        String fontSize = size.item( 0 ).getNodeValue();
        
        // The height node must be present, its value is not used
        NodeList heightList = startElement.getElementsByTagName(  ProjectNode.HEIGHT.getNodeText() ); 
        Element heightElement = ( Element )heightList.item( 0 );
        NodeList height = heightElement.getChildNodes();
        height.item( 0 ).getNodeValue();
        
        int fontStyle = 0;
        
        // Only the presence of the node counts, so a bold element containing "false" still makes
        // the font bold.
        NodeList boldList = startElement.getElementsByTagName(  ProjectNode.BOLD.getNodeText() ); 
        if ( boldList.getLength() > 0 )
        {
        	fontStyle = fontStyle | Font.BOLD;
        }
        
        NodeList italicList = startElement.getElementsByTagName(  ProjectNode.ITALIC.getNodeText() ); 
        if ( italicList.getLength() > 0 )
        {
        	fontStyle = fontStyle | Font.ITALIC;
        }
        
        // Integer.decode also accepts hex and octal, so "0x10" gives 16 and "012" gives 10; text
        // that is not a number throws NumberFormatException.
        Integer integer = Integer.decode( fontSize );
        
        // The style is 0 (plain), BOLD, ITALIC, or both combined, and the size is in points.
        Font font = new Font( fontName, fontStyle, integer.intValue() );
        
        return( font );
	}
	
	// ===========================================================
	// getFontFromFile
	// ===========================================================
	private Font getFontFromFile( Element startElement, File fontFile ) throws Exception
	{
	
		// The name node must be present, its value is not used
		NodeList nameList = startElement.getElementsByTagName(  ProjectNode.NAME.getNodeText() ); 
        Element nameElement = ( Element )nameList.item( 0 );
        NodeList name = nameElement.getChildNodes();
        name.item( 0 ).getNodeValue();
        
        NodeList sizeList = startElement.getElementsByTagName(  ProjectNode.SIZE.getNodeText() ); 
        Element sizeElement = ( Element )sizeList.item( 0 );
        NodeList size = sizeElement.getChildNodes();
        // Required, like the name and height nodes; it sets the derived size below.
        String fontSize = size.item( 0 ).getNodeValue();
        
        // The height node must be present, its value is not used
        NodeList heightList = startElement.getElementsByTagName(  ProjectNode.HEIGHT.getNodeText() ); 
        Element heightElement = ( Element )heightList.item( 0 );
        NodeList height = heightElement.getChildNodes();
        height.item( 0 ).getNodeValue();
        
        int fontStyle = 0;
        
        NodeList boldList = startElement.getElementsByTagName(  ProjectNode.BOLD.getNodeText() ); 
        if ( boldList.getLength() > 0 )
        {
        	fontStyle = fontStyle | Font.BOLD;
        }
        
        NodeList italicList = startElement.getElementsByTagName(  ProjectNode.ITALIC.getNodeText() ); 
        if ( italicList.getLength() > 0 )
        {
        	fontStyle = fontStyle | Font.ITALIC;
        }
        
        // Same decoding as in getFont, so "012" is read as octal 10.
        Integer integer = Integer.decode( fontSize );
        
        Font ttfBase = null;
		try
		{
			// Reads the whole file as TrueType on every call, so each font file entry opens its
			// file once per load.
			ttfBase = Font.createFont( Font.TRUETYPE_FONT, fontFile );
		} 
		catch (FontFormatException e)
		{
			// Both checked exceptions are rethrown as a plain Exception that carries only the
			// message text.
			throw new Exception( e.getMessage() );
		} 
		catch (IOException e)
		{
			throw new Exception( e.getMessage() );
		}  

		// The int size widens to float, which selects the overload that applies both style and
		// size; a size of 12 with bold gives a 12-point bold derivation of the file's font.
		Font font = ttfBase.deriveFont( fontStyle, integer.intValue() );	   
        return( font );
	}
		
	// ===========================================================
	// getFilterFileName
	// ===========================================================
	private String getFilterFileName( Element startElement )
	{
			// Optional. The returned text is a path that callers resolve through getPath.
			NodeList nameList = startElement.getElementsByTagName(  ProjectNode.FONT_FILTER.getNodeText() ); 
			if ( nameList.getLength() > 0 )
			{
		        Element nameElement = ( Element )nameList.item( 0 );
		        NodeList name = nameElement.getChildNodes();
		        // Returned untrimmed, so " None" with a space would be treated as a path rather
		        // than as no filter.
		        return name.item( 0 ).getNodeValue();
			}
			else
			{
				// If this node does not exist then return "None"
				return "None";
			}
	}
		
	// ===========================================================
	// getFirstCharacter
	// ===========================================================
	private int getFirstCharacter( Element startElement )
	{			
        // Read only when no filter file is used. Decoded like the size, so "0x20" gives 32.
        NodeList firstCharacterList = startElement.getElementsByTagName(  ProjectNode.FIRST_CHARACTER.getNodeText() ); 
        Element firstCharacterElement = ( Element )firstCharacterList.item( 0 );
        NodeList firstCharacter = firstCharacterElement.getChildNodes();
        String firstCharacterName = firstCharacter.item( 0 ).getNodeValue();
        Integer integer = Integer.decode( firstCharacterName );
        // The Integer is auto-unboxed to int.
        return integer;
	}
		
	// ===========================================================
	// getLastCharacter
	// ===========================================================
	private int getLastCharacter( Element startElement )
	{			
	        // Same rules as getFirstCharacter. The callers do not check that the last character is
	        // not below the first.
	        NodeList lastCharacterList = startElement.getElementsByTagName(  ProjectNode.LAST_CHARACTER.getNodeText() ); 
	        Element lastCharacterElement = ( Element )lastCharacterList.item( 0 );
	        NodeList lastCharacter = lastCharacterElement.getChildNodes();
	        String lastCharacterName = lastCharacter.item( 0 ).getNodeValue();
	        Integer integer = Integer.decode( lastCharacterName );
	        return integer;
	}
	
}
