/*
 * Extends the read-orientation import panel with a checkbox for joining reads from different
 * lanes, stored as joinLanes in MgiBgiNgsImportParameters. Each override calls the inherited
 * version first, so the orientation controls are built, filled and submitted before the lane
 * option. The checkbox state also feeds validation, so the same files can pass or fail depending
 * on whether lanes are joined.
 */
package com.zalvevio.genomics.ngsimport.action.mgibgi;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FileFilters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportViewReadOrientation;
import com.zalvevio.genomics.base.algo.ngsimport.mgibgi.MgiBgiNgsImportAlgo;
import com.zalvevio.genomics.base.algo.ngsimport.mgibgi.MgiBgiNgsImportParameters;

import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;

public class MgiBgiNgsImportView extends NgsImportViewReadOrientation {

	/**
	 * Created in getSpecificUI; every other method that uses it assumes that method has already
	 * run.
	 */
	private JCheckBox joinLanes;
	private ClcWizardStepLayout mainLayout;

	public MgiBgiNgsImportView(AlgoWizardStepModel model) {
		super(model);
	}

	@Override
	protected MgiBgiNgsImportParameters getParameters() {
		return new MgiBgiNgsImportParameters(((AlgoWizardStepModel) getModel()).getParameters());
	}

	@Override
	public void updateUiSpecificParams() {
		super.updateUiSpecificParams();

		MgiBgiNgsImportParameters params = getParameters();
		joinLanes.setSelected((Boolean) params.joinLanes.get());
	}

	@Override
	public boolean submitSpecificParamsToModel() {
		// The lane flag is written only if the inherited orientation settings were accepted. On
		// false, nothing here touches the parameters.
		if (super.submitSpecificParamsToModel()) {
			MgiBgiNgsImportParameters params = getParameters();
			params.joinLanes.put(joinLanes.isSelected());

			return true;
		}
		return false;
	}

	@Override
	public ClcFileFilter getFileFilter() {
		return FileFilters.createMgiBgiFileFilter();
	}

	@Override
	public String validateSelectionsOk(List<File> files, boolean isPaired, boolean isDiscardQual, boolean areFilesAccessible) {
		// Files are identified by File::getName, and the current checkbox state is passed so that
		// lane joining is taken into account. The discard-quality flag is not used.
		return MgiBgiNgsImportAlgo.validateInputFilesSelection(files, File::getName, isPaired, joinLanes.isSelected(), areFilesAccessible);
	}

	@Override
	public boolean showDiscardQualityScores() {
		return true;
	}

	@Override
	protected NgsImportParamsInterpreter getNgsInterpreter(AlgoParameters algoParameters) {
		return new MgiBgiNgsImportParameters(algoParameters);
	}

	@Override
	protected NgsImportParamsReadOrientation getReadOrientationInterpreter(AlgoParameters algoParameters) {
		// The same parameter class serves as both the general interpreter and the read-orientation
		// interpreter.
		return new MgiBgiNgsImportParameters(algoParameters);
	}

	@Override
	public ClcWizardStepLayout getSpecificUI() {
		if (mainLayout == null) {
			mainLayout = super.getSpecificUI();

			// Axis 3 is BoxLayout.PAGE_AXIS, so children stack in page order.
			Box outerBox = new Box(3);

			joinLanes = new JCheckBox("Join reads from different lanes");
			joinLanes.setToolTipText("Files originating from the same sample, but different lanes on the instrument, will be joined on import");
			outerBox.add(joinLanes);

			mainLayout.addComponentGroup("MGI/BGI options", outerBox, 1);
		}

		return mainLayout;
	}
}
