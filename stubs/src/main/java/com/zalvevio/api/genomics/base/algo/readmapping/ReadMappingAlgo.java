// Stand-in for the read mapping engine: places each read where it matches a reference best, without gaps.
package com.zalvevio.api.genomics.base.algo.readmapping;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ContigReadMappingParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ReadMappingParameters;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.readgroup.ReadGroup;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReadMappingAlgo extends StandInAlgo {
    private final boolean contigs;

    ReadMappingAlgo(ApplicationContext context, boolean contigs) {
        super(context, contigs ? "Map Reads to Contigs" : "Map Reads to Reference", contigs ? "contig_read_mapping_algo" : "read_mapping_algo",
                contigs ? ContigReadMappingParameters::new : ReadMappingParameters::new);
        this.contigs = contigs;
    }

    protected static String reverseComplement(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = Character.toUpperCase(s.charAt(i));
            sb.append(c == 'A' ? 'T' : c == 'T' ? 'A' : c == 'C' ? 'G' : c == 'G' ? 'C' : 'N');
        }
        return sb.toString();
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException {
        ReadMappingParameters p = contigs ? new ContigReadMappingParameters(getParameters()) : new ReadMappingParameters(getParameters());
        List<NucleotideSequence> references = new ArrayList<>();
        for (ClcObject o : p.references.getClcObjects(getApplicationContext())) {
            for (BasicSequence s : SequenceTools.getSequences(o)) {
                references.add(new NucleotideSequence(s.getName(), s.getSequenceString().toUpperCase(), null));
            }
        }
        if (references.isEmpty()) {
            throw new AlgoException("No reference sequences were given");
        }
        String name = (inputs.isEmpty() ? "Reads" : inputs.get(0).getName()) + " mapping";
        ReadMappingObject mapping = new ReadMappingObject(name, references, contigs);
        Map<ReadGroup, NucleotideSequenceList> unmapped = new LinkedHashMap<>();
        Map<ReadGroup, NucleotideSequenceList> unmappedPairs = new LinkedHashMap<>();
        int total = 0;
        for (ClcObject input : inputs) {
            ReadGroup group = input instanceof SequenceList ? ((SequenceList) input).getReadGroup() : null;
            boolean paired = PairedSequenceListTools.isPairedSequenceList(input);
            String groupName = group == null ? "Reads" : group.getName();
            NucleotideSequenceList single = unmapped.computeIfAbsent(group, g -> new NucleotideSequenceList(groupName + " unmapped reads"));
            NucleotideSequenceList pairs = paired
                    ? unmappedPairs.computeIfAbsent(group, g -> new NucleotideSequenceList(groupName + " unmapped paired reads")) : null;
            List<BasicSequence> reads = SequenceTools.getSequences(input);
            for (int i = 0; i < reads.size(); i += paired ? 2 : 1) {
                getActivity().checkStop();
                boolean first = place(reads.get(i), references, p, mapping, paired ? 1 | 64 : 0);
                total++;
                if (paired && i + 1 < reads.size()) {
                    boolean second = place(reads.get(i + 1), references, p, mapping, 1 | 128);
                    total++;
                    if (!first && !second) {
                        pairs.add(reads.get(i));
                        pairs.add(reads.get(i + 1));
                    } else if (!first || !second) {
                        single.add(first ? reads.get(i + 1) : reads.get(i));
                    }
                } else if (!first) {
                    single.add(reads.get(i));
                }
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(mapping);
        if (p.createReport.get()) {
            Report report = new Report(name + " report");
            report.addLine("Summary", "Reads: " + total);
            report.addLine("Summary", "Mapped reads: " + mapping.getReads().size());
            for (int r = 0; r < references.size(); r++) {
                int count = 0;
                for (ReadMappingObject.MappedRead m : mapping.getReads()) {
                    count += m.getReference() == r ? 1 : 0;
                }
                report.addLine("References", references.get(r).getName() + ": " + count + " reads");
            }
            outputs.add(report);
        }
        if (p.collectUnmapped.get()) {
            outputs.addAll(unmapped.values());
            outputs.addAll(unmappedPairs.values());
        }
        return outputs;
    }

    /** Maps the read where it has most matching bases, if the match is good enough; the mate flag marks a pair's first or second read. */
    private static boolean place(BasicSequence read, List<NucleotideSequence> references, ReadMappingParameters p, ReadMappingObject mapping, int mateFlag) {
        String forward = read.getSequenceString().toUpperCase();
        String[] strands = {forward, reverseComplement(forward)};
        int bestScore = -1;
        int bestCount = 0;
        int bestRef = -1;
        int bestStart = -1;
        int bestStrand = 0;
        for (int r = 0; r < references.size(); r++) {
            String ref = references.get(r).getSequenceString();
            for (int strand = 0; strand < 2; strand++) {
                String s = strands[strand];
                for (int start = 0; start + s.length() <= ref.length(); start++) {
                    int matches = 0;
                    for (int i = 0; i < s.length(); i++) {
                        matches += s.charAt(i) == ref.charAt(start + i) ? 1 : 0;
                    }
                    if (matches > bestScore) {
                        bestScore = matches;
                        bestCount = 1;
                        bestRef = r;
                        bestStart = start;
                        bestStrand = strand;
                    } else if (matches == bestScore) {
                        bestCount++;
                    }
                }
            }
        }
        int length = forward.length();
        if (bestRef < 0 || length == 0 || bestScore < p.similarityFraction.get() * length * p.lengthFraction.get()
                || (double) bestScore / length < p.similarityFraction.get()) {
            return false;
        }
        if (bestCount > 1 && p.nonSpecificMatchHandling.get() == ReadMappingParameters.RepeatMode.IGNORE) {
            return false;
        }
        String quality = read instanceof Sequence ? ((Sequence) read).getQualityString() : null;
        mapping.addRead(new ReadMappingObject.MappedRead(bestRef, bestStart, read.getName(), strands[bestStrand], mateFlag | (bestStrand == 1 ? 16 : 0),
                quality == null || bestStrand == 0 ? quality : new StringBuilder(quality).reverse().toString()));
        return true;
    }
}
