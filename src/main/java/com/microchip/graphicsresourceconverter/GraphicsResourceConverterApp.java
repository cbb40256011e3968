package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.commandline.CommandLine;
import com.microchip.graphicsresourceconverter.commandline.CommandLineEntry;

import java.awt.Window;
import java.util.LinkedList;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/** The main application class. */
public class GraphicsResourceConverterApp extends SingleFrameApplication {

    /**
     * The version number string
     */
    public static final String VERSION = "3.28.15";

    /**
     * The major version of this application
     */
    public static final int MAJOR = 3;

    /**
     * The minor version of this application
     */
    public static final int MINOR = 28;

    /**
     * The corresponding version of the GFX Lib
     */
    @SuppressWarnings("ConstantDeclaredInAbstractClass")
    public static final int GFX_LIB_VERSION = 774;

    /**
     * The name of the temporary directory
     */
    public static final String TEMP_DIRECTORY = "grc_temp_dir";

    /**
     * The startup routine for the application
     */
    @Override
    protected void startup()
    {
        // Show the application
        show(new GraphicsResourceConverterView(this));
    }

    /**
     * Left empty on purpose, so the root window gets no extra configuration here.
     */
    @Override
    protected void configureWindow(Window root)
    {

    }

    /**
     * Gets an instance to the application
     * @return The instance to the application
     */
    public static GraphicsResourceConverterApp getApplication()
    {
        return Application.getInstance(GraphicsResourceConverterApp.class);
    }

    /**
     * The main function.  If there are not command line parameters, the GUI is run, otherwise the
     * Command Line interface is run
     * @param args The command line arguments
     */
    public static void main(String[] args)
    {
        // With command line options, run the command line conversion, otherwise run the main GUI
        if (args.length > 0)
        {
            // Any argument at all selects command-line mode. The GUI is never launched in that
            // case, and main returns once every entry has been converted.
            CommandLine cmdLine = new CommandLine(args);

            LinkedList list = cmdLine.getCommandLineList();
            
            for (int i=0; i<list.size(); i++)
            {
                CommandLineEntry entry = (CommandLineEntry)list.get(i);
                
                // Entries are converted one after another in the order the command line produced
                // them. Each one carries its own resource list, configuration, output file, hex
                // start address and EDS chip select.
                GraphicsResourceConverterView.convertResourceList(entry.getResourceList(), entry.getProjectConfiguration(), entry.getOutputFile(), entry.getHexStartingAddress(), entry.getEDSChipSelect());
            }
            
        }
        else
        {
            // This is reached only with no arguments. Application.getInstance in getApplication()
            // refers to the instance that this launch creates.
            launch(GraphicsResourceConverterApp.class, args);
        }
    }
}
