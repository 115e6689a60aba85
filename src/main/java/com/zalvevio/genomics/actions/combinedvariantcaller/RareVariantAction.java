/*
 * Low frequency variant caller. It reuses the shared read-mapping restriction and filter pages
 * from CombinedVariantAction and adds one page for the significance setting. It creates
 * RareVariantAlgo and uses RareVariantParameters for the wizard, the save step and the history.
 */
package com.zalvevio.genomics.actions.combinedvariantcaller;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.combinedvariantcaller.CombinedVariantParameters;
import com.zalvevio.api.genomics.base.algo.combinedvariantcaller.RareVariantParameters;
import com.zalvevio.genomics.base.combinedvariantcaller.algo.RareVariantAlgo;

/**
 * An action.
 */
public class RareVariantAction extends CombinedVariantAction {

  private static final long serialVersionUID = 1L;

  /**
   * 61 is the highest of the three caller positions (41, 51, 61), so this entry comes last of them
   * in the group.
   */
  public static final int PREFERRED_MENU_LOCATION = 61;

  public String getClassKey() {
      return PublicActionKeys.RARE_VARIANT_VALLER_ACTION_KEY;
  }

  @Override
  public Algo createAlgo() {
    return new RareVariantAlgo(getManager());
  }

  @Override
  public String getName() {
    return "Low Frequency Variant Detection";
  }

  @Override
  public ClcIcon createIcon() {
    return new DefaultClcIcon("actions/snp");
  }

  @Override
  public int getPreferredMenuLocation() {
    return PREFERRED_MENU_LOCATION;
  }
  
  @Override
  protected CombinedVariantParameters createParameters(AlgoParameters parameters) {
    return new RareVariantParameters(parameters);
  }

  @Override
  public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
    // The shared pages come from the superclass, and their first step becomes the step after the
    // significance page built below.
    ClcWizardStepModel combinedSteps = super.getFirstStep(parameters, nextStep);
    // Built over the same AlgoParameters as the shared pages, so rareSignificance is stored with
    // the other settings of this run.
    final RareVariantParameters p = new RareVariantParameters(parameters);
    return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), CreateList.of(
        p.rareSignificance),
        combinedSteps);
  }
  
  
  @Override
  public String getHelpID() {
      return "Low_Frequency_Variant_Detection";
  }


  @Override
  public String getToolTip() {
      return "Identifies variants in read mappings using (1) a  model which allows for the presence of low frequency "
              + "variants in the sample and (2) a sequencing error model with parameters estimated from the data";
  }
}
