// Stand-in for the workbench's demultiplexing: reads each read's barcodes by its tag structure, finds the sample with those barcodes, and keeps the read's sequence part for it.
package com.zalvevio.api.clc.util.multiplexing;

import com.zalvevio.api.base.algorithm.TemporaryObjectManager;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceListBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MultiPlexingTools {
    /** The name of the reads whose barcodes match no sample. */
    public static final String NOT_GROUPED = "Not grouped";

    /** Names samples by their barcodes. */
    public interface MultiPlexByTagNamingProtocol {
        /** The name of the sample with exactly these barcodes, or null. */
        String getName(List<String> barcodes);

        List<List<String>> getAllBarcodes();
    }

    private MultiPlexingTools() {
    }

    public static MultiPlexByTagNamingProtocol createDefaultNamingProtocol(List<Pair<List<String>, String>> samples) {
        return new MultiPlexByTagNamingProtocol() {
            @Override
            public String getName(List<String> barcodes) {
                for (Pair<List<String>, String> s : samples) {
                    if (s.left().equals(barcodes)) {
                        return s.right();
                    }
                }
                return null;
            }

            @Override
            public List<List<String>> getAllBarcodes() {
                List<List<String>> all = new ArrayList<>();
                samples.forEach(s -> all.add(s.left()));
                return all;
            }
        };
    }

    public static List<DemultiplexedSequence> multiplexByTag(List<BasicSequence> reads, int count, MultiPlexingTagListModel structure, MultiPlexingTagValuesModel values,
                                                             MultiPlexByTagNamingProtocol naming, boolean bothStrands, boolean mismatchTolerant, Activity activity) throws InterruptedException {
        List<DemultiplexedSequence> result = new ArrayList<>();
        for (int i = 0; i < Math.min(count, reads.size()); i++) {
            activity.checkStop();
            Parsed p = parse(reads.get(i), structure, bothStrands, naming, mismatchTolerant, null);
            result.add(new DemultiplexedSequence(p.name, p.kept == null ? List.of(reads.get(i)) : List.of(p.kept)));
        }
        return result;
    }

    /** Reads mate after mate; the first mate's barcodes come before the second's. */
    public static List<DemultiplexedSequence> multiplexByTagPaired(List<BasicSequence> reads, int count, MultiPlexingTagListModel structure, MultiPlexingTagListModel mateStructure,
                                                                   MultiPlexingTagValuesModel values, MultiPlexByTagNamingProtocol naming, boolean bothStrands,
                                                                   boolean mismatchTolerant, Activity activity) throws InterruptedException {
        List<DemultiplexedSequence> result = new ArrayList<>();
        for (int i = 0; i + 1 < reads.size() && i < count; i += 2) {
            activity.checkStop();
            Parsed first = parse(reads.get(i), structure, bothStrands, null, false, null);
            Parsed second = parse(reads.get(i + 1), mateStructure, bothStrands, naming, mismatchTolerant, first.barcodes);
            BasicSequence a = first.kept == null ? reads.get(i) : first.kept;
            BasicSequence b = second.kept == null ? reads.get(i + 1) : second.kept;
            result.add(new DemultiplexedSequence(first.kept == null ? NOT_GROUPED : second.name, List.of(a, b)));
        }
        return result;
    }

    public static void addDemultiplexedSequences(Map<String, SequenceListBuilder> builders, List<DemultiplexedSequence> sequences, TemporaryObjectManager tom) {
        for (DemultiplexedSequence s : sequences) {
            SequenceListBuilder b = builders.computeIfAbsent(s.getSampleName(), SequenceListBuilder::new);
            s.getSequences().forEach(b::add);
        }
    }

    public static List<SequenceList> finishBuilders(Map<String, SequenceListBuilder> builders, TemporaryObjectManager tom, boolean paired) {
        List<SequenceList> lists = new ArrayList<>();
        for (SequenceListBuilder b : builders.values()) {
            SequenceList l = b.finish(paired);
            tom.registerClcObject(l);
            lists.add(l);
        }
        return lists;
    }

    private static final class Parsed {
        String name = NOT_GROUPED;
        List<String> barcodes = new ArrayList<>();
        BasicSequence kept;
    }

    /**
     * Splits the read by the structure: linkers are skipped, barcodes read, and the sequence part
     * takes what the fixed-length elements after it leave, within its length range. With a naming
     * protocol, the sample is found by the barcodes (after those given before), allowing one
     * mismatch per barcode when tolerant; on no match, the other strand is tried when asked for.
     */
    private static Parsed parse(BasicSequence read, MultiPlexingTagListModel structure, boolean bothStrands, MultiPlexByTagNamingProtocol naming,
                                boolean mismatchTolerant, List<String> before) {
        Parsed p = parseStrand(read, read.getSequenceString().toUpperCase(), structure, naming, mismatchTolerant, before);
        if (bothStrands && naming != null && NOT_GROUPED.equals(p.name)) {
            StringBuilder rc = new StringBuilder();
            String s = read.getSequenceString().toUpperCase();
            for (int i = s.length() - 1; i >= 0; i--) {
                int k = "ACGT".indexOf(s.charAt(i));
                rc.append(k < 0 ? s.charAt(i) : "TGCA".charAt(k));
            }
            Parsed reverse = parseStrand(read, rc.toString(), structure, naming, mismatchTolerant, before);
            if (!NOT_GROUPED.equals(reverse.name)) {
                return reverse;
            }
        }
        return p;
    }

    private static Parsed parseStrand(BasicSequence read, String bases, MultiPlexingTagListModel structure, MultiPlexByTagNamingProtocol naming,
                                      boolean mismatchTolerant, List<String> before) {
        Parsed p = new Parsed();
        int at = 0;
        List<MultiPlexingByTagLinker> linkers = new ArrayList<>();
        structure.forEach(linkers::add);
        for (int i = 0; i < linkers.size(); i++) {
            MultiPlexingByTagLinker l = linkers.get(i);
            if (l.getType() == MultiPlexingByTagLinker.SEQUENCE) {
                int fixedAfter = 0;
                for (MultiPlexingByTagLinker later : linkers.subList(i + 1, linkers.size())) {
                    fixedAfter += later.getType() == MultiPlexingByTagLinker.SEQUENCE ? later.getMinLength() : later.getFixedLength();
                }
                int length = Math.min(l.getMaxLength(), bases.length() - at - fixedAfter);
                if (length < l.getMinLength()) {
                    return new Parsed();
                }
                String q = read instanceof Sequence && ((Sequence) read).getQualityString() != null && bases.equals(read.getSequenceString().toUpperCase())
                        ? ((Sequence) read).getQualityString().substring(at, at + length) : null;
                p.kept = new NucleotideSequence(read.getName(), bases.substring(at, at + length), q);
                at += length;
            } else {
                if (at + l.getFixedLength() > bases.length()) {
                    return new Parsed();
                }
                if (l.getType() == MultiPlexingByTagLinker.BARCODE) {
                    p.barcodes.add(bases.substring(at, at + l.getFixedLength()));
                }
                at += l.getFixedLength();
            }
        }
        if (naming != null) {
            List<String> all = new ArrayList<>(before == null ? List.of() : before);
            all.addAll(p.barcodes);
            String name = naming.getName(all);
            if (name == null && mismatchTolerant) {
                for (List<String> candidate : naming.getAllBarcodes()) {
                    if (name == null && withinOneMismatchEach(candidate, all)) {
                        name = naming.getName(candidate);
                    }
                }
            }
            p.name = name == null ? NOT_GROUPED : name;
        }
        return p;
    }

    private static boolean withinOneMismatchEach(List<String> expected, List<String> found) {
        if (expected.size() != found.size()) {
            return false;
        }
        for (int i = 0; i < expected.size(); i++) {
            String a = expected.get(i);
            String b = found.get(i);
            int mismatches = a.length() == b.length() ? 0 : 2;
            for (int k = 0; k < Math.min(a.length(), b.length()); k++) {
                mismatches += a.charAt(k) == b.charAt(k) ? 0 : 1;
            }
            if (mismatches > 1) {
                return false;
            }
        }
        return true;
    }
}
