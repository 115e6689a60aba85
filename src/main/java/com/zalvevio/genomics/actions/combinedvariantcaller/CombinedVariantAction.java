/*
 * Base class for the variant-calling actions that run on read mappings. It places each action in
 * the variant detection menu group. It limits the input to read mappings and warns when long reads
 * are added. It builds a wizard with a shared quality/direction/pyro filter page and a general
 * filters page, and it builds the save step and the history entry. Subclasses supply the parameter
 * view through createParameters, which is called anew in the wizard, save-step and history paths,
 * so no parameter object is kept between calls.
 */
package com.zalvevio.genomics.actions.combinedvariantcaller;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.OneTrackAddConstraint;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.base.algorithm.selection.MinElementCountDoneConstraint;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.clc.datatypes.bioinformatics.sequence.readgroup.ReadGroupTools;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardPrepender;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepAppender;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.readgroup.ReadGroup;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.combinedvariantcaller.CombinedVariantParameters;

public abstract class CombinedVariantAction extends RemoteAlgoAction {

  private static final long serialVersionUID = 1L;
  public static final String PLUGIN_GROUP = "genomics";


  /**
   * Looks up the group by its key, so the action can only be registered once the group with
   * CombinedVariantActionGroup.CLASS_KEY is known to the action manager.
   */
  protected void addToActionGroup() {
    manager.getActionManager().findActionGroup(CombinedVariantActionGroup.CLASS_KEY).addAction(this);
  }

  @Override
  public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
    // Only read mappings can be picked, one track at a time, and Done needs at least one item. The
    // last add constraint only shows a warning and never writes to errorMessages, so long-read
    // inputs are still accepted.
    return new MultiSelectClassRestrictor(new Class[]{ReadMappingObject.class}, "Select read mappings").
                allowAddWhen(new OneTrackAddConstraint()).allowDoneWhen(new MinElementCountDoneConstraint(1))
                .allowAddWhen(new SelectionAddConstraint() {
                  
                  // Gives the warning text for one read group, or null when it has no long reads,
                  // meaning that group adds no warning.
                  private String readGroupWarning(ReadGroup readGroup) {
                    if (ReadGroupTools.hasLongReads(readGroup)) {
                      return readGroup.getPlatform().getUserFriendlyPlatformName() + " long reads are not recommended for this tool.";
                    }
                    return null;
                  }
                  
                  @Override
                  public void check(ClcObject[] inputObjects, ClcObject[] currentSelectedObjects, ClcObject candidateObject, Target<String> errorMessages) {
                    // Builds the warning from the read groups of the inputs, the current selection
                    // and the candidate. It applies readGroupWarning to each, and a null result
                    // means nothing is shown.
                    String warning = ReadGroupTools.getReadGroupWarningText(this::readGroupWarning, inputObjects, currentSelectedObjects, new ClcObject[] {candidateObject});
                      if (warning != null) {
                        warningReceptor.showAddingWarning(warning);
                      }
                  }
                });
  }

  /**
   * Wraps the generic parameters in the subclass's own view. Subclasses must return a fresh view
   * over the given parameters, since each caller here builds its own.
   */
  protected abstract CombinedVariantParameters createParameters(AlgoParameters parameters);

  @Override
  public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
    final WizardFacade facade = WizardFacade.getInstance();
    WizardContentsFactory wcf = facade.getWizardContentsFactory();
    WizardBuilder builder = facade.createWizardBuilder(parameters, nextStep);
    final CombinedVariantParameters p = createParameters(parameters);
    KeyChecker keyChecker = p.createKeyChecker(getManager());
    // Puts the quality, read direction, read position and pyro filter keys on a default page. The
    // key checker decides how each key is handled there.
    final WizardPrepender wizardPrepender = facade.createDefaultWizardPrepender(keyChecker, CreateList.of(
        p.useQualityFilter,
        p.useQualityFilter,
        p.qualityRadius,
        p.qualityMinCentral,
        p.qualityMinRegion,
        p.useDirectionFilter,
        p.directionFrequency,
        p.useRelativeReadDirectionFilter,
        p.relativeReadDirectionSignificance,
        p.useReadPositionFilter,
        p.readPositionSignificance,
        p.usePyroFilter,
        p.usePyroFilter,
        p.pyroFilterLength,
        p.pyroFilterMaximumFrequency));
    builder.prepend(wizardPrepender, wcf);

    // The step id "general-filters" names the page that holds reference masking, read filters and
    // the coverage/count/frequency thresholds.
    WizardStepBuilder filterStep = builder.prependStep("general-filters", "General filters");
    WizardGroupBuilder referenceMaskingBuilder = filterStep.appendGroup("Reference masking");
    referenceMaskingBuilder.appendWidget(wcf.widget(filterStep.getState(), p.maximumCoverage));
    referenceMaskingBuilder.appendWidget(wcf.widget(filterStep.getState(), p.maskingTrack));

    WizardGroupBuilder readFiltersBuilder = filterStep.appendGroup("Read filters");
    readFiltersBuilder.appendWidget(wcf.widget(filterStep.getState(), p.ignoreBrokenPairs));
    readFiltersBuilder.appendWidget(wcf.widget(filterStep.getState(), p.ignoreNonSpecificMatches));
    // The state is worked out again each time it is asked for, so minimumIgnoreReadLength is only
    // editable while ignoreNonSpecificMatches is REGION. Picking any other option greys it out.
    WizardState ignoreState = filterStep.getState().enabledWhen(new Source<Boolean>() {
        @Override
        public Boolean get() {
            return p.ignoreNonSpecificMatches.get() == CombinedVariantParameters.IgnoreNonSpecificType.REGION;
        }
    });
    readFiltersBuilder.appendWidget(wcf.widget(ignoreState, p.minimumIgnoreReadLength));
    
    // Adds the minimum coverage, count and frequency keys to the same page, after the read filter
    // group.
    WizardStepAppender filterAppender = facade.createDefaultStepAppender(keyChecker, CreateList.of(
        p.minimumCoverage,
        p.minimumCount,
        p.minimumFrequency));
    filterStep.append(filterAppender, wcf);

    // Ties the general filters page to the state of maskingTrack, checked through the same key
    // checker as its widget.
    filterStep.addConstraint(wcf.constraints(
        filterStep.getState()).asSpecified(keyChecker, CreateList.of(
        p.maskingTrack)));

    return builder.getFirstStep();
  }

  @Override
  protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
    CombinedVariantParameters p = createParameters(parameters);
    return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
  }

  @Override
  protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
    HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
    createParameters(algo.getParameters()).enrichHistoryEntry(entry, algo.getApplicationContext());
    return entry;
  }
}
