// Stand-in for the workbench's SidePanelView: the panel of a side panel model, shown beside an editor; it shows the model again whenever the model changes.
package com.zalvevio.api.free.editors.framework.sidepanel;

import javax.swing.JComponent;

public abstract class SidePanelView {
    private final SidePanelModel model;

    protected SidePanelView(SidePanelModel model) {
        this.model = model;
        model.addModelListener(this::updateUI);
    }

    public SidePanelModel getModel() {
        return model;
    }

    public abstract JComponent getComponent();

    /** Shows what the model holds. */
    public abstract void updateUI(SidePanelModel model);

    public void updateUI() {
        updateUI(model);
    }
}
