/*
 * Wizard step where the user picks annotation keys to strip from variants and chooses between a
 * negative and a positive list. The key list is filled by a background runnable that scans every
 * variant of the first selected track, and it turns db_xref entries into keys as well. The chosen
 * keys and list type are written into the model's AlgoParameters on commit and read back in
 * updateUI. doAddComponents has to run before the other methods, because it creates the component
 * and both radio buttons that they use. A free-text area provider is also offered as an
 * alternative to the track-derived list.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.util.CreateSet;
import com.zalvevio.api.clc.datatypes.bioinformatics.feature.QualifierRecognizer;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcKeyValue;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackCursor;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTracklet;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.framework.components.filter.AttributeFieldComponent;
import com.zalvevio.framework.components.filter.AttributeListComponent;
import com.zalvevio.framework.components.filter.AttributeTextAreaComponent;
import com.zalvevio.framework.components.filter.AttributesComponentProvider;
import com.zalvevio.genomics.base.gis.refine.impl.RemoveInformationFromVariantsParameter;
import com.zalvevio.genomics.base.gis.refine.impl.RemoveInformationFromVariantsParameter.RemoveType;

import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RemoveInformationFromVariantsView extends
AbstractFilterToolStepView {

    private JRadioButton positiveListButton;
    private JRadioButton negativeListButton;
    /**
     * Keys found by LoadTrackAnnotations: annotation keys plus one derived key per db_xref; it is
     * a set, so repeats across variants collapse.
     */
    private Set<Object> annotationKeys;
    /**
     * When true, updateUI leaves the components untouched instead of overwriting them from the
     * parameters.
     */
    private boolean ignoreUIUpdate;
    /**
     * Values held across a reload: set by saveBeforeReload and put back into component by
     * updateComponentsAfterReload.
     */
    private List<String> values;
    private AttributeFieldComponent component;

    public RemoveInformationFromVariantsView(ClcWizardStepModel model) {
        super(model);
    }

    @Override
    public boolean commit() {
    // This local list shadows the values field, so committing leaves the saved reload state
    // unchanged.
    List<String> values = component.getValues();
    // An empty selection refuses the commit and writes nothing; isCommitable applies the same size
    // test.
    if (values.isEmpty())
      {
      return false;
      }
    AlgoParameters parameters = ((AlgoWizardStepModel)getModel()).getParameters();
    // The wrapper is built on the model's own AlgoParameters, so the two puts below land there.
    RemoveInformationFromVariantsParameter params = new RemoveInformationFromVariantsParameter(parameters);
    params.annotationsToRemoveKey.putAll(values);
    // Any state other than the negative button being selected is stored as POSITIVE.
    params.removeTypeKey.put(negativeListButton.isSelected() ? RemoveType.NEGATIVE : RemoveType.POSITIVE);
    return true;
  }

    @Override
    protected void  saveBeforeReload() {
        values = component.getValues();
    }

    @Override
    public boolean isCommitable() {
        return component.getValues().size() > 0;
    }

    @Override
    protected void updateComponentsAfterReload() {
        component.setValues(values);
    }

    @Override
    public void updateUI() {
    if (ignoreUIUpdate) return;
    AlgoParameters parameters = ((AlgoWizardStepModel)getModel()).getParameters();
    RemoveInformationFromVariantsParameter filterParameters = new RemoveInformationFromVariantsParameter(parameters);
    // Mirrors commit: the stored keys go back into the component and the radio pair follows the
    // stored type.
    component.setValues(filterParameters.annotationsToRemoveKey.getAll());
    negativeListButton.setSelected(filterParameters.removeTypeKey.get() == RemoveType.NEGATIVE);
    positiveListButton.setSelected(filterParameters.removeTypeKey.get() == RemoveType.POSITIVE);

  }

    @Override
    protected void doAddComponents() {
    // provider is inherited; the two providers built in this class yield either a list over
    // annotationKeys or a plain text area.
    component = provider.get();

    StandardLayout standardLayout = new StandardLayout();
    // The buttons must exist before addComps below, which would otherwise receive null.
    createRemoveTypButtons();

    standardLayout.addComps(negativeListButton, positiveListButton);
    standardLayout.addComp(component.getComponent(), 1);
    layout.addComponentGroup("Annotations", standardLayout);
  }

    @Override
    protected Runnable createTrackLoading(Activity activity) {
    return new LoadTrackAnnotations(activity);
  }

    // Collects the annotation keys and db_xref keys of all variants in the selected track
    private final class LoadTrackAnnotations extends SwitchFilterToolsUI {

    private LoadTrackAnnotations(Activity activity) {
      super(activity);
    }

    @Override
    protected AttributesComponentProvider innerRun() {
      // Only the first selected object is read, and the cast assumes it is a variant track.
      VariantTrack inputTrack = (VariantTrack)((AlgoWizardStepModel)getModel()).getSelectedObjects()[0];
      // When this check returns false, the scan is skipped and annotationKeys keeps the set from
      // the earlier run.
      if (checkAndSetNewVariantTrack(inputTrack))
      {
        annotationKeys = CreateSet.of();
        // Progress is reported once, at 0.2, before a walk over every chromosome and every
        // variant, so the cost grows with track size.
        activity.setProgress(0.2);
        for (Chromosome chromosome : variantTrack.getGenome())
        {
          VariantTracklet tracklet = variantTrack.getTracklet(chromosome);
          TrackCursor<Variant> cursor = tracklet.getCursor();
          while (cursor.hasNext())
          {
            TrackItem<Variant> next = cursor.next();
            Variant variant = next.get();
            annotationKeys.addAll(variant.getAnnotationKeys());
            Set<String> dbXrefs = variant.getDbXrefs();
            // Null or empty db_xref sets add nothing; otherwise each reference is wrapped as a
            // db_xref key-value pair and turned into a key.
            if (dbXrefs != null && !dbXrefs.isEmpty())
            {
              for (String s : dbXrefs)
              {
                ClcKeyValue keyValue = new ClcKeyValue("db_xref", s);
                annotationKeys.add(QualifierRecognizer.getDbXrefKey(keyValue));
              }
            }
          }
        }
      }
      // The provider reads annotationKeys when get is called, not when it is created.
      return new AttributesComponentProvider() {
        @Override
        public AttributeFieldComponent get() {
          return new AttributeListComponent(annotationKeys);
        }
      };
    }
  }

    private void createRemoveTypButtons() {
    ButtonGroup buttonGroup = new ButtonGroup();
    // Both buttons share one ButtonGroup, so only one can be selected; negative starts selected.
    negativeListButton = new JRadioButton(RemoveType.NEGATIVE.toString(), true);
    buttonGroup.add(negativeListButton);
    positiveListButton = new JRadioButton(RemoveType.POSITIVE.toString());
    buttonGroup.add(positiveListButton);
  }

    @Override
    protected AttributesComponentProvider createSimpleFieldComponent() {
    return new AttributesComponentProvider() {
      @Override
      public AttributeFieldComponent get() {
        // Free-text alternative to the track-derived key list.
        return new AttributeTextAreaComponent();
      }
    };
  }

}
