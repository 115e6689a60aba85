// Stand-in for the Merge Read Mappings engine: the reads of several mappings on the same references in one mapping, or in a reads track.
package com.zalvevio.genomics.base.algo.mappingmerge;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ReadMappingParameters;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;

import java.util.ArrayList;
import java.util.List;

public class MergeMappingsAlgo extends StandInAlgo {
    public MergeMappingsAlgo(ApplicationContext context) {
        super(context, "Merge Read Mappings", "merge_mappings_algo", MergeMappingsParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<NucleotideSequence> references = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ClcObject input : inputs) {
            for (NucleotideSequence r : ((ReadMappingObject) input).getReferences()) {
                if (!names.contains(r.getName())) {
                    names.add(r.getName());
                    references.add(r);
                }
            }
        }
        ReadMappingObject merged = new ReadMappingObject(inputs.get(0).getName() + " (merged)", references, false);
        for (ClcObject input : inputs) {
            ReadMappingObject m = (ReadMappingObject) input;
            for (ReadMappingObject.MappedRead r : m.getReads()) {
                int reference = names.indexOf(m.getReferences().get(r.getReference()).getName());
                merged.addRead(new ReadMappingObject.MappedRead(reference, r.getStart(), r.getName(), r.getBases(), r.getFlag(), r.getQuality()));
            }
        }
        boolean track = new MergeMappingsParameters(getParameters()).outputMode.get() == ReadMappingParameters.OutputMode.CREATE_READS_TRACK;
        return List.of(track ? StandInTracks.readsTrack(merged, merged.getGenome()) : merged);
    }
}
