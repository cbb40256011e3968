package com.microchip.graphicsresourceconverter.commandline;

import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectConfiguration;

import java.io.File;

/**
 * One conversion asked for on the command line: the resources that go to one output file, with
 * the configuration, HEX starting address and EDS chip select to use.
 */
public class CommandLineEntry {
	private ResourceList resourceList = new ResourceList();
	private File outputFile;
	private ProjectConfiguration projectConfiguration;
	private int hexStartingAddress;
	private int edsChipSelect;
	
	/**
	 * Appends to the current list, which may be a loaded project list. A null identifier (an
	 * unknown resource type) is not added.
	 */
	public void addResourceIdentifier(ResourceIdentifier id) {
		if (id != null) {
			this.resourceList.add(id);
		}
	}
	
	public void setResourceList(ResourceList list) {
		this.resourceList = list;
	}
	
	public ResourceList getResourceList() {
		return this.resourceList;
	}
	
	public void setOutputFile(File file) {
		this.outputFile = file;
	}
	
	public File getOutputFile() {
		return this.outputFile;
	}
	
	public void setProjectConfiguration(ProjectConfiguration config) {
		this.projectConfiguration = config;
	}
	
	public ProjectConfiguration getProjectConfiguration() {
		return this.projectConfiguration;
	}
	
	public void setHexStartingAddress(int address) {
		this.hexStartingAddress = address;
	}
	
	public int getHexStartingAddress() {
		return this.hexStartingAddress;
	}
	
	public void setEDSChipSelect(int chipSelect) {
		this.edsChipSelect = chipSelect;
	}
	
	public int getEDSChipSelect() {
		return this.edsChipSelect;
	}
}
