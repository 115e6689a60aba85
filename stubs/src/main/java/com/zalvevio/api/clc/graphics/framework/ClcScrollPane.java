// Stand-in for the workbench's canvas scroll pane: scrolls a canvas, with a zoom factor.
package com.zalvevio.api.clc.graphics.framework;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class ClcScrollPane extends JScrollPane {
    private static final long serialVersionUID = 1L;
    private double zoomFactor = 1.0;

    public ClcScrollPane(JComponent view) {
        super(view);
    }

    public void setReserveSpaceForVerticalScrollBars(boolean reserve) {
        setVerticalScrollBarPolicy(reserve ? ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    public void setReserveSpaceForHorizontalScrollBars(boolean reserve) {
        setHorizontalScrollBarPolicy(reserve ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }
}
