package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.gui.focus.ClcFocusPanel;
import com.zalvevio.api.free.gui.focus.ClcFocusScrollPane;
import com.zalvevio.api.free.gui.icon.ClcIconButton;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.genomics.base.sra.search.SraEntrezSearchFieldType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * The search view panel for a general service. It generates two panels. A
 * bottom panel containing buttons for search commands and a top panel for
 * search criteria.
 * @see SearchPanel
 *
 */
final class SraSearchParameterView {

  /**
   * The primary panel with a center container panel and the south panel with
   * the buttons for the search commands.
   */
  private final ClcFocusPanel topPanel;

  /**
   * The container panel to which we add all our parameters.
   */
  private final ClcFocusPanel parameterPanel;

  /**
   * The button that triggers the start of a search.
   */
  private final ClcIconButton searchButton;

  /**
   * The container for the buttons.
   */
  private final ClcFocusPanel buttonPanel;

  /**
   * List of the current search panel configurations.
   */
  private final List<SearchPanel> searchPanels;

  /**
   * Holder for our shared status text.
   */
  private JLabel status;

  /**
   * The single listener that we pass into the search panels that calls our
   * search command.
   */
  private ActionListener searchListener;

  /**
   * The UI model for this view.
   */
  private final SraSearchParameterModel model;

  /**
   * Instantiation method that adds listeners and initialises all our panels.
   * 
   * @param model the UI model
   */
  SraSearchParameterView(SraSearchParameterModel model) {
    this.model = model;

    searchPanels = new ArrayList<>();

    topPanel = new ClcFocusPanel();
    topPanel.setLayout(new BorderLayout());
    buttonPanel = new ClcFocusPanel();
    buttonPanel.setLayout(new GridBagLayout());

    parameterPanel = new ClcFocusPanel();
    parameterPanel.setLayout(new GridBagLayout());
    parameterPanel.setBorder(new EmptyBorder(0, 1, 3, 1));
    status = new JLabel("");

    // One listener is shared by the search button and every search panel, so all of them call the
    // same search().
    searchListener = new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        search();
      }
    };

    // The first panel must sit at index 0, because setFirstSearchPanel fills the panel at that
    // index.
    searchPanels.add(0, createSearchPanel());

    searchButton = new ClcIconButton("Start search", new DefaultClcIcon("actions/search_database"));

    // the action of the buttons:
    searchButton.addActionListener(searchListener);

    JButton addSearchParameter = new JButton("Add search parameter");

    addSearchParameter.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // New panels are appended at the end, and updateUI rebuilds the layout to show them below
        // the others.
        searchPanels.add(createSearchPanel());
        updateUI();
      }
    });

    // update our ui
    updateUI();

    // lay out the status label and the buttons
    buttonPanel.add(status,
        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 2), 0, 0));
    buttonPanel.add(addSearchParameter,
        new GridBagConstraints(1, 0, 2, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    buttonPanel.add(searchButton,
        new GridBagConstraints(2, 0, 2, 1, 0.2, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 5), 0, 0));

    // create panel which the above buttons is in
    topPanel.add(buttonPanel, BorderLayout.SOUTH);
    topPanel.add(new ClcFocusScrollPane(parameterPanel), BorderLayout.CENTER);

    topPanel.revalidate();
    topPanel.repaint();
  }

  /**
   * The core search command that validates the user input.
   */
  void search() {
    // Two valid panels giving "x" and "y" produce the query "x AND y". A single panel's string is
    // sent unchanged.
    List<SraSearchFieldResultObject> searchPairs = new ArrayList<>();
    // iterate through our 'searchPanels' and as long as we discover that our text fields are not
    // occupied we invalidate our search.
    boolean searchInvalid = false;
    // Every panel is checked, and one invalid panel blocks the whole search. No partial query is
    // ever sent.
    for (SearchPanel panel : searchPanels) {
      if (panel.isSearchValid()) {
        searchPairs.add(panel.getSearchObject());
      } else {
        searchInvalid = true;
      }
    }
    if (searchInvalid) {
      ClcDialog dialog = ClcMessages.createWarning(topPanel, "Invalid search parameters", "Warning");
      dialog.setVisible(true);
      return;
    }

    // the query strings are ANDed together to create search results
    String query = searchPairs.stream()
        .map(x -> x.getSearchString())
        .collect(Collectors.joining(" AND "));
    // merge all search terms here and send over to model to search.
    model.searchPressed(query);

  }

  /**
   * @param text to set
   */
  void updateStatusLabel(String text) {
    // invokeLater lets worker threads call this. Bold red marks a status message until displayRows
    // resets the label.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        status.setFont(status.getFont()
            .deriveFont(Font.BOLD, 11f));
        status.setForeground(Color.red);
        status.setText(text);
      }

    });
  }

  /**
   * @param rows number of rows from search results
   */
  void displayRows(int rows) {
    // The default label font and black colour undo the styling set by updateStatusLabel.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        // reset the font to the default label font
        status.setFont(UIManager.getFont("Label.font"));
        status.setForeground(Color.black);
        status.setText("Rows: " + rows);
      }

    });
  }

  /**
   * @return the top panel of this view
   */
  public JComponent getUI() {
    return topPanel;
  }

  /**
   * Instantiates the first SearchPanel with the given search parameters.
   * @param type type of search
   * @param query value of search
   */
  void setFirstSearchPanel(SraEntrezSearchFieldType type, String query) {
    SearchPanel panel = null;
    // If panels exist, only the first one's values are overwritten and any further panels are
    // kept.
    if (searchPanels.isEmpty()) {
      panel = createSearchPanel();
      searchPanels.add(panel);
    } else {
      panel = searchPanels.get(0);
    }
    panel.setStatus(type, query);
    updateUI();

  }

  /**
   * Generates the search panel and adds listeners to the in use view library.
   * @return the search panel
   */
  private SearchPanel createSearchPanel() {
    // close function handed to the SearchPanel: removes the given panel from
    // our container list as long as more than one panel remains.
    Consumer<Object> closeFunction = searchPanel -> {
      // At least one panel always remains. The contains check makes a repeated close of the same
      // panel do nothing.
      if (searchPanels != null && (searchPanels.size() > 1) && searchPanels.contains(searchPanel)) {
        searchPanels.remove(searchPanel);
        updateUI();
      }
    };

    // combo box listener that updates our ui
    ActionListener comboBoxListener = new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // A change in a panel's combo box triggers a full relayout of all panels.
        updateUI();
      }
    };

    SearchPanel panel = new SearchPanel(comboBoxListener, searchListener, closeFunction);
    return panel;
  }

  /**
   * Method called for every event that triggers an update of this UI. It
   * iterates the container of all our components and adds them to the
   * parameter panel with the Constraints needed for a vertical list.
   */
  private void updateUI() {
    // Everything is removed and re-added in list order. gridy equals the list index, so panels
    // stack in the order of searchPanels.
    parameterPanel.removeAll();
    int gridy = 0;
    for (SearchPanel panel : searchPanels) {
      // add the search panel to the main panel at position gridy.
      JComponent c = panel.getSearchPanel();
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.LINE_START;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(2, 5, 1, 5);
      constraints.weightx = 1.0;
      constraints.gridx = 0;
      constraints.gridy = gridy;
      parameterPanel.add(c, constraints);
      gridy++;
    }

    // Revalidating is needed after children change, or the new layout is not applied.
    topPanel.revalidate();
    topPanel.repaint();
  }
}
