/*
 * Provides the wizard page that picks reference sequences and, optionally, annotation types used
 * to include or exclude regions of them. The UI is built lazily by getUI, and updateUI loads the
 * page from the parameters while commit writes it back. Whenever the chosen references change, the
 * list of annotation types offered for masking is recomputed from their features. On load, a
 * stored mask naming any type the current references lack is cleared. A commit that fails
 * validation shows an error dialog and returns false without writing anything.
 */
package com.zalvevio.genomics.wizards.powerassembly;

import com.zalvevio.api.base.algorithm.parameter.interpreters.PowerReferenceAssemblyParameters;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.FeatureTools;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.PersistenceMultiStructureBrowser;
import com.zalvevio.api.free.gui.components.SelectFeaturePanel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class PowerAssemblyReferenceView
    extends ClcWizardStepView
{
    /**
     * All four UI fields stay null until initUI runs on the first getUI call.
     */
    private PersistenceMultiStructureBrowser referencesField;
    private SelectFeaturePanel maskField;
    private ClcWizardStepLayout parameterPanel;
    private JCheckBox maskEnabled;
    private final ApplicationContext applicationContext;
    @Override
    public void cleanup() {
        // The browser exists only if the UI was built, so cleanup is skipped when getUI was never
        // called.
        if(this.referencesField!=null) {
            this.referencesField.cleanup();
        }
    }


    public PowerAssemblyReferenceView(ClcWizardStepModel model, ApplicationContext applicationContext){
        super(model);
        this.applicationContext = applicationContext;
        
    }



    @Override
    public boolean commit(){
        // Validation runs in order: references first, then the mask, and the first failure shows
        // its message and stops.
        PowerReferenceAssemblyParameters parms = getParams();
        if(
            referencesField.getSelectedObjects() == null ||
            referencesField.getSelectedObjects().length == 0
        ){
            ClcMessages.showError(parameterPanel, "Warning", "At least 1 reference sequence must be selected");
            return false;
        }else if(maskEnabled.isSelected() && maskField.getSelectedFeaturesAsText().length()==0) {
            ClcMessages.showError(parameterPanel, "Warning", "Select at least 1 annotation type for masking");
            return false;
        }else{
            ClcObject[] objs = referencesField.getSelectedObjects();            
            parms.setReferences(objs);
            // The mask text is stored even when masking is disabled, so it is kept for a later run
            // where it is turned back on.
            parms.setMask(maskField.getSelectedFeaturesAsText());
            parms.setMaskingEnabled(maskEnabled.isSelected());
            return true;
        }
    }

    @Override
    public JComponent getUI(){
        if(parameterPanel == null){
            initUI();
        }
        return parameterPanel;
    }

    @Override
    public void updateUI()
    {

        // This relies on initUI having created the fields; initUI calls it as its last step.
        PowerReferenceAssemblyParameters parms = getParams();
        try {
            List<ClcObject> refs = parms.getReferenceSequences(applicationContext);
            this.referencesField.setSelectedObjects(refs.toArray(new ClcObject[refs.size()]));
        }//if we cannot load the objects ignore this...
        catch (PersistenceException pe) {
            this.referencesField.setSelectedObjects(null);
        }
        // Available feature types are refreshed after the references are restored, so the mask
        // check below compares against the right set.
        updateMaskField();
        this.maskEnabled.setSelected(parms.isMaskingEnabled());
        this.maskField.setSelectedFeatures(parms.getMask());
        // Clears a stored mask naming a type that the restored references no longer carry.
        if(!isMaskFieldValid())
        {
            this.maskField.setSelectedFeatures("");
        }
        this.maskField.setEnabled(maskEnabled.isSelected());
    }

    private PowerReferenceAssemblyParameters getParams() {
        // Each call wraps the step model's parameters in a new interpreter object.
        return new PowerReferenceAssemblyParameters(((AlgoWizardStepModel)getModel()).getParameters());
    }

    private void initUI(){
        parameterPanel = new ClcWizardStepLayout();

        referencesField = new PersistenceMultiStructureBrowser( WorkbenchManager.getSharedInstance() )
        {
            private static final long serialVersionUID = -6706909538171327458L;

            // A new reference choice changes which annotation types exist, so the offered types
            // are rebuilt and any earlier mask selection is dropped.
            @Override
            public void objectsSelected( PersistenceStructure[] objects )
            {
                updateMaskField();
                maskField.setSelectedFeatures("");
            }

            @Override
            protected MultiSelectRestrictor getMultiSelector()
            {
                // Only nucleotide sequences and nucleotide sequence lists can be chosen as
                // references.
                return new MultiSelectClassRestrictor(
                        new Class[] {NucleotideSequence.class, NucleotideSequenceList.class},
                        "Select Nucleotide Sequences");
            }
        };
        maskField = new SelectFeaturePanel(WorkbenchManager.getSharedInstance(), "masking");
        maskField.setToolTipText("The selected annotation types used for masking the reference sequence.");

        StandardLayout referencePanel = new StandardLayout();
        referencePanel.addRubberComp(referencesField, false);

        StandardLayout maskPanel = new StandardLayout();
        maskEnabled = new JCheckBox("Include / exclude regions");
        maskEnabled.setToolTipText("<html>Include or exclude part of the reference sequences<br>based on annotation types.</html>");
        // The mask selector is enabled only while the include/exclude option is checked.
        maskEnabled.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                maskField.setEnabled( maskEnabled.isSelected() );
            }
        });
        maskPanel.addComp(maskEnabled);
        maskPanel.addRubberComp(maskField, false);


        parameterPanel.addComponentGroup( "Reference sequences", referencePanel, 2);
        parameterPanel.addComponentGroup( "Mask sequence", maskPanel, 2);
        // Loads the stored parameters into the newly built components.
        updateUI();
    }

    private void updateMaskField() {
        PersistenceStructure[] structures = referencesField.getSelectedObjects();
        maskField.setAvailableFeatures(getFeatures(structures));
    }


    /**
     * Returns the union of annotation types across the chosen references, with duplicates merged
     * by the set. A null or empty selection gives an empty set, and objects that are neither a
     * sequence list nor a basic sequence add nothing.
     */
    private Set<String> getFeatures(PersistenceStructure[] structures) {
        if(structures == null || structures.length == 0) {
            return new HashSet<String>();
        }else{
            Set<String> features = new HashSet<String>();
            for(PersistenceStructure obj : structures) {
               Object object = obj.getObject();
               if(object instanceof SequenceList) {
                   features.addAll(FeatureTools.getTypes((SequenceList)object));
               }else if(object instanceof  BasicSequence) {
                   features.addAll(FeatureTools.getTypes((BasicSequence) object));
               }
            }
            return features;
        }
    }

    /**
     * Returns true when no mask is selected or when each selected type is among the available
     * ones. Example: selected CDS and gene with only CDS available gives found = 1, which differs
     * from length 2, so the result is false.
     */
    private boolean isMaskFieldValid()
    {
        if (maskField.getSelectedFeaturesAsText().length()==0) {
            return true;
        }
        String[] selectedFeatures = SelectFeaturePanel.getSelectedFeatures(maskField.getSelectedFeaturesAsText());
        Set<String> availableFeatures = getFeatures(referencesField.getSelectedObjects());

        int found = 0;
        for (String selectedFeature : selectedFeatures)
        {
            for (String availableFeature : availableFeatures)
            {
                if (availableFeature.equals(selectedFeature))
                {
                    found ++;
                    // Stops after the first match, so each selected type adds at most one to the
                    // count.
                    break;
                }
            }
        }
        return selectedFeatures.length == found;
    }
}
