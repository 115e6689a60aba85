/*
 * Renders a fusion data object as an HTML link for a table cell, and opens that object in a new
 * RnaFusionEditor in a bottom split of the current editor area when the link is clicked. getHtml
 * builds the link, and hyperlinkUpdate reacts to the user activating it.
 */
package com.zalvevio.genomics.editors.fusion;

import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataClcObject;
import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataObject;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.CustomHtmlHandler;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import javax.swing.event.HyperlinkEvent;
import javax.swing.table.TableModel;

public class FusionDataProviderHandler implements CustomHtmlHandler<FusionDataObject> {

    @Override
    public void hyperlinkUpdate(FusionDataObject fusionObject, HyperlinkEvent e, TableModel model) {
        // Only ACTIVATED events, meaning clicks, open the editor. Hover ENTERED and EXITED events
        // fall through and do nothing.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            WorkbenchManager.getSharedInstance().getWorkspaceManager().getCurrentWorkspace().getCurrentEditorArea().doBottomSplit(new ClcObject[]{new FusionDataClcObject(fusionObject)},new RnaFusionEditor());
        }
    }
 
    @Override
    public String getHtml(FusionDataObject fusionObject) {
         StringBuilder sb = new StringBuilder();
        // The nowrap style keeps a long fusion name on a single line inside the cell.
        sb.append("<html><span style='white-space:nowrap'>");
        // The name serves both as the href target and as the visible link text.
        sb.append(String.format("<a href='%s'>%s</a>", fusionObject.getName(), fusionObject.getName()));
        sb.append("</span></html>");
        return sb.toString();
    }
}
