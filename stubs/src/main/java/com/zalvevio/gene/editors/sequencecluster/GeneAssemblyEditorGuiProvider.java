// Stand-in for the workbench's read mapping editor view: the wrapped view with a side panel of the information groups its settings name.
package com.zalvevio.gene.editors.sequencecluster;

import com.zalvevio.api.clc.plugins.editors.graphics.sequence.EditorGuiProvider;
import com.zalvevio.gene.editors.sequence.GeneBasicEditorGuiProvider;

import java.awt.BorderLayout;
import java.util.List;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class GeneAssemblyEditorGuiProvider extends EditorGuiProvider {
    /** The settings of the editor's model: which information groups the side panel offers. */
    public interface ModelFactorySettingsProvider {
        List<String> getInfoGroups();
    }

    private final GeneBasicEditorGuiProvider wrapped;
    private final ModelFactorySettingsProvider settings;

    public GeneAssemblyEditorGuiProvider(GeneBasicEditorGuiProvider wrapped, ModelFactorySettingsProvider settings) {
        this.wrapped = wrapped;
        this.settings = settings;
    }

    public GeneBasicEditorGuiProvider getWrappedProvider() {
        return wrapped;
    }

    public List<String> getInfoGroups() {
        return settings.getInfoGroups();
    }

    @Override
    public JComponent createView() {
        JPanel side = new JPanel();
        side.setLayout(new BoxLayout(side, BoxLayout.Y_AXIS));
        for (String group : getInfoGroups()) {
            side.add(new JCheckBox(group, true));
        }
        JPanel view = new JPanel(new BorderLayout());
        view.add(wrapped.createView(), BorderLayout.CENTER);
        view.add(side, BorderLayout.EAST);
        return view;
    }
}
