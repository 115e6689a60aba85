/*
 * Fixed-ploidy variant caller. It reuses the shared read-mapping input and filter pages from
 * CombinedVariantAction and adds a page for ploidy and variant probability. It creates
 * FixedPloidyVariantAlgo and returns FixedPloidyVariantParameters as its parameter view.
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
import com.zalvevio.api.genomics.base.algo.combinedvariantcaller.FixedPloidyVariantParameters;
import com.zalvevio.genomics.base.combinedvariantcaller.algo.FixedPloidyVariantAlgo;

/**
 * An action.
 */
public class FixedPloidyVariantAction extends CombinedVariantAction {

  private static final long serialVersionUID = 1L;

  /**
   * 51 places this entry between the basic caller (41) and the low frequency caller (61) within
   * the group.
   */
  public static final int PREFERRED_MENU_LOCATION = 51;

  public String getClassKey() {
      return PublicActionKeys.FIXED_PLOIDY_VARIANT_CALLER_ACTION_KEY;
  }

  @Override
  public Algo createAlgo() {
    return new FixedPloidyVariantAlgo(getManager());
  }

  @Override
  public String getName() {
    return "Fixed Ploidy Variant Detection";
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
    return new FixedPloidyVariantParameters(parameters);
  }

  @Override
  public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
    // The shared pages are built first, and their first step is passed as the step that follows
    // the new fixed ploidy and variant probability page.
    ClcWizardStepModel combinedSteps = super.getFirstStep(parameters, nextStep);
    // A typed FixedPloidyVariantParameters is made directly so that fixedPloidy and
    // fixedVariantProbability can be reached as fields.
    final FixedPloidyVariantParameters p = new FixedPloidyVariantParameters(parameters);
    return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), CreateList.of(
        p.fixedPloidy, 
        p.fixedVariantProbability),
        combinedSteps);
  }
  
  
  @Override
  public String getHelpID() {
      return "Fixed_Ploidy_Variant_Detection";
  }


  @Override
  public String getToolTip() {
      return "Identifies variants in read mappings using (1) a model based on the specified ploidy "
              + "of the sample and (2) a sequencing error model with parameters estimated from the data";
  }

}
