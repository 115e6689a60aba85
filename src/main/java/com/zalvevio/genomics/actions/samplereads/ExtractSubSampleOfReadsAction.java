/*
 * Registers the "Subsample Sequence List" tool with the workbench. The framework asks this action
 * for its name, icon, menu group, help ID and aliases, for a restrictor on what input may be
 * chosen, and for an algorithm that does the work. getFirstStep builds a wizard step that edits
 * the algorithm parameters through ExtractSubSampleOfReadsParametersInterpreter. That step has two
 * radio groups, one for how the sample size is given and one for how reads are picked, each with
 * indented controls. The step is placed in front of the steps that follow it.
 */
package com.zalvevio.genomics.actions.samplereads;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.samplereads.ExtractSubSampleOfReadsAlgo;
import com.zalvevio.genomics.base.algo.samplereads.ExtractSubSampleOfReadsParametersInterpreter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Plugin action.
 *
 */
public class ExtractSubSampleOfReadsAction extends RemoteAlgoAction implements AliasProvider {
  public static final String PLUGIN_GROUP = "genomics";

  private static final long serialVersionUID = -8944644913793158632L;

  /**
   * CLASS_ID is declared lower in the class, but it is a static final compile-time constant, so
   * the order of declaration does not matter here.
   */
  @Override
  public String getClassKey() {
    return CLASS_ID;
  }


  /**
   Produces one output object per selected input object.
   */
  @Override
  protected int getOutputObjectsCount(final AlgoParameters params, final ClcObject[] selectedObjects) {
    // Gives one output per selected input, so selecting two lists yields a count of 2.
    return selectedObjects.length;
  }

  @Override
  protected void addToActionGroup() {
    // Puts the action into the action group keyed "sequence_list", so it is listed with the other
    // sequence-list tools.
    manager.getActionManager().findActionGroup("sequence_list").addAction(this);
  }

  /**
   {@inheritDoc}
   */
  @Override
  public Algo createAlgo() {
    // Builds a new algorithm on each call, bound to this action's workbench manager.
    return new ExtractSubSampleOfReadsAlgo(getManager());
  }

  /**
   {@inheritDoc}
   */
  @Override
  public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
    // Accepts only SequenceList objects; the given text is the prompt shown for the selection.
    final MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(new Class[]{SequenceList.class}, "Select one Sequence List");
    restrictor.allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
    return restrictor;
  }

  @Override
  public ClcWizardStepModel getFirstStep(final AlgoParameters parameters, final ClcWizardStepModel nextStep) {
    // The contents factory makes the widgets, and the builder chains the new step in front of
    // nextStep using the same parameters object.
    final WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
    final WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(parameters, nextStep);

    final WizardStepBuilder scoringBuilder = builder.prependStep("SAMPLE_SIZE", "Sample parameters");
    final WizardState s = scoringBuilder.getState();
    // The interpreter wraps the step state's parameters, so every widget below reads and writes
    // the same parameter keys that the algorithm later reads.
    final ExtractSubSampleOfReadsParametersInterpreter interpreter = new ExtractSubSampleOfReadsParametersInterpreter(s.getParameters());

    WizardGroupBuilder sampleGroup = scoringBuilder.appendGroup("Sample size");
    // The buttons come back as a map keyed by enum value, so each option can be placed on its own,
    // with its spinner indented directly below it.
    final Map<ExtractSubSampleOfReadsParametersInterpreter.SampleSizeType, WizardWidget> bt = wcf.radioButtons(s).forKey(interpreter.sampleSizeType);
    sampleGroup.appendWidget(bt.get(ExtractSubSampleOfReadsParametersInterpreter.SampleSizeType.SAMPLE_SIZE));
    sampleGroup.increaseIndent();
    // The enabledWhen supplier is evaluated against the interpreter, so the count spinner is
    // active only when the interpreter reports that key as enabled.
    sampleGroup.appendWidget(wcf.spinners(s.enabledWhen(() -> interpreter.isEnabled(interpreter.sampleSize))).forKey(interpreter.sampleSize));
    sampleGroup.decreaseIndent();
    sampleGroup.appendUnrelated();
    sampleGroup.appendWidget(bt.get(ExtractSubSampleOfReadsParametersInterpreter.SampleSizeType.SAMPLE_PERCENTAGE));
    sampleGroup.increaseIndent();
    sampleGroup.appendWidget(wcf.spinners(s.enabledWhen(() -> interpreter.isEnabled(interpreter.samplePercentage))).forKey(interpreter.samplePercentage));
    sampleGroup.decreaseIndent();

    // The second group chooses between reproducible and random picking; the shuffle checkbox sits
    // indented under the random option.
    WizardGroupBuilder sampleTypeGroup = scoringBuilder.appendGroup("Sample type");
    final Map<ExtractSubSampleOfReadsParametersInterpreter.SampleType, WizardWidget> rb2 = wcf.radioButtons(s).forKey(interpreter.sampleType);
    sampleTypeGroup.appendWidget(rb2.get(ExtractSubSampleOfReadsParametersInterpreter.SampleType.SAMPLE_REPRODUCIBLE));
    sampleTypeGroup.appendWidget(rb2.get(ExtractSubSampleOfReadsParametersInterpreter.SampleType.SAMPLE_RANDOM));
    sampleTypeGroup.increaseIndent();
    sampleTypeGroup.appendWidget(wcf.checkBoxes(s.enabledWhen(() -> interpreter.isEnabled(interpreter.shuffle))).forKey(interpreter.shuffle));
    sampleTypeGroup.decreaseIndent();

    // Returns the builder's first step, which is the prepended sample step, followed by nextStep.
    return builder.getFirstStep();
  }

  @Override
  public String getName() {
    return "Subsample Sequence List";
  }

  @Override
  public String getToolTip() {
    return "Subsample a sequence list, reproducibly or randomly";
  }

  private static final String CLASS_ID = "com.zalvevio.plugins.finishingtools.extractsubset.ExtractSubSampleOfReadsAction";

  @Override
  protected ClcIcon createIcon() {
    return new DefaultClcIcon("actions/sample_reads");
  }


  @Override
  public String getHelpID() {
    return "SampleReads";
  }

  @Override
  public int getPreferredMenuLocation() {
    // Number that the framework uses to order this action within its menu.
    return 20;
  }

  @Override
  public Collection<String> getAliases() {
    // Extra name under which the action can be found, as an immutable one-element set.
    return Collections.singleton("Sample Reads");
  }
}
