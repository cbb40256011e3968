/*
 * Loads a color palette from a .bmp or GIMP palette file and keeps it twice, as raw bytes and as
 * one int per color. It also builds new GIMP palettes from the merged color tables of a resource
 * list's bitmaps. The constructor reads the file twice: first for its byte size, then into arrays
 * sized from it, so every getter depends on that size being positive. Static helpers check a
 * resource list, merge bitmap colors into a palette file, number palettes and link each bitmap to
 * a palette holding all its colors, with findPaletteColorIndex doing every color lookup.
 */
package com.microchip.graphicsresourceconverter.palette;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterApp;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.bitmap.BitmapException;
import com.microchip.graphicsresourceconverter.resource.common.ResourceBitmapIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.common.ResourcePaletteIdentifier;
import com.microchip.grc.lib.file.gimp.GIMP;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.Color;
import java.io.File;

public class Palette {
	
	enum FileType {
		BITMAP, GIMP
	};
	
	/**
	 * Any file name without ".bmp" is read as a GIMP palette, so GIMP is the default.
	 */
	private FileType fileType = FileType.GIMP; 
	private File paletteFile;
	private ProjectGfxControllerType gfxControllerType;
	/**
	 * Palette size in bytes; it is -1 when the bitmap cannot be read, and the arrays below stay
	 * null whenever it is not positive.
	 */
	private int resourceByteSize;
	private byte[] byteColors;
	/**
	 * One entry per color, sized as the byte size divided by the controller's pixel size in bytes;
	 * for example 32 bytes at 2 bytes per pixel gives 16 entries.
	 */
	private int[] intColors;
	
	/**
	 * Upper bound on the colors of a merged palette and on the bitmap palette entries accepted by
	 * checkResourceList.
	 */
	public static int MAX_PALETTE_SIZE = 256;
	
	public Palette(File file, ProjectGfxControllerType gfxController) {
		paletteFile = file;
		gfxControllerType = gfxController;
								
		// Matches ".bmp" anywhere in the name, not only as the extension.
		if (paletteFile.getName().contains(".bmp"))
			fileType = FileType.BITMAP;
		
		resourceByteSize = -1;
		if (fileType == FileType.BITMAP){
			try {
				Bitmap bitmap = new Bitmap(paletteFile, gfxController, ProjectBitmapPaddingType.PADDING);				
				resourceByteSize = bitmap.getColorPaletteSize();
			}
			catch (BitmapException e){
				resourceByteSize = -1;
			}
		}
		else {
			GIMP gimp = new GIMP(paletteFile, gfxController);
			resourceByteSize = gimp.getColorPaletteSize();
		}
		
		if (resourceByteSize > 0){
			byteColors = new byte[resourceByteSize];
			intColors = new int[resourceByteSize/gfxController.getPixelSizeBytes()];					
			
			// The file is opened again to fill the arrays; a bitmap read failure here leaves them
			// zero-filled while the size stays positive.
			if (fileType == FileType.BITMAP){
				try {
					Bitmap bitmap = new Bitmap(paletteFile, gfxController, ProjectBitmapPaddingType.PADDING);				
					bitmap.getColorPalette(byteColors);
					bitmap.getColorPalette(intColors);
				}
				catch (BitmapException e){				
				}
			}
			else {
				GIMP gimp = new GIMP(paletteFile, gfxController);			
				gimp.getColorPalette(byteColors);			
				gimp.getColorPalette(intColors);
			}
		}
	}
	
	public int getResourceSize() throws GraphicsResourceException {		
		
		// Zero or -1 means the constructor could not size the palette.
		if (resourceByteSize <= 0){
			throw new GraphicsResourceException(
					String.format("%s is not a valid pallette file", paletteFile.getName()));
		}
		
		return resourceByteSize;
	}
	
	public String getDescription() throws GraphicsResourceException {
		return String.format("%d Colors", getNumberofColors());		
	}
	
	public int getColor(int colorIdx) throws GraphicsResourceException {
		
		if (colorIdx >= getNumberofColors())
			throw new GraphicsResourceException("Color Index out of range.");
		
		int color = intColors[colorIdx];
		
		// Expand the RGB565 entry to 24-bit RGB
		int red = (color & 0xF800) << 8;
		int green = (color & 0x07E0) << 5;
		int blue = (color & 0x001F) << 3;
		
		// Only the low 16 bits of the entry count. Example: 0xFFFF yields 0xF80000 | 0xFC00 | 0xF8
		// = 0xF8FCF8, so the low three or two bits of each channel stay zero.
		color = red | green | blue;
		
		return color;
	}
	
	public String getColorComment(int colorIdx) {
		
		String comment = "";
		
		// Bitmap palettes carry no comments and give an empty string; a GIMP file is reopened and
		// read again on each call.
		if (fileType == FileType.GIMP){
			GIMP gimp = new GIMP(paletteFile);
			comment = gimp.getComment(colorIdx);
		}
		
		return comment;
	}
	
