// Stand-in for the RRBS engine: cuts each chromosome at the enzyme's sites and keeps the fragments of the wanted sizes.
package com.zalvevio.genomics.base.bisulfitesequencing.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;

import java.util.ArrayList;
import java.util.List;

public class RrbsTrackAlgo extends StandInAlgo {
    public RrbsTrackAlgo(ApplicationContext context) {
        super(context, "Create RRBS-fragment Track", "bisulfite_create_rrbs_track_algo", RrbsTrackParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        RrbsTrackParameters p = new RrbsTrackParameters(getParameters());
        String site = p.restrictionSite.get().toUpperCase();
        int cut = site.indexOf('^');
        String motif = site.replace("^", "");
        if (cut < 0 || motif.isEmpty() || !motif.matches("[ACGT]+")) {
            throw new AlgoException("The restriction site must be bases with one '^' where the enzyme cuts, such as C^CGG");
        }
        SymbolTrack genome = (SymbolTrack) inputs.get(0);
        FeatureTrack fragments = new FeatureTrack(genome.getName() + " (RRBS fragments)", genome.getGenome());
        for (Chromosome c : genome.getGenome().getChromosomes()) {
            String residues = genome.getResidues(c).toUpperCase();
            List<Integer> cuts = new ArrayList<>();
            cuts.add(0);
            for (int at = residues.indexOf(motif); at >= 0; at = residues.indexOf(motif, at + 1)) {
                cuts.add(at + cut);
            }
            cuts.add(residues.length());
            for (int i = 0; i + 1 < cuts.size(); i++) {
                int length = cuts.get(i + 1) - cuts.get(i);
                if (length >= p.minimumLength.get() && length <= p.maximumLength.get()) {
                    Feature f = new Feature("RRBS fragment", c.getName() + ":" + (cuts.get(i) + 1) + "-" + cuts.get(i + 1), cuts.get(i), cuts.get(i + 1));
                    f.addAnnotation("Length", String.valueOf(length));
                    fragments.addItem(c, new TrackItem<>(cuts.get(i), cuts.get(i + 1), f));
                }
            }
        }
        return List.of(fragments);
    }
}
