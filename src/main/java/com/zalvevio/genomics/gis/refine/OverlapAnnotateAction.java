/*
 * Subclass of AbstractOverlapAction that annotates a track with information from overlapping
 * annotations or variants. It supplies the algorithm (OverlapAnnotateAlgo), the parameter
 * interpreter returned from getInterpreter, and the texts, icon, key and menu position.
 * OverlapFilterAction extends the same base and differs only in these choices.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.genomics.base.gis.parameter.AnnotateWithOverlapInformationParameters;
import com.zalvevio.genomics.base.gis.refine.impl.OverlapAnnotateAlgo;

import java.util.Arrays;
import java.util.Collection;

public class OverlapAnnotateAction extends AbstractOverlapAction
        implements AliasProvider  {

    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    /**
     * Four alternate search names, held in a fixed-size list.
     */
    private static final Collection<String> ALIASES = Arrays.asList("Add Information from Overlapping Genes",
            "Add Information from Overlapping Variants", "Add Information from Genomic regions", "Add Fold Changes");

    @Override
    public Algo createAlgo() {
        return new OverlapAnnotateAlgo(getManager());
    }

    @Override
    protected String getHelpPropertyID() {
        return "OverlapAnnotateAction";
    }

    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/annotate_overlapping_annotations");
    }

    @Override
    public String getToolTip() {
        return "Annotate with overlap information from any annotation or variant track";
    }

    @Override
    public String getName() {
        return "Annotate with Overlap Information";
    }

    @Override
    public Collection<String> getAliases() {
        return ALIASES;
    }

    @Override
    public String getClassKey() {
        // Uses the public key constant, so other code can refer to this action by
        // PublicActionKeys.ANNOTATE_WITH_OVERLAP_INFORMATION.
        return PublicActionKeys.ANNOTATE_WITH_OVERLAP_INFORMATION;
    }

    @Override
    protected AlgoParametersInterpreter getInterpreter(AlgoParameters parameters) {
        // Returns a new AnnotateWithOverlapInformationParameters over the given parameters on
        // every call.
        return new AnnotateWithOverlapInformationParameters(parameters);
    }

    @Override
    public int getPreferredMenuLocation() {
        // Position 30, lower than the 50 used by OverlapFilterAction.
        return 30;
    }
}
