/*
 * Launches read trimming on selected nucleotide sequence sources through a wizard and a remotely
 * runnable algorithm built by TrimAlgoFacade. The wizard is assembled back to front: quality
 * trimming, adapter trimming, homopolymer trimming, sequence trimming and sequence filtering, then
 * the caller's next step. Each method that needs parameters wraps them in a fresh TrimInterpreter,
 * which also supplies key checkers, history filtering and the keep-trimmed flag used to count
 * outputs. Loading the class registers TrimAlgo's migration.
 */
package com.zalvevio.genomics.actions.trim;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.TrimInterpreter;
import com.zalvevio.api.base.tools.Platform;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.algo.trim.TrimAlgoFacade;
import com.zalvevio.genomics.base.algo.trim.TrimAlgo;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Set;

public class TrimAlgoAction extends RemoteAlgoAction {

	 static final String ID = PublicActionKeys.TRIM_ACTION_KEY;

	private static final long serialVersionUID = 8333190966030899307L;
	public static final String PLUGIN_GROUP = "genomics";
	
	static
	{
		// Runs once when the class is loaded, before any instance is created.
		TrimAlgo.registerMigration();
	}

	
	public TrimAlgoAction() {
	}
	
	/**
	 * Creates the action bound to the given workbench manager.
	 * @param m the workbench manager
	 */
	TrimAlgoAction(WorkbenchManager m) {
		super();
		manager = m;
	}

	
	@Override
	protected void initInner() {
		super.initInner();
		// The wizard is 800 wide on Windows and 900 elsewhere, and 600 high on both.
		if (Platform.isWindows())
		{
			setWizardDimension(new Dimension(800, 600));
		}
		else
		{
			setWizardDimension(new Dimension(900, 600));
		}
		putValue(MNEMONIC_KEY, KeyEvent.VK_T);
	}
	
	@Override
	protected void addToActionGroup() {
		manager.getActionManager().findActionGroup("com.zalvevio.genomics.actions.SequencingDataPreparationActionGroup").addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return TrimAlgoFacade.getInstance().createTrimAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// Only NucleotideSequenceSource objects can be selected, and no extra add or done
		// constraints are set.
		return new MultiSelectClassRestrictor(new Class[]{NucleotideSequenceSource.class}, "Select sequencing data");
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		WizardFacade wizardFacade = WizardFacade.getInstance();
		TrimInterpreter parms = new TrimInterpreter(parameters);
		
		// Each step is created with the step that follows it, so the chain must be built
		// last-to-first. Filtering comes just before nextStep, and each step gets its own key
		// checker from parms.
		ClcWizardStepModel sequenceFilteringWizStep = wizardFacade.createDefaultParameterSteps(parms.createKeyChecker(manager), parms.getSequenceFilteringKeys(), nextStep);
		ClcWizardStepModel sequenceTrimmingWizStep = wizardFacade.createDefaultParameterSteps(parms.createKeyChecker(manager), parms.getSequenceTrimmingKeys(), sequenceFilteringWizStep);
		ClcWizardStepModel homopolymerTrimWizStep = wizardFacade.createDefaultParameterSteps(parms.createKeyChecker(manager), parms.getHomopolymerTrimKeys(), sequenceTrimmingWizStep);
		ClcWizardStepModel stepAfterAdapterTrim = homopolymerTrimWizStep;
		// Adapter trimming uses a custom step view fed the raw parameters rather than a key list.
		// Homopolymer trimming follows it.
		AlgoWizardStepModel adapterTrimWizStep = AdapterTrimmingStepView.getWizardStepModel(parameters, stepAfterAdapterTrim, manager);		
		ClcWizardStepModel qualityTrimWizStep = wizardFacade.createDefaultParameterSteps(parms.createKeyChecker(manager), parms.getQualityTrimmingKeys(), adapterTrimWizStep);

		// Returning the quality step makes quality trimming the wizard's first page.
		return qualityTrimWizStep;
	}

	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(
			AlgoParameters parameters) {
		TrimInterpreter i = new TrimInterpreter(parameters);
		return WizardFacade.getInstance().createDefaultSaveStepModel(i.createKeyChecker(getManager()), i.getKeyObjects());
	}

	@Override
	protected String getHelpPropertyID() {
		return "TrimActionAlgo";
	}

	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/trim_reads");
	}

	@Override
	public String getName() {
		return "Trim Reads";
	}

	@Override
	public String[] getToolTipHtmlParagraphs() {
		return new String[]{"Perform trimming of sequence", "based on quality or adapter contamination."};
	}

	@Override
	protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
		TrimInterpreter parms = new TrimInterpreter(algo.getParameters());
		HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
		// Keys returned by getHistoryKeysToIgnore are left out when parameters are copied into the
		// history entry built from the log and algorithm.
		Set<String> keyToIgnore = parms.getHistoryKeysToIgnore(false, getManager());
		parms.enrichHistoryEntryWithRelevantParameters(entry, keyToIgnore, getManager());
		return entry;
	}

	@Override
	public String getClassKey() {
		return ID;
	}

	@Override
	public int getPreferredMenuLocation() {
		return 10;
	}
	
	@Override
	protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) {
		TrimInterpreter parms = new TrimInterpreter(parameters);
		// Output count is one per input, plus one more for each paired sequence list, plus a
		// single extra if trimmed reads are kept. For example, three inputs with one paired list
		// and keep-trimmed on give 3 + 1 + 1 = 5.
		int count = selectedObjects.length;
		for(ClcObject obj:selectedObjects)
		{
			if(PairedSequenceListTools.isPairedSequenceList(obj))
				count++;
		}
		if(parms.isKeepTrimmed())
			count++;
		return count;
	}

	
	
}
