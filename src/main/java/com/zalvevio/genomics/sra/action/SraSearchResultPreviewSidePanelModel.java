/*
 * Holds the HTML text the preview side panel shows for one selected search result, starting as a
 * placeholder message. setString rebuilds that text from the result's title and submission
 * abstract and then calls fireModelChanged. Nothing is saved or loaded across sessions.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.util.State;
import com.zalvevio.api.free.editors.framework.sidepanel.SidePanelModel;
import com.zalvevio.genomics.base.sra.search.SraSearchResultObject;

/**
 * Preview Side Panel Model.
 *
 */
class SraSearchResultPreviewSidePanelModel extends SidePanelModel {
  private String text = "No search result selected";

  SraSearchResultPreviewSidePanelModel(String title) {
    super(title);
  }

  protected void loadModel(State state) {
    // Nothing to do

  }

  /**
   * The returned state carries no entries, so the preview text is never restored and starts from
   * the placeholder again.
   */
  protected State saveModel() {
    State state = new State();

    return state;
  }

  public String getId() {
    return "PreviewSidePanelModel";
  }

  /**
   * setting the side panel information.
   * @param sra The search result object.
   */
  public void setString(SraSearchResultObject sra) {
    String subAbstract = sra.getSubmissionAbstract();
    StringBuilder sb = new StringBuilder("<html>");
    sb.append("<b>Title:</b><br>");
    // An empty title falls back to the study title, so the heading is never left blank when only
    // that is set.
    sb.append(sra.getTitle().equals("") ? sra.getStudyTitle() : sra.getTitle());
    sb.append("<br><b>Abstract:</b><br>");
    sb.append(subAbstract);
    text = sb.append("</html>")
        .toString();
    fireModelChanged();
  }

  public String getText() {
    return text;
  }
}
