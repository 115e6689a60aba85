/*
 * Subclass of AbstractOverlapAction that filters annotations or variants by their positional
 * overlap with another track. It supplies the algorithm (OverlapFilterAlgo), a
 * FilterBasedOnOverlapParameters interpreter, and the texts, icon, key and menu position. Its
 * counterpart OverlapAnnotateAction differs only in these choices.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.genomics.base.gis.parameter.FilterBasedOnOverlapParameters;
import com.zalvevio.genomics.base.gis.refine.impl.OverlapFilterAlgo;

import java.util.Arrays;
import java.util.Collection;

public class OverlapFilterAction extends AbstractOverlapAction
        implements AliasProvider  {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Four alternate search names, held in a fixed-size list.
     */
    private static final Collection<String> ALIASES = Arrays.asList("Remove Variants Inside Genome Regions",
            "Remove Variants Outside Genome Regions", "Remove Variants Outside Targeted Regions", "Identify Mutated Genes");

    @Override
    public Algo createAlgo() {
        return new OverlapFilterAlgo(getManager());
    }

    @Override
    protected AlgoParametersInterpreter getInterpreter(AlgoParameters parameters) {
        // Returns a new FilterBasedOnOverlapParameters over the given parameters on every call.
        return new FilterBasedOnOverlapParameters(parameters);
    }

    @Override
    protected String getHelpPropertyID() {
        return "OverlapFilterAction";
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/filter_overlapping_annotations");
    }

    @Override
    public String getToolTip() {
        return "Filter annotations or variants based on positional overlap with another track";
    }

    @Override
    public String getName() {
        return "Filter Based on Overlap";
    }

    @Override
    public Collection<String> getAliases() {
        return ALIASES;
    }

    @Override
    public String getClassKey() {
        // Public key constant, so other code can refer to this action by
        // PublicActionKeys.FILTER_BASED_ON_OVERLAP.
        return PublicActionKeys.FILTER_BASED_ON_OVERLAP;
    }


    @Override
    public int getPreferredMenuLocation() {
        // Position 50, higher than the 30 used by OverlapAnnotateAction.
        return 50;
    }
}
