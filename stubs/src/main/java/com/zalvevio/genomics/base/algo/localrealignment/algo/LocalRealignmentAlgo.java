// Stand-in for the local realignment engine: each pass moves each read to the nearby place where it has the fewest mismatches.
package com.zalvevio.genomics.base.algo.localrealignment.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.interpreters.LocalRealignmentAlgoParameters;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;

import java.util.List;

public class LocalRealignmentAlgo extends StandInAlgo {
    public LocalRealignmentAlgo(ApplicationContext context) {
        super(context, "Local Realignment", "local_realignment_algo", LocalRealignmentAlgoParameters::new);
    }

    /** The selected mappings are realigned together, into one mapping on the first one's references. */
    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        LocalRealignmentAlgoParameters p = new LocalRealignmentAlgoParameters(getParameters());
        ReadMappingObject first = (ReadMappingObject) inputs.get(0);
        ReadMappingObject result = new ReadMappingObject(first.getName() + " (realigned)", first.getReferences(), first.isDeNovo());
        int moved = 0;
        for (ClcObject input : inputs) {
            for (ReadMappingObject.MappedRead r : ((ReadMappingObject) input).getReads()) {
                String ref = first.getReferences().get(r.getReference()).getSequenceString().toUpperCase();
                int best = r.getStart();
                for (int pass = 0; pass < p.passes.get(); pass++) {
                    int from = best;
                    for (int shift = -p.maximumShift.get(); shift <= p.maximumShift.get(); shift++) {
                        int at = from + shift;
                        if (at >= 0 && at + r.getBases().length() <= ref.length() && mismatches(ref, at, r.getBases()) < mismatches(ref, best, r.getBases())) {
                            best = at;
                        }
                    }
                }
                moved += best == r.getStart() ? 0 : 1;
                result.addRead(new ReadMappingObject.MappedRead(r.getReference(), best, r.getName(), r.getBases(), r.getFlag(), r.getQuality()));
            }
        }
        getActivity().setCurrentActivity("Moved " + moved + " reads");
        return List.of(result);
    }

    private static int mismatches(String ref, int at, String read) {
        int n = 0;
        for (int i = 0; i < read.length(); i++) {
            n += at + i >= ref.length() || ref.charAt(at + i) != Character.toUpperCase(read.charAt(i)) ? 1 : 0;
        }
        return n;
    }
}
