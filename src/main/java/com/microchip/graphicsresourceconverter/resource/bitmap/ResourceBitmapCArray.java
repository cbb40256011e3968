/*
 * Writes a bitmap resource as a C array for the chosen compiler. write dispatches on the compiler
 * type. C30 gets its own writer, which receives the resource list, palette, controller depth and
 * padding. Any other type goes to the C32 writer, which receives only depth and padding. Each path
 * writes the inherited comment block before the compiler-specific array.
 */
package com.microchip.graphicsresourceconverter.resource.bitmap;

import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.ResourceImageCArray;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.io.FileOutputStream;

/**
 * Represents a Bitmap image C array in the format .h
 * MLA Graphics Resource conversion.
 */
public class ResourceBitmapCArray extends ResourceImageCArray {


	/**
	 * These defaults stay in effect when only the single-argument constructor is used: 16 bpp,
	 * padding, and a null palette and list.
	 */
	private Palette palette = null;
	private ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;
	private ProjectBitmapPaddingType bitmapPaddingType = ProjectBitmapPaddingType.PADDING;
	private ResourceList list = null;
	
	public ResourceBitmapCArray(ResourceIdentifier id , ResourceList list, Palette palette, ProjectGfxControllerType gfxController, ProjectBitmapPaddingType paddingType){
		// Delegating first lets the superclass store the identifier as resourceId before the
		// settings are copied.
		this(id);
		
		
		// Can we just save the ResourceList here?
		this.palette = palette;
		this.gfxControllerType = gfxController;
		this.bitmapPaddingType = paddingType;
		this.list = list;
	}
			
	public ResourceBitmapCArray(ResourceIdentifier id) {
		super(id);
	}
	
	@Override
	public void write(FileOutputStream output, ProjectCompilerType compilerType) throws Exception {
		
		// If compilerType is C30
		if(compilerType == ProjectCompilerType.C30){
			writeC30(output);
		}
		// else C32
		else{
			// Every compiler type other than C30 takes this C32 path.
			writeC32(output);
		}
	}

	@Override
	public void writeC30(FileOutputStream output) throws Exception {
		
		ResourceBitmapCArrayC30 c30bitmap = new ResourceBitmapCArrayC30(resourceId, list, palette, gfxControllerType, bitmapPaddingType);
		
		// Write Array Start Block
		String header = getArrayStructureCommentBlock();
		output.write(header.getBytes());
		
		// Write Bitmap Array
		c30bitmap.writeBitmapArray(output);
	}

	@Override
	public void writeC32(FileOutputStream output) throws Exception {
		
		// The C32 writer receives no palette or list, so those settings shape only the C30 output.
		ResourceBitmapCArrayC32 c32bitmap = new ResourceBitmapCArrayC32(resourceId, gfxControllerType, bitmapPaddingType);
		
		// Write Array Start Block
		String header = getArrayStructureCommentBlock();
		output.write(header.getBytes());
		
		// Write Bitmap Array
		c32bitmap.writeBitmapArray(output);
		
	}
}
