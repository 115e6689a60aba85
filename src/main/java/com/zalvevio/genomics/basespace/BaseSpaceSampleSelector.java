package com.zalvevio.genomics.basespace;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.base.util.clcurl.ClcCloudFileUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.free.editors.framework.RepaintableTableModel;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.components.fileselector.FileSelectionChangedListener;
import com.zalvevio.api.free.gui.dialog.BusyDialog;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.ClcIconButton;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.genomics.base.basespace.BaseSpaceConnectorTools;
import com.zalvevio.genomics.base.basespace.BaseSpaceItemsPaged;
import com.zalvevio.genomics.base.basespace.types.BaseSpaceItem;
import com.zalvevio.genomics.basespace.BaseSpaceBrowser.TableEntry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.collections4.set.ListOrderedSet;
import org.slf4j.Logger;

/**
 * <p>
 * A class for browsing BaseSpace projects and storing selected samples. The file
 * members of selected samples are cached.
 * </p>
 * <p>
 * The components and listeners are configured as follows
 * <ol>
 * <li>Samples can be added to the selected samples list by either pressing the
 * add button or doubleclicking the sample in the BaseSpace browser.</li>
 * <li>When a sample is added, its FASTQ files are fetched and cached. See
 * {@link #convertSamplesToFiles(List)} for this step.</li>
 * <li>Rows from the selected sample table can be removed individually by
 * doubleclicking or all selected rows can be removed. See
 * {@link BaseSpaceSelectionTableModel#removeRows(int[])}</li>
 * </ol>
 * </p>
 */
