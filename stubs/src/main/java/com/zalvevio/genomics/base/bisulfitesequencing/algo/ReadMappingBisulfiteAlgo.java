// Stand-in for the bisulfite read mapper: ungapped best-match mapping where a read's T may stand for a reference C.
package com.zalvevio.genomics.base.bisulfitesequencing.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.List;

public class ReadMappingBisulfiteAlgo extends StandInAlgo {
    public ReadMappingBisulfiteAlgo(ApplicationContext context) {
        super(context, "Map Bisulfite Reads to Reference", "bisulfite_read_mapping_algo", ReadMappingBisulfiteParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException {
        ReadMappingBisulfiteParameters p = new ReadMappingBisulfiteParameters(getParameters());
        List<NucleotideSequence> references = new ArrayList<>();
        for (ClcObject o : p.references.getClcObjects(getApplicationContext())) {
            for (BasicSequence s : SequenceTools.getSequences(o)) {
                references.add((NucleotideSequence) s);
            }
        }
        if (references.isEmpty()) {
            throw new AlgoException("No reference sequences were given");
        }
        boolean both = p.directionality.get() == ReadMappingBisulfiteParameters.Directionality.NON_DIRECTIONAL;
        String name = inputs.isEmpty() ? "Reads" : inputs.get(0).getName();
        ReadMappingObject mapping = new ReadMappingObject(name + " (bisulfite mapping)", references, false);
        List<ClcObject> unmappedLists = new ArrayList<>();
        int reads = 0;
        for (ClcObject input : inputs) {
            NucleotideSequenceList unmapped = new NucleotideSequenceList(input.getName() + " (unmapped reads)");
            if (input instanceof SequenceList) {
                unmapped.setReadGroup(((SequenceList) input).getReadGroup());
            }
            for (BasicSequence read : SequenceTools.getSequences(input)) {
                getActivity().checkStop();
                reads++;
                String bases = read.getSequenceString().toUpperCase();
                int[] best = {-1, -1, Integer.MAX_VALUE, 0};
                for (int r = 0; r < references.size(); r++) {
                    String ref = references.get(r).getSequenceString().toUpperCase();
                    place(bases, ref, r, false, best);
                    if (both) {
                        place(reverseComplement(bases), ref, r, true, best);
                    }
                }
                int allowed = (int) Math.floor(bases.length() * (1 - p.similarityFraction.get()));
                if (best[0] >= 0 && best[2] <= allowed) {
                    String placed = best[3] == 1 ? reverseComplement(bases) : bases;
                    mapping.addRead(new ReadMappingObject.MappedRead(best[0], best[1], read.getName(), placed, best[3] == 1));
                } else {
                    unmapped.add(read);
                }
            }
            unmappedLists.add(unmapped);
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(mapping);
        if (p.createReport.get()) {
            Report report = new Report(mapping.getName() + " (report)");
            report.addLine("Summary", "Reads: " + reads);
            report.addLine("Summary", "Mapped reads: " + mapping.getReads().size());
            outputs.add(report);
        }
        if (p.collectUnmapped.get()) {
            outputs.addAll(unmappedLists);
        }
        return outputs;
    }

    /** Keeps in best (reference, start, mismatches, reverse) the place with the fewest mismatches; a read T matches a reference C. */
    private static void place(String read, String ref, int r, boolean reverse, int[] best) {
        for (int start = 0; start + read.length() <= ref.length(); start++) {
            int mismatches = 0;
            for (int i = 0; i < read.length() && mismatches < best[2]; i++) {
                char a = read.charAt(i);
                char b = ref.charAt(start + i);
                boolean converted = reverse ? a == 'A' && b == 'G' : a == 'T' && b == 'C';
                mismatches += a == b || converted ? 0 : 1;
            }
            if (mismatches < best[2]) {
                best[0] = r;
                best[1] = start;
                best[2] = mismatches;
                best[3] = reverse ? 1 : 0;
            }
        }
    }
}
