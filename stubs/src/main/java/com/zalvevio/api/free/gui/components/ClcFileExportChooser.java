// Stand-in for the workbench's ClcFileExportChooser: a file chooser whose filters are file formats.
package com.zalvevio.api.free.gui.components;

import java.io.File;
import javax.swing.JFileChooser;

public class ClcFileExportChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;

    public ClcFileExportChooser(File folder) {
        super(folder);
    }
}