final class BaseSpaceSampleSelector {
	public static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Plugin, BaseSpaceSampleSelector.class);

	/** For fetching data from BaseSpace servers */
	private BaseSpaceConnectorTools connectorTools;

	/** To fetch sample members */
	private final String accessToken;

	/** Buttons for adding or removing selections */
	private ClcIconButton addButton, removeButton;

	/** Header label for the selected samples table */
	private JLabel selectionLabel;

	/** For show currently selected samples */
	private BaseSpaceSelectionTableModel selectionModel;

	/** View for selected samples */
	private ClcTable table;

	/** The BaseSpace browser module */
	private BaseSpaceBrowser browser;

	/** A mapping from Project IDs to different access tokens for read access */
	private Map<String, String> projectToAccessToken = new HashMap<>();

	/** Caching of samples and their file members for fast updates */
	private Map<TableEntry, List<TableEntry>> sampleToFiles = new HashMap<>();

	/**
	 * Listeners to be notified when selected list changes
	 */
	private List<FileSelectionChangedListener> selectionListeners = new ArrayList<>();

	BaseSpaceSampleSelector(BaseSpaceConnectorTools connectorTools, String accessToken) {
		this.connectorTools = connectorTools;
		this.accessToken = accessToken;
	}

	/**
	 * Must run before getSelectedFiles or any listener fires, since it creates the model, table
	 * and buttons they use.
	 */
	JComponent createComponent() {
		browser = new BaseSpaceBrowser(connectorTools, accessToken);

		JPanel mainPanel = new JPanel(new GridBagLayout());

		selectionModel = new BaseSpaceSelectionTableModel();
		table = new ClcTable(selectionModel);
		selectionLabel = new JLabel("Selected samples");

		ClcIcon leftIcon = new DefaultClcIcon("buttons/blue_arrow_left");
		ClcIcon rigthIcon = new DefaultClcIcon("buttons/blue_arrow_right");
		addButton = new ClcIconButton("", rigthIcon);
		addButton.setToolTipText("Add selected elements");
		addButton.setEnabled(false);
		removeButton = new ClcIconButton("", leftIcon);
		removeButton.setToolTipText("Remove selected elements");
		removeButton.setEnabled(false);

		JPanel tablePanel = new JPanel(new GridBagLayout());

		tablePanel.add(selectionLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		tablePanel.add(new JScrollPane(table), new GridBagConstraints(0, 1, 1, 1, 0.5, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));

		mainPanel.add(browser.createComponent(), new GridBagConstraints(0, 1, 1, 4, 0.5, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
		mainPanel.add(tablePanel, new GridBagConstraints(2, 0, 1, 4, 0.5, 1, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(addButton, new GridBagConstraints(1, 1, 1, 1, 0, 0.5, GridBagConstraints.SOUTH,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		mainPanel.add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0, 0.5, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		// Connect listeners
		browser.addSampleSelectionListener((selectedRowIndices) -> {
			// Add stays disabled until the browser has at least one selected sample.
			addButton.setEnabled(selectedRowIndices.length > 0);
		});
		addButton.addActionListener((event) -> {
			addSamples(browser.getSelectedSamples());
		});
		browser.addSampleDoubleClickListener((entry) -> {
			addSamples(List.of(entry));
		});

		// Table selection is relayed through the model so its listeners, such as the remove
		// button's, receive the selected view indices.
		table.getSelectionModel()
				.addListSelectionListener((listener) -> selectionModel.rowsSelected(table.getSelectedRows()));
		selectionModel.addSelectionListener((selectedRowIndices) -> {
			removeButton.setEnabled(selectedRowIndices.length > 0);
		});
		// Fires on both additions and removals, so outside listeners hear of every change to the
		// selected list.
		selectionModel.addTableModelListener((e) -> selectedFilesChanged());

		removeButton.addActionListener((event) -> {
			selectionModel.removeRows(table.getSelectedRows());
		});

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					int rowAtPoint = table.rowAtPoint(e.getPoint());
					// rowAtPoint returns -1 for a click below the last row; nothing is removed
					// then.
					if (rowAtPoint != -1) {
						selectionModel.removeRows(new int[] { rowAtPoint });
					}
				}
			}
		});
		return mainPanel;
	}

	/**
	 * Order matters: read access is requested before file lists are fetched, and rows are added
	 * only after their files are cached, so getSelectedFiles can rely on every row having a cache
	 * entry. Cancelling authentication or a failed fetch adds no rows.
	 */
	private void addSamples(List<TableEntry> entries) {
		List<TableEntry> missingSamples = new ArrayList<>();
		Set<String> missingProjects = new HashSet<>();
		Set<String> scopes = new HashSet<>();

		// Always requested, alongside one read scope per project not yet authorised.
		scopes.add("browse global");

		for (TableEntry entry : entries) {
			// Entries without a project never prompt for access.
			if (entry.projectId != null && !projectToAccessToken.containsKey(entry.projectId)) {
				missingProjects.add(entry.projectId);
				scopes.add(BaseSpaceConnectorTools.createProjectReadScope(entry.projectId));
			}

			// Samples already cached are not fetched again, so re-adding them costs no server
			// calls.
			if (!sampleToFiles.containsKey(entry)) {
				missingSamples.add(entry);
			}
		}

		Window window = SwingUtilities.getWindowAncestor(table);

		if (!missingProjects.isEmpty()) {
			// Now, ask for permission to read the samples in the current project
			BaseSpaceAuthenticationDialog authenticationDialog = new BaseSpaceAuthenticationDialog(window, connectorTools,
					"Read access needed.", scopes.toArray(String[]::new));

			authenticationDialog.setVisible(true);

			String readAccessToken = authenticationDialog.getAccessToken();
			if (readAccessToken == null) {
				return;
			}

			// One dialog grants a single token, which is stored for every project it covered.
			for (String projectId : missingProjects) {
				projectToAccessToken.put(projectId, readAccessToken);
			}
		}

		if (!missingSamples.isEmpty()) {
			FutureTask<Map<TableEntry, List<TableEntry>>> convertToFilesTask =
					new FutureTask<>(() -> convertSamplesToFiles(missingSamples));
			// get() below blocks until the task has finished; an exception from
			// convertSamplesToFiles surfaces as ExecutionException.
			BusyDialog.showBusyMessage("Retrieving file information", window, true, convertToFilesTask, true);
			try {
				sampleToFiles.putAll(convertToFilesTask.get());
			} catch (InterruptedException e) {
				return;
			} catch (ExecutionException e) {
				LOGGER.error("Could not add samples", e);
				return;
			}
		}

		// ListOrderedSet drops duplicates, so a sample added twice keeps one row at its first
		// position.
		selectionModel.addRows(entries);
	}

	private void selectedFilesChanged() {
		selectionListeners.forEach((listener) -> listener.selectionChanged());
	}

	public void setSelectionListeners(List<FileSelectionChangedListener> selectionListeners) {
		// Copied, so later changes to the caller's list are not seen.
		this.selectionListeners = new ArrayList<>(selectionListeners);
	}

	public BaseSpaceFileSelection getSelectedFiles() {
		List<TableEntry> selectedEntries = selectionModel.getSelectedEntries();
		if (selectedEntries.isEmpty()) {
			return new BaseSpaceFileSelection();
		}

		Set<String> projects = selectedEntries.stream()
				.map((entry) -> entry.projectId)
				.filter(Objects::nonNull)
				.collect(Collectors.toSet());
		// sampleToFiles.get is never null for a shown row, because addSamples caches files before
		// adding the row and the cache is never cleared.
		List<TableEntry> files = selectedEntries.stream()
				.flatMap((entry) -> sampleToFiles.get(entry).stream())
				.collect(Collectors.toList());
		// "file" becomes the URI host; each file's token is looked up by its project.
		List<ClcCloudFileUrl> urls =
				tableEntriesToUrls("file", projectToAccessToken, connectorTools.getRegionId(), files);
		return new BaseSpaceFileSelection(projects, urls);
	}

	/**
	 * Runs inside the busy dialog's task and returns a separate map that the caller merges into
	 * the field cache. Uses the constructor's access token, not the per-project read tokens.
	 */
	private Map<TableEntry, List<TableEntry>> convertSamplesToFiles(List<TableEntry> sampleEntries) {
		Map<TableEntry, List<TableEntry>> sampleToFiles = new HashMap<>();

		for (TableEntry entry : sampleEntries) {
			List<TableEntry> fileEntries = new ArrayList<>();

			BaseSpaceItemsPaged<BaseSpaceItem> fileItems = connectorTools.getFileList(accessToken, entry.id);
			for (BaseSpaceItem fileItem : fileItems.getItems()) {
				String name = fileItem.getName();
				// Case-sensitive suffix match: "S1_R1.fastq.gz" is kept, "S1.FASTQ" is not. A
				// sample without matches maps to an empty list; it still appears as a row but
				// yields no URLs.
				if (name.endsWith("fastq") || name.endsWith("fastq.gz")) {
					fileEntries.add(TableEntry.valueOf(fileItem, entry.projectId));
				}
			}
			sampleToFiles.put(entry, fileEntries);
		}
		return sampleToFiles;
	}

	/**
	 * Class wrapping the selected files. Created in
	 * {@link BaseSpaceSampleSelector#getSelectedFiles()}
	 *
	 */
	public static final class BaseSpaceFileSelection {
		private final Set<String> projects;
		private final List<ClcCloudFileUrl> urls;

		BaseSpaceFileSelection(Set<String> projects, List<ClcCloudFileUrl> urls) {
			this.projects = projects;
			this.urls = urls;
		}

		BaseSpaceFileSelection() {
			this(Collections.emptySet(), Collections.emptyList());
		}

		/**
		 * Get the set of project IDs represented by this file selection
		 * 
		 * @return the projects
		 */
		public Set<String> getProjects() {
			return projects;
		}

		/**
		 * Get the URLs representing the files selected
		 * 
		 * @return the URLs
		 */
		public List<ClcCloudFileUrl> getUrls() {
			return urls;
		}
	}

	private static List<ClcCloudFileUrl> tableEntriesToUrls(String type, Map<String, String> projectIdToAccessToken,
			String regionId, List<TableEntry> entries) {
		List<ClcCloudFileUrl> urls = new ArrayList<>();
		for (TableEntry entry : entries) {
			try {
				// A file whose URI cannot be built is skipped, so the result may have fewer
				// entries than the input.
				String accessToken = projectIdToAccessToken.get(entry.projectId);
				urls.add(tableEntryToUrl(type, accessToken, regionId, entry));
			} catch (URISyntaxException e) {
				// The full message contains the URI input, including the access token
				LOGGER.warn("Unable to create BaseSpace URI for sample: {}", e.getReason());
			}
		}
		return urls;
	}

	/**
	 * Convert a sample or file to URL elements
	 * 
	 * @param type the type of URL
	 * @param accessToken the access token provided by BaseSpace for the user owning
	 *          the files
	 * @param regionId region to which the files belong, may be null if no region
	 *          information is needed
	 * @param entry The table entry to convert
	 * @return the URL represented by the TableEntry
	 * @throws URISyntaxException if the access token and region contains illegal
	 *           characters
	 */
	static ClcCloudFileUrl tableEntryToUrl(String type, String accessToken, String regionId, TableEntry entry)
			throws URISyntaxException {
		// For example, id "123", project "9" and name "a.fastq.gz" give "/123/9/a.fastq.gz";
		// without a project the middle segment is empty: "/123//a.fastq.gz".
		StringBuilder path = new StringBuilder("/");
		path.append(entry.id);
		path.append('/');
		if (entry.projectId != null) {
			path.append(entry.projectId);
		}
		path.append('/');
		path.append(entry.name);

		// Construct provider specific URL
		String userInfo = accessToken;
		if (regionId != null) {
			userInfo += ":" + regionId;
		}

		// Port -1 leaves the port out; the multi-argument URI constructor quotes characters not
		// legal in each component.
		final String url = new URI("basespace", userInfo, type, -1, path.toString(), null, null).toString();
		return ClcUrlFactory.getCloudFileUrl(url);
	}

	/**
	 * Table model for this selection
	 */
	static final class BaseSpaceSelectionTableModel extends RepaintableTableModel {

		private static final long serialVersionUID = 562864155205211662L;

		/** Selected rows */
		private ListOrderedSet<TableEntry> rows = new ListOrderedSet<>();

		/**
		 * Listeners to be notified when selection changes
		 */
		private final List<Consumer<int[]>> rowSelectionListeners = new ArrayList<>();

		void removeRows(int[] selectedRows) {
			// Indices are turned into entries before any removal, so removing one row cannot shift
			// the others being removed.
			List<TableEntry> entriesToRemove =
					Arrays.stream(selectedRows).mapToObj((rowIndex) -> rows.get(rowIndex)).collect(Collectors.toList());
			rows.removeAll(entriesToRemove);
			fireTableDataChanged();
		}

		TableEntry getRow(int rowIndex) {
			return rows.get(rowIndex);
		}

		String getId(int rowIndex) {
			return rows.get(rowIndex).id;
		}

		void addRows(List<TableEntry> entry) {
			rows.addAll(entry);
			fireTableDataChanged();
		}

		List<TableEntry> getSelectedEntries() {
			// A copy, so callers cannot change the model's rows.
			return new ArrayList<>(rows);
		}

		@Override
		public Object getValueAt(int row, int column) {
			TableEntry rowEntry = rows.get(row);
			switch (column) {
			case 0:
				return rowEntry.name;
			case 1:
				// Size is shown as formatted text, which is why column 1 reports String.class.
				return StringTools.humanReadableSizeFromBytes(rowEntry.size);
			}
			return null;
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "Name";
			case 1:
				return "Size";
			}
			return null;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			}
			return null;
		}

		/**
		 * Only relays the indices; the model's rows are not changed.
		 */
		public void rowsSelected(int[] rows) {
			rowSelectionListeners.forEach((listener) -> listener.accept(rows));
		}

		public void addSelectionListener(Consumer<int[]> listener) {
			rowSelectionListeners.add(listener);
		}
	}
}
