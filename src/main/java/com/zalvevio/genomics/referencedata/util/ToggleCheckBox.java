package com.zalvevio.genomics.referencedata.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.JCheckBox;

/**
 * An "all"/"none" check box that can select/deselect all check boxes when
 * clicked, and that deselects itself when any of those check boxes is used.
 * <p/>
 * This is useful when there are many check boxes in a list where they can be changed
 * independently of each other.
 */
public class ToggleCheckBox extends JCheckBox {

  private static final long serialVersionUID = 1L;

  private final Iterable<JCheckBox> checkBoxes;
  /**
   * Members get this listener, not the toggle's own one, so a click on any member clears the
   * toggle.
   */
  private final ActionListener listenerForThis = new ToggleListener();
  private final ActionListener listenerForMembers = new DeselectOnChangesListener();
  private final Collection<ActionListener> listenersAfterToggle = new ArrayList<ActionListener>();

  public ToggleCheckBox(Iterable<JCheckBox> checkBoxes) {
    // A Map's values() is a live view, so members added to the map later are toggled too, but they
    // get the deselect listener only when finish is called again.
    this.checkBoxes = checkBoxes;
    addActionListener(listenerForThis);

    setToolTipText("Select or deselect all");

  }

  public ToggleCheckBox(Map<?, JCheckBox> checkBoxMap) {
    this(checkBoxMap.values());
  }

  /**
   * Finish the creation of this check box. This will add a listener to the other
   * components that deselects this check box when they are changed.
   */
  public void finish() {
    addListenerToCheckboxes();
  }

  public void addActionListenerAfterToggle(ActionListener l) {
    listenersAfterToggle.add(l);
  }

  public void selectAll() {
    // setSelected fires no ActionEvent, so the members are updated and the after-toggle listeners
    // notified explicitly.
    setSelected(true);
    fireToggled();
  }

  public void deselectAll() {
    setSelected(false);
    fireToggled();
  }

  private void fireToggled() {
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
    fireToggled(e);
  }

  private void fireToggled(ActionEvent e) {
    boolean selected = isSelected();
    // Setting members programmatically fires no ActionEvent, so their deselect listener does not
    // undo the toggle's own state.
    for (JCheckBox each : checkBoxes) {
      each.setSelected(selected);
    }
    for (ActionListener listener : listenersAfterToggle) {
      listener.actionPerformed(e);
    }
  }

  private void addListenerToCheckboxes() {
    // add a listener to all the others, so that this checkbox is off when they are used
    for (JCheckBox checkBox : checkBoxes) {
      boolean hasListener = false;
      ActionListener[] actionListeners = checkBox.getActionListeners();
      for (ActionListener actionListener : actionListeners) {
        // Identity check on the shared listener instance keeps finish from adding duplicates.
        if (actionListener == listenerForMembers) {
          hasListener = true;
          break;
        }
      }
      if (!hasListener) {
        checkBox.addActionListener(listenerForMembers);
      }
    }
  }
  
  /**
   * Runs on a user click on the toggle, mirroring fireToggled with the original event.
   */
  private class ToggleListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      boolean selected = ToggleCheckBox.this.isSelected();
      for (JCheckBox each : checkBoxes) {
        each.setSelected(selected);
      }
      for (ActionListener listener : listenersAfterToggle) {
        listener.actionPerformed(e);
      }
    }
    
  }
  
  private class DeselectOnChangesListener implements ActionListener {
    
    public void actionPerformed(ActionEvent e) {
      // when any of the check boxes changes, deselect this
      ToggleCheckBox.this.setSelected(false);
    }
  }

}
