package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.commandline.CommandLine;
import com.microchip.graphicsresourceconverter.commandline.CommandLineEntry;

import java.awt.Window;
import java.util.LinkedList;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 *
 * Description: The implementation of the Application class.
 */

public class GraphicsResourceConverterApp extends SingleFrameApplication {
    // GRC version's major & minor.
    public static final String VERSION = "3.29.06";
    public static final int MAJOR = 3;
    public static final int MINOR = 29;
    // GFX library version number.
    public static final int GFX_LIB_VERSION = 774;

    // Temporary working directory of Graphics Resource Converter. The directory is without the "\" at the end.
    public static final String TEMP_DIRECTORY = "grc_temp_dir";
    
    /*
     * Called by the application framework on startup; shows the main view.
     */
    @Override protected void startup() {
        show(new GraphicsResourceConverterView(this));
    }

    /**
     * Left empty so the window keeps the framework's default setup.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return Return an instance of the ApplicationClass.
     */

    public static GraphicsResourceConverterApp getApplication() {
        return Application.getInstance(GraphicsResourceConverterApp.class);
    }
    
    /*
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // Any argument at all selects batch conversion, and the GUI is then never started.
        if (args.length > 0)
        {
            CommandLine cmdLine = new CommandLine(args);
            LinkedList cmdLineList = cmdLine.getCommandLineList();
            
            // Entries are converted one after another in the order the command line produced them.
            for (int i = 0; i < cmdLineList.size(); i++)
            {
                CommandLineEntry entry = (CommandLineEntry)cmdLineList.get(i);
                GraphicsResourceConverterView.convertResourceList(entry.getResourceList(), entry.getProjectConfiguration(), entry.getOutputFile(), entry.getHexStartingAddress(), entry.getEDSChipSelect());
            }
        }
        else // launch GUI interface if no command line arguments are found.
        {
            // The framework creates the application instance and then calls startup() to show the
            // main view.
            launch(GraphicsResourceConverterApp.class, args);
        }
    }
}
