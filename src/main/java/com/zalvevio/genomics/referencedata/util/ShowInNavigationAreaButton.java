/*
 * A button labelled "Show in Navigation Area". On each click it asks the subclass for a structure
 * and passes it to ShowInNavigationAreaHelper.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public abstract class ShowInNavigationAreaButton extends JButton {

  private static final long serialVersionUID = 1L;

  public ShowInNavigationAreaButton() {
    super("Show in Navigation Area");
    addActionListener(new ButtonListener());
  }

  protected abstract PersistenceStructure getPersistenceStructure();

  private class ButtonListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      PersistenceStructure ps = getPersistenceStructure();
      // A null structure means there is nothing to show, so the click does nothing.
      if (ps == null) {
        return;
      }

      ShowInNavigationAreaHelper.showInNavigationArea(ps);
    }

  }



}
