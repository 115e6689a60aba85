/*
 * Modal dialog for picking sample-report summary registrants and handing them to a callback.
 * Registrants are grouped by report type name: the left list shows the groups and the right list
 * shows the registrants of the selected group. The selection made in each group is kept in an
 * array indexed by group position and restored when that group is shown again. When the items
 * contain wildcards, the chosen registrants can be wrapped so they target a report type that the
 * user types in. getState and restoreState save and reapply the choice by name rather than by
 * index, so it can be reused by a later dialog.
 */
package com.zalvevio.genomics.actions.samplereport;

import com.zalvevio.api.base.util.MapOfLists;
import com.zalvevio.api.clc.report.retype.ReportRetyping;
import com.zalvevio.api.clc.report.summary.SampleReportSummaryRegistrant;
import com.zalvevio.api.free.actions.framework.DefaultClcAction;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportSummaryRegistrantLookup;
import com.zalvevio.progene.extapp.actions.clexe.WarningLabel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog for adding summary items to the Quality control section of the
 * sample report.
 *
 * @see SampleReportSummaryRegistrant
 */
public class AddSampleReportSummariesDialog extends ClcDialog {
  private static final long serialVersionUID = 1L;
  /**
   * uncapitalize("Summary item") lowercases the first letter because the second letter is lower
   * case, giving "summary item(s)", so TITLE reads "Add summary item(s)".
   */
  private static final String NOUN = uncapitalize("Summary item") + "(s)";
  private static final String TITLE = "Add " + NOUN;
  private static final Dimension SIZE = new Dimension(600, 400);

  /**
   * Receives each added registrant, one call per registrant, and may be called several times while
   * the dialog stays open.
   */
  private final AddSummarySectionCallback callback;
  private final JList<GroupAndRegistrants> groupList;

  // Keep track of the selected registrants for each group, so the selection in
  // each group is persisted.
  private final int[][] perGroupSelectedRegistrantIndices;

  private final RegistrantListModel registrantListModel;
  private final JList<SampleReportSummaryRegistrant> registrantList;

  /**
   * Fixed by items.hasWildcards(); when false, the checkbox and text field are never created and
   * stay null, so every use checks this flag first.
   */
  private final boolean supportSpecifyUserReportType;
  private JCheckBox applyToUserReportType;
  private JTextField userReportTypeField;