	public void getData(byte[] data) {						
		// The target must hold at least the palette's byte size.
		System.arraycopy(byteColors, 0, data, 0, byteColors.length);
	}
	
	public void getData(byte[] data, int offset){
		System.arraycopy(byteColors, 0, data, offset, byteColors.length);
	}
	
	public void getData(byte[] data, int offset, int minSize){
		// Copies at most minSize bytes and zero-pads up to minSize. With 32 bytes and minSize 40,
		// data[offset..offset+31] comes from the palette and the next 8 bytes are zeroed; with
		// minSize 16 only the first 16 bytes are copied.
		int copySize = minSize;
		if (copySize > resourceByteSize)
			copySize = resourceByteSize;
		
		System.arraycopy(byteColors, 0, data, offset, copySize);
		
		if (resourceByteSize < minSize){
			for (int i=resourceByteSize; i< minSize; i++){
				data[i + offset] = (byte)0;
			}
		}
	}
	
	public void getData(int[] data){						
		// Copies every int color, so data must be at least intColors.length long.
		System.arraycopy(intColors, 0, data, 0, intColors.length);
	}
	
	public void getData(int[] data, int offset){						
		System.arraycopy(intColors, 0, data, offset, intColors.length);
	}		
	
	public int getNumberofColors(){
		int numColors = 0;
		// Any failure of the division, such as a zero pixel size, leaves the result at 0.
		try {
			numColors = resourceByteSize;
			numColors /= gfxControllerType.getPixelSizeBytes();
		}
		catch (Exception exception) {
			// Do Nothing
		}
		
		return numColors;
	}
	
	/**
	 * Throws when the list is empty, has no bitmap, has a JPEG or already has a palette, or when
	 * any bitmap reports more than MAX_PALETTE_SIZE palette entries; returning normally means
	 * createPalette may merge the list.
	 */
	public static void checkResourceList(ResourceList list, ProjectGfxControllerType gfxController) throws Exception {
		
		if (list.size() == 0)
			throw new Exception("Unable to create Palette because there are not bitmap resources.");
		
		if (list.hasBitmap() == false)
			throw new Exception("Unable to create Palette because there are not bitmap resources.");
		
		if (list.hasJPEG())
			throw new Exception("Unable to create Palette because there is JPEG resources.");

		if (list.hasPalette())
			throw new Exception("Unable to create Palette because there is another Palette resource.");
		
		ResourceList bitmapList = list.getBitmapList();
			
		for (int i=0; i<bitmapList.size(); i++){
			
			ResourceIdentifier id = bitmapList.get(i);
			
			Bitmap bitmap = new Bitmap(id.getFile(), gfxController, ProjectBitmapPaddingType.PADDING);
			if (bitmap.getNumberPaletteEntries() > MAX_PALETTE_SIZE){
				String errMessage = String.format("Unable to create Palette because %s does not contain a color palette", id.getFile().getName());
				throw new Exception(errMessage);
			}						
		}
	}
	
	public static File createPalette(String label, ResourceList list, ProjectGfxControllerType gfxController) throws Exception {
		
		// Writes to label.gpl inside the application's temporary directory.
		return createPalette(new File(GraphicsResourceConverterApp.TEMP_DIRECTORY + "/" + label + ".gpl"), label, list, gfxController);
	}
	
	/**
	 * Same as above, written to the given file.
	 */
	public static File createPalette(File paletteFile, String label, ResourceList list, ProjectGfxControllerType gfxController) throws Exception {
		
		// Fails before any file is written.
		checkResourceList(list, gfxController);

		// Unused slots are marked with -1
		int[] colorPalette = new int[MAX_PALETTE_SIZE];
		for (int i=0; i<colorPalette.length; i++)
			colorPalette[i] = -1;
		
		int numberColorPalette = 0;
		ResourceList bitmapList = list.getBitmapList();
		
		for (int i=0; i<bitmapList.size(); i++){
			
			ResourceIdentifier id = bitmapList.get(i);
			
			Bitmap bitmap = new Bitmap(id.getFile(), gfxController, ProjectBitmapPaddingType.PADDING);
			int[] bitmapPalette = new int[bitmap.getNumberPaletteEntries()];
			bitmap.getColorPalette(bitmapPalette);
			
			for (int colorIdx=0; colorIdx < bitmapPalette.length; colorIdx++){
				// Colors are kept in first-seen order and a color shared by several bitmaps is
				// stored once; the 257th distinct color throws.
				int palIdx = findPaletteColorIndex(colorPalette, bitmapPalette[colorIdx]);
				if (palIdx == -1){
					if (numberColorPalette >= MAX_PALETTE_SIZE)
						throw new Exception("Unable to create Palette, Bitmap colors exceed 256 entries.");
					
					colorPalette[numberColorPalette] = bitmapPalette[colorIdx];
					numberColorPalette++;										
				}
			}						
		}
		
		// Convert the RGB565 entries to 8-bit per channel colors
		Color[] gmipColorPalette = new Color[numberColorPalette];
		// Example: 0xF800 gives red 31 << 3 = 248 with green and blue 0, and 0x07E0 gives green 63
		// << 2 = 252.
		for (int i=0; i< numberColorPalette; i++){
			int red = ((colorPalette[i] >> 11) & 0x1F) << 3;
			int green = ((colorPalette[i] >> 5) & 0x3F) << 2;
			int blue = (colorPalette[i] & 0x1F) << 3;						
			gmipColorPalette[i] = new Color(red, green, blue);
		}
		
		// Writes the merged colors through GIMP.create and returns the same file object.
		GIMP.create(paletteFile, gmipColorPalette);
				
		return paletteFile;
	}
	
