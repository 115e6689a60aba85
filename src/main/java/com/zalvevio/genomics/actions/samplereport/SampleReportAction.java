/*
 * Defines the remote action that builds a sample report from several selected reports: it creates
 * a SampleReportAlgo and adds itself to the report action group if that group exists. The
 * selection restrictor admits only Report objects. On each addition it validates the candidate
 * together with the reports already chosen. createWizardModel stores the wizard model it builds in
 * an AtomicReference, and the first step, built by CombineFirstStepFactory, reads it back through
 * a method reference, so that lookup yields null until createWizardModel has run. A static method
 * registers a workflow migration that remaps "combine_reports" elements to this action when their
 * single-sample parameter is true.
 */
package com.zalvevio.genomics.actions.samplereport;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.Parameter;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectStep;
import com.zalvevio.api.free.gui.components.SelectionAdviceProvider;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportAlgo;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportParameters;
import com.zalvevio.progene.actions.report.CombinableReportsSelectionAdviceProvider;
import com.zalvevio.progene.actions.wizards.report.CombineFirstStepFactory;
import com.zalvevio.progene.workflow.execution.EditableWorkflowMigrationRegistry;
import com.zalvevio.progene.workflow.migration.RemapEndMigration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public class SampleReportAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";

	public String getClassKey() { 
		return "SampleReportAction"; 
	}

	/**
	 * Holds the most recently created wizard model; written only in createWizardModel and read
	 * only through getAlgoWizardModel.
	 */
	private final transient AtomicReference<AlgoAction.AlgoWizardModel> currentAlgoWizardModel = new AtomicReference<AlgoAction.AlgoWizardModel>();
	
	protected void addToActionGroup() {
		ActionGroup g = manager.getActionManager().findActionGroup("com.zalvevio.progene.actions.report_group"); //$NON-NLS-1$
		// If the group lookup fails, the action simply stays out of any group and no error is
		// raised.
		if (g != null) g.addAction(this);
	}

	public Algo createAlgo() {
		return new SampleReportAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(final WarningReceptor warningReceptor) {
		MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(new Class[]{Report.class}, "Select reports");
		// Besides the class check, each candidate must pass SampleReportConstraint against the
		// current selection before it is added.
		restrictor.allowAddWhen(SampleReportConstraint.INSTANCE);
		return restrictor;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		SampleReportParameters p = new SampleReportParameters(parameters);
		// A method reference is passed instead of the model because the wizard model may not exist
		// yet here; the model is fetched whenever the step calls it.
		return CombineFirstStepFactory.createFirstStep(parameters, p, p.orderParametersHelper, getManager(), this::getAlgoWizardModel, nextStep);
	}

	private AlgoAction.AlgoWizardModel getAlgoWizardModel() { 
		return currentAlgoWizardModel.get(); 
	}
	
	@Override
	protected AlgoAction.AlgoWizardModel createWizardModel(ClcWizardStepModel firstStep, Algo algo, AlgoParameters parameters, MultiSelectStep multiSelectStep) {
		AlgoAction.AlgoWizardModel algoWizardModel = super.createWizardModel(firstStep, algo, parameters, multiSelectStep);
		// Stored after the superclass has built the model, so later getAlgoWizardModel calls see
		// it; opening another wizard replaces the stored model.
		currentAlgoWizardModel.set(algoWizardModel);
		return algoWizardModel;
	}

	public String getName() {
		return "Create Sample Report";
	}


	@Override
	protected SelectionAdviceProvider getSelectionAdviceProvider() {
		return CombinableReportsSelectionAdviceProvider.EXCLUDE_COMBINED;
	}

	public String getToolTip() {
		return "Summarize and combine reports from a single sample.";
	}

	public int getPreferredMenuLocation() {
		return 2;
	}

	/** {@inheritDoc} */
	protected ClcIcon createIcon() {
		return new DefaultClcIcon("actions/sample_report"); //$NON-NLS-1$
	}

	@Override
	public String getHelpID(){
		return "SampleReport";
	}

	/**
	 * Stateless, shared through INSTANCE; a candidate that is not a Report passes without
	 * messages, otherwise it is validated together with every Report already selected.
	 */
	private static class SampleReportConstraint implements SelectionAddConstraint {

		static final SampleReportConstraint INSTANCE = new SampleReportConstraint();

		public void check(final ClcObject[] inputObjects, final ClcObject[] currentSelectedObjects,
				final ClcObject candidateObject, final Target<String> errorMessages) {
			if (!(candidateObject instanceof Report)) return;

			// collect the already selected reports plus the candidate and validate them together:
			Collection<Report> reports = new ArrayList<>();
			// Non-Report objects in the current selection are ignored, so only reports take part
			// in validation.
			for (ClcObject currentSelectedObject: currentSelectedObjects)
				if (currentSelectedObject instanceof Report) {
					Report report = (Report) currentSelectedObject;
					reports.add(report);
				}
			Report candidateReport = (Report) candidateObject;
			reports.add(candidateReport);


			Collection<String> validateMessages = SampleReportAlgo.validateInputReportsDontIncludeNames(reports);
			// Only the first validation message is reported, so a selection with several problems
			// shows one error at a time.
			if (validateMessages.size() > 0) {
				String validateMessage = validateMessages.iterator().next();
				errorMessages.put(validateMessage);
			}
		}
	}

	/**
	 * Registers a remap from workflow elements keyed "combine_reports" to this action's simple
	 * class name, built as a RemapEndMigration with 1.0 and "Combine Reports".
	 */
	public static void registerCombineReportMigration() {		
		RemapEndMigration migration = new RemapEndMigration(1.0, "Combine Reports", SampleReportAction.class.getSimpleName());
		// The constraint scans all parameters for the one whose local key is "single-sample"; the
		// first match decides, and if none exists the element is not migrated.
		Function<AlgoParameters, Boolean> migrationConstraint = params -> {
            for (Map.Entry<String, Parameter<?>> param : params.asMap().entrySet()) {
                if (AlgoParametersInterpreter.getLocalKey(param.getKey()).equals("single-sample")) {
                    // Boolean.TRUE.equals yields false for a null or non-Boolean value, so only an
                    // explicit true enables the migration.
                    return Boolean.TRUE.equals(param.getValue().getValue());
                }
            }
            return false;
        };
        EditableWorkflowMigrationRegistry.getInstance().registerRemapMigration("combine_reports", migrationConstraint, migration);
	}
	
}
