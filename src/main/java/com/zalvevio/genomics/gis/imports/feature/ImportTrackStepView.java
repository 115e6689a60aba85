/*
 * Builds the Swing panel for the track import step: a combo box of wizard-visible formats, a file
 * selector, a batch-mode checkbox and a single-track reference browser. User edits go through
 * writeParameters into the model's parameters and then fireModelChanged, and model changes come
 * back through updateUI, which sets the widgets from the parameters. Two flags stop this loop:
 * isUpdatingViewFromModel blocks the combo listener while updateUI sets the combo, and
 * isUpdatingFile blocks updateUI while a file selection change is being written. The file selector
 * is rebuilt whenever the environment or import type differs from the one it was built for.
 */
package com.zalvevio.genomics.gis.imports.feature;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.clc.gis.imports.ImportTrackParameters;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironmentProvider;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.framework.navigation.NavigatorUsageContext;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.PersistenceMultiStructureBrowser;
import com.zalvevio.api.free.gui.components.fileselector.FileSelector;
import com.zalvevio.api.free.gui.components.fileselector.FileSelectorFactory;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.navigator.ProgeneNavigatorUsageContexts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImportTrackStepView extends ClcWizardStepView {
	/**
	 * Queried on each updateFileSelector call, so a changed execution environment is noticed the
	 * next time the selector is refreshed.
	 */
	private AlgoExecutionEnvironmentProvider environmentProvider;

	private final ClcWizardStepLayout component;

	private PersistenceMultiStructureBrowser trackField;

	private final JComboBox<ImportTrackParameters.FileImportType> importTypesComboBox;

	/**
	 * True while updateUI copies parameters into widgets, so listeners do not write those values
	 * back.
	 */
	private boolean isUpdatingViewFromModel;

	private JPanel interchangeableFileChooserPanel;

	private ImportTrackStepModel model;

	private JLabel trackFieldWarningLabel;

	private FileSelector fileSelector;

	/**
	 * True while a file selection change is written and fired, so the updateUI call that follows
	 * does not reset the selector.
	 */
	private boolean isUpdatingFile = false;

	private JCheckBox batchMode;

	/**
	 * The environment and type the current fileSelector was built with, used to detect when a
	 * rebuild is needed.
	 */
	private AlgoExecutionEnvironment currentBrowserEnvironment;
	private ImportTrackParameters.FileImportType currentBrowserType;

	public ImportTrackStepView(ImportTrackStepModel model, WorkbenchManager manager, AlgoExecutionEnvironmentProvider environmentProvider) {
		super(model);
		this.environmentProvider = environmentProvider;
		ImportTrackParameters parameters = getParameterInterpreter();
		component = new ClcWizardStepLayout();
		this.model = model;

		trackFieldWarningLabel = new JLabel();
		trackFieldWarningLabel.setName("genomeWarning");
		trackFieldWarningLabel.setForeground(Color.RED);

		interchangeableFileChooserPanel = new JPanel(new BorderLayout());
		interchangeableFileChooserPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

		Vector<ImportTrackParameters.FileImportType> formats = new Vector<ImportTrackParameters.FileImportType>();
		for (ImportTrackParameters.FileImportType format : ImportTrackParameters.FileImportType.values()) {
			if (format.availableInWizard()) {
				formats.add(format);
			}
		}
		importTypesComboBox = new JComboBox<ImportTrackParameters.FileImportType>(formats);
		// Shows every format without scrolling up to 20; beyond that the list scrolls.
		importTypesComboBox.setMaximumRowCount(Math.min(formats.size(), 20));

		trackField = new PersistenceMultiStructureBrowser(WorkbenchManager.getSharedInstance()) {
            private static final long serialVersionUID = -6706909538171327458L;

			@Override
			protected MultiSelectRestrictor getMultiSelector() {
				// Only symbol tracks are accepted, and only one can be added.
				MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(new Class[] { SymbolTrack.class }, "Select a single reference track");
				restrictor.allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
				return restrictor;
			}

			@Override
			public void objectsSelected(PersistenceStructure[] structures) {
				ImportTrackStepView.this.writeParameters();
				model.fireModelChanged();
			}

			@Override
			protected NavigatorUsageContext getNavigatorUsageContext() {
				return ProgeneNavigatorUsageContexts.IMPORT_TRACK_REFERENCE;
			}

		};

		batchMode = new JCheckBox();
		batchMode.setText(parameters.keyBatchMode.getShortDescription());
		batchMode.setToolTipText(parameters.keyBatchMode.getLongDescription());
		// The checkbox writes only the batch flag, not the full parameter set.
		batchMode.addActionListener(e -> {
			writeBatchModeParameter();
			model.fireModelChanged();
		});

		// This must run before the layout below so the panel already holds a selector view. It
		// must also run before any writeParameters call, which reads fileSelector.
		updateFileSelector();

		StandardLayout layout = new StandardLayout();
		layout.addComps(new JLabel("Type of files to import: "), importTypesComboBox);
		layout.addComp(new JLabel(" "));
		layout.addComp(new JLabel("Files to import:"));
		layout.addRubberComp(interchangeableFileChooserPanel, true);
		layout.addComp(batchMode);
		component.addComponentGroup("File import", layout, 1);

		layout = new StandardLayout();
		layout.addComp(new JLabel("Reference track: "));
		layout.addComp(trackField);
		layout.addRubberComp(trackFieldWarningLabel, false);
		component.addComponentGroup("References", layout, 2);

		// The guard keeps updateUI's programmatic setSelectedItem from writing the parameters
		// back.
		importTypesComboBox.addItemListener(e -> {
			if (isUpdatingViewFromModel) {
				return;
			}
			writeParameters();
			model.fireModelChanged();
		});
	}

	// Rebuilds the file selector when the execution environment or import type changed, keeping the selection
	private void updateFileSelector() {
		// For example, switching the combo from GFF to COSMIC makes currentBrowserType differ, so
		// a new selector with the COSMIC file filter replaces the old one.
		if (fileSelector == null || !Objects.equals(currentBrowserEnvironment, environmentProvider.getAlgoExecutionEnvironment()) || !Objects.equals(currentBrowserType, getFileImportType())) {
			currentBrowserEnvironment = environmentProvider.getAlgoExecutionEnvironment();
			currentBrowserType = getFileImportType();
			// The previous selection is carried into the new selector, so a type or environment
			// change does not discard chosen files.
			List<ClcUrlBean> selectedFiles = null;
			if (fileSelector != null) {
				selectedFiles = fileSelector.getSelectedFiles();
			}
			fileSelector = FileSelectorFactory.createFilter()
					.forMultiSelection()
					.forEnvironment(currentBrowserEnvironment)
					.includeCloudLocations(false)
					.withFileSelectionMode(JFileChooser.FILES_ONLY)
					.withFileFilter(ImportTrackParameters.asFileFilter(currentBrowserType))
					.createFileSelector();
			if (selectedFiles != null) {
				fileSelector.setSelectedFiles(selectedFiles, true);
			}
			// Writing and firing can trigger updateUI. While the flag is set, updateUI returns
			// early, so the selection being edited is not overwritten.
			fileSelector.addSelectionChangedListener(() -> {
				if (!isUpdatingFile) {
					isUpdatingFile = true;
					writeParameters();
					model.fireModelChanged();
					isUpdatingFile = false;
				}
			});
			// The old selector view is swapped out, and the panel is revalidated and repainted so
			// the new one appears.
			interchangeableFileChooserPanel.removeAll();
			interchangeableFileChooserPanel.add(fileSelector.getView(), BorderLayout.CENTER);
			interchangeableFileChooserPanel.revalidate();
			interchangeableFileChooserPanel.repaint();
		}
	}

	protected JLabel getTrackFieldWarningLabel() {
		return trackFieldWarningLabel;
	}

	protected ImportTrackParameters getParameterInterpreter() {
		return new ImportTrackParameters(((AlgoWizardStepModel) getModel()).getParameters());
	}

	private ImportTrackParameters.FileImportType getFileImportType() {
		return (ImportTrackParameters.FileImportType) importTypesComboBox.getSelectedItem();
	}

	@Override
	public final JComponent getUI() {
		component.requestFocusInWindow();
		return component;
	}

	@Override
	public final boolean commit() {
		// Always succeeds; validation is done by the model's isCommitable.
		writeParameters();
		return true;
	}

	public boolean hasReferenceTrackSelected() {
		return !trackField.getSelectedObjectsAsList().isEmpty();
	}

	@Override
	public final void updateUI() {
		if (isUpdatingFile) {
			return;
		}
		isUpdatingViewFromModel = true;
		ImportTrackParameters parameters = getParameterInterpreter();
		ImportTrackParameters.FileImportType importType = parameters.getImportType();
		// Setting the combo fires its item listener, which isUpdatingViewFromModel suppresses.
		importTypesComboBox.setSelectedItem(importType);

		List<ClcUrlBean> files = parameters.getImportUrls();

		// Called after the combo is updated, so the stored import type decides whether the
		// selector is rebuilt.
		updateFileSelector();

		// Stored files that fail validation clear the selector instead of being shown.
		if (!parameters.areFilesValid()) {
			fileSelector.setSelectedFiles(List.of(), true);
		} else {
			fileSelector.setSelectedFiles(files, true);
		}
		Track<?> referenceTrack = ((ImportTrackStepModel)getModel()).getReferenceTrack();
		if (referenceTrack == null) {
			trackField.setSelectedObjects(null);
		} else {
			trackField.setSelectedObjects(new ClcObject[] { referenceTrack });
		}
		batchMode.setSelected(parameters.getBatchMode());

		// The flag is cleared before setEnableState, which reads only the parameters.
		isUpdatingViewFromModel = false;

		setEnableState();
	}

	private final void setEnableState() {
		// The reference field is editable only for import types that need a reference track.
		if (getParameterInterpreter().requiresReferenceTrack()) {
			trackField.setEnabled(true);
		} else {
			trackField.setEnabled(false);
		}
	}

	private void writeParameters() {
		ImportTrackParameters parameters = getParameterInterpreter();
		ImportTrackParameters.FileImportType importType = getFileImportType();
		// The type is stored first so that requiresReferenceTrack and setEnableState reflect the
		// combo's current choice.
		parameters.setImportType(importType);
		setEnableState();
		if (parameters.requiresReferenceTrack()) {
			ClcObject[] selectedObjects = trackField.getSelectedObjects();
			// Only a selection of exactly one object is stored; an empty or multiple selection
			// leaves the previous reference unchanged.
			if (selectedObjects != null && selectedObjects.length == 1) {
				parameters.keyTrack.putClcObjects(Arrays.asList(selectedObjects));
			}
		} else {
			// When no reference is needed, the stored track is cleared so a stale one is not
			// carried into the import.
			parameters.keyTrack.putClcObjects(CreateList.of());
		}
		// Files are always taken from the current selector, so a rebuilt selector's carried-over
		// selection is written too.
		parameters.setFiles(fileSelector.getSelectedFiles());
	}

	private void writeBatchModeParameter() {
		ImportTrackParameters parameters = getParameterInterpreter();
		if (batchMode.isSelected()) {
			parameters.setBatchMode(true);
		} else {
			parameters.setBatchMode(false);
		}
	}
}
