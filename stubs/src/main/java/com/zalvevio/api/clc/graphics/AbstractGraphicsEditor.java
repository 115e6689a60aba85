// Stand-in for the workbench's AbstractGraphicsEditor: an editor that draws its objects on a canvas in a scroll pane.
package com.zalvevio.api.clc.graphics;

import com.zalvevio.api.clc.graphics.framework.ClcCanvas;
import com.zalvevio.api.clc.graphics.framework.ClcScrollPane;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.framework.workspace.Workspace;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import javax.swing.JComponent;

public abstract class AbstractGraphicsEditor<M extends GraphicsEditorModel> extends Editor {
    private ClcCanvas canvas;
    private M editorModel;

    @Override
    public final void initEditorInstance(WorkbenchManager manager, ClcObject[] objects, Workspace workspace) {
        super.initEditorInstance(manager, objects, workspace);
        editorModel = createEditorModel(objects);
        canvas = new ClcCanvas();
        initGraphicsEditorInstance(manager, objects, workspace);
    }

    /** Sets up what the editor draws, once the canvas exists. */
    protected void initGraphicsEditorInstance(WorkbenchManager manager, ClcObject[] objects, Workspace workspace) {
    }

    protected abstract M createEditorModel(ClcObject[] objects);

    public M getEditorModel() {
        return editorModel;
    }

    public ClcCanvas getCanvas() {
        return canvas;
    }

    public ClcScrollPane getScrollPane() {
        return canvas.getScrollPane();
    }

    public void revalidate() {
        canvas.revalidate();
        canvas.repaint();
    }

    @Override
    public JComponent getComponent() {
        return getScrollPane();
    }
}
