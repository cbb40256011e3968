/*
 * Stands in for the IDE host's API: only the members that the converter's panel calls.
 */
package com.microchip.mplab.modules.mhc.project;

import java.util.ArrayList;
import java.util.List;

public class Project {

    /**
     * The files added to the host's project, as "path (logical folder)", in the order added.
     */
    public static final List<String> addedFiles = new ArrayList<String>();

    public static void addExternalSourceFile(String path, String logicalFolder, boolean flag) {
        addedFiles.add(path + " (" + logicalFolder + ")");
    }

    public static void addExternalHeaderFile(String path, String logicalFolder, boolean flag) {
        addedFiles.add(path + " (" + logicalFolder + ")");
    }
}
