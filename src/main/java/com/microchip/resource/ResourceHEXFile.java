/*
 * Thread that writes the Intel HEX file for a resource list whose start addresses are already set:
 * bitmaps, JPEGs and fonts become data records from their binary body, compressed with IPU when
 * requested, each palette becomes one record, and an end-of-file record closes the file. run does
 * this with progress and label updates and calls parent.convertDone at the end, while createFile
 * writes the same content to a given file without touching the UI.
 */
package com.microchip.resource;

import com.microchip.common.CompressionType;
import com.microchip.common.IntelHEX;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;
import com.microchip.graphicsresourceconverter.GraphicsResourceException;
import com.microchip.palette.Palette;
import com.microchip.resource.palette.ResourcePalette;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class ResourceHEXFile extends Thread
{
	/**
	 * Record length handed to IntelHEX; here it is used only to build the end-of-file record.
	 */
	public static final int HEX_RECORD_LENGTH = 32;
	
	private JProgressBar progress;
	private GraphicsResourceConverterView parent;
	private File outputFile;
	private JLabel label;
	private ResourceList list;
	
	public ResourceHEXFile(GraphicsResourceConverterView parent,
			JProgressBar progress,
			JLabel label,
			File f, 
			ResourceList list)
	{
		this.progress = progress;
		this.outputFile = f;
		this.list = list;
		this.label = label;
		this.parent = parent;
	}
	
	public void run()
	{
		FileOutputStream output = null;
		try {			
			// Progress continues from the value ResourceHEX left it at, adding each resource's
			// size as it is written.
			output = new FileOutputStream(outputFile);			
			
			//only include bitmap
			ResourceList imageList = list.getBitmapList();
			for (int i = 0; i < imageList.size(); i++)
			{
				ResourceIdentifier id = (ResourceIdentifier)imageList.get(i);
				label.setText(id.getLabel());
				yield();
				createResourceHEX(id, output);
				progress.setValue(progress.getValue() + id.getSize());
				yield();
			}			
			// only include JPEG
			imageList = list.getJPEGList();
			for (int i = 0; i < imageList.size(); i++)
			{
				ResourceIdentifier id = (ResourceIdentifier)imageList.get(i);
				label.setText(id.getLabel());
				yield();
				createResourceHEX(id, output);
				progress.setValue(progress.getValue() + id.getSize());
				yield();
			}			
			
			imageList = list.getAllFontList();
			for (int i = 0; i < imageList.size(); i++)
			{
				ResourceIdentifier id = (ResourceIdentifier)imageList.get(i);
				label.setText(id.getLabel());
				yield();
				createResourceHEX(id, output);
				progress.setValue(progress.getValue() + id.getSize());
				yield();
			}		
			
			// Palettes are written here for any compiler type, unlike the C array path, and go
			// through createPaletteHEX.
			imageList = list.getPaletteList();
			for (int i = 0; i < imageList.size(); i++)
			{
				ResourceIdentifier id = (ResourceIdentifier)imageList.get(i);
				label.setText(id.getLabel());
				yield();
				createPaletteHEX(id, output);
				progress.setValue(progress.getValue() + id.getSize());
				yield();
			}
			
			// end of file record
			IntelHEX record = new IntelHEX(HEX_RECORD_LENGTH);
			output.write(record.getEndOfFileRecord().getBytes());
			output.close();
		} catch (IOException e) 
		{
			// Records already written stay in the file; convertDone is called here because the
			// return skips the success dialog.
			JOptionPane.showMessageDialog(
					parent.getFrame(), 
					"IO Exception Error:  " + e.getMessage());
			parent.convertDone();
			return;
		}
		finally
		{
			try { if (output != null) output.close(); } catch (IOException e) {}
		}
		// Shown on success only; the IOException path calls convertDone itself.
		JOptionPane.showMessageDialog(
				parent.getFrame(), 
				"Resource converted into HEX and reference files");
		parent.convertDone();
	}
	
	/**
	 * Writes the same sections in the same order as run, without progress, label or dialog
	 * updates.
	 */
	public void createFile(ResourceList list, File file) throws IOException
	{
		FileOutputStream output = new FileOutputStream(file);
		
		// only include bitmap		
		ResourceList imageList = list.getBitmapList();
		for (int i = 0; i < imageList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)imageList.get(i);
			createResourceHEX(id, output);
		}
		
		// only include JPEG
		imageList = list.getJPEGList();
		for (int i = 0; i < imageList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)imageList.get(i);
			createResourceHEX(id, output);
		}
		
		imageList = list.getAllFontList();
		for (int i = 0; i < imageList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)imageList.get(i);
			createResourceHEX(id, output);
		}
		
		imageList = list.getPaletteList();
		for (int i = 0; i < imageList.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)imageList.get(i);
			createPaletteHEX(id, output);
		}
		
		// end of file record
		IntelHEX record = new IntelHEX(HEX_RECORD_LENGTH);
		output.write(record.getEndOfFileRecord().getBytes());
		output.close();
	}
	
	/**
	 * Only COMP_NONE takes the uncompressed path; every other compression type goes to the
	 * compressed path, which accepts only COMP_IPU.
	 */
	private void createResourceHEX(ResourceIdentifier id, 
			FileOutputStream output) throws IOException {
		
		CompressionType compressionType = id.getCompressionType();
		if (compressionType == CompressionType.COMP_NONE) {
			createUncompressedResourceHEX(id, output);
		} else {
			createCompressedResourceHEX(id, output);
		}
	}
	
	/**
	 * Loads the resource body with ResourceBinary, then asks ResourceImageBody for one HEX record
	 * at a time from the resource's start address, advancing the address and shrinking the
	 * remaining count by the bytes each record covered. An empty body writes nothing, and any
	 * exception, runtime ones included, is rethrown as IOException carrying only its message.
	 */
	private void createUncompressedResourceHEX(ResourceIdentifier id, FileOutputStream output) throws IOException {
		
		try {
			ResourceHEXStructure hex = new ResourceHEXStructure();
			
			hex.addr = id.getStartAddress();
			
			ResourceBinary binary = new ResourceBinary();
			byte[] imageBody = binary.getDataBuffer(id);
			
			ResourceImageBody image = new ResourceImageBody(imageBody);
			
			// the returned addr field holds the number of bytes written in the record
			int imageSize = imageBody.length;
			while (imageSize > 0)
			{
				ResourceHEXStructure bytesWritten = image.getHEXStructure(hex.addr);
				
				output.write(bytesWritten.record.getBytes());
				imageSize -= bytesWritten.addr;
				hex.addr += bytesWritten.addr;
			}
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
	
	private void createCompressedResourceHEX(ResourceIdentifier id,
			FileOutputStream output) throws IOException {
	
		try {
			File compressedFile = null;
			int compressedSize = 0;
			
			// Any other compression type fails here; the catch below rethrows it as a new
			// IOException with the same message.
			if (id.getCompressionType() != CompressionType.COMP_IPU) {
				throw new IOException("Compression not supported.");
			}
			
			ResourceIPU ipu = new ResourceIPU();
			compressedFile = ipu.compress(id);
			// Record data comes from the file ResourceIPU produces, so addresses advance by
			// compressed bytes, not by the original size.
			compressedSize = (int) compressedFile.length();
			
			ResourceHEXStructure hex = new ResourceHEXStructure();
			hex.addr = id.getStartAddress();
			
			byte[] imageBody = new byte[compressedSize];
			try (FileInputStream inputStream = new FileInputStream(compressedFile)) {
				// One read call fills the buffer sized from the file length.
				inputStream.read(imageBody);
			}
			
			ResourceImageBody image = new ResourceImageBody(imageBody);
			
			while (compressedSize > 0) {
				ResourceHEXStructure bytesWritten = image.getHEXStructure(hex.addr);
				
				output.write(bytesWritten.record.getBytes());
				compressedSize -= bytesWritten.addr;
				hex.addr += bytesWritten.addr;
			}
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Reads the palette file, copies its data into a buffer sized by getResourceSize, and writes
	 * the single record ResourcePalette builds at the start address. GraphicsResourceException
	 * becomes IOException; an IOException from the write passes through unchanged.
	 */
	private void createPaletteHEX(ResourceIdentifier id, FileOutputStream output) throws IOException
	{
		try {
			Palette palette = new Palette(id.getFile());
			byte[] data = new byte[palette.getResourceSize()];
			palette.getData(data);
			
			ResourceHEXStructure hex = new ResourceHEXStructure();			
			ResourcePalette rscPalette = new ResourcePalette(data);
			hex = rscPalette.getHEXStructure(id.getStartAddress());
			output.write(hex.record.getBytes());
		} catch (GraphicsResourceException exception)
		{
			throw new IOException(exception.getMessage());
		}
	}

	
}
