/*
 * Stands in for the IDE host: the part the host plays for the converter and no more.
 */
package com.microchip.mplab.modules.mhc;

import com.microchip.graphicsresourceconverter.GraphicsResourceConverterInterface;
import com.microchip.graphicsresourceconverter.GraphicsResourceConverterPanel;
import com.microchip.graphicsresourceconverter.project.ProjectLoad;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.mplab.modules.mhc.project.Project;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class HostExample {

    /**
     * With no arguments, shows the converter's panel in a window. With a project file and an
     * output file, and optionally the EDS chip select, converts the project and prints the result.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JFrame frame = new JFrame("Graphics Resource Converter");
                    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    frame.add(new GraphicsResourceConverterPanel());
                    frame.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowClosed(WindowEvent e) {
                            for (String file : Project.addedFiles) {
                                System.out.println("Added to the project: " + file);
                            }
                            System.exit(0);
                        }
                    });
                    frame.pack();
                    frame.setVisible(true);
                }
            });
            return;
        }
        ProjectLoad project = new ProjectLoad(null);
        ResourceList list = project.load(args[0]);
        ProjectConfiguration config = project.getConfiguration(args[0]);
        System.out.println(GraphicsResourceConverterInterface.convertResourceList(list, config, new File(args[1]), 0, (args.length > 2) ? Integer.parseInt(args[2]) : 0));
    }
}
