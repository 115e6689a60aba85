// Stand-in for the workbench's Track: items placed on the chromosomes of a genome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.HasGenome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Track<T> extends BasicClcObject implements HasGenome {
    private final Genome genome;
    private final Map<String, List<TrackItem<T>>> items = new LinkedHashMap<>();
    private transient TrackSelection<?> selection;

    protected Track(String name, Genome genome) {
        super(name);
        this.genome = genome;
    }

    @Override
    public Genome getGenome() {
        return genome;
    }

    public void addItem(Chromosome chromosome, TrackItem<T> item) {
        List<TrackItem<T>> list = items.computeIfAbsent(chromosome.getName(), c -> new ArrayList<>());
        list.add(item);
        list.sort(Comparator.comparingLong(TrackItem::getStart));
    }

    /** The items on a chromosome, by start. */
    public List<TrackItem<T>> getItems(Chromosome chromosome) {
        return new ArrayList<>(items.getOrDefault(chromosome.getName(), new ArrayList<>()));
    }

    public int getItemCount() {
        int n = 0;
        for (List<TrackItem<T>> l : items.values()) {
            n += l.size();
        }
        return n;
    }

    /** The part of the track on the chromosome. */
    public Tracklet<T> getTracklet(Chromosome chromosome) {
        return new Tracklet<>(chromosome, getItems(chromosome));
    }

    /** What is selected in the track's own view, or an empty selection on the first chromosome. */
    public TrackSelection<?> getSelection() {
        return selection != null ? selection : new TrackSelection<>(this, genome.getChromosomes().get(0), null);
    }

    public void setSelection(TrackSelection<?> selection) {
        this.selection = selection;
    }

    /** The kind of annotations the track holds, or null for tracks without one. */
    public FeatureTrackType getTrackType() {
        return null;
    }
}
