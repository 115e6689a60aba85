/*
 * Offers local realignment of read mappings as a menu-only action in the variation detection group
 * of the top toolbox. The restrictor admits read mappings that also pass
 * LocalRealignmentAlgoInputChecker. It warns when a further mapping is added, because several
 * inputs are not processed independently. Both the parameter steps and the save step are generated
 * from LocalRealignmentAlgoParameters, which wraps the given parameters and supplies their keys
 * and a key checker. createAlgo supplies the LocalRealignmentAlgo that runs with those parameters.
 */
package com.zalvevio.genomics.actions.localrealignment;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.LocalRealignmentAlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.localrealignment.algo.LocalRealignmentAlgo;
import com.zalvevio.genomics.base.algo.localrealignment.algo.LocalRealignmentAlgoInputChecker;

/**
 * Action for local realignment
 */
public class LocalRealignmentAction extends RemoteAlgoAction
{
    public static final String PLUGIN_GROUP = "genomics";
    private static final long serialVersionUID = 1L;

    @Override
    public String getClassKey() { return PublicActionKeys.LOCAL_REALIGNMENT_ACTION_KEY; }

    public double getVersion() { return 0.1; }

    @Override
    public String getName() { return "Local Realignment"; }

    public String getToolTip() { return "Corrects mapping results by taking overlapping reads into consideration"; }

    public boolean isInToolBar() { return false; }

    public boolean isInMenu() { return true; }

    public int getPreferredMenuLocation() { return 39; }
    
    protected void addToActionGroup()
    {
       // Registration goes through the fixed top toolbox group and its variation detection child
       // group, not through an action manager lookup.
       StaticActionGroupDefinitions.TOOLBOX_TOP_GROUP.getChildGroup(PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY).addAction(this);
    }

    protected String getHelpPropertyID() 
    {
        return "LocalRealignment";
    }

    @Override
    public Algo createAlgo() { return new LocalRealignmentAlgo(super.getManager()); }

    protected ClcIcon createIcon() { return new DefaultClcIcon("editors/alignment"); }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
    {
        return new MultiSelectClassRestrictor(new Class[] { ReadMappingObject.class }, "Select read mapping")
        {
            @Override
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject)
            {
               // The class check runs first, so the input checker is only consulted for objects of
               // an accepted class.
               if(!super.canAddObject(currentSelectedObjects, candidateObject))
               {
                  return false;
               }
               
               // A non-null message rejects the candidate, judged together with what is already
               // selected, and the message is shown to the user.
               String errMsg = LocalRealignmentAlgoInputChecker.checkAlgoInput(currentSelectedObjects, candidateObject);
               if(errMsg != null)
               {
                  warningReceptor.showAddingWarning(errMsg);
                  return false;
               }

               // Adding stays allowed, but from the second mapping on the user is told the
               // mappings are handled together; the first mapping is added silently.
               if(currentSelectedObjects.length > 0)
               {
                  warningReceptor.showAddingWarning("Multiple input read mappings are NOT processed independently!");
               }
               
               return true;
               
            }
            @Override
            public boolean verifySelection(ClcObject[] objs)
            {
                // Any non-empty selection is valid, including a single mapping; a null array gives
                // false instead of failing.
                return (objs != null) && (objs.length > 0);
            }
        };
    }

   @Override
   public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep)
   {
      // The parameter steps are generated from the wrapper's key objects together with a key
      // checker made for this manager, and they lead on to nextStep.
      LocalRealignmentAlgoParameters p = new LocalRealignmentAlgoParameters(defaultAlgoParameters);
      WizardFacade facade = WizardFacade.getInstance();
      return facade.createDefaultParameterSteps(p.createKeyChecker(this.getManager()), p.getKeyObjects(), nextStep);
   }
   
   public AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters defaultAlgoParameters)
   {
      // Builds the save step from the same wrapper, key checker and keys that getFirstStep uses.
      LocalRealignmentAlgoParameters p = new LocalRealignmentAlgoParameters(defaultAlgoParameters);
      WizardFacade facade = WizardFacade.getInstance();
      return facade.createDefaultSaveStepModel(p.createKeyChecker(this.getManager()), p.getKeyObjects());
   }
   
}
