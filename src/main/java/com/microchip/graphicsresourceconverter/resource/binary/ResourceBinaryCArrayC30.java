package com.microchip.graphicsresourceconverter.resource.binary;

import com.microchip.graphicsresourceconverter.common.CompressionType;
import com.microchip.graphicsresourceconverter.common.ImageType;
import com.microchip.graphicsresourceconverter.resource.ResourceCArrayC30;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Emits a file's raw bytes as a C30 data block in three steps: the label, the byte lines, then a
 * switch back to the constant section.
 */
public class ResourceBinaryCArrayC30 extends ResourceCArrayC30 {

	//--------------------------------------
	// Private Members
	//--------------------------------------
	private ResourceIdentifier resourceid;	// Resource identifier
	
	//---------------------------------------
	// Constructors
	//---------------------------------------
	ResourceBinaryCArrayC30(ResourceIdentifier id){
		resourceid = id;
	}
	
	/**
	 * Write the JPEG array in .h format
	 * @param output
	 * @throws IOException
	 */
	public void writeJPEGArray(FileOutputStream output) throws IOException{
		// Write label structure
		writeLabelStructure(output);
		
		// Get raw file
		File rawFile = resourceid.getFile();
		
		//Write body (rawbinary)
		writeRawFileBody(rawFile, output);
		
		//Write end of structure
		writeSwitchToPSV(output);
	}
	
	/**
	 * Write the --- #if ... ---## section .const, psv
	 * @param output
	 * @throws IOException
	 */
	private void writeSwitchToPSV(FileOutputStream output) throws IOException {

		// Versions up to 325 get the section directive without the page attribute; later versions
		// get it with page. The preprocessor picks between them.
		String labelStructure = "#if defined (__C30__) && (__C30_VERSION__ <= 325)\r\n";
		labelStructure += formatASM(".section .const, psv");
		labelStructure += "#else\r\n";
		labelStructure += formatASM(".section .const, psv, page");
		labelStructure += "#endif\r\n\r\n";
		output.write(labelStructure.getBytes());
	}

	/**
	 * The label is always tagged IMG_JPEG with COMP_NONE, whatever the file holds.
	 */
	private void writeLabelStructure(FileOutputStream output) throws IOException {
		
		// Write label 
		String labelStructure = getLabelStructure(resourceid.getLabel(), ImageType.IMG_JPEG, CompressionType.COMP_NONE);
		output.write(labelStructure.getBytes());
		
	}
	
	
	
	private void writeRawFileBody(File rawFile,FileOutputStream output) throws IOException{
			
		// Create buffer 
		byte[] body = new byte[(int) rawFile.length()];
		
		// Read raw file into buffer
		try (FileInputStream inputStream = new FileInputStream(rawFile)) {
			inputStream.read(body);
		}
		
		// Convert buffer into resource body
		ResourceBinary rsc_body = new ResourceBinary(body);
		
		// Write header comment
		output.write(rsc_body.getStructureHeader().getBytes());
		
		// Write out the lines
		for(int line = 0; line < rsc_body.getNumberOfLines(); line++){
			output.write(rsc_body.getC30ArrayLine().getBytes());
		}
	}



	
}
