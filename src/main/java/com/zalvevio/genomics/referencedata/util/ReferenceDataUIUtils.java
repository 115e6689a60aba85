package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.actions.framework.toolbar.ActionIconLabel;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.ClcIconSize;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Static helpers that build the Swing pieces shared by the reference data dialogs.
 */
public class ReferenceDataUIUtils {

  /**
   * Get a new label (text is left-aligned)
   * @param text
   * @return Newly created JLabel with text <code>text</code>
   */
  public static JLabel newLabel(String text) {
    JLabel label = new JLabel(text, JLabel.LEFT);
    return label;
  }

  /**
   * Get a new button
   * @param icon icon contained in button
   * @param listener listener notified when the component is clicked
   * @param tooltipText Text that is shown as tooltip when hovering over button
   * @return Newly created Button with icon <code>icon</code> and tooltip
   *         text <code>tooltipText</code>.
   */
  public static JComponent newIconButton(Icon icon, ActionListener listener, String tooltipText) {
    IconButtonClcAction action = new IconButtonClcAction(icon, listener, tooltipText);
    // The action is drawn at a framework icon size picked from the icon's own width, not always at
    // the default size.
    ClcIconSize iconSize = findBestSize(icon);
    return new ActionIconLabel(action, iconSize);
  }

  /**
   * Returns the default size for icons at least that wide. Otherwise it returns the largest
   * ClcIconSize not wider than the icon, or the first constant if the icon is smaller than all of
   * them. This assumes the constants are declared in ascending size order.
   */
  private static ClcIconSize findBestSize(Icon icon) {
    ClcIconSize defaultSize = ActionIconLabel.DEFAULT_SIZE;
    int iconWidth = icon.getIconWidth();
    if (iconWidth >= defaultSize.getSize()) {
      return defaultSize;
    }
    ClcIconSize[] sizes = ClcIconSize.values();
    for (int i = 0; i < sizes.length; i++) {
      ClcIconSize curSize = sizes[i];
      if (iconWidth < curSize.getSize()) {
        if (i == 0) {
          return sizes[0];
        }
        // use the last icon size that was greater than the iconWidth
        return sizes[i - 1];
      }
    }
    // Reached only when the icon is narrower than the default but no constant is wider than it.
    return defaultSize;
  }

  /**
   * Create a panel with a label and a component next to it
   * @param label
   * @param component
   * @return a panel with a label and a component next to it
   */
  public static JPanel createLabelAndComponentPanel(JLabel label,
                                                    JComponent component) {
    List<Pair<JLabel, ? extends JComponent>> labelsAndComponents = Collections
        .singletonList(Pair.of(label, component));
    return createLabelsAndComponentPanel(labelsAndComponents);
  }

  /**
   * Package-private so WarningLabel can use the same insets and line up with these rows.
   */
  static final Insets LABELS_AND_COMPONENT_INSETS = new Insets(2, 5, 2, 5);

  /**
   * Create a panel with label and component pairs.
   *
   * <p>If any component is null, the label will get all the space, for example
   * if that is used for a description</p>
   *
   * @param labelsAndComponents label and components
   * @return a panel with label and component pairs
   */
  public static JPanel createLabelsAndComponentPanel(
      List<Pair<JLabel, ? extends JComponent>> labelsAndComponents) {
    JPanel panel = new JPanel(new GridBagLayout());
    // Each pair gets its own grid row, so list order is the top-to-bottom order.
    for (int i = 0; i < labelsAndComponents.size(); i++) {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = LABELS_AND_COMPONENT_INSETS;
      constraints.gridy = i;
      Pair<JLabel, ? extends JComponent> labelAndComponent = labelsAndComponents
          .get(i);
      JLabel label = labelAndComponent.left();
      JComponent component = labelAndComponent.right();
      if (component != null) {
        // Normal case. Create label and component
          constraints.gridx = 0;
        // GridBagLayout copies the constraints when a component is added, so this object is
        // changed and reused for the component cell. ipadx is reset below so the extra padding
        // applies to the label only.
        constraints.ipadx = 10;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(label, constraints);
        constraints.ipadx = 0;
          constraints.gridx = 1;
        // Only the component column has weight, so it takes all extra width and the labels keep
        // their preferred width.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(component, constraints);
      } else {
        // No component for this label. Create label containing just the label
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.CENTER;
        // With no component, the label spans both columns.
        constraints.gridwidth = 2;
        panel.add(label, constraints);
      }
    }
    return panel;
  }

  /**
   * Create a text area that contains some text. The text area works like a label
  * (e.g. cannot be edited), but wraps lines nicely.
   * @param text
   * @return A text area with contents <code>text</code>.
   */
  public static JTextArea createMultiLineLabel(String text) {
    // Created only to borrow the look-and-feel label font; JTextArea uses its own font by default.
    JLabel labelForFont = new JLabel();
    JTextArea textArea = new JTextArea(text);
    textArea.setEditable(false);
    // Not opaque, so the parent background shows through as it does behind a JLabel.
    textArea.setOpaque(false);
    // Not focusable, so it stays out of the tab order like a label.
    textArea.setFocusable(false);
    textArea.setFont(labelForFont.getFont());
    // Word wrapping takes effect only together with line wrapping.
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    return textArea;
  }

  /**
   * Two right-aligned HTML lines: a larger "Size on disk" caption above the smaller size text.
   */
  public static JLabel createSizeOnDiskLabel(String humanReadableSize) {
    String text = "<html><div align='right'>" +
        "<span style='text-align:right'>" +
        "<span style='font-size:11px'>Size on disk</span>" +
        "<br>" + "<span style='font-size:8px'>" + humanReadableSize + 
        "</span></div></html>";
    return new JLabel(text);
  }

  public static JLabel createSizeOnDiskLabel(long onDiskSize) {
    return createSizeOnDiskLabel(onDiskSize, true);
  }

  public static JLabel createSizeOnDiskLabel(long onDiskSize,
                                             boolean available) {
    String humanReadableSize;
    if (available) {
      humanReadableSize = StringTools.humanReadableSizeFromBytes(onDiskSize);
    } else {
      // Used when the size is not known, in place of formatting the byte count.
      humanReadableSize = "Unknown";
    }
    return createSizeOnDiskLabel(humanReadableSize);
  }

  private static class IconButtonClcAction extends DefaultClcAction {

    private static final long serialVersionUID = 1L;
    private final Icon icon;
    private final ActionListener actionListener;
    private final String tooltipText;

    public IconButtonClcAction(Icon icon, ActionListener actionListener, String tooltipText) {
      this.icon = icon;
      this.actionListener = actionListener;
      this.tooltipText = tooltipText;
    }

    @Override
    public ClcIcon createIcon() {
      // The action's name is the tooltip text, and executing it just forwards the event to the
      // listener.
      return new DefaultClcIcon(icon);
    }

    @Override
    public String getName() {
      return tooltipText;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
      actionListener.actionPerformed(e);
    }

  }

}
