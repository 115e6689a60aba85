/*
 * A label with a fixed alert icon that shows a message in its severity colour, red for errors and
 * orange for warnings. The no-argument constructor starts hidden. showError and showWarning set
 * the colour and text and make the label visible, and clear() hides it again.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label for warnings, for example, "Use with better care"
 *
 */
public class WarningLabel extends JLabel {

  private static final long serialVersionUID = 1L;

  private static final Icon ICON = new DefaultClcIcon("messages/alert_or_warning_1");

  public WarningLabel() {
    super(ICON);
    setVisible(false);
  }

  /**
   * Unlike the no-argument constructor, this one leaves the label visible, with its text centred.
   */
  public WarningLabel(String text, Severity severity) {
    super(text, ICON, JLabel.CENTER);
    setForeground(severity.getColor());
  }

  public void showError(String message) {
    show(Severity.ERROR, message);
  }

  public void showWarning(String message) {
    show(Severity.WARNING, message);
  }

  private void show(Severity severity, String message) {
    setForeground(severity.getColor());
    setText(message);
    setVisible(true);
  }

  public void clear() {
    setVisible(false);
  }

  public void addToLabelAndComponentPanel(JPanel panel) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = ReferenceDataUIUtils.LABELS_AND_COMPONENT_INSETS;
    constraints.anchor = GridBagConstraints.WEST;
    // RELATIVE places the label on the row below the last component added. Spanning two columns
    // and anchoring WEST fits the two-column grid built by createLabelsAndComponentPanel.
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.gridx = 0;
    constraints.gridwidth = 2;
    panel.add(this, constraints);
  }

  public enum Severity {
    ERROR(Color.RED),
    WARNING(Color.ORANGE);

    private final Color color;

    Severity(Color color) {
      this.color = color;
    }

    public Color getColor() {
      return color;
    }
  }
}
