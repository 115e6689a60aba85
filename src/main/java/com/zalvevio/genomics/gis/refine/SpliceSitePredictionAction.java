/*
 * Menu action for predicting splice-site effects on a variant track. It registers itself in the
 * functional action group, builds a SpliceSitePredictionAlgo for each run, and derives its wizard
 * steps from SpliceSitePredictionParameters. The remaining overrides return a fixed name, tooltip,
 * help id, icon, menu position and an alias under which the tool can also be found.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.gis.actions.FunctionalActionGroup;
import com.zalvevio.genomics.base.gis.refine.impl.SpliceSitePredictionAlgo;
import com.zalvevio.genomics.base.gis.refine.impl.SpliceSitePredictionParameters;

import java.util.Collection;
import java.util.Collections;

public class SpliceSitePredictionAction extends RemoteAlgoAction implements AliasProvider {

  private static final long serialVersionUID = 1;
  public static final String PLUGIN_GROUP = "genomics";
  /**
   * Fully qualified name held as a string constant and returned by getClassKey.
   */
  public static final String CLASS_KEY = "com.zalvevio.genomics.gis.refine.SpliceSitePredictionAction";
  /**
   * Immutable one-element collection returned as is by getAliases.
   */
  private static final Collection<String> ALIASES = Collections.singleton("Identify Variants with effect on Splicing");

  @Override
  protected void addToActionGroup() {
    getManager().getActionManager().findActionGroup(FunctionalActionGroup.ID).addAction(this);
  }

  @Override
  public Algo createAlgo() {
    return new SpliceSitePredictionAlgo(getManager());
  }

  @Override
  public ClcWizardStepModel getFirstStep(AlgoParameters params, ClcWizardStepModel nextStep) {
    // The interpreter wraps the incoming parameters; its key checker and key objects build the
    // default parameter steps, which then lead on to nextStep.
    AlgoParametersInterpreter p = new SpliceSitePredictionParameters(params);
    return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()),
        p.getKeyObjects(), nextStep);
  }

  @Override
  public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
    // Selection is restricted with the single-variant-track restrictor; the warning receptor is
    // not used.
    return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();
  }
  /**
   * @return the id to pass to the help system
   */
  @Override
  protected String getHelpPropertyID() {
    return "SpliceSitePredictionAction";
  }

  @Override
  public ClcIcon createIcon() {
    return new DefaultClcIcon("actions/splice_site");
  }

  @Override
  public int getPreferredMenuLocation() {
    // Menu ordering value: 20 here, compared with 0 for the track list action.
    return 20;
  }

  @Override
  public String getToolTip() {
    return "Annotate/filter variant track if possible changes in splicing can be predicted";
  }

  @Override
  public String getName() {
    return "Predict Splice Site Effect";
  }

  @Override
  public String getClassKey() {
    return CLASS_KEY;
  }

  @Override
  public Collection<String> getAliases() {
    return ALIASES;
  }

}
