/*
 * Holds one process-wide temporary directory in a static field. initialize creates a fresh
 * directory each time, and the accessors return whichever directory was made last.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.mplab.modules.mhc.log.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;

public class TempDirectory {
    private static File _temp;
    
    public static void initialize() {

        // An empty attribute array gives default permissions, and the null prefix lets the JDK
        // choose the directory name.
        FileAttribute<?>[] attrs = new FileAttribute<?>[0];
        
        try {
            _temp = Files.createTempDirectory(null, attrs).toFile();
        }
        catch (IOException ex) {
            
            // On failure, the field keeps its earlier value, which is null if no directory was
            // ever created.
            Log.write("GRC: Failed to create temporary folder.", Log.Level.ALL);
        }                


    }
    
    public static String asString() {
        return _temp.getAbsolutePath();
    }

    public static File asFile() {
        return _temp;
    }
    
}
