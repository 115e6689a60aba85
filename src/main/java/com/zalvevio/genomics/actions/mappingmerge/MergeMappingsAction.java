/*
 * Lets the user merge several reference read mappings into one, through a menu action in the
 * variation detection group. The restrictor rejects de novo mappings with a warning and requires
 * more than one mapping. getFirstStep returns nextStep unchanged, so no parameter step comes
 * first. The save step is built with a builder, to which the shared OUTPUT_OPTIONS_APPENDER adds
 * the output mode radio buttons of MergeMappingsParameters, and createAlgo supplies
 * MergeMappingsAlgo to do the merge.
 */
package com.zalvevio.genomics.actions.mappingmerge;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ReadMappingParameters;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupAppender;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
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
import com.zalvevio.genomics.base.algo.mappingmerge.MergeMappingsAlgo;
import com.zalvevio.genomics.base.algo.mappingmerge.MergeMappingsParameters;

import java.awt.event.KeyEvent;
import java.util.Map;

public class MergeMappingsAction extends RemoteAlgoAction
{

	private static final long serialVersionUID = -2702429232566914842L;
	public static final String PLUGIN_GROUP = "free";
	
    protected void initInner() {
        // The base initialisation runs before the mnemonic value is stored on the action.
        super.initInner();
        this.putValue("MnemonicKey", new Integer(KeyEvent.VK_M));
    }

	protected void addToActionGroup()
	{
		this.manager.getActionManager().findActionGroup(PublicActionGroupKeys.VARIATION_DETECTION_ACTIONGROUP_KEY).addAction(this);
	}
    
    /*
     * Only reference mappings may be selected, and at least two are needed
     */
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
    {
        return new MultiSelectClassRestrictor(new Class[]{ReadMappingObject.class}, "Select read mappings")
        {
            public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject)
            {
                ReadMappingObject rmo = (ReadMappingObject)candidateObject;
                // The de novo test comes before the superclass check, so a de novo mapping is
                // turned away with this specific warning.
                if ( rmo.asSequenceMapping().isDeNovo() ) { // maybe also allow de novo mappings ?
                   warningReceptor.showAddingWarning("Only reference mapping results may be selected");
                   return false;
                }
                
                return super.canAddObject(currentSelectedObjects, candidateObject);
            }
            
            public boolean verifySelection(ClcObject[] objs)
            {
                // At least two mappings are required: a selection of one gives false, and two
                // gives true.
                return 1 < objs.length;
            }
        };
    }
    
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters)
    {
        WizardFacade facade = WizardFacade.getInstance();
        // An empty key array is passed, and the output options are added separately below.
        WizardSaveStepBuilder builder = facade.createSaveStepBuilder(parameters, new String[0]);
        
        // The appender gets the builder's own state, so its widgets work on the same parameters as
        // the rest of the save step.
        builder.append(OUTPUT_OPTIONS_APPENDER, builder.getState(), facade.getWizardContentsFactory());
        
        return builder.finish();
    }


    /**
     * Holds no state of its own: each append wraps the state's current parameters anew, so a
     * single static instance can serve every wizard.
     */
    final static WizardGroupAppender OUTPUT_OPTIONS_APPENDER = new WizardGroupAppender()
    {
        public void append(WizardGroupBuilder builder, WizardState state, WizardContentsFactory wcf)
        {
            MergeMappingsParameters p = new MergeMappingsParameters(state.getParameters());
            // The factory returns one radio button per output mode, bound to the outputMode key;
            // they are appended in the map's iteration order.
            Map<ReadMappingParameters.OutputMode, WizardWidget> radioButtons = wcf.radioButtons(state).forKey(p.outputMode);
            for (WizardWidget radioButton : radioButtons.values()) {
                builder.appendWidget(radioButton);
            }
        }
    };

    
    protected String getHelpPropertyID() {
        return "MergeContigs";
    }
    
    public String getName() {
        return "Merge Read Mappings";
    }


    public String getToolTip() {
        return "Merge several read mappings based on the same reference(s) into a single read map.";
    }

    public int getPreferredMenuLocation() {
        return 40;
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/mergecontigs");
    }


    public boolean isInMenu() {
        return true;
    }


    public boolean isInToolBar() {
        return false;
    }

    public double getVersion() {
        return 1.0;
    }
    
    
    public String getClassKey() 
    {
        return PublicActionKeys.MERGE_MAPPINGS_ACTION_KEY;
    }


	@Override
	public Algo createAlgo() {
		return new MergeMappingsAlgo(getManager());
	}
    
    /**
     * No step precedes the save step, because the output mode chosen there is the only option this
     * action shows.
     */
    public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep){
    	return nextStep;
    }


}
