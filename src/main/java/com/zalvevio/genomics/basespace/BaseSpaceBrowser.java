/*
 * Builds a Swing panel that lists BaseSpace projects, the samples of a chosen project, or sample
 * search results, loading each in pages of 100 on a SwingWorker. Every listing goes through a
 * display method that records in nextPagingFunc how to fetch its next page, captures the current
 * offset and hands a connector call to queryBaseSpace. On the worker thread, updateModel turns the
 * items into a TableUpdate, and done() on the event thread applies it to the table model, offset,
 * showingProjects, status label and buttons. queryCount lets only the newest query's result be
 * applied. createComponent must run before the other package methods, because it creates the table
 * and model and starts the first project page.
 */
package com.zalvevio.genomics.basespace;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.gui.GridBagConstraintsBuilder;
import com.zalvevio.api.free.editors.framework.RepaintableTableModel;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.focus.ClcFocusPanel;
import com.zalvevio.api.free.gui.icon.ClcIconButton;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.genomics.base.basespace.BaseSpaceConnectorTools;
import com.zalvevio.genomics.base.basespace.BaseSpaceItemsPaged;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceItem;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceSampleSearchItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;

final class BaseSpaceBrowser {

  /**
   * Rows asked for by a first page and by More…; Show all passes Long.MAX_VALUE instead, asking
   * for everything from the current offset on.
   */
  private static final long PAGE_SIZE = 100;
  private BaseSpaceConnectorTools connectorTools;
  private final String accessToken;
  private ClcTable table;
  private BaseSpaceTableModel model;
  private JLabel status;

