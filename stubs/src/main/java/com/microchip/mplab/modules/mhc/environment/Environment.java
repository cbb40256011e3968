/*
 * Stands in for the IDE host's API: only the members that the converter's panel calls.
 */
package com.microchip.mplab.modules.mhc.environment;

import java.io.File;

public class Environment {

    /**
     * The project folder, taken from the system property mhc.project.dir (default: the working
     * directory), with no trailing separator.
     */
    public static String projectConfigurationPath() {
        return new File(System.getProperty("mhc.project.dir", System.getProperty("user.dir"))).getAbsolutePath();
    }

    /**
     * The name of the active configuration.
     */
    public static String activeConfigurationName() {
        return "default";
    }
}
