/*
 * Offers de novo assembly of nucleotide sequencing reads. Its restrictor rejects long-read lists
 * and reads over 500000 bp, and it requires at least one read overall. The wizard shows de novo
 * options, then mapping options, then the caller's next step. The expected number of outputs
 * follows the mapping mode and the report and list flags. Algorithm creation and the log history
 * entry are handed to the assembly facade and DeNovoTools.
 */
package com.zalvevio.genomics.actions.powerassembly;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.DeNovoWithMappingParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.math.misc.SingleInt;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.clc.datatypes.bioinformatics.sequence.readgroup.ReadGroupTools;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceType;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.assembly.AssemblyAlgoFacade;
import com.zalvevio.api.genomics.base.algo.assembly.DeNovoTools;
import com.zalvevio.genomics.wizards.powerassembly.DeNovoActionFacade;

public class DeNovoAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 449816923234490275L;

	@Override
	public String getClassKey() {
		return DE_NOVO_ACTION_KEY;
	}

	public final boolean isSimpleWizard;
	public boolean inBatchMode;

	public static final double DE_NOVO_ACTION_VERSION = 1.0;
	/**
	 * Same public key that AssemblyActionFacadeImpl uses to fetch the built-in de novo action, so
	 * the two stay linked through it.
	 */
	public static final String DE_NOVO_ACTION_KEY = PublicActionKeys.DE_NOVO_ASSEMBLY_ACTION_KEY;
	public static final String PLUGIN_GROUP = "genomics";

	public DeNovoAction() {
		isSimpleWizard = false;
	}

	@Override
	protected void initInner() {
		super.initInner();
	}

	@Override
	protected void addToActionGroup() {
		manager.getActionManager().findActionGroup(DeNovoAssemblyActionGroup.ID).addAction(this);
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(parameters, nextStep);
		// prependStep puts a step in front of those already added, so the step added last comes
		// first: de novo options, then mapping options, then nextStep.
		builder.prependStep("map_back_options", "Select mapping options")
			.append(DeNovoActionFacade.MAP_BACK_STEP_APPENDER, wcf);

		builder.prependStep("de_novo_options", "Select de novo options")
			.append(DeNovoActionFacade.DENOVO_STEP_APPENDER, wcf);

		return builder.getFirstStep();
	}

	@Override
	public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
		return new MultiSelectClassRestrictor(new Class<?>[] { NucleotideSequence.class, NucleotideSequenceList.class }, "Select sequencing reads") {
			// Holds the message for the most recent rejection; getRestrictionDescription returns
			// it, and canAddObject updates it on every call.
			private String desc = "Select sequencing reads";

			@Override
			public boolean verifySelection(ClcObject[] objs) {
				// Counts reads: a list adds its size and a single sequence adds one, so a
				// 1000-read list plus one sequence gives 1001. The sum is a long so large lists
				// cannot overflow it, and a selection of only empty lists fails.
				long count = 0;
				for (int i = 0; i < objs.length; i++) {
					if (objs[i] instanceof SequenceList) {
						count += ((SequenceList)objs[i]).size();
					}
					if ( objs[i] instanceof Sequence){
						count++;
					}
				}
				return count > 0;
			}

			@Override
			public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
				// Only sequence lists are checked for long reads, through the read group of the
				// list.
				if (candidateObject instanceof SequenceList) {
					if (ReadGroupTools.hasLongReads(((SequenceList)candidateObject).getReadGroup())) {
						desc = ((SequenceList)candidateObject).getReadGroup().getPlatform().getUserFriendlyPlatformName()+" long reads not supported. Use the Long Read Support plugin instead";
						return false;
					}
				}
				// SingleInt serves as an output holder; the minimum argument is null, so only the
				// longest read length is filled in.
				SingleInt maxLength = new SingleInt(0);

				SequenceTools.getMinMaxSequenceLength(SequenceType.REGULAR, null, maxLength, candidateObject);
				// The limit is exclusive: a longest read of exactly 500000 bp is accepted, while
				// 500001 bp is rejected.
				if (maxLength.n  > 500000) {
					desc = "Maximum read length 500000 bp";
					return false;
				}
				// Resets the message on acceptance so that an earlier rejection text does not
				// linger in the restrictor's description.
				desc = "Select sequencing reads";
				return true;
			}

			@Override
			public String getRestrictionDescription() {
				return desc;
			}

		};
	}

	@Override
	protected int getOutputObjectsCount(AlgoParameters parameters, ClcObject[] selectedObjects) {
		DeNovoWithMappingParameters paras = new DeNovoWithMappingParameters(parameters);
		// One output is always counted. In SIMPLE mapping mode the report and list flags are
		// ignored, so the count stays 1. In any other mode, both flags set gives 1 + 1 + 1 = 3.
		int count = 1;
		if (paras.mapReads.get() == DeNovoWithMappingParameters.MappingMode.SIMPLE) {
			return count;
		}

		if (paras.createReport.get()) {
			count++;
		}
		if (paras.createSequenceList.get()) {
			count++;
		}
		return count;
	}

	@Override
	protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
		// Builds the entry from the parameters held by the algorithm that ran, not from the
		// wizard's current values.
		return DeNovoTools.createLogHistoryEntry(algoLog, algo, new DeNovoWithMappingParameters(algo.getParameters()));
	}

	@Override
	protected String getHelpPropertyID() {
		return "DeNovoNGSAssembly";
	}

	@Override
	public String getName() {
		return "De Novo Assembly";
	}

	@Override
	public String[] getToolTipHtmlParagraphs() {
		return new String[] { "Assemble sequencing data into contig sequences" };
	}

	@Override
	public int getPreferredMenuLocation() {
		return 26;
	}

	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/novo_assembler");
	}

	@Override
	public double getVersion() {
		return DE_NOVO_ACTION_VERSION;
	}

	@Override
	public Algo createAlgo() {
		// Creation goes through AssemblyAlgoFacade, so the concrete algorithm class is chosen
		// there.
		return AssemblyAlgoFacade.getInstance().createDeNovoAssemblyAlgo(getManager());
	}

	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		WizardSaveStepBuilder builder = WizardFacade.getInstance().createSaveStepBuilder(parameters);
		DeNovoWithMappingParameters p = new DeNovoWithMappingParameters(parameters);
		// The save step offers only the report checkbox, even though the output count above also
		// reads the sequence-list flag.
		builder.appendWidget(wcf.widget(builder.getState(), p.createReport));
		return builder.finish();
	}

}
