/*
 * Basic variant caller based on counting. It reuses the shared input restriction and filter pages
 * from CombinedVariantAction and adds one page for the ploidy setting. It creates
 * ModelFreeVariantAlgo and uses ModelFreeVariantParameters as its parameter view.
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
import com.zalvevio.api.genomics.base.algo.combinedvariantcaller.ModelFreeVariantParameters;
import com.zalvevio.genomics.base.combinedvariantcaller.algo.ModelFreeVariantAlgo;

/**
 * An action.
 */
public class ModelFreeVariantAction extends CombinedVariantAction {

  private static final long serialVersionUID = 1L;

  /**
   * 41 is the lowest of the three variant caller positions here (41, 51, 61), so this entry comes
   * first among them.
   */
  public static final int PREFERRED_MENU_LOCATION = 41;

  public String getClassKey() {
      return PublicActionKeys.MODEL_FREE_VARIANT_CALLER_ACTION_KEY;
  }

  @Override
  public Algo createAlgo() {
    return new ModelFreeVariantAlgo(getManager());
  }

  @Override
  public String getName() {
    return "Basic Variant Detection";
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
    return new ModelFreeVariantParameters(parameters);
  }

  @Override
  public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
    // Builds the shared pages first, then hands them over as the step after the ploidy page, so
    // the ploidy page leads into the filters.
    ClcWizardStepModel combinedSteps = super.getFirstStep(parameters, nextStep);
    // A typed instance is needed to reach modelFreePloidy. It is built over the same
    // AlgoParameters, so values set here and on the shared pages share one store.
    final ModelFreeVariantParameters p = new ModelFreeVariantParameters(parameters);
    return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), CreateList.of(
        p.modelFreePloidy),
        combinedSteps);
  }  
  
  
  @Override
  public String getHelpID() {
      return "Basic_Variant_Detection";
  }
  

  @Override
  public String getToolTip() {
        
      return "Identifies variants in read mappings by simple counting without any use of a statistical model";
  }
}
