// Stand-in for the workbench's read mapping editor: opens one read mapping and shows it through its GUI provider.
package com.zalvevio.gene.editors.sequencecluster;

import com.zalvevio.api.clc.graphics.DefaultGraphicsEditorModel;
import com.zalvevio.api.clc.graphics.GraphicsEditorModel;
import com.zalvevio.api.clc.plugins.editors.graphics.sequence.EditorGuiProvider;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.framework.workspace.Workspace;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.gene.editors.sequence.GeneBasicEditorGuiProvider;

import javax.swing.JComponent;

public class GeneAssemblyEditor extends Editor {
    private GraphicsEditorModel editorModel;
    private EditorGuiProvider guiProvider;
    private JComponent view;

    @Override
    public String getClassKey() {
        return getClass().getName();
    }

    @Override
    public String getName() {
        return "Assembly";
    }

    @Override
    public boolean canEdit(Class<?>[] types) {
        return types != null && types.length == 1 && ReadMappingObject.class.isAssignableFrom(types[0]);
    }

    @Override
    public boolean isDefaultEditor() {
        return true;
    }

    protected EditorGuiProvider createEditorGuiProvider() {
        return new GeneBasicEditorGuiProvider(this);
    }

    @Override
    public void initEditorInstance(WorkbenchManager manager, ClcObject[] objects, Workspace workspace) {
        super.initEditorInstance(manager, objects, workspace);
        editorModel = new DefaultGraphicsEditorModel(objects);
        guiProvider = createEditorGuiProvider();
        view = guiProvider.createView();
    }

    public GraphicsEditorModel getEditorModel() {
        return editorModel;
    }

    public EditorGuiProvider getEditorGuiProvider() {
        return guiProvider;
    }

    @Override
    public JComponent getComponent() {
        return view;
    }
}
