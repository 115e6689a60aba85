/*
 * Offers GO enrichment analysis as a remote algorithm action in the functional action group,
 * starting from a single variant track. getFirstStep prepends one wizard step that asks for a
 * mandatory gene track, a mandatory single GO annotation table, a GO type chosen by radio buttons,
 * and two check boxes. All of these are bound to keys of GoTermsAnnotatorParameters read from the
 * wizard state. Each run uses a GoTermsAnnotatorAlgo, and its history entry is enriched with the
 * objects the parameters refer to. After saving, results are opened in editors, and tabular ones
 * are sorted on a fixed column.
 */
package com.zalvevio.genomics.gis.go;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.clc.plugins.editors.table.GeneralTableEditor;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.gis.go.GoType;
import com.zalvevio.api.genomics.gis.actions.FunctionalActionGroup;
import com.zalvevio.genomics.base.gis.enrichment.go.GoTermsAnnotatorAlgo;
import com.zalvevio.genomics.base.gis.enrichment.go.GoTermsAnnotatorParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;

/**
 * The action for running the GO enrichment analysis
 */
public class GoTermsAnnotatorAction extends RemoteAlgoAction implements AliasProvider {

	/**
	 * Used by openObjects to record failures when an editor cannot be opened.
	 */
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, "GoTermsAnnotatorAction");

	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";
	public static final String CLASS_KEY = "com.zalvevio.genomics.gis.go.EnrichmentGoTermsAction";
	/**
	 * The single alternative name returned by getAliases; Collections.singleton makes it
	 * unmodifiable.
	 */
	private static final Collection<String> ALIASES = Collections.singleton("Identify highly Mutated Gene Groups and Pathways");

	protected void addToActionGroup() {
		// The lookup result is used without a null check, so the functional action group must
		// already be registered when this runs.
		getManager().getActionManager().findActionGroup(FunctionalActionGroup.ID).addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new GoTermsAnnotatorAlgo(manager);
	}

	/**
	 * Creates the history entry of the algorithm, enriched with the objects referred to by the parameters.
	 *
	 * @param algoLog The algorithm log to extend
	 * @param algo
	 * @return The history entry.
	 */
	protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
		final GoTermsAnnotatorParameters p = new GoTermsAnnotatorParameters(algo.getParameters());
		final HistoryEntry historyEntry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
		p.enrichHistoryEntryAndAddOtherRefferedObj(historyEntry, getManager());
		return historyEntry;
	}

	/**
	 * Returns the first model of the
	 * Wizard - this could be anything.
	 */
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		final WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		final WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(parameters, nextStep, new String[]{});
		// The step is prepended, so builder.getFirstStep returns it ahead of nextStep.
		createWizardStep(builder, wcf);
		return builder.getFirstStep();
	}

	/**
	 * Creates a MultiSelectRestrictor consisting a filter which defines the type of objects required for the action.
	 */
	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {

		// The action's own input uses the shared single variant track restrictor; the gene track
		// and annotation table are chosen later in the wizard.
		return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();

	}

	protected String getHelpPropertyID() {
		return "GoTermsAnnotatorAction";
	}

	@Override
	public String getName() {
		return "GO Enrichment Analysis";
	}

	public Collection<String> getAliases() {
		return ALIASES;
	}

	public String getToolTip() {
		return "Investigate candidate variants or better their corresponding altered genes for a common functional role";
	}

	@Override
	public String getClassKey() {
		return CLASS_KEY;
	}

	private void createWizardStep(WizardBuilder builder, WizardContentsFactory wcf) {
		final WizardStepBuilder wizardStepBuilder = builder.prependStep("gene_select_wizard", "Set parameters");
		final WizardState state = wizardStepBuilder.getState();
		// Reads and writes the parameters held by the wizard state, so the widgets below edit the
		// same keys that the algorithm later receives.
		final GoTermsAnnotatorParameters p = new GoTermsAnnotatorParameters(state.getParameters());
		WizardGroupBuilder groupGene = wizardStepBuilder.appendGroup("Select gene track");
		// Makes the gene track mandatory, so the step cannot be completed without it.
		groupGene.addConstraint(wcf.constraints(state).mandatory(p.parameterTrack));
		// Offers candidates for the track key drawn from the wizard state's input objects.
		final MultiSelectClassRestrictor geneTrackRestrictor = (new MultiSelectKeyBasedRestrictor(p.parameterTrack)).getInputObjectsFrom(state);
		groupGene.appendWidget(wcf.browsers(state).restricted(p.parameterTrack, geneTrackRestrictor));
		WizardGroupBuilder goBuilder = wizardStepBuilder.appendGroup("Select GO annotation table");
		// SINGLE_ELEMENT limits the browser to one annotation table, and the next line makes that
		// one mandatory.
		MultiSelectClassRestrictor restrictor = new MultiSelectKeyBasedRestrictor(p.goaTable, "Select GO annotation table").allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
		goBuilder.addConstraint(wcf.constraints(state).mandatory(p.goaTable));
		goBuilder.appendWidget(wcf.browsers(state).restricted(p.goaTable, restrictor));
		final Map<GoType, WizardWidget> radioButtonWidgets = wcf.radioButtons(state).forKey(p.goType);
		// One radio button is appended per GoType constant, in enum declaration order, all taken
		// from the map built for the goType key.
		for (GoType gt : GoType.values()) {
			goBuilder.appendWidget(radioButtonWidgets.get(gt));
		}
		// The IEA filter and synonym check boxes go into the GO group after the radio buttons.
		final WizardWidget createCheckBoxWidget = wcf.widget(state, p.ieaFilter);
		goBuilder.appendWidget(createCheckBoxWidget);
		final WizardWidget createCheckBoxWidgetSyn = wcf.widget(state, p.allowSynonyms);
		goBuilder.appendWidget(createCheckBoxWidgetSyn);
	}


    protected Collection<ClcObject> openObjects(Collection<ClcObject> out, AlgoSaveWizardStepModel algoSaveWizardStepModel) {

        // Collects only the objects whose editor failed to open; successfully opened objects are
        // not returned.
        final List<ClcObject> errorObjs = new ArrayList<ClcObject>();
        final Iterator<ClcObject> iter = out.iterator();
        while(iter.hasNext()) {
			final ClcObject o = iter.next();
			Editor editor = null;
			try {
				// Each object is opened in its own try, so a failure on one does not stop the
				// others from opening.
				editor = manager.getWorkspaceManager().getCurrentWorkspace().edit(new ClcObject[]{o});
				// Only tabular results get sorting, and the cast assumes a tabular object opens in
				// a GeneralTableEditor.
				if(editor.getObject() instanceof GeneralClcTabular) {
					final GeneralTableEditor tableEditor = (GeneralTableEditor)editor;
					// The sorting call is posted to the Swing event thread instead of being run
					// directly.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							tableEditor.setSortingStatus(6, 1);
						}
					});
				}
			} catch(RuntimeException e) {
				// Any RuntimeException from opening or casting is logged with an empty message,
				// and the object is counted as failed.
				LOGGER.error("", e);
				errorObjs.add(o);
			}
		} //while
        return errorObjs;
    }

	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/go_enrichment");
	}

	public int getPreferredMenuLocation() {
		return 30;
	}

}
