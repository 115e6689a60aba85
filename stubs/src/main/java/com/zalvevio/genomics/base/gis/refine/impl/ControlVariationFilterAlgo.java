// Stand-in for the control reads filter engine: removes the variants whose allele enough control reads show.
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.ArrayList;
import java.util.List;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.BasicLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;

public class ControlVariationFilterAlgo extends StandInAlgo {
    public ControlVariationFilterAlgo(ApplicationContext context) {
        super(context, "Remove Variants Present in Control Reads", "control_variation_filter_algo", ControlVariationFilterParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ControlVariationFilterParameters p = new ControlVariationFilterParameters(getParameters());
        ClcObject control = p.parameterTrack.getClcObject(getApplicationContext());
        int needed = p.threshold.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            outputs.add(StandInTracks.mapVariants(track, track.getName() + " (control filtered)", (c, item) -> {
                int count = count(control, c, item.getStart(), item.get().getAllele());
                if (count >= needed) {
                    return null;
                }
                Variant v = item.get().copy();
                v.putAnnotation("Control count", String.valueOf(count));
                return v;
            }));
        }
        return outputs;
    }

    /** The control reads that show the allele at the position. */
    private static int count(ClcObject control, Chromosome c, int position, String allele) {
        int n = 0;
        if (control instanceof MatchTrack) {
            for (TrackItem<ScatteredLocalAlignment> read : StandInTracks.overlapping((MatchTrack) control, c, position, position + allele.length())) {
                ScatteredLocalAlignment a = read.get();
                for (int i = 0; i < a.getChildLocalAlignmentCount(); i++) {
                    BasicLocalAlignment b = a.getChildLocalAlignment(i);
                    int at = b.getMatchStartPosition() + position - b.getMainStartPosition();
                    if (position >= b.getMainStartPosition() && position + allele.length() <= b.getMainEndPosition()
                            && a.getBasicSequence().getSequenceString().startsWith(allele, at)) {
                        n++;
                    }
                }
            }
        } else if (control instanceof ReadMappingObject) {
            ReadMappingObject m = (ReadMappingObject) control;
            for (ReadMappingObject.MappedRead r : m.getReads()) {
                if (m.getReferences().get(r.getReference()).getName().equals(c.getName()) && position >= r.getStart()
                        && r.getBases().startsWith(allele, position - r.getStart())) {
                    n++;
                }
            }
        }
        return n;
    }
}
