/*
 * Editor action that runs the extraction algorithm on a match track and joins an action group only
 * in debug mode with a system property set. setContext records the match track and the object
 * holding the selection. getInputObjectsFromAction then hands both to the algorithm in the order
 * calculate reads them. The wizard save step is built from the algorithm's parameter keys, and the
 * wrapped ExtractSequenceFromMatchTrackAction receives the workbench manager through
 * setWrappedManager.
 */
package com.zalvevio.plugins.actions.debugactions.matchtrack;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.plugins.editors.graphics.gis.TrackListEditor;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TypeTrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions.AbstractTrackAlgoAction;

import java.util.Collection;

public class ExtractSequenceFromSelectionMatchTrackEditorAction extends AbstractTrackAlgoAction {

    private static final long serialVersionUID = 1L;

    public static final String PLUGIN_GROUP = "genomics";

    public static final String CLASS_KEY = "extract_sequence_from_match_track_editor_action";

    private MatchTrack matchTrack;
    private ClcObject trackSelectionObject;

    public ExtractSequenceFromSelectionMatchTrackEditorAction() {
        // getAction later casts this wrapped action back, so it must stay an
        // ExtractSequenceFromMatchTrackAction.
        super(new ExtractSequenceFromMatchTrackAction());
    }

    public TrackSpec getTrackSpec() {
        return new TypeTrackSpec("Select match track", MatchTrack.class);
    }

    @Override
    protected void addToActionGroup() {
        // Both checks must pass: debug mode, and the enableExtractSequenceAt system property set
        // to any value.
        if (!ApplicationContext.DEBUGMODE) {
            return;
        }
        if (System.getProperty("enableExtractSequenceAt") == null) {
            return;
        }
        super.addToActionGroup();
    }

    @Override
    public void setContext(Editor editor, Track<?> track) {
        super.setContext(editor, track);
        if (track instanceof MatchTrack) {
            this.matchTrack = (MatchTrack) track;
        }
        // Inside a TrackListEditor the selection is read from the track list; otherwise a match
        // track carries its own. Any other track disables the action and sets a tooltip explaining
        // why.
        if (editor instanceof TrackListEditor) {
            trackSelectionObject = ((TrackListEditor) editor).getTrackList();
        } else if (track instanceof MatchTrack) {
            this.trackSelectionObject = track;
        } else {
            setEnabled(false);
            putValue(SHORT_DESCRIPTION, "Can only be called on match tracks");
        }
    }

    @Override
    protected void setWrappedManager(WorkbenchManager manager) {
        // Passes the manager on so the wrapped action can give it to the algorithm it creates.
        getAction().setManager(manager);
    }

    private ExtractSequenceFromMatchTrackAction getAction() {
        return (ExtractSequenceFromMatchTrackAction) algoAction;
    }

    /**
     * Builds the wizard's save step from a fresh parameters interpreter over the given
     * AlgoParameters. Its four keys are appended as a default group, and a constraint checks them
     * as specified with a KeyChecker made from the manager.
     */
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
        WizardFacade wf = WizardFacade.getInstance();

        WizardSaveStepBuilder builder = WizardFacade.getInstance().createSaveStepBuilder(parameters, new String[0]);
        ExtractSequenceFromMatchTrackParameters p = new ExtractSequenceFromMatchTrackParameters(parameters);
        KeyChecker checker = p.createKeyChecker(manager);
        Collection<Key<?>> keys = p.getKeyObjects();
        builder.append(wf.createDefaultGroupAppender(checker, keys), builder.getState(), wcf);
        builder.addConstraint(wcf.constraints(builder.getState()).asSpecified(checker, keys));
        return builder.finish();
    }

    @Override
    protected ClcObject[] getInputObjectsFromAction() {
        // The order must match calculate, which reads the match track first and the selection
        // holder second.
        return new ClcObject[]{this.matchTrack, this.trackSelectionObject};
    }

    @Override
    public String getClassKey() {
        return CLASS_KEY;
    }
}
