/*
 * Shows the preview model's text in a read-only, borderless HTML text pane that fills a grid-bag
 * panel. updateUI wraps the model's current text in html tags and sets it on the pane. It reads
 * the model stored at construction, not the model passed as its argument. getComponent returns
 * that panel for the side panel to display.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.free.editors.framework.sidepanel.SidePanelModel;
import com.zalvevio.api.free.editors.framework.sidepanel.SidePanelView;
import com.zalvevio.api.free.gui.StandardLayout;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextPane;

/**
 * View for the Preview SidePanel.
 * <br>
 * Shows a JTextPane.
 *
 */
class SraSearchResultPreviewSidePanelView extends SidePanelView {

  private static final long serialVersionUID = -4503153063575264106L;
  private final StandardLayout panel;
  private final JTextPane textField;
  private SraSearchResultPreviewSidePanelModel model;

  SraSearchResultPreviewSidePanelView(SraSearchResultPreviewSidePanelModel model) {
    super(model);
    this.model = model;
    panel = new StandardLayout();
    textField = new JTextPane();
    panel.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    // BOTH fill with weights of 1.0 lets the pane take all extra space in both directions instead
    // of keeping its preferred size.
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(5, 5, 5, 5);
    // A null background makes Swing paint the pane with its parent's background, so the preview
    // blends into the panel.
    textField.setBackground(null);
    textField.setEditable(false);
    textField.setContentType("text/html");
    textField.setBorder(null);
    // The following is needed to let the editor pane honour the application fonts:
    textField.putClientProperty("JEditorPane.honorDisplayProperties", true);
    // This font takes effect for the HTML content only because of the client property set just
    // above.
    textField.setFont(new Font("SansSerif", Font.PLAIN, 12));
    updateUI();
    panel.add(textField, c);
  }

  public JComponent getComponent() {
    return panel;
  }

  public void updateUI(SidePanelModel sidePanelModel) {
    StringBuilder sb = new StringBuilder();
    sb.append("<html>");
    sb.append(model.getText());
    sb.append("</html>");
    // update the text pane
    textField.setText(sb.toString());
  }

}
