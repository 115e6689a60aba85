// Stand-in for the workbench's TrackList: tracks on one genome, shown together.
package com.zalvevio.api.free.datatypes.bioinformatics.gis;

import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackList extends BasicClcObject implements Iterable<Track<?>> {
    private final List<Track<?>> tracks = new ArrayList<>();
    private TrackSelection<?> selection;
    private String undoBlock;

    public TrackList(String name) {
        super(name);
    }

    public void add(Track<?> track) {
        tracks.add(track);
    }

    @Override
    public Iterator<Track<?>> iterator() {
        return new ArrayList<>(tracks).iterator();
    }

    public int indexOf(Track<?> track) {
        return tracks.indexOf(track);
    }

    /** Puts the tracks in the list from the index on, in order. */
    public void addAll(List<Track<?>> added, int index) {
        tracks.addAll(index, added);
    }

    /** What is selected in the list's view, or an empty selection on the first chromosome. */
    public TrackSelection<?> getSelection() {
        if (selection == null && !tracks.isEmpty()) {
            return new TrackSelection<>(this, tracks.get(0).getGenome().getChromosomes().get(0), null);
        }
        return selection;
    }

    public void setSelection(TrackSelection<?> selection) {
        this.selection = selection;
    }

    /** Starts a change that is undone as one step with that name. */
    public void startUndoAndEventBlock(String name) {
        undoBlock = name;
    }

    public void endUndoAndEventBlock() {
        if (undoBlock == null) {
            throw new IllegalStateException("endUndoAndEventBlock without startUndoAndEventBlock");
        }
        undoBlock = null;
    }
}