  /**
   * True while the table holds projects, as set from the last applied result in done(); it decides
   * what a double-click does and whether selection reaches sample listeners.
   */
  private boolean showingProjects = true;
  /**
   * Project of the current sample listing, used as the row's project id for items that carry no
   * project of their own; a search sets it to null.
   */
  private String currentProjectId;
  /**
   * Number of rows already loaded for the current listing, used as the start of the next page
   * request. It is reset to 0 before a first page and set again in done() after each result.
   */
  private long offset;
  /**
   * Counts queries started on the event thread; done() ignores results of all but the latest one.
   */
  private int queryCount;
  /**
   * Fetches the next page of whichever listing was last requested, taking the row limit; each
   * display method replaces it, and until the first one runs it does nothing.
   */
  private Consumer<Long> nextPagingFunc = l -> {
  };
  private JButton showAllButton;
  private JButton showMoreButton;
  private JButton projectsButton;
  /**
   * Notified in registration order when a sample row, not a project row, is double-clicked.
   */
  private List<Consumer<TableEntry>> sampleDoubleClickListeners = new ArrayList<>();
  public static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Plugin, BaseSpaceBrowser.class);

  /**
   * The token is passed to every connector call; nothing is loaded until createComponent runs.
   */
  BaseSpaceBrowser(BaseSpaceConnectorTools connectorTools, String accessToken) {
    this.connectorTools = connectorTools;
    this.accessToken = accessToken;
  }

  /**
   * Builds the layout, wires every listener and finally requests the first page of projects, so
   * the panel fills once that query completes.
   */
  JPanel createComponent() {
    final JPanel mainPanel = new JPanel(new GridBagLayout());

    model = new BaseSpaceTableModel(new ArrayList<>());
    table = new ClcTable(model);

    // Panel with search text field, search button and back to project view button
    ClcFocusPanel searchTopPanel = new ClcFocusPanel();
    searchTopPanel.setLayout(new BorderLayout());
    ClcFocusPanel searchPanel = new ClcFocusPanel();
    searchPanel.setLayout(new GridBagLayout());

    projectsButton = new JButton("< Projects");
    projectsButton.addActionListener(l -> displayProject());

    JTextField searchField = new JTextField();
    final ClcIconButton searchButton = new ClcIconButton("Search", new DefaultClcIcon("actions/search_database"));
    searchButton.setEnabled(false);
    // Shared by the button and the Enter key, so both start a new search from the first page with
    // the field's current text.
    ActionListener searchAction = l -> {
      offset = 0;
      displayFirstSearchResult(searchField.getText(), PAGE_SIZE);
    };
    searchButton.addActionListener(searchAction);
    searchField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Enter runs the same action directly, without going through the button.
        if (e.getKeyChar() == '\n') {
          searchAction.actionPerformed(new ActionEvent(BaseSpaceBrowser.this, 0, ""));
        }
      }
    });
    searchField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        searchFieldTextChanged();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        searchFieldTextChanged();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        searchFieldTextChanged();
      }

      private void searchFieldTextChanged() {
        // The button is enabled only while the field holds at least one character.
        if (searchField.getText().length() == 0) {
          searchButton.setEnabled(false);
        } else {
          searchButton.setEnabled(true);
        }
      }
    });

    // One row: projects button, then the search field, which takes all extra width, then the
    // search button.
    final GridBagConstraintsBuilder searchConstraints = new GridBagConstraintsBuilder(0, 0)
        .anchorLineStart()
        .size(1, 1)
        .fillBoth()
        .insets(5, 5, 5, 5);
    searchPanel.add(projectsButton, searchConstraints.build());
    searchConstraints.reuseIncrX().weightx(1).fillHorizontal();
    searchPanel.add(searchField, searchConstraints.build());
    searchConstraints.reuseIncrX().weightx(0).fillNone();
    searchPanel.add(searchButton, searchConstraints.build());
    searchTopPanel.add(searchPanel, BorderLayout.CENTER);

    final GridBagConstraintsBuilder mainPanelConstraints = new GridBagConstraintsBuilder(0, 0)
        .weightx(1)
        .fillBoth();
    mainPanel.add(searchTopPanel, mainPanelConstraints.build());

    // Table of samples
    mainPanelConstraints.reuseIncrY().weighty(1);
    final JScrollPane tableScrollPanel = new JScrollPane(table);
    mainPanel.add(tableScrollPanel, mainPanelConstraints.build());
    final MouseAdapter tableMouseListener = new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent event) {
        final int rowAtPoint = table.rowAtPoint(event.getPoint());
        // rowAtPoint gives -1 for a click below the last row; such clicks, and any index past the
        // row count, are ignored.
        if (rowAtPoint < 0 || table.getRowCount() <= rowAtPoint) {
          return;
        }
        // Only a left-button double click acts; single clicks just change the selection.
        if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 2) {
          handleDoubleClick(rowAtPoint);
        }
      }
    };
    table.addMouseListener(tableMouseListener);

    // Panel with Show all button
    ClcFocusPanel pagingPanel = new ClcFocusPanel();
    pagingPanel.setLayout(new GridBagLayout());
    showAllButton = new JButton("Show all");
    // Long.MAX_VALUE as limit asks the service for every remaining row of the current listing in
    // one request.
    showAllButton.addActionListener(event -> nextPagingFunc.accept(Long.MAX_VALUE));
    showMoreButton = new JButton("More…");
    showMoreButton.addActionListener(event -> nextPagingFunc.accept(PAGE_SIZE));
    final GridBagConstraints pagingConstraints = new GridBagConstraints();

    pagingConstraints.anchor = GridBagConstraints.LINE_START;
    pagingConstraints.fill = GridBagConstraints.BOTH;
    pagingConstraints.gridx = 0;
    pagingConstraints.gridwidth = 1;
    pagingConstraints.insets = new Insets(5, 0, 5, 5);
    pagingConstraints.weightx = .1;
    status = new JLabel();
    // The status label keeps at least 100 pixels of width next to the paging buttons.
    final Dimension d = status.getPreferredSize();
    d.width = 100;
    status.setMinimumSize(d);
    pagingPanel.add(status, pagingConstraints);

    pagingConstraints.anchor = GridBagConstraints.LINE_END;
    pagingConstraints.fill = GridBagConstraints.HORIZONTAL;
    pagingConstraints.gridx = 1;
    pagingConstraints.insets = new Insets(5, 5, 5, 0);
    pagingConstraints.weightx = 0;
    pagingPanel.add(showAllButton, pagingConstraints);

    pagingConstraints.gridx = 2;
    pagingPanel.add(showMoreButton, pagingConstraints);

    mainPanelConstraints.reuseIncrY().weightx(0.5).weighty(0.);
    mainPanel.add(pagingPanel, mainPanelConstraints.build());

    final TableColumnModel columnModel = table.getColumnModel();
    // Preferred widths for the Name, Size and Created columns, in that order.
    columnModel.getColumn(0).setPreferredWidth(300);
    columnModel.getColumn(1).setPreferredWidth(75);
    columnModel.getColumn(2).setPreferredWidth(150);

    table.getSelectionModel()
        .addListSelectionListener(listener -> model.rowsSelected(showingProjects ? new int[0] : table.getSelectedRows()));

    displayProject();
    return mainPanel;
  }

  /**
   * Shows projects, starting from offset 0.
   */
  void displayProject() {
    // Also run by the < Projects button, which replaces any sample or search listing with the
    // first project page.
    displayFirstProjects(PAGE_SIZE);
  }

  void addSampleSelectionListener(Consumer<int[]> listener) {
    model.addRowSelectionListener(listener);
  }

  void addSampleDoubleClickListener(Consumer<TableEntry> listener) {
    sampleDoubleClickListeners.add(listener);
  }

  /**
   * Maps the current selection to entries whether projects or samples are listed.
   */
  List<TableEntry> getSelectedSamples() {
    return model.getRows(table.getSelectedRows());
  }

  /**
   * A project row opens that project's samples from the first page; a sample row is handed to each
   * double-click listener.
   */
  private void handleDoubleClick(int row) {
    if (showingProjects) {
      displayFirstSamplesInProject(model.getId(row), PAGE_SIZE);
    } else {
      final TableEntry entry = model.getRow(row);
      for (Consumer<TableEntry> listener : sampleDoubleClickListeners) {
        listener.accept(entry);
      }
    }
  }

  private void displayFirstSearchResult(String searchString, long limit) {
    offset = 0;
    displaySearchResult(searchString, limit, true);
  }

  private void displaySearchResult(String searchString, long limit) {
    displaySearchResult(searchString, limit, false);
  }

  /**
   * clearRows true means the result replaces the table, false means it is appended. start is read
   * now, on the event thread, because done() of another query can change offset before the worker
   * runs.
   */
  private void displaySearchResult(String searchString, long limit, boolean clearRows) {
    nextPagingFunc = l -> displaySearchResult(searchString, l);
    final long start = offset;
    currentProjectId = null;
    queryBaseSpace(() -> {
      final BaseSpaceItemsPaged<BaseSpaceSampleSearchItem> result = connectorTools
          .searchSamples(accessToken, start, limit, searchString);
      List<BaseSpaceItem> items = result.getItems().stream()
          .map(BaseSpaceSampleSearchItem::getSample).collect(Collectors.toList());
      // Search hits wrap samples; only the sample part of each hit becomes a row, and the listing
      // counts as samples.
      return updateModel(false, result.getOffset(), result.getTotalCount(), items, clearRows);
    });
  }

  private void displayFirstProjects(long limit) {
    offset = 0;
    displayProjects(limit, true);
  }

  private void displayProjects(long limit) {
    displayProjects(limit, false);
  }

  private void displayProjects(long limit, boolean clearRows) {
    // Later pages of the project listing append, starting from the offset done() stored.
    nextPagingFunc = l -> displayProjects(l);
    final long start = offset;
    queryBaseSpace(() -> {
      final BaseSpaceItemsPaged<BaseSpaceItem> result = connectorTools.getProjects(accessToken, start, limit);
      return updateModel(true, result.getOffset(), result.getTotalCount(), result.getItems(), clearRows);
    });
  }

  private void displayFirstSamplesInProject(String projectId, long limit) {
    offset = 0;
    displaySamples(projectId, limit, true);
  }

  private void displaySamplesInProject(String projectId, long limit) {
    displaySamples(projectId, limit, false);
  }

  private void displaySamples(String projectId, long limit, boolean clearRows) {
    nextPagingFunc = l -> displaySamplesInProject(projectId, l);
    final long start = offset;
    // Set before the query so updateModel can give rows of this project its id when items lack
    // one.
    currentProjectId = projectId;
    queryBaseSpace(() -> {
      final BaseSpaceItemsPaged<BaseSpaceItem> result = connectorTools.getSamples(accessToken, projectId, start, limit);
      return updateModel(false, result.getOffset(), result.getTotalCount(), result.getItems(), clearRows);
    });
  }

  /**
   * Runs on the worker thread. It only builds rows and works out the next offset; the table
   * model, offset and showingProjects are left unchanged until done().
   */
  private TableUpdate updateModel(boolean showingProjects, long offset, long totalCount, List<BaseSpaceItem> items,
                                  boolean clearRows) {
    // The showingProjects and offset parameters shadow the fields: offset here is the offset the
    // service reported for this page, not the field.
    final List<TableEntry> rows = new ArrayList<>();
    for (BaseSpaceItem item : items) {
      final BaseSpaceItem.BaseSpaceProject project = item.getProject();
      // Each row takes the item's own project id when present, else currentProjectId as read on
      // the worker thread.
      rows.add(TableEntry.valueOf(item, project != null ? project.getId() : currentProjectId));
    }
    final long nextOffset;
    // A first page ignores the reported offset: 100 items give nextOffset 100. A later page adds
    // to the reported offset: offset 100 plus 100 items gives 200, the start of the next More…
    // request.
    if (clearRows) {
      nextOffset = items.size();
    } else {
      nextOffset = offset + items.size();
    }
    final String type = showingProjects ? "project" : "sample";
    final TableUpdate update = new TableUpdate(rows, totalCount, clearRows, type);
    update.showingProjects = showingProjects;
    update.nextOffset = nextOffset;
    return update;
  }

  private void queryBaseSpace(Supplier<TableUpdate> queryTask) {
    // Incremented on the event thread before the worker starts; the captured value marks this
    // query as the newest until another one begins.
    final int query = ++queryCount;
    SwingWorker<TableUpdate, Object> worker = new SwingWorker<>() {
      @Override
      protected TableUpdate doInBackground() throws Exception {
        return queryTask.get();
      }

      @Override
      protected void done() {
        // A newer query was started after this one, so this result is dropped without touching the
        // table, state or status.
        if (query != queryCount) {
          return;
        }
        try {
          final TableUpdate result = get();
          // While offset is still 0, the first page of this listing was overtaken and its rows
          // never shown, so a following page replaces the old listing's rows as well.
          if (result.clearRows || offset == 0) {
            model.updateRows(result.rows);
          } else {
            model.addRows(result.rows);
          }
          // Listing type and paging start are taken from the result only here, so they switch
          // together with the rows they describe.
          showingProjects = result.showingProjects;
          offset = result.nextOffset;
          final String type = result.type;
          final String typeMany = type + "s";
          long totalCount = result.totalCount;
          final int rowCount = model.getRowCount();
          String status;
          // Example: totalCount 0 gives "No samples found"; 1 row of 5 gives "Showing 1 of 5
          // sample"; 40 of 250 gives "Showing 40 of 250 samples".
          if (totalCount < 1) {
            status = "No " + typeMany + " found";
          } else {
            status = String.format("Showing %d of %d %s", rowCount, totalCount, rowCount > 1 ? typeMany : type);
          }
          displayMessage(status);
          // Both paging buttons stay enabled only while fewer rows are shown than the service
          // reports in total.
          showMoreButton.setEnabled(rowCount < result.totalCount);
          showAllButton.setEnabled(rowCount < result.totalCount);
          // This reads the field set above from the result.
          projectsButton.setEnabled(!showingProjects);
        } catch (InterruptedException | ExecutionException e) {
          // On failure the rows, offset and listing type keep their previous values; only the
          // status shows Error and the cause is logged.
          displayMessage("Error");
          LOGGER.error("Error while querying BaseSpace", e);
        }
      }
    };
    // Shown at once, and replaced when done() of this query or a later one applies its result.
    displayMessage("Searching...");
    worker.execute();
  }

  private void displayMessage(String message) {
    // Resets font and colour to the default label look before setting the text.
    status.setFont(UIManager.getFont("Label.font"));
    status.setForeground(Color.black);
    status.setText(message);
  }

  /**
   * Carries one query's result from the worker thread to done(); rows, totalCount and clearRows
   * are fixed at construction, and updateModel sets the other fields right after.
   */
  static final class TableUpdate {

    final List<TableEntry> rows;
    final long totalCount;
    final boolean clearRows;
    String type;
    boolean showingProjects;
    long nextOffset;

    TableUpdate(List<TableEntry> rows, long totalCount, boolean clearRows, String type) {
      this.rows = rows;
      this.totalCount = totalCount;
      this.clearRows = clearRows;
      this.type = type;
    }

  }

  /**
   * One table row, a project or a sample; equality and hashing use the id alone, so name, size,
   * date and project id never affect them.
   */
  static final class TableEntry {

    final String id;
    final String name;
    final long size;
    final String created;
    final String projectId;

    TableEntry(String id, String name, long size, String created, String projectId) {
      this.id = id;
      this.name = name;
      this.size = size;
      this.created = created;
      this.projectId = projectId;
    }

    public static TableEntry valueOf(final BaseSpaceItem item, final String projectId) {
      return new TableEntry(item.getId(), item.getName(), item.getTotalSize(), item.getDateCreated(), projectId);
    }

    /**
     * Takes the project id from the item's own project, or null when it has none.
     */
    public static TableEntry valueOf(BaseSpaceItem item) {
      final String projectId = item.getProject() == null ? null : item.getProject().getId();
      return valueOf(item, projectId);
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Only id feeds the hash: a null id gives 31 * 1 + 0 = 31.
      result = prime * result + (id == null ? 0 : id.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (!(obj instanceof TableEntry))
        return false;
      TableEntry other = (TableEntry) obj;
      // Two entries that both have a null id are equal.
      if (id == null) {
        if (other.id != null)
          return false;
      } else if (!id.equals(other.id))
        return false;
      return true;
    }

  }

  /**
   * Backs the three-column table; the row list is replaced for a first page and appended to for
   * later ones, and each change fires a full data-changed event.
   */
  static final class BaseSpaceTableModel extends RepaintableTableModel {

    private static final long serialVersionUID = 562864155205211662L;
    private List<TableEntry> rows;
    private final List<Consumer<int[]>> rowSelectionListeners = new ArrayList<>();

    BaseSpaceTableModel(List<TableEntry> rows) {
      // The list is kept and later grown by addRows, so it has to accept additions.
      this.rows = rows;
    }

    /**
     * Each selected index is used directly as a position in the row list.
     */
    public List<TableEntry> getRows(int[] selectedRows) {
      final List<TableEntry> selectedEntries = new ArrayList<>();
      for (int selectedRow : selectedRows) {
        selectedEntries.add(getRow(selectedRow));
      }
      return selectedEntries;
    }

    public TableEntry getRow(int row) {
      return rows.get(row);
    }

    String getId(int rowIndex) {
      return getRow(rowIndex).id;
    }

    void addRows(List<TableEntry> rowsToAdd) {
      rows.addAll(rowsToAdd);
      fireTableDataChanged();
    }

    void updateRows(List<TableEntry> updatedRows) {
      // The given list becomes the model's own, so later addRows calls append to it.
      rows = updatedRows;
      fireTableDataChanged();
    }

    @Override
    public Object getValueAt(int row, int column) {
      final TableEntry rowEntry = getRow(row);
      switch (column) {
        case 0:
          return rowEntry.name;
        case 1:
          // The byte count is shown as a human-readable size string; the Created column parses the
          // stored creation string through the connector tools.
          return StringTools.humanReadableSizeFromBytes(rowEntry.size);
        case 2:
          return BaseSpaceConnectorTools.parseDate(rowEntry.created);
        default:
          return null;
      }
    }

    @Override
    public int getRowCount() {
      return rows.size();
    }

    @Override
    public int getColumnCount() {
      // Name, size, created
      return 3;
    }

    @Override
    public String getColumnName(int column) {
      switch (column) {
        case 0:
          return "Name";
        case 1:
          return "Size";
        case 2:
          return "Created";
        default:
          return null;
      }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return String.class;
        case 1:
          return String.class;
        case 2:
          return LocalDate.class;
        default:
          return null;
      }
    }

    public void rowsSelected(final int[] rows) {
      // Listeners get the array exactly as passed, which is empty while projects are listed.
      rowSelectionListeners.forEach(listener -> listener.accept(rows));
    }

    void addRowSelectionListener(Consumer<int[]> listener) {
      rowSelectionListeners.add(listener);
    }

  }
}
