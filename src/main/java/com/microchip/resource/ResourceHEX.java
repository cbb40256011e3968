/*
 * Thread that, for a HEX export, lays the resources out at 16-byte aligned addresses, has
 * ResourceHeader write the header and ResourceReferenceSource the reference source for the output
 * file, then starts a ResourceHEXFile thread to write the HEX data and report completion.
 * setStartingAddress and setExternalMemoryID must be called before start, since run reads both
 * fields.
 */
package com.microchip.resource;

import com.microchip.common.CompilerType;
import com.microchip.common.FormatType;
import com.microchip.common.resource.ResourceIdentifier;
import com.microchip.common.resource.ResourceList;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterView;

import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class ResourceHEX extends Thread
{
	private CompilerType type = CompilerType.C30;
	private ResourceList hexList;
	private GraphicsResourceConverterView parent;
	private JProgressBar progress;
	private File outputFile;
	private JLabel label;
	private int startingAddr;
	private int externalMemoryID = 0;
	private FormatType formatType;
	
	public ResourceHEX(GraphicsResourceConverterView parent,
			JProgressBar progress,
			JLabel label,
			File f,
			ResourceList list,
			CompilerType type,
			FormatType format)
	{
		this.parent = parent;
		this.progress = progress;
		this.outputFile = f;
		// Lays resources out from address 0 at construction; run redoes the layout from the
		// configured start address.
		this.hexList = createStartingAddresses(list, 0);
		this.type = type;
		this.label = label;
		this.formatType = format;
	}
	
	public void run()
	{
		try {
			progress.setEnabled(true);
			progress.setMinimum(0);
			progress.setMaximum(hexList.getResourceSize() + 20);
			progress.setValue(0);

			label.setText("header");
			yield();
			
			/* recompute starting addresses from the configured start address */
			hexList = createStartingAddresses(hexList, startingAddr);
			
			ResourceHeader header = new ResourceHeader(type, formatType);
			header.create(hexList, outputFile.getAbsolutePath());
			progress.setValue(10);
			yield();
			
			ResourceReferenceSource source = 
				new ResourceReferenceSource(
						type, 
						formatType, 
						externalMemoryID);
			source.createFile(hexList, outputFile);
			progress.setValue(20);
			yield();
			
			ResourceHEXFile hex = new ResourceHEXFile(parent, 
					progress, 
					label, 
					outputFile, 
					hexList);
			// run returns right after starting the writer thread; that thread, not this one, shows
			// the success dialog and calls convertDone.
			hex.start();
			
		} catch (IOException e) 
		{
			JOptionPane.showMessageDialog(
					parent.getFrame(), 
					"IO Exception Error:  " + e.getMessage());
		}
		
	}
	
	public void setStartingAddress(int startAddr)
	{
		startingAddr = startAddr;
	}
	
	public void setExternalMemoryID(int id)
	{
		externalMemoryID = id;
	}
	
	/**
	 * Takes identifiers from the given list until its size reaches zero, sets each start address,
	 * and moves them into a new list. After each resource the address is rounded up to a multiple
	 * of 16: start 0 with size 100 gives 100, plus 15 is 115, masked to 112.
	 */
	public ResourceList createStartingAddresses(ResourceList list, int startAddr)
	{
		ResourceList newList = new ResourceList();	
		while (list.size() > 0)
		{
			ResourceIdentifier id = (ResourceIdentifier)list.remove();
			int size = id.getSize();
			id.setStartAddress(startAddr);
			newList.add(id);
			startAddr += size;
			
			startAddr += 15;
			startAddr &= ~0xF; // align to 16 bytes
		}
		return newList;
	}

	public int getResourceSize()
	{
		return getResourceSize(hexList);
	}
	
	/**
	 * Keeps start plus size of the latest entry whose start is not below the running end; for the
	 * ascending layout from createStartingAddresses that is the last entry, so 0 with size 100 and
	 * 112 with size 20 give 132. An empty list gives 0.
	 */
	public int getResourceSize(ResourceList list)
	{
		int endAddress = 0;
		for (int i = 0; i < list.size(); i++)
		{
			ResourceIdentifier id = (ResourceIdentifier)list.get(i);
			if (id.getStartAddress() >= endAddress)
			{
				endAddress = id.getStartAddress();
				endAddress += id.getSize();
			}
		}
		return endAddress;
	}
}
