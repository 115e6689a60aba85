// Stand-in for the workbench's SidePanelModel: the settings of a side panel of an editor, shown expanded or collapsed.
package com.zalvevio.api.free.editors.framework.sidepanel;

import com.zalvevio.api.base.util.State;

import java.util.ArrayList;
import java.util.List;

public abstract class SidePanelModel {
    private final String title;
    private boolean expanded;
    private final List<Runnable> listeners = new ArrayList<>();

    protected SidePanelModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public abstract String getId();

    protected abstract void loadModel(State state);

    protected abstract State saveModel();

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void addModelListener(Runnable listener) {
        listeners.add(listener);
    }

    /** Tells the views that the model changed. */
    public void fireModelChanged() {
        for (Runnable l : new ArrayList<>(listeners)) {
            l.run();
        }
    }
}
