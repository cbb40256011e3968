package com.microchip.graphicsresourceconverter;

import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the starting address of the data and the memory id before a HEX or EDS/EPMP
 * conversion. It must be modal: the caller reads the result right after setVisible(true).
 * Return status 1 means convert.
 */
public class ResourceHEXDlg extends JDialog {

    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    private int returnStatus = RET_CANCEL;
    private int startingAddress;
    private int externalMemoryID;
    private JLabel sizeLbl = new JLabel();
    JTextField startingAddressTxt = new JTextField("0x00000000", 12);
    JTextField memoryIDTxt = new JTextField("0", 12);
    JButton okButton = new JButton("OK");

    /**
     * @param parent the owner frame; may be null.
     * @param outputType HEX or EDS_EPMP; for EDS_EPMP the memory id is the chip select.
     */
    public ResourceHEXDlg(Frame parent, boolean modal, ProjectOutputType outputType) {
        super(parent, modal);

        JPanel fieldPanel = new JPanel(new GridLayout(0, 2, 10, 5));
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        fieldPanel.add(new JLabel("Resource size:"));
        fieldPanel.add(sizeLbl);
        fieldPanel.add(new JLabel("Starting address:"));
        fieldPanel.add(startingAddressTxt);
        fieldPanel.add(new JLabel((outputType == ProjectOutputType.EDS_EPMP) ? "EDS chip select:" : "Memory ID:"));
        fieldPanel.add(memoryIDTxt);
        startingAddressTxt.setToolTipText("Decimal, or hex with 0x");

        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        setResourceSize(0);
        DialogButtons.add(this, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == okButton) {
                    try {
                        startingAddress = Integer.decode(startingAddressTxt.getText().trim());
                        externalMemoryID = Integer.decode(memoryIDTxt.getText().trim());
                    } catch (NumberFormatException exception) {
                        JOptionPane.showMessageDialog(ResourceHEXDlg.this, "Please enter a number: " + exception.getMessage());
                        return;
                    }
                    returnStatus = RET_OK;
                }
                dispose();
            }
        }, okButton, new JButton("Cancel"));
    }

    /**
     * Shows the total size of the converted resources.
     */
    public void setResourceSize(int size) {
        sizeLbl.setText(String.format("%d bytes (0x%X)", size, size));
        pack();
    }

    /**
     * @return RET_OK (1) when the dialog was closed with OK, RET_CANCEL (0) otherwise.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    public int getStartingAddress() {
        return startingAddress;
    }

    public int getExternalMemoryID() {
        return externalMemoryID;
    }
}
