// Stand-in for the workbench's EditorGuiProvider: builds what a sequence editor shows.
package com.zalvevio.api.clc.plugins.editors.graphics.sequence;

import javax.swing.JComponent;

public abstract class EditorGuiProvider {
    public abstract JComponent createView();
}