  public AddSampleReportSummariesDialog(WorkbenchManager manager, SampleReportSummaryItems items, AddSummarySectionCallback callback) {
    // The dialog's own buttons are "Add" to confirm and "Close"; a third "Add and Close" button is
    // added next to them.
    super(manager.getCurrentMainFrame(), "Add", "Close", null);
    addButton(new JButton(new AddAndCloseButton()));
    this.callback = callback;

    setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
    setSize(SIZE);
    setTitle(TITLE);

    {
      JComponent component = new JPanel(new GridBagLayout());

      // A single constraints object is reused for the whole dialog; gridy is raised after each
      // component, so the content is one column of stacked rows.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      int spacing = 5;

      {
        JLabel preambleLabel = new JLabel("Select the " + NOUN + " for the Quality control section of the sample report.");
        component.add(preambleLabel, constraints);

        constraints.gridy++;
        component.add(Box.createVerticalStrut(spacing), constraints);
        constraints.gridy++;

        preambleLabel = new JLabel("Each item can be added multiple times if multiple thresholds are needed.");
        component.add(preambleLabel, constraints);

        constraints.gridy++;
        component.add(Box.createVerticalStrut(spacing), constraints);
        constraints.gridy++;
      }

      {
        List<? extends SampleReportSummaryRegistrant> registrants = items.getApplicableRegistrants();

        String warningMessage = items.getWarningMessage();
        // The warning row is added only when the items report a message.
        if (warningMessage != null) {
          component.add(new WarningLabel(warningMessage), constraints);
          constraints.gridy++;
          component.add(Box.createVerticalStrut(spacing), constraints);
          constraints.gridy++;
        }

        // Groups by report type name; for example, A and C of type X and B of type Y become
        // X:[A,C] and Y:[B].
        MapOfLists<String, SampleReportSummaryRegistrant> groupToRegistrants = MapOfLists.createEmpty();
        for (SampleReportSummaryRegistrant registrant : registrants) {
          groupToRegistrants.add(registrant.getReportTypeName(), registrant);
        }

        Map<String, List<SampleReportSummaryRegistrant>> map = groupToRegistrants.asMap();
        List<GroupAndRegistrants> groupsAndRegistrants = new ArrayList<>(map.size());
        for (Map.Entry<String, List<SampleReportSummaryRegistrant>> entry : map.entrySet()) {
          String groupName = entry.getKey();
          List<SampleReportSummaryRegistrant> forGroup = entry.getValue();
          groupsAndRegistrants.add(new GroupAndRegistrants(groupName, forGroup));
        }

        // groupList and perGroupSelectedRegistrantIndices are built from the same list, so group
        // index i means the same group in both.
        groupList = new JList<>(groupsAndRegistrants.toArray(new GroupAndRegistrants[groupsAndRegistrants.size()]));
        groupList.setCellRenderer(new GroupAndRegistrantsListCellRenderer());
        groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener is attached before setSelectedIndex(0) below, so selecting the first group
        // immediately fills the registrant list.
        groupList.addListSelectionListener(e -> onGroupSelectionChanged());
        // Each group starts with an empty selection array.
        perGroupSelectedRegistrantIndices = new int[groupsAndRegistrants.size()][0];

        JPanel groupComponent = createWithScrollPaneAndCaption("Report type", groupList);

        registrantListModel = new RegistrantListModel();
        registrantList = new JList<>(registrantListModel);
        registrantList.setCellRenderer(new RegistrantRenderer());
        registrantList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Each change is stored for the current group and turns the confirm button on or off.
        registrantList.addListSelectionListener(e -> onRegistrantSelectionChanged());
        registrantList.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(MouseEvent e) {
            // A double click adds the current selection but leaves the dialog open.
            if (e.getClickCount() >= 2) {
              addSelectedValues();
            }
          }
        });

        JPanel registrantComponent = createWithScrollPaneAndCaption("Summary item", registrantList);

        // With no groups nothing is selected, and the registrant model reports an empty list.
        if (groupsAndRegistrants.size() > 0) {
          groupList.setSelectedIndex(0);
        }

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, groupComponent, registrantComponent);
        // Only the split pane gets vertical weight and BOTH fill, so it takes any extra height;
        // weighty is reset so the rows after it keep their natural height.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        component.add(splitPane, constraints);
        constraints.weighty = 0;
        constraints.gridy++;
        // Gives 40% of the width to the group list.
        splitPane.setDividerLocation(0.4);
      }

      supportSpecifyUserReportType = items.hasWildcards();
      if (supportSpecifyUserReportType) {
        component.add(Box.createVerticalStrut(spacing), constraints);
        constraints.gridy++;
        JPanel userReportTypePanel = new JPanel();
        userReportTypePanel.setLayout(new BoxLayout(userReportTypePanel, BoxLayout.X_AXIS));

        applyToUserReportType = new JCheckBox("Apply to custom report type: ");
        userReportTypePanel.add(applyToUserReportType);

        userReportTypeField = new JTextField();
        userReportTypePanel.add(userReportTypeField);

        // The field stays disabled until the checkbox is ticked; the item listener keeps it in
        // step with the checkbox.
        userReportTypeField.setEnabled(false);
        applyToUserReportType.addItemListener(e -> userReportTypeField.setEnabled(applyToUserReportType.isSelected()));

        component.add(userReportTypePanel, constraints);
        constraints.gridy++;
      }

      setComponent(component);
    }

    // Centers the dialog over the main frame that was passed to super.
    Window owner = getOwner();
    setLocationRelativeTo(owner);
  }

  /**
   * Leaves a string unchanged when its first two characters are both upper case, such as "QC
   * value", and otherwise lowercases the first character; s needs at least two characters because
   * charAt(1) is read.
   */
  private static String uncapitalize(String s) {
    if (Character.isUpperCase(s.charAt(0)) && (Character.isUpperCase(s.charAt(1)))) {
      return s;
    } else {
      return StringUtils.uncapitalize(s);
    }
  }

  @Override
  protected void confirmPressed() {
    addSelectedValues();
  }

  /**
   * Returns false after a warning when nothing is selected, when the custom type is blank, or when
   * it fails validation; the blank check runs first. Otherwise it calls the callback once per
   * selected registrant and returns true.
   */
  private boolean addSelectedValues() {
    List<SampleReportSummaryRegistrant> selectedRegistrants = registrantList.getSelectedValuesList();
    if (selectedRegistrants.isEmpty()) {
      ClcMessages.showWarning(rootPane, "Select one or more criteria to add.", "No criteria selected");
      return false;
    }
    if (supportSpecifyUserReportType && applyToUserReportType.isSelected()) {
      String userReportType = userReportTypeField.getText();
      if (StringUtils.isBlank(userReportType)) {
        ClcMessages.showWarning(rootPane, "Input a report type. This should match the report type as set by Modify Report Type.", "No user report type input");
        return false;
      }
      String validateMessage = ReportRetyping.validateReportTypeValue(userReportType);
      if (validateMessage != null) {
        ClcMessages.showWarning(rootPane, validateMessage, "Invalud user report type");
        return false;
      }
      for (SampleReportSummaryRegistrant registrant : selectedRegistrants) {
        // Wraps each registrant so that it applies to the typed report type rather than its own.
        SampleReportSummaryRegistrant forwarding = SampleReportSummaryRegistrantLookup.forUserType(registrant, userReportType);
        callback.addSummarySection(forwarding);
      }
    } else {
      for (SampleReportSummaryRegistrant registrant : selectedRegistrants) {
        callback.addSummarySection(registrant);
      }
    }
    return true;
  }

  /**
   * Refresh must come first so the model shows the newly selected group before that group's saved
   * indices are applied; setting them then runs the registrant listener, which stores the same
   * array back.
   */
  private void onGroupSelectionChanged() {
    registrantListModel.refresh();
    int selectedGroupIndex = groupList.getSelectedIndex();
    if (selectedGroupIndex >= 0) {
      int[] selectRegistrantIndices = perGroupSelectedRegistrantIndices[selectedGroupIndex];
      registrantList.setSelectedIndices(selectRegistrantIndices);
    }
  }

  private void onRegistrantSelectionChanged() {
    // A group index of -1 means no group is selected, so nothing is stored, but the button state
    // is still updated.
    int selectedGroupIndex = groupList.getSelectedIndex();
    int[] selectedRegistrantIndices = registrantList.getSelectedIndices();
    if (selectedGroupIndex >= 0) {
      perGroupSelectedRegistrantIndices[selectedGroupIndex] = selectedRegistrantIndices;
    }

    boolean canAdd = selectedRegistrantIndices.length > 0;
    getConfirmButton().setEnabled(canAdd);
  }

  /**
   * Puts the caption on top and the list below in a scroll pane that takes the extra space; there
   * is no horizontal scrollbar, so long entries are limited to the pane's width.
   */
  private JPanel createWithScrollPaneAndCaption(String caption, JList<?> contents) {
    JPanel component = new JPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    component.add(new JLabel(caption), constraints);

    constraints.weighty = 1.0;
    constraints.gridy++;
    constraints.fill = GridBagConstraints.BOTH;
    JScrollPane scrollPane = new JScrollPane(contents, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    component.add(scrollPane, constraints);

    return component;
  }

  /**
   * Called by addSelectedValues once per registrant that is added.
   */
  public interface AddSummarySectionCallback {
    void addSummarySection(SampleReportSummaryRegistrant registrant);
  }

  /**
   * Pairs a report type name with the registrant list that MapOfLists built for it.
   */
  private static class GroupAndRegistrants {
    private final String groupName;
    private final List<? extends SampleReportSummaryRegistrant> registrants;

    public GroupAndRegistrants(String groupName, List<? extends SampleReportSummaryRegistrant> registrants) {
      this.groupName = groupName;
      this.registrants = registrants;
    }

    public String getGroupName() {
      return groupName;
    }

    public List<? extends SampleReportSummaryRegistrant> getRegistrants() {
      return registrants;
    }
  }

  /**
   * Shows only the group name in the group list.
   */
  private static class GroupAndRegistrantsListCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    public GroupAndRegistrantsListCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      GroupAndRegistrants groupAndRegistrants = (GroupAndRegistrants) value;
      String groupName = groupAndRegistrants.getGroupName();
      return super.getListCellRendererComponent(list, groupName, index, isSelected, cellHasFocus);
    }
  }

  /**
   * Stores no list of its own. Every call reads the group currently selected in groupList, which
   * is why it is an inner class. Nothing tells it when the group changes, so refresh must be
   * called after each group change.
   */
  private class RegistrantListModel extends AbstractListModel<SampleReportSummaryRegistrant> {
    private static final long serialVersionUID = 1L;

    public RegistrantListModel() {
    }

    @Override
    public int getSize() {
      return getRegistrants().size();
    }

    @Override
    public SampleReportSummaryRegistrant getElementAt(int index) {
      return getRegistrants().get(index);
    }

    public void refresh() {
      // For an empty group the range is 0 to -1.
      fireContentsChanged(this, 0, getSize() - 1);
    }

    private List<? extends SampleReportSummaryRegistrant> getRegistrants() {
      GroupAndRegistrants groupAndRegistrants = groupList.getSelectedValue();
      if (groupAndRegistrants != null) {
        return groupAndRegistrants.getRegistrants();
      } else {
        return Collections.emptyList();
      }
    }
  }

  /**
   * Shows each registrant by its wizard name.
   */
  private static class RegistrantRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    public RegistrantRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      SampleReportSummaryRegistrant registrant = (SampleReportSummaryRegistrant) value;
      String nameForWizard = registrant.getNameForWizard();
      return super.getListCellRendererComponent(list, nameForWizard, index, isSelected, cellHasFocus);
    }
  }

  /**
   * Records the group name and the wizard names of the selected registrants rather than their
   * indices. With no group selected it returns a null name and an empty list.
   */
  public LastDialogState getState() {
    GroupAndRegistrants selectedGroup = groupList.getSelectedValue();
    String selectedGroupName;
    List<String> selectedWizardNames;
    if (selectedGroup != null) {
      selectedGroupName = selectedGroup.getGroupName();
      List<SampleReportSummaryRegistrant> selectedRegistrants = registrantList.getSelectedValuesList();
      selectedWizardNames = new ArrayList<>(selectedRegistrants.size());
      for (SampleReportSummaryRegistrant registrant : selectedRegistrants) {
        selectedWizardNames.add(registrant.getNameForWizard());
      }
    } else {
      selectedGroupName = null;
      selectedWizardNames = Collections.emptyList();
    }
    return new LastDialogState(selectedGroupName, selectedWizardNames);
  }

  /**
   * Selecting the group by name runs onGroupSelectionChanged, which loads that group's
   * registrants. The registrants are then selected by matching wizard names; for example, names
   * [A,C] over the list [A,B,C] give indices [0,2].
   */
  public void restoreState(LastDialogState s) {
    String selectedGroupName = s.selectedGroupName;
    if (selectedGroupName != null) {
      ListModel<GroupAndRegistrants> groupListModel = groupList.getModel();
      for (int i = 0; i < groupListModel.getSize(); i++) {
        GroupAndRegistrants element = groupListModel.getElementAt(i);
        if (selectedGroupName.equals(element.getGroupName())) {
          groupList.setSelectedIndex(i);
        }
      }

      List<String> selectedWizardNames = s.selectedWizardNames;

      int[] selectIndices = new int[selectedWizardNames.size()];
      int nextIndexIndex = 0;

      ListModel<SampleReportSummaryRegistrant> registrantListModel = registrantList.getModel();
      for (int i = 0; i < registrantListModel.getSize(); i++) {
        SampleReportSummaryRegistrant registrant = registrantListModel.getElementAt(i);

        if (selectedWizardNames.contains(registrant.getNameForWizard())) {
          selectIndices[nextIndexIndex] = i;
          nextIndexIndex++;
        }
      }
      // Cuts the array to the number of matches, so unused trailing zeros do not also select row
      // 0.
      int[] truncated = Arrays.copyOf(selectIndices, nextIndexIndex);
      registrantList.setSelectedIndices(truncated);
    }

  }

  /**
   * Holds a dialog selection between dialog instances; the enclosing class reads its private
   * fields directly.
   */
  public static class LastDialogState {
    private final String selectedGroupName;
    private final List<String> selectedWizardNames;

    public LastDialogState(String selectedGroupName, List<String> selectedWizardNames) {
      this.selectedGroupName = selectedGroupName;
      this.selectedWizardNames = selectedWizardNames;
    }
  }

  private class AddAndCloseButton extends DefaultClcAction {
    private static final long serialVersionUID = 1L;

    @Override
    public String getName() {
      return "Add and Close";
    }

    @Override
    protected void execute(ActionEvent e) {
      // Closes through cancelPressed only when the add succeeded, so a failed check keeps the
      // dialog open.
      if (addSelectedValues()) {
        cancelPressed();
      }
    }

  }

}
