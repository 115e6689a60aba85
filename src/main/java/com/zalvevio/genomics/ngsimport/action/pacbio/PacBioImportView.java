/*
 * Builds the PacBio file-selection panel: one checkbox that marks imported reads as HiFi, read
 * from and written to the wizard model's parameters through PacBioNgsImportParams. getSpecificUI
 * creates the checkbox, so it must run before updateUiSpecificParams or
 * submitSpecificParamsToModel. The file filter combines the SAM/BAM filter with the PacBio H5,
 * FASTQ and FASTA filters, and validation is delegated to PacBioImportAlgo.
 */
package com.zalvevio.genomics.ngsimport.action.pacbio;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FileFilters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.PacBioNgsImportParams;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportView;
import com.zalvevio.genomics.base.algo.ngsimport.pacbio.PacBioImportAlgo;

import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * View for PacBio import.
 */
public class PacBioImportView extends NgsImportView {

	private ClcWizardStepLayout mainLayout;
	/**
	 * Null until getSpecificUI has built the layout.
	 */
	private JCheckBox hifiReads;

	/**
	 * Creates a new instance of PacBioImportView with the specified model
	 *
	 * @param model the corresponding model
	 */
	public PacBioImportView(NgsImportModel model) {
		super(model);
	}

	@Override
	protected PacBioNgsImportParams getParameters() {
		return new PacBioNgsImportParams(((AlgoWizardStepModel) getModel()).getParameters());
	}

	@Override
	protected void updateUiSpecificParams() {
		PacBioNgsImportParams params = getParameters();
		// The stored hifiReads value must be a non-null Boolean, because it is cast and then
		// unboxed.
		hifiReads.setSelected((Boolean) params.hifiReads.get());
	}

	@Override
	public JComponent getSpecificUI() {
		// The layout is built only on the first call; later calls return the same layout, so the
		// checkbox keeps its state.
		if (mainLayout == null) {
			mainLayout = new ClcWizardStepLayout();

			Box outerBox = new Box(3);

			hifiReads = new JCheckBox("Mark as HiFi reads");
			hifiReads.setToolTipText(StringTools.getTooltipText("Mark as HiFi reads"));
			outerBox.add(hifiReads);
			mainLayout.addComponentGroup("PacBio options", outerBox, 1);
		}

		return mainLayout;
	}

	@Override
	public boolean submitSpecificParamsToModel() {
		PacBioNgsImportParams params = getParameters();
		// Always succeeds; the HiFi flag is not checked.
		params.hifiReads.put(hifiReads.isSelected());
		return true;
	}

	@Override
	public ClcFileFilter getFileFilter() {
		return ClcFileFilter.combine("PacBio", new ClcFileFilter[] {FileFilters.createSamBamFileFilter(),
				FileFilters.createPacBioH5FileFilter(), FileFilters.createPacBioFastqFileFilter(), FileFilters.createPacBioFastaFileFilter()});
	}

	@Override
	public String validateSelectionsOk(List<File> files, boolean isPaired, boolean isDiscardQual,
			boolean areFilesAccessible) {
		try {
			// Returns null when the selection passes, otherwise the message of the failed check.
			// The pairing and discard-quality flags are ignored.
			PacBioImportAlgo.inputFilesPreConditionCheck(files, areFilesAccessible);
			return null;
		} catch (AlgoException e) {
			return e.getMessage();
		}
	}

	@Override
	public boolean showDiscardQualityScores() {
		return true;
	}

	@Override
	protected NgsImportParamsInterpreter getNgsInterpreter(AlgoParameters algoParameters) {
		return new PacBioNgsImportParams(algoParameters);
	}
}
