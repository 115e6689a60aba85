/*
 * Adds Illumina options to the reads import file-selection step: quality encoding, failed-read
 * removal, MiSeq de-multiplexing, trimming, lane joining and custom reads options. getSpecificUI
 * builds the widgets once. updateUiSpecificParams copies values from IlluminaNgsImportParams into
 * them, and submitSpecificParamsToModel writes them back and validates them. enableFields keeps
 * the trim box and the paired-end control in step with the encoding and the custom reads option,
 * and reruns after file, parameter and widget changes. Most methods use widget fields that exist
 * only after getSpecificUI has run.
 */
package com.zalvevio.genomics.ngsimport.action.illumina;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FileFilters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.IlluminaNgsImportParams;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.genomics.base.algo.ngsimport.illumina.IlluminaNgsImportAlgo;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportViewReadOrientation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class IlluminaImportView extends NgsImportViewReadOrientation {

	/**
	 * These widgets are null until getSpecificUI builds them.
	 */
	private JCheckBox removeFailedReads;
	private JCheckBox miSeqDemultiplexing;
	private JCheckBox trim;
	private JCheckBox joinLanes;
	private JComboBox<IlluminaNgsImportParams.QualityScoreType> qualscore;
	private JLabel qualscorelabel;

	private static final String QUAL_TOOLTIP_ENABLED = "<html> There are different quality score encoding standards.<br> Please click the Help button below to read more.</html>";
	private static final String TRIM_TOOLTIP_ENABLED = "<html><div>Only for <i>Illumina pipeline 1.5 to 1.7:</i> the fastq files from these pipelines contain trimming information.<br>Select this option if you want to trim the reads.</div></html>";
	private static final String TRIM_TOOLTIP_DISABLED = "<html> This option is only available when you select <i>Illumina Pipeline 1.5 to 1.7</i> quality score encoding";
	/**
	 * This cached layout is non-null once the Illumina options have been built, which stops them
	 * being built twice.
	 */
	private ClcWizardStepLayout mainLayout;

	private JCheckBox useReadsOptionsCheckBox;

	private JTextField readsOptionsTextField;

	public IlluminaImportView(NgsImportModel model) {
		super(model);
	}

	@Override
	protected String getFirstOrientationString() {
		return "Paired-end (forward-reverse)";
	}

	@Override
	protected String getSecondOrientationString() {
		return "Mate-pair (reverse-forward)";
	}

	@Override
	protected IlluminaNgsImportParams getParameters() {
		// Each call wraps the model's current parameters in a new IlluminaNgsImportParams, and no
		// instance is kept.
		return new IlluminaNgsImportParams(getModel().getParameters());
	}

	@Override
	public void updateUiSpecificParams() {
		// Inherited settings load first and the Illumina values next. enableFields runs last, so
		// the trim and paired-end state match what was loaded.
		super.updateUiSpecificParams();
		IlluminaNgsImportParams params = getParameters();
		// The encoding is set before the trim box, so the listener's call to enableFields cannot
		// undo the loaded trim value. The final enableFields call clears that value only when the
		// encoding is not ILLUMINA_TRIM.
		qualscore.setSelectedItem(params.qualityScore.get());
		removeFailedReads.setSelected(params.useQSeqFilter.get());
		trim.setSelected(params.illuminaTrim.get());
		joinLanes.setSelected(params.joinLanes.get());
		miSeqDemultiplexing.setSelected(params.miSeqDemultiplexing.get());
		useReadsOptionsCheckBox.setSelected(params.useReadsOptions.get());
		// The values are joined with the parameter's own separator, the reverse of the split done
		// on submit. For example, with ';' as separator, the values a and b appear as "a;b".
		readsOptionsTextField.setText(String.join(String.valueOf(params.readsOptions.getValueSeparator()), params.readsOptions.getAll()));
		enableFields();
	}

	@Override
	protected void fileSelectionChanged() {
		// This runs after the inherited handling, so the trim and paired-end state set by
		// enableFields is what remains.
		super.fileSelectionChanged();
		enableFields();
	}

	@Override
	public ClcWizardStepLayout getSpecificUI() {
		// The widgets and listeners are created only on the first call, and later calls return the
		// cached layout.
		if (mainLayout == null) {
			mainLayout = super.getSpecificUI();
			Box outerBox = new Box(BoxLayout.PAGE_AXIS);
			Box stdLayout = new Box(BoxLayout.LINE_AXIS);
			qualscore = new JComboBox<>(IlluminaNgsImportParams.QualityScoreType.values());
			qualscore.setToolTipText(QUAL_TOOLTIP_ENABLED);
			// Changing the encoding reruns enableFields, which allows trimming only for
			// ILLUMINA_TRIM.
			qualscore.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					enableFields();
				}
			});

			qualscorelabel = new JLabel("Quality scores ");
			trim = new JCheckBox("Trim reads");
			removeFailedReads = new JCheckBox("Remove failed reads");
			removeFailedReads.setToolTipText(StringTools.getTooltipText("Fastq files specify whether a read passed the quality filter or not. This option makes it possible to ignore these reads during import."));
			miSeqDemultiplexing = new JCheckBox("MiSeq de-multiplexing");
			miSeqDemultiplexing.setToolTipText(StringTools.getTooltipText("The first line of each read often includes an index sequence or sample number. This option produces one output for each unique index or sample."));
			joinLanes = new JCheckBox("Join reads from different lanes");
			joinLanes.setToolTipText("Files originating from the same sample, but different lanes on the instrument, will be joined on import");

			stdLayout.add(removeFailedReads);
			stdLayout.add(Box.createHorizontalGlue());
			stdLayout.add(qualscorelabel);
			stdLayout.add(qualscore);

			stdLayout.setAlignmentX(Component.LEFT_ALIGNMENT);
			miSeqDemultiplexing.setAlignmentX(Component.LEFT_ALIGNMENT);

			outerBox.add(stdLayout);
			outerBox.add(miSeqDemultiplexing);
			outerBox.add(trim);
			outerBox.add(joinLanes);

			// Labels and tooltips come from the parameter definitions, and the text field starts
			// with the readsOptions default.
			useReadsOptionsCheckBox = new JCheckBox(getParameters().useReadsOptions.getShortDescription());
			useReadsOptionsCheckBox.setToolTipText(getParameters().useReadsOptions.getLongDescription());
			JLabel readsOptionsLabel = new JLabel(getParameters().readsOptions.getShortDescription());
			readsOptionsLabel.setToolTipText(getParameters().readsOptions.getLongDescription());
			readsOptionsTextField = new JTextField(getParameters().readsOptions.getDefault());
			readsOptionsTextField.setToolTipText(getParameters().readsOptions.getLongDescription());
			ItemListener useReadsOptionsCheckBoxItemListener = new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// The label and text field are enabled exactly when the box is ticked.
					// enableFields then disables the paired-end control in that case.
					readsOptionsLabel.setEnabled(useReadsOptionsCheckBox.isSelected());
					readsOptionsTextField.setEnabled(useReadsOptionsCheckBox.isSelected());
					enableFields();
				}
			};
			// The listener is called once by hand with a null event, which it never reads. This
			// starts the label and field disabled to match the unticked box, before the listener
			// is attached. It also runs enableFields, so qualscore, qualscorelabel and trim must
			// already exist at this point.
			useReadsOptionsCheckBoxItemListener.itemStateChanged(null);
			useReadsOptionsCheckBox.addItemListener(useReadsOptionsCheckBoxItemListener);
			Box readsOptionsBox = new Box(BoxLayout.LINE_AXIS);
			readsOptionsBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			readsOptionsBox.add(useReadsOptionsCheckBox);
			readsOptionsBox.add(Box.createHorizontalStrut(30));
			readsOptionsBox.add(readsOptionsLabel);
			readsOptionsBox.add(readsOptionsTextField);
			outerBox.add(readsOptionsBox);

			// The assembled box is added to the inherited layout under the heading "Illumina
			// options".
			mainLayout.addComponentGroup("Illumina options", outerBox, 1);
		}
		return mainLayout;
	}

	private void enableFields() {
		qualscore.setToolTipText(QUAL_TOOLTIP_ENABLED);
		qualscorelabel.setToolTipText(QUAL_TOOLTIP_ENABLED);
		// Trimming is available only for ILLUMINA_TRIM. Any other encoding disables and unticks
		// the box and switches to the tooltip that explains why.
		boolean trimEnabled = qualscore.getSelectedItem() == IlluminaNgsImportParams.QualityScoreType.ILLUMINA_TRIM;
		trim.setEnabled(trimEnabled);
		if (!trimEnabled) {
			trim.setSelected(false);
		}
		trim.setToolTipText(trimEnabled ? TRIM_TOOLTIP_ENABLED : TRIM_TOOLTIP_DISABLED);

		// Ticking custom reads options disables the inherited paired-end control. The same flag
		// also goes to the input precondition check.
		pairedEndReads.setEnabled(!useReadsOptionsCheckBox.isSelected());
	}

	@Override
	public boolean submitSpecificParamsToModel() {
		if (super.submitSpecificParamsToModel()) {
			IlluminaNgsImportParams params = getParameters();
			params.useQSeqFilter.put(removeFailedReads.isSelected());
			params.miSeqDemultiplexing.put(miSeqDemultiplexing.isSelected());
			params.joinLanes.put(joinLanes.isSelected());
			IlluminaNgsImportParams.QualityScoreType type = (IlluminaNgsImportParams.QualityScoreType) qualscore.getSelectedItem();
			// The trim flag is stored as false for every encoding except ILLUMINA_TRIM, whatever
			// the box shows.
			if (type == IlluminaNgsImportParams.QualityScoreType.ILLUMINA_TRIM)
				params.illuminaTrim.put(trim.isSelected());
			else
				params.illuminaTrim.put(false);
			params.qualityScore.put(type);

			params.useReadsOptions.put(useReadsOptionsCheckBox.isSelected());
			// The text is split on the parameter's separator and stored even when the option is
			// off. It is validated only when the option is on.
			params.readsOptions.putAll(StringTools.splitAsList(readsOptionsTextField.getText(), params.readsOptions.getValueSeparator()));
			if (params.useReadsOptions.get()) {
				String invalidReadsOptionsError = params.getInvalidReadsOptionsError();
				// Invalid options show an error dialog over the Illumina layout and return false,
				// although the other values have already been written.
				if (invalidReadsOptionsError != null) {
					ClcMessages.showError(mainLayout, "Error", "Custom reads options is " + invalidReadsOptionsError);
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public ClcFileFilter getFileFilter() {
		return FileFilters.createIlluminaFileFilter();
	}

	@Override
	public String validateSelectionsOk(List<File> files, boolean isPaired, boolean isDiscardQual, boolean areFilesAccessible) {
		try {
			// Unlike the other formats, this check also gets the custom reads option flag. It
			// returns null on success or the AlgoException message on failure.
			IlluminaNgsImportAlgo.inputFilesPreConditionCheck(files, isPaired, areFilesAccessible, useReadsOptionsCheckBox.isSelected());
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
	public void commonParametersChanged() {
		// enableFields reapplies the trim and paired-end state after the inherited parameters
		// change.
		super.commonParametersChanged();
		enableFields();
	}

	@Override
	protected NgsImportParamsReadOrientation getReadOrientationInterpreter(AlgoParameters algoParameters) {
		// Both interpreter hooks wrap the given parameters in a new IlluminaNgsImportParams.
		return new IlluminaNgsImportParams(algoParameters);
	}

	@Override
	protected NgsImportParamsInterpreter getNgsInterpreter(AlgoParameters algoParameters) {
		return new IlluminaNgsImportParams(algoParameters);
	}
}
