/*
 * Builds the Ion Torrent file-selection panel: one checkbox for using clipping information, kept
 * in step with the wizard model's parameters through IonTorrentNgsImportParams. getSpecificUI
 * creates the checkbox, so it must run before updateUiSpecificParams, submitSpecificParamsToModel
 * or fileSelectionChanged. Selecting only SAM/BAM files disables the checkbox, and validation of
 * the chosen files is delegated to ImportIonTorrent.
 */
package com.zalvevio.genomics.ngsimport.action.iontorrent;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FileFilters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.IonTorrentNgsImportParams;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportView;
import com.zalvevio.genomics.base.algo.ngsimport.iontorrent.ImportIonTorrent;

import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * View for Ion Torrent import.
 */
public class IonTorrentImportView extends NgsImportView {

	/**
	 * Created lazily in getSpecificUI and null until then.
	 */
	private JCheckBox useClippingInformation;
	private ClcWizardStepLayout mainLayout;

	/**
	 * Creates a new instance of IonTorrentImportView.
	 *
	 * @param model model
	 */
	public IonTorrentImportView(NgsImportModel model) {
		super(model);
	}

	@Override
	protected IonTorrentNgsImportParams getParameters() {
		// Each call builds a new interpreter over the model's current parameters; the view caches
		// nothing.
		return new IonTorrentNgsImportParams(((AlgoWizardStepModel) getModel()).getParameters());
	}

	@Override
	protected NgsImportParamsInterpreter getNgsInterpreter(AlgoParameters algoParameters) {
		return new IonTorrentNgsImportParams(algoParameters);
	}

	@Override
	public JComponent getSpecificUI() {
		// The layout is built once and the same instance is returned on later calls, so the
		// checkbox and its state survive repeated calls.
		if (mainLayout == null) {
			mainLayout = new ClcWizardStepLayout();

			useClippingInformation = new JCheckBox("Use clipping information");
			useClippingInformation.setToolTipText(
				"An SFF file can provide extra information on clippings of adapters and/or regions with low quality");

			StandardLayout stdLayout = new StandardLayout();
			stdLayout.addRubberComp(useClippingInformation, false);
			mainLayout.addComponentGroup("Ion Torrent options", stdLayout, 1);
		}
		return mainLayout;
	}

	@Override
	public boolean submitSpecificParamsToModel() {
		getParameters().useClippingInformation.put(useClippingInformation.isSelected());
		return true;
	}

	@Override
	protected void updateUiSpecificParams() {
		IonTorrentNgsImportParams params = getParameters();
		// The stored value is cast to Boolean and unboxed by setSelected, so it must be a non-null
		// Boolean.
		useClippingInformation.setSelected((Boolean) params.useClippingInformation.get());
	}

	@Override
	protected void fileSelectionChanged() {
		// True only for a non-empty selection in which every file matches the SAM/BAM filter. An
		// empty selection, or a mix such as one BAM file and one SFF file, keeps clipping enabled.
		boolean isSamBam =
			!isEmptyFileSelection() && allFilesMatch(FileFilters.createSamBamFileFilter());
		useClippingInformation.setEnabled(!isSamBam);
	}

	@Override
	public String validateSelectionsOk(List<File> files, boolean isPaired, boolean isDiscardQual,
			boolean areFilesAccessible) {

		try {
			// A null return means the selection is acceptable, and a failed precondition check is
			// reported as its exception message. The paired and discard-quality flags are not used
			// here.
			ImportIonTorrent.inputFilesPreConditionCheck(files, areFilesAccessible);
			return null;
		} catch (AlgoException e) {
			return e.getMessage();
		}
	}

	@Override
	public ClcFileFilter getFileFilter() {
		return ClcFileFilter.combine("Ion Torrent", new ClcFileFilter[] {FileFilters.createSamBamFileFilter(),
				FileFilters.createIonTorrentSffFilter(), FileFilters.createIonTorrentFileFilter()});
	}

	@Override
	public boolean showDiscardQualityScores() {
		return true;
	}

	@Override
	public void commonParametersChanged() {
		super.commonParametersChanged();
	}

}
