// Stand-in for the workbench's track editors as the place track actions are started from: the file is opened in its editor, the region selected, and the action given the editor and track.
package com.zalvevio.launcher;

import com.zalvevio.api.clc.plugins.editors.graphics.gis.SingleTrackEditor;
import com.zalvevio.api.clc.plugins.editors.graphics.gis.TrackListEditor;
import com.zalvevio.api.clc.plugins.editors.graphics.gis.actions.TrackAction;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.AlgoActionRunner;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.region.Region;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import javax.swing.Action;

/**
 * For a track action only, open reads the first file, chooses a track list editor or a single
 * track editor, and takes the first listed track the action's spec accepts. It turns an optional
 * region into a selection by lowering only the start, so chr1:10-20 becomes 9 to 20. It then gives
 * the action its context and returns what is shown with the runner's input objects. Every refusal
 * prints its reason to out and returns null.
 */
final class TrackEditorContext {
    private final ClcObject shown;
    private final ClcObject[] input;

    private TrackEditorContext(ClcObject shown, ClcObject[] input) {
        this.shown = shown;
        this.input = input;
    }

    /** What the editor shows: the track list or track the file held. */
    ClcObject getShown() {
        return shown;
    }

    ClcObject[] getInput() {
        return input;
    }

    /**
     * For a track action: opens the first file in a track list editor (a track list) or a track editor (a track), selects
     * the region ("chromosome:start-end", one-based and inclusive) in what the editor shows, and gives the action the
     * editor and the first track the action is offered on. Returns the editor and the action's input, or null when the
     * action can't start (it is then not enabled). For other actions: null.
     */
    static TrackEditorContext open(WorkbenchManager manager, AlgoAction action, List<Path> files, String region, PrintStream out) throws IOException {
        if (!(action instanceof TrackAction)) {
            return null;
        }
        if (files.isEmpty()) {
            out.println("A track action needs a track or track list to be opened in its editor");
            return null;
        }
        ClcObject shown = DataFiles.read(files.get(0));
        Editor editor;
        Track<?> track = null;
        if (shown instanceof TrackList) {
            editor = new TrackListEditor();
            for (Track<?> t : (TrackList) shown) {
                track = track == null && ((TrackAction) action).getTrackSpec().isSatisfied(t) ? t : track;
            }
        } else if (shown instanceof Track) {
            editor = new SingleTrackEditor();
            track = (Track<?>) shown;
        } else {
            out.println(shown.getName() + " is not a track or track list");
            return null;
        }
        editor.initEditorInstance(manager, new ClcObject[]{shown}, manager.getWorkspaceManager().getCurrentWorkspace());
        if (track == null) {
            out.println(shown.getName() + " has no track the action is offered on: " + ((TrackAction) action).getTrackSpec().getDescription());
            return null;
        }
        if (region != null) {
            String[] parts = region.split("[:-]");
            Track<?> genomeOf = shown instanceof TrackList ? track : (Track<?>) shown;
            Chromosome c = genomeOf.getGenome().getChromosome(parts[0]);
            if (c == null) {
                out.println("No chromosome " + parts[0] + " in " + shown.getName());
                return null;
            }
            TrackSelection<ClcObject> selection = new TrackSelection<>(shown, c, new Region(Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2])));
            if (shown instanceof TrackList) {
                ((TrackList) shown).setSelection(selection);
            } else {
                ((Track<?>) shown).setSelection(selection);
            }
        }
        out.println("Editor: " + editor.getName() + " of " + shown.getName() + ", track " + track.getName()
                + (region == null ? "" : ", selection " + region));
        ((TrackAction) action).setContext(editor, track);
        if (!action.isEnabled()) {
            out.println("The action is not enabled" + (action.getValue(Action.SHORT_DESCRIPTION) == null ? "" : ": " + action.getValue(Action.SHORT_DESCRIPTION)));
            return null;
        }
        ClcObject[] input = AlgoActionRunner.getInputObjectsFromAction(action);
        for (ClcObject o : input) {
            out.println("Input: " + o.getName() + " (" + DataFiles.describe(o) + ")");
        }
        return new TrackEditorContext(shown, input);
    }
}
