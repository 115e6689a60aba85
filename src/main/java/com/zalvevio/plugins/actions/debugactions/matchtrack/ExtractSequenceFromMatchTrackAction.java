/*
 * Algorithm action that extracts reads from a match track and has no menu entry of its own. It
 * accepts only match tracks as input and creates an ExtractSequenceFromMatchTrackAlgo bound to its
 * manager. That manager arrives through setManager, called by the editor action that wraps this
 * one.
 */
package com.zalvevio.plugins.actions.debugactions.matchtrack;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.workbench.WorkbenchManager;

class ExtractSequenceFromMatchTrackAction extends AlgoAction {

    private static final long serialVersionUID = 1L;

    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getClassKey() {
        return "extract_sequence_from_match_tracks";
    }

    @Override
    protected void addToActionGroup() {
        // Only reachable through the editor action, never added to a menu group
    }

    @Override
    public Algo createAlgo() {
        // The manager is passed to the algorithm as its application context; the wrapping editor
        // action supplies it through setManager.
        ExtractSequenceFromMatchTrackAlgo algo = new ExtractSequenceFromMatchTrackAlgo(getManager());
        return algo;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
        // Only MatchTrack objects pass this restrictor, and the string is its selection message.
        return new MultiSelectClassRestrictor(new Class[]{MatchTrack.class},
                "Select match track");
    }

    @Override
    public String getName() {
        return "Extract Sequence in Selection";
    }

    // Lets the wrapping editor action pass on its manager
    public void setManager(WorkbenchManager manager) {
        this.manager = manager;
    }
}