	/**
	 * Numbers the palettes of the list 0, 1, 2... in list order.
	 */
	public static void createPaletteIds(ResourceList list) {
		
		ResourceList paletteList = list.getPaletteList();
		
		// The cast requires every entry of the palette list to be a ResourcePaletteIdentifier.
		for (int i=0; i<paletteList.size(); i++)
			((ResourcePaletteIdentifier)paletteList.get(i)).setPaletteID(i);
	}
	
	/**
	 * Links each bitmap that has no palette to the first palette of the list holding all of its
	 * colors; 16 and 24 bpp bitmaps have no color palette and stay unlinked. Once a bitmap is
	 * linked to a palette of this list, the list's bitmaps are converted through its palette.
	 */
	public static void linkBitmapsAndPalette(ResourceList list, ProjectGfxControllerType gfxController) {
		
		ResourceList bitmapList = list.getBitmapList();
		ResourceList paletteList = list.getPaletteList();
		
		for (int i=0; i<bitmapList.size(); i++){
			
			ResourceBitmapIdentifier bitmapId = (ResourceBitmapIdentifier)bitmapList.get(i);
			
			// The loop condition stops at the first palette holding every bitmap color and skips
			// bitmaps that already have a palette.
			for (int palIdx=0; (bitmapId.getPaletteResource() == null) && (palIdx < paletteList.size()); palIdx++){
				if (hasAllColors(paletteList.get(palIdx).getFile(), bitmapId.getFile(), gfxController))
					bitmapId.setPaletteResource((ResourcePaletteIdentifier)paletteList.get(palIdx));
			}
			
			// Also fires for a palette set before this call, as long as it belongs to this list.
			if (paletteList.contains(bitmapId.getPaletteResource()))
				list.setAutoGeneratePalette(true);
		}
	}
	
	/**
	 * False when either file cannot be read or the bitmap has no color palette.
	 */
	private static boolean hasAllColors(File paletteFile, File bitmapFile, ProjectGfxControllerType gfxController) {
		
		try {
			Palette palette = new Palette(paletteFile, gfxController);
			// Both arrays hold raw int entries, so colors match only when the values are
			// identical.
			int[] paletteColors = new int[palette.getNumberofColors()];
			palette.getData(paletteColors);
			
			Bitmap bitmap = new Bitmap(bitmapFile, gfxController, ProjectBitmapPaddingType.PADDING);
			int[] bitmapColors = new int[bitmap.getNumberPaletteEntries()];
			bitmap.getColorPalette(bitmapColors);
			
			for (int colorIdx=0; colorIdx < bitmapColors.length; colorIdx++){
				if (findPaletteColorIndex(paletteColors, bitmapColors[colorIdx]) == -1)
					return false;
			}
		}
		catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	public static int findPaletteColorIndex(int[] palette, int color){
		
		// Linear scan returning the first match, so a duplicated color resolves to its lowest
		// index; -1 when absent.
		for (int i=0; i< palette.length; i++){
			if (palette[i] == color)
				return i;
		}
		
		return -1;
	}
	
	public static String[] matchPaletteComments(File colorFile, File commentFile) throws Exception {
		
		// Both files are read at 16 bits per pixel so getColor expands them in the same way before
		// comparing.
		Palette colorPalette = new Palette(colorFile, ProjectGfxControllerType.BitsPerPixel_16);
		Palette commentPalette = new Palette(commentFile, ProjectGfxControllerType.BitsPerPixel_16);
		
		String[] comments = new String[colorPalette.getNumberofColors()];
		
		for (int colorIdx=0; colorIdx<comments.length; colorIdx++){
			
			int color = colorPalette.getColor(colorIdx);
			
			int commentIdx = 0;
			// The first matching color in the comment palette wins; when the loop runs to the end,
			// the entry gets an empty string.
			for (commentIdx=0; commentIdx < commentPalette.getNumberofColors(); commentIdx++){
				if (color == commentPalette.getColor(commentIdx)){
					comments[colorIdx] = commentPalette.getColorComment(commentIdx);
					break;
				}
			}
			
			if (commentIdx >= commentPalette.getNumberofColors()){
				comments[colorIdx] = ""; 
			}
		}
		
		return comments;
	}
	
}
