/*
 * Edits a project configuration in a dialog. initComponents fills each combo box with its enum's
 * values in declaration order and selects the current value by ordinal.
 * getProjectConfigurationSettings turns the selected indices back into enum values to build a new
 * configuration. The button listener sets returnStatus and then disposes the dialog, so both
 * results are meant to be read after it closes. A view or a panel can own the dialog, and each
 * constructor records only its own owner.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The project settings dialog: compiler, output type, graphics module, graphics controller colour
 * depth and bitmap padding. The caller reads the result in its windowClosed handler: return
 * status 1 means OK, and getProjectConfigurationSettings() then holds the edited settings.
 */
public class ProjectSettingsDlg extends JDialog {

    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    /**
     * Stays RET_CANCEL unless the button listener runs with the OK button as its source.
     */
    private int returnStatus = RET_CANCEL;
    /**
     * Used only for its major and minor version numbers when the edited configuration is built;
     * the initial choices come straight from the constructor argument.
     */
    private ProjectConfiguration projectConfig;
    /**
     * Only one of these two owner fields is set, depending on the constructor used; the other
     * stays null.
     */
    private GraphicsResourceConverterView view;
    private GraphicsResourceConverterPanel panel;

    JComboBox compilerCmbo = new JComboBox();
    JComboBox outputTypeCmbo = new JComboBox();
    JCheckBox graphicsModuleChk = new JCheckBox("Graphics module");
    JComboBox gfxControllerCmbo = new JComboBox();
    JComboBox paddingCmbo = new JComboBox();
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");

    public ProjectSettingsDlg(ProjectConfiguration config, GraphicsResourceConverterView owner, boolean modal) {
        super(owner.getFrame(), "Project Settings", modal);
        view = owner;
        initComponents(config);
    }

    public ProjectSettingsDlg(ProjectConfiguration config, GraphicsResourceConverterPanel owner, boolean modal) {
        // The Window-owner JDialog constructor takes a ModalityType instead of a boolean, so true
        // maps to DEFAULT_MODALITY_TYPE and false to MODELESS.
        super(SwingUtilities.getWindowAncestor(owner), "Project Settings", modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        panel = owner;
        initComponents(config);
    }

    /**
     * The choices list the enum values in order, so a combo index is the ordinal of its value.
     */
    private void initComponents(ProjectConfiguration config) {
        projectConfig = config;

        // Items must be added in values() order. The ordinal selection below and the
        // values()[index] lookups in getProjectConfigurationSettings both depend on item position
        // matching ordinal.
        for (ProjectCompilerType type : ProjectCompilerType.values()) {
            compilerCmbo.addItem(type.getText());
        }
        for (ProjectOutputType type : ProjectOutputType.values()) {
            outputTypeCmbo.addItem(type.getItemText());
        }
        for (ProjectGfxControllerType type : ProjectGfxControllerType.values()) {
            gfxControllerCmbo.addItem(type.getText());
        }
        for (ProjectBitmapPaddingType type : ProjectBitmapPaddingType.values()) {
            paddingCmbo.addItem(type.getDescription());
        }

        // Selects by position. For example, a compiler type with ordinal 2 selects the third item.
        compilerCmbo.setSelectedIndex(config.getCompilerType().ordinal());
        outputTypeCmbo.setSelectedIndex(config.getOutputType().ordinal());
        graphicsModuleChk.setSelected(config.getGraphicsModule());
        gfxControllerCmbo.setSelectedIndex(config.getGraphicsContollerType().ordinal());
        paddingCmbo.setSelectedIndex(config.getBitmapPaddingType().ordinal());

        // Zero rows with two columns lets the grid add rows as needed: labels go on the left and
        // controls on the right. The nine components fill five rows, with the checkbox alone in
        // the last row.
        JPanel settingsPanel = new JPanel(new GridLayout(0, 2, 10, 5));
        settingsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        settingsPanel.add(new JLabel("Compiler:"));
        settingsPanel.add(compilerCmbo);
        settingsPanel.add(new JLabel("Output type:"));
        settingsPanel.add(outputTypeCmbo);
        settingsPanel.add(new JLabel("Graphics controller:"));
        settingsPanel.add(gfxControllerCmbo);
        settingsPanel.add(new JLabel("Bitmap padding:"));
        settingsPanel.add(paddingCmbo);
        settingsPanel.add(graphicsModuleChk);

        getContentPane().add(settingsPanel, BorderLayout.CENTER);
        setResizable(false);
        DialogButtons.add(this, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Any source other than the OK button, including Cancel, gives RET_CANCEL, and the
                // dialog is disposed in both cases.
                returnStatus = (e.getSource() == okButton) ? RET_OK : RET_CANCEL;
                dispose();
            }
        }, okButton, cancelButton);
    }

    /**
     * @return RET_OK (1) when the dialog was closed with OK, RET_CANCEL (0) otherwise.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Gives a new configuration with the choices of the dialog; the one passed in is not changed.
     * The version is taken over from it.
     */
    public ProjectConfiguration getProjectConfigurationSettings() {
        ProjectConfiguration config = new ProjectConfiguration();

        config.setMajorVersion(projectConfig.getMajorVersion());
        config.setMinorVersion(projectConfig.getMinorVersion());

        // Maps each selected index back to the enum value at that position. For example, index 1
        // gives values()[1].
        config.setCompiler(ProjectCompilerType.values()[compilerCmbo.getSelectedIndex()]);
        config.setOutputType(ProjectOutputType.values()[outputTypeCmbo.getSelectedIndex()]);
        config.setGraphicsModule(graphicsModuleChk.isSelected());
        config.setGraphicsControllerType(ProjectGfxControllerType.values()[gfxControllerCmbo.getSelectedIndex()]);
        config.setBitmapPaddingType(ProjectBitmapPaddingType.values()[paddingCmbo.getSelectedIndex()]);

        return config;
    }

    /**
     * Null when the dialog was built with the panel constructor.
     */
    public GraphicsResourceConverterView getGraphicsResourceConverterView() {
        return view;
    }

    /**
     * Null when the dialog was built with the view constructor.
     */
    public GraphicsResourceConverterPanel getGraphicsResourceConverterPanel() {
        return panel;
    }
}
