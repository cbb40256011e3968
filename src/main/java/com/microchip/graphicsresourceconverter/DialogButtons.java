package com.microchip.graphicsresourceconverter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The button row shared by the dialogs of this package.
 */
class DialogButtons {

    /**
     * Adds a right-aligned row of the buttons below the dialog's content (last in a box layout),
     * each calling the listener, and makes the first one the default button. The dialog is
     * disposed on close, not hidden, so that the callers' windowClosed handlers run. It is then
     * packed and placed over its owner.
     */
    static void add(JDialog dialog, ActionListener listener, JButton... buttons) {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        for (JButton button : buttons) {
            button.addActionListener(listener);
            buttonPanel.add(button);
        }

        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(buttons[0]);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }
}
