/*
 * Shows an ordered list of tag linkers held in a MultiPlexingTagListModel and lets the user add,
 * edit, reorder, delete and clear them through a row of buttons. A listener on the model and a
 * selection listener on the list both call updateEnabledness, which works out each button's state
 * from the selected index, the list size and the panelEnabled flag. Add and Edit open a
 * MultiPlexByTagLinkerModelDialog that setupDialog wires to help, and they change the model only
 * when the dialog returns a non-null linker. Call cleanup when the panel is discarded so the model
 * no longer holds the panel's listener.
 */
package com.zalvevio.genomics.actions.multiplexing;

import com.zalvevio.api.clc.util.multiplexing.MultiPlexingByTagLinker;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.free.framework.help.HelpFetcher;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Contains a list of MultiPlexingByTagLinker models
 * with the buttons Add, Edit, Up, Down, Delete and Clear.
 *
 */
public class MultiPlexByTagLinkerPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Kept in a field so that cleanup can pass the very same instance to removeListener.
   */
  private final PanelAnyChangeListener listModelListener = new PanelAnyChangeListener();

  private class PanelAnyChangeListener extends MultiPlexingTagListModel.AnyChangeListener {
    /**
     * Whenever the model calls this, button states are worked out again, so Clear turns off as
     * soon as the model becomes empty.
     */
    public void onAnyChange() {
      updateEnabledness();
    }
  }

  private final JPanel listPanel;
  private final JList<MultiPlexingByTagLinker> linkerList;
  private final JButton deleteButton;
  private final JButton addButton;
  private final JButton editButton;
  private final JButton moveUpButton;
  private final JButton moveDownButton;
  private final JButton clearButton;

  private final JLabel warning;
  private final MultiPlexingTagListModel listModel;
  /**
   * Master switch that is ANDed with every selection-based condition in updateEnabledness; when
   * false, every button and the list are disabled.
   */
  private boolean panelEnabled = true;

  public MultiPlexByTagLinkerPanel(final MultiPlexingTagListModel listModel) {
    setLayout(new BorderLayout());

    // Create the JList
    this.listModel = listModel;
    listPanel = new JPanel(new BorderLayout());

    // The list reads the shared model directly, so changes made by the buttons or by update appear
    // without any copying.
    linkerList = new JList<MultiPlexingByTagLinker>(listModel);
    listModel.addListener(listModelListener);
    linkerList.setCellRenderer(new LinkerCellRenderer());
    linkerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    linkerList.addListSelectionListener(e -> {
      // Intermediate events fired while a selection is still being dragged are ignored, so the
      // buttons are worked out once the selection settles.
      if (!e.getValueIsAdjusting()) {
        updateEnabledness();
      }
    });
    linkerList.addMouseListener(new MouseAdapter() {
      /**
       * Invoked when the mouse has been clicked on a component.
       *
       * @param e the event to be processed
       */
      @Override
      public void mouseClicked(final MouseEvent e) {
        // A double-click acts like the Edit button; editLinker does nothing when no row is
        // selected.
        if (e.getClickCount() == 2) {
          editLinker();
        }
      }
    });

    // The vertical scrollbar is always shown and the horizontal one never, so cells wider than the
    // viewport are cut off rather than scrolled.
    final JScrollPane scrollPane = new JScrollPane(linkerList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    listPanel.add(scrollPane, BorderLayout.CENTER);

    // Create buttons
    final JPanel buttonPanel = new JPanel();
     
    addButton = new JButton("Add", new DefaultClcIcon("actions/add"));
    addButton.addActionListener(e -> {
      // A null linker is what makes the dialog an Add dialog; editLinker passes the selected
      // linker instead.
      MultiPlexingByTagLinker linker = null;
      final Window parentWindow = SwingUtilities.getWindowAncestor(MultiPlexByTagLinkerPanel.this);
      final List<? extends MultiPlexingByTagLinker.LinkerType> availableLinkerTypes = listModel.getAvailableLinkerTypes();
      final MultiPlexByTagLinkerModelDialog dlg = new MultiPlexByTagLinkerModelDialog(parentWindow, linker, availableLinkerTypes);
      setupDialog(dlg);
      dlg.setVisible(true);
      // The result is read after setVisible returns, and a null result leaves the model unchanged.
      if (dlg.getLinker() != null) {
        linker = dlg.getLinker();
        listModel.addLinker(linker);
      }
    });
    addButton.setMnemonic(KeyEvent.VK_A);
        
    editButton =  new JButton("Edit", new DefaultClcIcon("actions/edit"));
    editButton.addActionListener(e -> editLinker());
    editButton.setMnemonic(KeyEvent.VK_E);

    moveUpButton = new JButton("Up", new DefaultClcIcon("buttons/real_blue_arrow_up"));
    moveUpButton.addActionListener(e -> {
      MultiPlexingByTagLinker linker = getSelectedLinker();
      if (linker != null) {
        // The index is read before the move so that the selection can follow the item, for example
        // from row 3 to row 2; the button is only enabled when the index is above 0, so the new
        // index is never negative.
        int selectedIndex = linkerList.getSelectedIndex();
        listModel.moveUp(linker);
        linkerList.setSelectedIndex(selectedIndex - 1);
      }
    });
    moveUpButton.setMnemonic(KeyEvent.VK_U);

    moveDownButton = new JButton("Down", new DefaultClcIcon("buttons/real_blue_arrow_down"));
    moveDownButton.addActionListener(e -> {
      MultiPlexingByTagLinker linker = getSelectedLinker();
      if (linker != null) {
        // The index is read before the move so that the selection follows the item down, for
        // example from 1 to 2; focus then goes back to the list, which the Up handler does not do.
        int selectedIndex = linkerList.getSelectedIndex();
        listModel.moveDown(linker);
        linkerList.setSelectedIndex(selectedIndex + 1);
        linkerList.requestFocusInWindow();
      }
    });
    moveDownButton.setMnemonic(KeyEvent.VK_D);

    deleteButton = new JButton("Delete", new DefaultClcIcon("actions/delete_document_2"));
    deleteButton.addActionListener(e -> {
      MultiPlexingByTagLinker linker = getSelectedLinker();
      if (linker != null) {
        listModel.removeLinker(linker);
      }
    });
    // Alt+D already belongs to Down, so Delete uses Alt+T.
    deleteButton.setMnemonic(KeyEvent.VK_T);
    clearButton = new JButton("Clear", new DefaultClcIcon("actions/trash"));
    clearButton.addActionListener(e -> listModel.clear());
    clearButton.setMnemonic(KeyEvent.VK_L);

    buttonPanel.add(addButton);
    buttonPanel.add(editButton);
    buttonPanel.add(moveUpButton);
    buttonPanel.add(moveDownButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(clearButton);

    listPanel.add(buttonPanel, BorderLayout.SOUTH);

    warning = new JLabel();
    final JPanel warningPanel = new JPanel();
    warningPanel.add(warning);

    add(listPanel, BorderLayout.CENTER);
    add(warningPanel, BorderLayout.SOUTH);

    // Sets the initial states; with an empty model and no selection, only the list and Add are
    // enabled.
    updateEnabledness();
  }

  /**
   * Must be called when the panel is discarded; after this, model changes no longer update the
   * buttons.
   */
  public void cleanup() {
    listModel.removeListener(listModelListener);
  }

  /**
   * Enables or disables the panel.
   */
  public void setPanelEnabled(final boolean panelEnabled) {
    this.panelEnabled = panelEnabled;
    updateEnabledness();
  }
    
  /**
   * Shared by the Edit button and the double-click handler; the edited result is passed to the
   * model without an index.
   */
  private void editLinker() {
    final MultiPlexingByTagLinker linker = getSelectedLinker();
    if (linker != null) {
      final Window parentWindow = SwingUtilities.getWindowAncestor(MultiPlexByTagLinkerPanel.this);
      final List<? extends MultiPlexingByTagLinker.LinkerType> availableLinkerTypes = listModel.getAvailableLinkerTypes();
      final MultiPlexByTagLinkerModelDialog dlg = new MultiPlexByTagLinkerModelDialog(parentWindow, linker, availableLinkerTypes);
      setupDialog(dlg);
      dlg.setVisible(true);
      final MultiPlexingByTagLinker editedLinker = dlg.getLinker();
      if (editedLinker != null) {
        listModel.editLinker(editedLinker);
      }
    }
  }

  private void setupDialog(final MultiPlexByTagLinkerModelDialog dlg) {
    // Use the list model's help set and id when given, otherwise fall back to the workbench help.
    final String helpSetName = listModel.getHelpSetName();
    final HelpBroker helpBroker;

    if (helpSetName != null) {
      helpBroker = HelpFetcher.fetchHelpBrooker(helpSetName);
    } else {
      helpBroker = WorkbenchManager.getSharedInstance().getHelpBroker();
    }

    // The help id is chosen separately from the help set, so a model-supplied id can be paired
    // with the workbench broker and the reverse.
    final String helpId = listModel.getHelpId();
    final String helpReference;

    if (helpId != null) {
      helpReference = helpId;
    } else {
      helpReference = HelpFetcher.fetchHelpReference("MultiplexByTag");
    }

    dlg.setHelp(helpBroker, helpReference);
  }

  private MultiPlexingByTagLinker getSelectedLinker() {
    final int index = linkerList.getSelectedIndex();
    // JList reports -1 when nothing is selected; this maps that case to null so callers test for
    // null only.
    return index == -1 ? null : listModel.getLinker(index);
  }

  /**
   * Example: with 3 items and index 2 selected, Up, Edit, Delete and Clear are on and Down is off
   * (2 < 2 is false); with no selection (-1), Up is off because -1 > 0 is false.
   */
  private void updateEnabledness() {
    linkerList.setEnabled(panelEnabled);
    addButton.setEnabled(panelEnabled);

    final int selectedIndex = linkerList.getSelectedIndex();
    final boolean anySelection = selectedIndex >= 0;
    deleteButton.setEnabled(panelEnabled && anySelection);
    editButton.setEnabled(panelEnabled && anySelection);

    moveUpButton.setEnabled(panelEnabled && (selectedIndex > 0));

    // The list's model is listModel, so this is the number of linkers in the panel.
    final int count = linkerList.getModel().getSize();
    moveDownButton.setEnabled(panelEnabled && anySelection && (selectedIndex < count - 1));

    final boolean anyContents = count > 0;
    clearButton.setEnabled(panelEnabled && anyContents);

  }

  /**
   * A single panel is reconfigured and returned for every cell, so all per-cell state must be set
   * on each call; the row number sits on the left across two rows, with the name above the
   * description.
   */
  private class LinkerCellRenderer extends JPanel implements ListCellRenderer<MultiPlexingByTagLinker> {
    private static final long serialVersionUID = 3688299538159324128L;
    private JLabel nameLabel, descLabel, numberLabel;

    public LinkerCellRenderer() {
      setLayout(new GridBagLayout());
      nameLabel = new JLabel();
      nameLabel.setFont(getFont().deriveFont(Font.BOLD, 12.0f));
      descLabel = new JLabel();
      descLabel.setFont(getFont().deriveFont(9.0f));
      numberLabel = new JLabel("", JLabel.CENTER);
      numberLabel.setFont(getFont().deriveFont(14.0f));

      add(numberLabel, new GridBagConstraints(0, 0, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(5,5, 0,0), 0,0));
      add(nameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.8, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5, 0,0), 0, 0));
      add(descLabel, new GridBagConstraints(1, 1, 1, 1 , 1.0, 0.2, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5, 0,0), 0, 0));
    }

    /**
     * Return a component that has been configured to display the specified
     * value. That component's <code>paint</code> method is then called to
     * "render" the cell.  If it is necessary to compute the dimensions
     * of a list because the list cells do not have a fixed size, this method
     * is called to generate a component on which <code>getPreferredSize</code>
     * can be invoked.
     *
     * @param list         The JList we're painting.
     * @param linker       The value returned by list.getModel().getElementAt(index).
     * @param index        The cells index.
     * @param isSelected   True if the specified cell was selected.
     * @param cellHasFocus True if the specified cell has the focus.
     * @return A component whose paint() method will render the specified value.
     * @see JList
     * @see ListSelectionModel
     * @see javax.swing.ListModel
     */
    public Component getListCellRendererComponent(JList<? extends MultiPlexingByTagLinker> list, MultiPlexingByTagLinker linker, int index, boolean isSelected, boolean cellHasFocus) {
      // Follows the list's enabled state, so disabling the panel also greys the rendered cells.
      setEnabled(list.isEnabled());

      if (isSelected) {
      	setBackground(list.getSelectionBackground());
      	setForeground(list.getSelectionForeground());
      } else {
      	setForeground(list.getForeground());
      	setBackground(list.getBackground());
      }

      // The name is drawn in the linker's own colour, whether or not the row is selected.
      nameLabel.setForeground(linker.getColor());
      nameLabel.setText(linker.getType().toString());
      // The description depends on getDescriptionContext, which subclasses may override.
      descLabel.setText(linker.getType().getDescription(linker, getDescriptionContext()));
      // Numbers are 1-based and padded with two spaces, so index 0 shows as "1  ".
      numberLabel.setText(Integer.toString(index + 1) + "  ");
      return this;
    }
  }

  /**
   * Updates the MultiPlexingTagListModel from the specified tableModel.
   */
  public void update(MultiPlexingTagListModel tableModel) {
    // Example: with 3 linkers here and 2 in tableModel, the list is cleared and the 2 are added;
    // with 3 in both, each position is replaced in place with updateLinker.
    if (listModel.getSize() != tableModel.getSize()) {
      // new model has different size so we just need to insert all items
      listModel.clear();
      for (MultiPlexingByTagLinker linker : tableModel) {
        listModel.addLinker(linker);
      }
    } else {
      // new model has same size so we just update which doesn't change the selection
      for (int i = 0; i < tableModel.getSize(); i++) {
        listModel.updateLinker(i, tableModel.getLinker(i));
      }
    }
  }

  /**
   * Gets the MultiPlexingTagListModels in the panel
   * @return the linkerlist
   */
  public MultiPlexingTagListModel getModel() {
    return listModel;
  }

  /**
   * Returns STANDALONE by default; subclasses can override it to change the text the renderer
   * shows as the description.
   */
  protected MultiPlexingByTagLinker.DescriptionContext getDescriptionContext() {
    return MultiPlexingByTagLinker.DescriptionContext.STANDALONE;
  }

}
