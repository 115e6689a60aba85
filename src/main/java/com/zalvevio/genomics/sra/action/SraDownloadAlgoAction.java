/*
 * Builds the wizard that starts a download of selected SRA runs. getFirstStep first drops each run
 * that has no spots, is dbGaP restricted or has no recognised platform, and keeps an accession and
 * reason pair for each one dropped. If no remaining run is configurable, the runs are written
 * straight into the parameters and the inherited first step follows. Otherwise a table step is
 * built for them. An "Import Options" step is then put in front, holding the problems, the discard
 * checkboxes and the summed download size. The run list is held by reference and trimmed in place,
 * so callers see the removals.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.util.CreateSet;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardErrorHandler;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepView;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.sra.download.SraDownloadAlgo;
import com.zalvevio.genomics.base.sra.download.SraDownloadAlgoParameters;
import com.zalvevio.genomics.base.sra.download.SraDownloadUserCustomizableEntry;
import com.zalvevio.genomics.base.sra.download.SraDownloadUserCustomizableEntryFormatter;
import com.zalvevio.genomics.base.sra.search.SraRunInfoObject;
import com.zalvevio.genomics.base.sra.search.SraSearchResultObject;

import java.awt.Component;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.NumberFormatter;

/**
 * An independent action used to start a download of sequence data from NCBI
 * SRA.
 *
 *
 */
