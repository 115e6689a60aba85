/*
 * Draws the fusion data held by a single FusionDataClcObject through an RnaFusionRootNode built
 * over a FusionDataProvider. The root node is created in one of two ways. When an editor instance
 * is initialised, it is built and added to the canvas at zoom 1.0 with a fixed aspect ratio.
 * Otherwise getInactiveGraphics builds it lazily to supply graphics without an open editor. The
 * rfn field is the state shared by these paths, and getRootNode and setScales read it.
 */
package com.zalvevio.genomics.editors.fusion;

import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataClcObject;
import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataObject;
import com.zalvevio.api.clc.graphics.AbstractGraphicsEditor;
import com.zalvevio.api.clc.graphics.DefaultGraphicsEditorModel;
import com.zalvevio.api.clc.graphics.GraphicsEditorModel;
import com.zalvevio.api.clc.graphics.framework.ClcCanvas;
import com.zalvevio.api.clc.graphics.framework.ClcOutputGraphicsIF;
import com.zalvevio.api.clc.graphics.framework.RootDrawingNode;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.framework.workspace.Workspace;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.algo.fusion.readcount.FusionDataProvider;
import com.zalvevio.genomics.base.algo.fusion.report.RnaFusionRootNode;

public class RnaFusionEditor extends AbstractGraphicsEditor<GraphicsEditorModel> implements ClcOutputGraphicsIF {
 
    public static final String PLUGIN_GROUP = "genomics";
    /**
     * Null until initGraphicsEditorInstance or getInactiveGraphics assigns it. Whichever runs
     * first creates the node, and getInactiveGraphics reuses an existing one.
     */
    RnaFusionRootNode rfn;

    @Override
    public String getClassKey() {
        return "com.zalvevio.genomics.editors.fusion.RnaFusionEditor";
    }

    @Override
    public boolean canEdit(Class<?>[] aClasses) {
        // Accepts exactly one class that is FusionDataClcObject or a subclass of it. A null array,
        // an empty array or a multi-object selection all give false.
        if (aClasses != null && aClasses.length == 1) {
            return FusionDataClcObject.class.isAssignableFrom(aClasses[0]);
        }
        return false;
    }

    @Override
    public boolean isDefaultEditor() {
        return true;
    }

    @Override
    public boolean isDefaultEditor(Class<?>[] aClasses) {
        return canEdit(aClasses);
    }

    @Override
    public String getName() {
        return "RNA Fusion Editor";
    }

    @Override
    public double getVersion() {
        return 0.1;
    }

    @Override
    public ClcIcon getMenuIcon() {
        return new DefaultClcIcon("clcobjects/fusion_plot");
    }

    @Override
    protected void initGraphicsEditorInstance(WorkbenchManager workbenchManager, ClcObject[] clcOs, Workspace workspace) {
        // The superclass call runs before getCanvas and getScrollPane are used below.
        super.initGraphicsEditorInstance(workbenchManager, clcOs, workspace);

        // The cast relies on the first object being a FusionDataClcObject, which is what canEdit
        // checks for.
        FusionDataObject data = ((FusionDataClcObject) clcOs[0]).getData();
        rfn = new RnaFusionRootNode(new FusionDataProvider(data));

        ClcCanvas canvas;
        canvas = getCanvas();
        getScrollPane().setReserveSpaceForVerticalScrollBars(true);
        getScrollPane().setReserveSpaceForHorizontalScrollBars(true);
        canvas.getScrollPane().setZoomFactor(1.0);
        canvas.setStretchMode(ClcCanvas.STRETCH_FIXED_ASPECT_RATIO);
        // The canvas settings are applied before the root node is added as the canvas child.
        canvas.addChild(rfn);

    }
 
    public RootDrawingNode[] getInactiveGraphics(ClcObject[] clcOa) {
        // Builds the node only when none exists yet, so repeated calls return the same node.
        if (rfn == null) {
            // init rfn
            FusionDataObject data = ((FusionDataClcObject) clcOa[0]).getData();
            rfn = new RnaFusionRootNode(new FusionDataProvider(data));
        }
        RootDrawingNode[] ret = {rfn};
        return ret;
    }

    protected final void setScales(boolean avoidRevalidate) {
        // Sets the scale to the node's current X and Y values, which reapplies it unchanged.
        // Revalidation follows unless the caller passes avoidRevalidate as true.
        getRootNode().setScale(getRootNode().getScaleX(), getRootNode().getScaleY());
        if (!avoidRevalidate) {
            revalidate();
        }
    }

    public int getPreferredLocation() {
        return 10;
    }

    /**
     * Returns null until rfn has been created by one of the two paths.
     */
    private RnaFusionRootNode getRootNode() {
        return rfn;
    }

    @Override
    protected GraphicsEditorModel createEditorModel(ClcObject[] clcos) {
        return new DefaultGraphicsEditorModel(clcos);
    }
}
