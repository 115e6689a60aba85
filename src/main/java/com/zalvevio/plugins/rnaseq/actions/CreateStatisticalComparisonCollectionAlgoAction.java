/*
 * Offers a Venn diagram over two or more statistical comparisons as a remote algorithm action in
 * the differential expression group. Its restrictor accepts only StatisticalComparison objects and
 * carries two constraints. An add constraint validates each candidate together with the inputs and
 * current selection through CreateStatisticalComparisonCollectionValidator. A done constraint
 * requires at least two comparisons in total. Both constraints merge their arrays through the
 * concat helper. initInner also sets the menu mnemonic to 'P'.
 */
package com.zalvevio.plugins.rnaseq.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.algorithm.selection.SelectionDoneConstraint;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.StatisticalComparison;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.plugins.rnaseq.algo.CreateStatisticalComparisonCollectionAlgo;
import com.zalvevio.plugins.rnaseq.algo.CreateStatisticalComparisonCollectionValidator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class CreateStatisticalComparisonCollectionAlgoAction extends RemoteAlgoAction
{

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    public CreateStatisticalComparisonCollectionAlgoAction()
    {
    }

    @Override
    public String getClassKey()
    {
        return "create_venn_diagram_for_rnaseq";
    }

    @Override
    public String getName()
    {
        return "Create Venn Diagram for RNA-Seq";
    }

    @Override
    public String getToolTip()
    {
        return "Compare the overlap of differentially expressed features from two or more statistical comparisons";
    }

    @Override
    public int getPreferredMenuLocation()
    {
        return 160;
    }

    @Override
    protected void addToActionGroup()
    {
        ActionGroup g = this.manager.getActionManager().findActionGroup(PublicActionGroupKeys.DIFF_EXP_ACTIONGROUP_KEY);

        if (g != null)
        {
            g.addAction(this);
        }
    }

    @Override
    public String getHelpID()
    {
        return "Create_Venn_Diagram_RNA_Seq";
    }

    @Override
    public Algo createAlgo()
    {
        return new CreateStatisticalComparisonCollectionAlgo(this.manager);
    }

    @Override
    public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor)
    {
        // Limits selection to StatisticalComparison objects, with a description telling the user
        // to pick at least two.
        MultiSelectClassRestrictor selectRestrictor = new MultiSelectClassRestrictor(new Class[]{StatisticalComparison.class},
                "Select at least two statistical comparisons")
        {

        };

        // Each proposed addition is checked here, and messages written to errorMessages report why
        // it cannot be added.
        selectRestrictor.allowAddWhen(new SelectionAddConstraint()
        {

            @Override
            public void check(ClcObject[] inputObjects,
                              ClcObject[] currentSelectedObjects,
                              ClcObject candidateObject,
                              Target<String> errorMessages)
            {
                final List<StatisticalComparison> inputPlusSelected = concat(inputObjects, currentSelectedObjects);
                // With no inputs and nothing selected yet, the first candidate is accepted without
                // validation. For example, 0 inputs plus 0 selected gives size 0 and returns,
                // while 1 selected plus the candidate gives a list of 2 for the validator.
                if (inputPlusSelected.size() < 1)
                    return;
                // The cast throws ClassCastException if the candidate is not a
                // StatisticalComparison.
                inputPlusSelected.add((StatisticalComparison)candidateObject);
                // Whether the candidate is rejected depends on what the validator puts into
                // errorMessages for the combined list.
                CreateStatisticalComparisonCollectionValidator.validate(inputPlusSelected, errorMessages);
            }
        });

        // Runs when the user tries to finish the selection and blocks it with a message while
        // fewer than two comparisons are present.
        selectRestrictor.allowDoneWhen(new SelectionDoneConstraint()
        {

            @Override
            public void check(ClcObject[] inputObjects, ClcObject[] selectedObjects, Target<String> errorMessages)
            {
                final List<StatisticalComparison> inputPlusSelected = concat(inputObjects, selectedObjects);

                // For example, 1 input and 0 selected gives a total of 1 and a message, while 1
                // input and 1 selected gives 2 and no message.
                if (inputPlusSelected.size() < 2)
                    errorMessages.put("Please select two or more Statistical Comparisons");
            }
        });

        return selectRestrictor;
    }

    /**
     * Builds a new mutable list with the inputs first, then the selected objects, keeping
     * duplicates. A null array counts as empty, and any element that is not a
     * StatisticalComparison fails the cast with ClassCastException.
     */
    private static List<StatisticalComparison> concat(final ClcObject[] inputObjects,
                                                      final ClcObject[] selectedObjects)
    {
        final List<StatisticalComparison> inputPlusSelected = new ArrayList<StatisticalComparison>();
        if (inputObjects != null)
        {
            for (ClcObject each : inputObjects)
            {
                inputPlusSelected.add((StatisticalComparison)each);
            }
        }
        if (selectedObjects != null)
        {
            for (ClcObject each : selectedObjects)
            {
                inputPlusSelected.add((StatisticalComparison)each);
            }
        }
        return inputPlusSelected;
    }

    @Override
    protected void initInner()
    {
        // Inherited initialisation runs first, then the mnemonic is stored under Swing's
        // MNEMONIC_KEY as the key code of 'P', which is 80.
        super.initInner();
        putValue(Action.MNEMONIC_KEY, (int)'P');
    }

    @Override
    protected ClcIcon createIcon()
    {
        return new DefaultClcIcon("clcobjects/venn");
    }

}
