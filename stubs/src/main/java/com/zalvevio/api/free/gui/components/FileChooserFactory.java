// Stand-in for the workbench's FileChooserFactory: file choosers with the workbench's settings.
package com.zalvevio.api.free.gui.components;

import javax.swing.JFileChooser;

public class FileChooserFactory {
    /** A chooser for saving or reading files of the formats its filters offer, with the approve button's text and the title. */
    public static ClcFileExportChooser getClcFileExportChooser(String approveText, java.io.File folder, String title) {
        ClcFileExportChooser chooser = new ClcFileExportChooser(folder);
        chooser.setApproveButtonText(approveText);
        chooser.setDialogTitle(title);
        return chooser;
    }

    /** A builder of a file chooser. */
    public static JFileChooserBuilder begin() {
        return new JFileChooserBuilder();
    }

    /** Builds a file chooser. */
    public static class JFileChooserBuilder {
        private boolean readOnly;

        /** A chooser that only opens files and does not let the user make or rename folders. */
        public JFileChooserBuilder setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }

        private boolean hideControlButtons;

        /** A chooser without its own Open and Cancel buttons, for use inside a panel. */
        public JFileChooserBuilder setHideControlButtons(boolean hide) {
            this.hideControlButtons = hide;
            return this;
        }

        public JFileChooser done() {
            JFileChooser chooser = new JFileChooser();
            if (readOnly) {
                chooser.putClientProperty("FileChooser.readOnly", Boolean.TRUE);
            }
            chooser.setControlButtonsAreShown(!hideControlButtons);
            return chooser;
        }
    }
}