public final class SraDownloadAlgoAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";

	private static final String UNSUPPORTED_PLATFORM = "Unsupported platform";
	private static final String IS_DBGAP_CONTROLLED = "dbGaP controlled";
	private static final String NO_DATA = "No Data";

	/**
	 * Shared formatter built from the default-locale number instance, so stringOfNumber groups
	 * digits by locale, for example 3520 becomes "3,520" in an English locale.
	 */
	private static final NumberFormatter FORMATTER = new NumberFormatter(NumberFormat.getNumberInstance());

	/**
	 * Maps each of the three bare reason constants to a longer explanation. The map is
	 * unmodifiable, so its entries are fixed once the static block has run.
	 */
	static final Map<String, String> DEFINITIONS;

	/**
	 * Assigned without copying by the private constructor and setData. getFirstStep calls
	 * removeAll on it, so it must be a mutable list.
	 */
	private List<SraSearchResultObject> selectedRuns;

	static {
		Map<String, String> tempMap = new HashMap<>();

		tempMap.put(NO_DATA, "The selected SRA reads contain no spots, and cannot be imported in the workbench.");
		tempMap.put(IS_DBGAP_CONTROLLED, "The selected SRA reads are dbGaP restricted.");
		tempMap.put(UNSUPPORTED_PLATFORM,
				"The selected SRA reads are made with an unsupported sequencing platform.");

		DEFINITIONS = Collections.unmodifiableMap(tempMap);
	}

	static final SraDownloadAlgoAction newInstance(List<SraSearchResultObject> data) {
		return new SraDownloadAlgoAction(data);
	}

	private SraDownloadAlgoAction(List<SraSearchResultObject> data) {
		selectedRuns = data;
	}

	/**
	 * With this empty list getFirstStep takes the non-configurable branch, because anyMatch on an
	 * empty stream is false. The Import Options constraint then reports "No valid reads selected."
	 */
	public SraDownloadAlgoAction() {

		selectedRuns = new ArrayList<>();
	}

	@Override
	public String getClassKey() {
		return "com.zalvevio.genomics.sra.action.SraDownloadAlgoAction";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalvevio.api.free.algorithm.AlgoAction#getHelpPropertyID()
	 */
	@Override
	public String getHelpPropertyID() {

		return "SraDownloadAction";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalvevio.api.free.algorithm.AlgoAction#invokesDialog()
	 */
	@Override
	public boolean invokesDialog() {

		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalvevio.api.free.algorithm.AlgoAction#isEnabled()
	 */
	@Override
	public boolean isEnabled() {

		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalvevio.api.free.algorithm.AlgoAction#canDoBatchExecution()
	 */
	@Override
	protected boolean canDoBatchExecution() {

		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalvevio.api.free.algorithm.AlgoAction#addToActionGroup()
	 */
	@Override
	protected void addToActionGroup() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalvevio.api.free.algorithm.AlgoAction#createAlgo()
	 */
	@Override
	public Algo createAlgo() {
		return new SraDownloadAlgo(getManager());
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.zalvevio.api.free.algorithm.RemoteAlgoAction#createRestrictor(com.
	 * zalvevio.api.free.algorithm.AlgoAction.WarningReceptor)
	 */
	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalvevio.api.base.algorithm.AbstractAlgoAction#getName()
	 */
	@Override
	public String getName() {
		return "Download Reads and Metadata";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zalvevio.api.base.algorithm.AbstractAlgoAction#createIcon()
	 */
	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/download_reads_ncbi_sra2");
	}

	/**
	 * Specialized SaveWizardStep that suggests a save location instead of
	 * asking for one.
	 *
	 */
	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
		// The anonymous view overrides setSaveOnly and ignores its argument. Whatever the caller
		// passes, the open button is disabled and unselected, and save-to-new-location is
		// selected.
		AlgoSaveWizardStepModel model = new AlgoSaveWizardStepModel(parameters) {
			@Override
			protected AlgoSaveWizardStepView createView() {
				return new AlgoSaveWizardStepView(this) {
					/**
					 * We force the template of this view to be save.
					 */
					@Override
					public void setSaveOnly(boolean bool) {
						openButton.setEnabled(false);
						openButton.setSelected(false);
						saveNewLocationButton.setSelected(true);
					}
				};
			}

		};
		return model;
	}

	/**
	 * Filtering has to run first: both the configurable check and the size total read
	 * selectedRuns, and dropped runs must count in neither.
	 */
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {

		// Remove runs that are not supported and collect the reasons
		List<Pair<String, String>> problems = checkForUnsupportedSelectionsAndRemoveIllegalRuns(selectedRuns);

		SraDownloadAlgoParameters param = new SraDownloadAlgoParameters(parameters);

		ClcWizardStepModel step;

		// Example: if two runs remain and neither is configurable, they are turned into entries
		// and formatted into param.runs, and the table step is skipped.
		if (!selectedRuns.stream().anyMatch(x -> SraDownloadTableStepModel.isConfigurable(x))) {
			List<SraDownloadUserCustomizableEntry> entries = SraDownloadUserCustomizableEntry
					.fromSearchResults(selectedRuns);
			param.runs.put(SraDownloadUserCustomizableEntryFormatter.format(entries));

			SraDownloadTableStepModel.assertOnlyCustomizePairedReads();

			step = super.getFirstStep(parameters, nextStep);

		} else {

			// The view is attached after the model exists because the view's constructor takes the
			// model itself.
			step = new SraDownloadTableStepModel(param.getAlgoParameters(), nextStep, selectedRuns);

			((SraDownloadTableStepModel) step)
					.setView(new SraDownloadTableStepView((SraDownloadTableStepModel) step, getManager()));
		}

		WizardFacade wf = WizardFacade.getInstance();
		WizardContentsFactory wcf = wf.getWizardContentsFactory();

		// The builder wraps whichever step was chosen above. The prepended "Import Options" step
		// comes before it, which is where builder.getFirstStep() starts.
		WizardBuilder builder = wf.createWizardBuilder(parameters, step, new String[] {});

		WizardStepBuilder stepBuilder = builder.prependStep("sra_import_options", "Import Options");

		// The constraint is keyed to the runs parameter but reads selectedRuns, which is already
		// trimmed. If every run was filtered out, it puts an ILLEGAL_INPUT error.
		stepBuilder.addConstraint(new WizardConstraint() {
			@Override
			public Set<String> getParameterKeys() {
				return CreateSet.of(param.runs.getUniqueKey());
			}

			@Override
			public void checkValidity(WizardErrorHandler errorHandler) {
	            if (selectedRuns.size() == 0) {
	                errorHandler.put(new InputError(InputError.Type.ILLEGAL_INPUT, "No valid reads selected.", new Component[0]));

	            }
	        }
	    });

		WizardState state = stepBuilder.getState();

		// The problems group is added only when at least one run was removed.
		if (problems.size() != 0) {

			WizardGroupBuilder problemsGroup = stepBuilder.appendGroup("Problems");
			problemsGroup.appendWidget(new SraImportProblemsWizardWidget(state, problems));
		}

		WizardGroupBuilder importGroup = stepBuilder.appendGroup(param.importSettings.getTitle());

		WizardWidget discardQual = wcf.checkBoxes(state).forKey(param.discardQualityScores);
		WizardWidget discardNames = wcf.checkBoxes(state).forKey(param.discardReadNames);

		importGroup.appendWidget(discardQual);
		importGroup.appendWidget(discardNames);

		importGroup.appendUnrelated();

		// Describe the resulting size of the data
		int size = 0;
		// Sizes are summed into an int and shown as MB; for example, runs of 120 and 3400 give
		// "Download size: 3,520 MB". The int is widened to long when passed to stringOfNumber.
		for (SraSearchResultObject ssro : selectedRuns) {

			size += ssro.getSize();

		}

		importGroup.appendWidget(wcf.labels(state).fixed("Download size: " + stringOfNumber(size) + " MB"));

		return builder.getFirstStep();
	}

	public final void setData(List<SraSearchResultObject> data) {
		selectedRuns = data;
	}

	/**
	 * Falls back to the plain decimal form if the formatter throws ParseException.
	 */
	private static final String stringOfNumber(long number) {

		String s = null;
		try {
			s = FORMATTER.valueToString(number);
		} catch (ParseException e) {
			s = String.valueOf(number);
		}

		return s;
	}

	/**
	 * Checks run in order and the first match wins, so a run with zero spots that is also
	 * restricted is reported only as NO_DATA. Runs are gathered into a set and removed after the
	 * loop, because removing inside the for-each would throw ConcurrentModificationException.
	 * removeAll drops every equal element, so a duplicated run is reported once per occurrence but
	 * removed entirely.
	 */
	private List<Pair<String, String>> checkForUnsupportedSelectionsAndRemoveIllegalRuns(List<SraSearchResultObject> data) {

		List<Pair<String, String>> problems = new ArrayList<>();

		Set<SraSearchResultObject> toBeRemoved = new HashSet<>();

		for (SraSearchResultObject ssro : data) {

			String accession = ssro.getRunAccession();

			if (ssro.getSpots() == 0) {

				problems.add(Pair.of(accession, NO_DATA));
				toBeRemoved.add(ssro);

			} else if (ssro.getDbGapConsent() == SraRunInfoObject.DbGapConsent.RESTRICTED) {

				problems.add(Pair.of(accession, IS_DBGAP_CONTROLLED));
				toBeRemoved.add(ssro);

			} else if (ssro.getPlatform() == null) {

				// Requires getPlatformName to be non-null here. Example: "SOME_NAME" becomes "some
				// name" before StringTools.capitalizeWords. The displayed reason is the constant
				// plus ": " and that name, so it is not itself a DEFINITIONS key.
				String platform = StringTools.capitalizeWords(ssro.getPlatformName().replace("_", " ").toLowerCase());
				problems.add(Pair.of(accession, UNSUPPORTED_PLATFORM + ": " + platform));
				toBeRemoved.add(ssro);

			}
		}

		data.removeAll(toBeRemoved);

		return problems;

	}
}
