/*
 * Modal dialog that edits a PairedStatus with a checkbox, two distance fields and an orientation
 * box, all preloaded from the given status. Every edit reruns checkValidationErrors. It shows the
 * first problem from getValidationErrorOrNull, enables the distance and orientation inputs only
 * when paired is ticked, and enables OK only through canConfirm. OK stores getPairedStatus into
 * result via confirmPressed and closes the dialog; Cancel closes it and leaves result null.
 * Subclasses extend the protected panel and the validation and confirmation hooks.
 */
package com.zalvevio.plugins.editors.structural.sequencelist;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that sets whether reads are paired, with the distance range and orientation of the pairs.
 * Subclasses add their own fields to panel and their own checks to getValidationErrorOrNull.
 */
public class PairedStatusDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Whether reads are paired and, if so, the distances of a pair's ends and how the reads face each
     * other.
     */
    public static class PairedStatus {
        private final boolean paired;
        private final int minDistance;
        private final int maxDistance;
        private final PairedSequenceListTools.ReadOrientation readOrientation;

        /**
         * Private, so instances come only from createPaired and createNotPaired, and the paired
         * flag always matches the factory used.
         */
        private PairedStatus(boolean paired, int minDistance, int maxDistance, PairedSequenceListTools.ReadOrientation readOrientation) {
            this.paired = paired;
            this.minDistance = minDistance;
            this.maxDistance = maxDistance;
            this.readOrientation = readOrientation;
        }

        public static PairedStatus createPaired(int minDistance, int maxDistance, PairedSequenceListTools.ReadOrientation readOrientation) {
            return new PairedStatus(true, minDistance, maxDistance, readOrientation);
        }

        public static PairedStatus createNotPaired() {
            // An unpaired status still carries distances 1 to 1000 and forward-reverse, so the
            // dialog has sensible values to show if paired is ticked later.
            return new PairedStatus(false, 1, 1000, PairedSequenceListTools.ReadOrientation.FORWARD_REVERSE);
        }

        public boolean isPaired() {
            return paired;
        }

        public int getMinDistance() {
            return minDistance;
        }

        public int getMaxDistance() {
            return maxDistance;
        }

        public PairedSequenceListTools.ReadOrientation getReadOrientation() {
            return readOrientation;
        }
    }

    /** The fields of the dialog, four columns wide. */
    protected final JPanel panel = new JPanel(new MigLayout("wrap 4", "[][grow][][grow]"));
    /** Shows why the settings cannot be used. */
    protected final JLabel errorLabel = new JLabel(" ");

    private final JCheckBox pairedBox;
    private final JTextField minDistanceField;
    private final JTextField maxDistanceField;
    private final JComboBox<PairedSequenceListTools.ReadOrientation> orientationBox;
    private final JButton okButton = new JButton("OK");
    /**
     * Stays null unless OK is pressed with settings that pass canConfirm.
     */
    private PairedStatus result;

    public PairedStatusDialog(Frame owner, PairedStatus pairedStatus, Color background) {
        super(owner, "Paired Status", true);
        panel.setBackground(background);
        pairedBox = new JCheckBox("Paired sequences", pairedStatus.isPaired());
        pairedBox.setOpaque(false);
        minDistanceField = new JTextField(String.valueOf(pairedStatus.getMinDistance()), 6);
        maxDistanceField = new JTextField(String.valueOf(pairedStatus.getMaxDistance()), 6);
        orientationBox = new JComboBox<>(new PairedSequenceListTools.ReadOrientation[]{PairedSequenceListTools.ReadOrientation.FORWARD_REVERSE,
                PairedSequenceListTools.ReadOrientation.REVERSE_FORWARD, PairedSequenceListTools.ReadOrientation.FORWARD_FORWARD});
        // Selects the given orientation, so the box opens on the status's current setting.
        orientationBox.setSelectedItem(pairedStatus.getReadOrientation());
        panel.add(pairedBox, "span 4");
        panel.add(new JLabel("Minimum distance"));
        panel.add(minDistanceField);
        panel.add(new JLabel("Maximum distance"));
        panel.add(maxDistanceField);
        panel.add(new JLabel("Read orientation"));
        panel.add(orientationBox, "span 3");
        errorLabel.setForeground(Color.RED);
        panel.add(errorLabel, "span 4");

        // One listener serves both distance fields and revalidates on every insertion, removal or
        // attribute change, so the error and OK state follow each keystroke.
        DocumentListener check = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                checkValidationErrors();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkValidationErrors();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkValidationErrors();
            }
        };
        minDistanceField.getDocument().addDocumentListener(check);
        maxDistanceField.getDocument().addDocumentListener(check);
        // Ticking or unticking paired also revalidates, which enables or disables the inputs.
        pairedBox.addActionListener(e -> checkValidationErrors());

        okButton.addActionListener(e -> {
            // OK is normally disabled when the settings are invalid, but the check is repeated
            // here before anything is accepted.
            if (canConfirm()) {
                confirmPressed();
                dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Runs once before pack, so the error label and the enabled states match the initial
        // status when the dialog first appears.
        checkValidationErrors();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * The settings the fields show, or null when a distance is not a whole number.
     */
    public PairedStatus getPairedStatus() {
        // When unpaired, the fields are ignored and the fixed unpaired status is returned,
        // whatever they contain.
        if (!pairedBox.isSelected()) {
            return PairedStatus.createNotPaired();
        }
        try {
            // The text is trimmed before parsing, so " 50 " reads as 50. An empty field, "5.5", or
            // a number beyond the int range throws NumberFormatException.
            return PairedStatus.createPaired(Integer.parseInt(minDistanceField.getText().trim()), Integer.parseInt(maxDistanceField.getText().trim()),
                    (PairedSequenceListTools.ReadOrientation) orientationBox.getSelectedItem());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Why the settings cannot be used, or null when they can.
     */
    protected String getValidationErrorOrNull() {
        // An unpaired status is always usable, even when the hidden distance fields hold text that
        // is not a number.
        if (!pairedBox.isSelected()) {
            return null;
        }
        PairedStatus status = getPairedStatus();
        if (status == null) {
            return "The distances must be whole numbers";
        }
        // The checks run in order and only the first failure is reported. Example: minimum 0 with
        // maximum -5 reports only the minimum-distance message.
        if (status.getMinDistance() < 1) {
            return "The minimum distance must be at least 1";
        }
        // Equal bounds pass. A minimum of 300 with a maximum of 200 fails here.
        if (status.getMinDistance() > status.getMaxDistance()) {
            return "The minimum distance must not be above the maximum distance";
        }
        return null;
    }

    protected boolean canConfirm() {
        return getValidationErrorOrNull() == null;
    }

    /**
     * Shows the current problem, if any, and allows OK only without one. The distance fields are
     * used only for paired reads.
     */
    protected void checkValidationErrors() {
        String error = getValidationErrorOrNull();
        errorLabel.setText(error == null ? " " : error);
        // The distance fields and the orientation box are disabled while unpaired, since
        // getPairedStatus ignores them then.
        minDistanceField.setEnabled(pairedBox.isSelected());
        maxDistanceField.setEnabled(pairedBox.isSelected());
        orientationBox.setEnabled(pairedBox.isSelected());
        // OK's enabled state goes through canConfirm, so a subclass that overrides it changes both
        // the button and the OK check.
        okButton.setEnabled(canConfirm());
    }

    /**
     * OK was pressed with usable settings: they become the result.
     */
    protected void confirmPressed() {
        // With the base checks, a paired status passes canConfirm only if both distances parse, so
        // result is non-null here.
        result = getPairedStatus();
    }

    /**
     * The settings confirmed with OK, or null when the dialog was cancelled.
     */
    public PairedStatus getResult() {
        // Read after the modal dialog has closed: null means Cancel was pressed or the window was
        // closed.
        return result;
    }
}
