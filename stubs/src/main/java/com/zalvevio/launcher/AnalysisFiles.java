// Stand-in for the workbench's import and export of analysis results: expression samples, statistical comparisons, small RNA samples, fusions, reads tracks, metadata tables and reports.
package com.zalvevio.launcher;

import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataClcObject;
import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataObject;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.StatisticalComparison;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.ExpressionTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.BasicLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.main.base.data.experiment.smallrna.SmallRnaMatureSample;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AnalysisFiles {
    private AnalysisFiles() {
    }

    /**
     * Reads an expression sample (.expr), a statistical comparison (.stat), a small RNA sample (.mirna),
     * a fusion (.fusion), a report (.txt) or a reads track (a .sam file whose @SQ lines name no
     * reference file); null for other files.
     */
    static ClcObject read(Path file, String name, List<String> lines) throws IOException {
        String base = DataFiles.baseName(file);
        if (name.endsWith(".expr")) {
            ExpressionTrack track = new ExpressionTrack(base, DataFiles.readSequenceRegions(lines));
            for (String[] f : rows(lines, 5, file)) {
                track.addExpression(f[3], track.getGenome().getChromosome(f[0]), Long.parseLong(f[1]) - 1, Long.parseLong(f[2]), Double.parseDouble(f[4]));
            }
            return track;
        }
        if (name.endsWith(".stat")) {
            String[] groups = {"", ""};
            for (String l : lines) {
                if (l.startsWith("#comparison\t")) {
                    groups = l.substring("#comparison\t".length()).split("\t");
                }
            }
            StatisticalComparison comparison = new StatisticalComparison(base, groups[0], groups[1]);
            for (String[] f : rows(lines, 4, file)) {
                comparison.addResult(new StatisticalComparison.Result(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3])));
            }
            return comparison;
        }
        if (name.endsWith(".mirna")) {
            SmallRnaMatureSample sample = new SmallRnaMatureSample(base);
            for (String[] f : rows(lines, 2, file)) {
                sample.addCount(f[0], Integer.parseInt(f[1]));
                for (String a : f.length > 2 ? f[2].split(";") : new String[0]) {
                    if (a.contains("=")) {
                        sample.annotate(f[0], a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
                    }
                }
            }
            return sample;
        }
        if (name.endsWith(".fusion")) {
            for (String[] f : rows(lines, 5, file)) {
                return new FusionDataClcObject(new FusionDataObject(f[0], f[1], f[2], f[3], Integer.parseInt(f[4])));
            }
            throw new IOException("No fusion in " + file);
        }
        if (name.endsWith(".txt") && !lines.isEmpty()) {
            Report report = new Report(lines.get(0));
            String section = null;
            for (String l : lines.subList(1, lines.size())) {
                if (l.startsWith("  ") && section != null) {
                    report.addLine(section, l.substring(2));
                } else if (!l.isBlank()) {
                    section = l;
                }
            }
            return report;
        }
        if (name.endsWith(".sam") && lines.stream().noneMatch(l -> l.startsWith("@SQ") && l.contains("\tUR:"))) {
            return readReadsTrack(file, base, lines);
        }
        return null;
    }

    /** The tab-separated rows that are not comments, each with at least the given number of fields. */
    private static List<String[]> rows(List<String> lines, int fields, Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String l : lines) {
            if (l.startsWith("#") || l.isBlank()) {
                continue;
            }
            String[] f = l.split("\t");
            if (f.length < fields) {
                throw new IOException("A line of " + file.getFileName() + " has fewer than " + fields + " fields: " + l);
            }
            rows.add(f);
        }
        return rows;
    }

    /**
     * A reads track: the blocks of each read come from its CIGAR (M, =, X, I, D, N, S), mates (flag 1, the same
     * name but for a last /1 or /2) make one pair, and an "@CO ReferenceFile:x.fa" line names the FASTA file with the reference sequences.
     */
    private static MatchTrack readReadsTrack(Path file, String name, List<String> lines) throws IOException {
        List<Chromosome> chromosomes = new ArrayList<>();
        Path references = null;
        for (String l : lines) {
            if (l.startsWith("@SQ")) {
                String sn = null;
                long ln = 0;
                for (String f : l.split("\t")) {
                    sn = f.startsWith("SN:") ? f.substring(3) : sn;
                    ln = f.startsWith("LN:") ? Long.parseLong(f.substring(3)) : ln;
                }
                chromosomes.add(new Chromosome(sn, ln));
            } else if (l.startsWith("@CO\tReferenceFile:")) {
                references = file.resolveSibling(l.substring("@CO\tReferenceFile:".length()).trim());
            }
        }
        MatchTrack track = new MatchTrack(name, new Genome(chromosomes));
        if (references != null) {
            for (com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence s
                    : DataFiles.readFasta(name, Files.readAllLines(references)).asIoListofBasicSequences()) {
                if (track.getGenome().getChromosome(s.getName()) != null) {
                    track.setReferenceSequence(track.getGenome().getChromosome(s.getName()), s.getSequenceString());
                }
            }
        }
        StandInTracks.MatePairs pairs = new StandInTracks.MatePairs(track);
        for (String l : lines) {
            if (l.startsWith("@") || l.isBlank()) {
                continue;
            }
            String[] f = l.split("\t");
            Chromosome c = track.getGenome().getChromosome(f[2]);
            if (c != null) {
                int start = Integer.parseInt(f[3]) - 1;
                int flag = Integer.parseInt(f[1]);
                List<BasicLocalAlignment> blocks = new ArrayList<>();
                int ref = start;
                int read = 0;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)([MIDNSX=])").matcher(f[5]);
                while (m.find()) {
                    int n = Integer.parseInt(m.group(1));
                    char op = m.group(2).charAt(0);
                    if (op == 'M' || op == '=' || op == 'X') {
                        blocks.add(new BasicLocalAlignment(ref, ref + n, read, read + n));
                    }
                    ref += op == 'M' || op == '=' || op == 'X' || op == 'D' || op == 'N' ? n : 0;
                    read += op == 'M' || op == '=' || op == 'X' || op == 'I' || op == 'S' ? n : 0;
                }
                if (blocks.isEmpty()) {
                    blocks.add(new BasicLocalAlignment(start, start + f[9].length(), 0, f[9].length()));
                }
                pairs.add(c, new ScatteredLocalAlignment(new NucleotideSequence(f[0], f[9], DataFiles.quality(f)), blocks, (flag & 16) != 0), flag);
            }
        }
        pairs.finish();
        return track;
    }

    /** The CIGAR of the blocks of a read of the given length, whose read positions start at offset. */
    private static String cigar(com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.CompoundLocalAlignment a, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        int read = offset;
        int ref = a.getChildLocalAlignment(0).getMainStartPosition();
        for (int i = 0; i < a.getChildLocalAlignmentCount(); i++) {
            BasicLocalAlignment b = a.getChildLocalAlignment(i);
            int inserted = b.getMatchStartPosition() - read;
            sb.append(inserted > 0 ? inserted + (i == 0 ? "S" : "I") : "");
            sb.append(b.getMainStartPosition() > ref ? (b.getMainStartPosition() - ref) + "D" : "");
            sb.append(b.getMainEndPosition() - b.getMainStartPosition()).append('M');
            read = b.getMatchEndPosition();
            ref = b.getMainEndPosition();
        }
        return sb + (offset + length > read ? (offset + length - read) + "S" : "");
    }

    private static void writeRead(PrintWriter w, Chromosome c, com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.CompoundLocalAlignment a,
            com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence read, int offset, int flag) {
        String bases = read.getSequenceString();
        String quality = read instanceof com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence
                ? ((com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence) read).getQualityString() : null;
        w.println(read.getName() + "\t" + flag + "\t" + c.getName() + "\t" + (a.getMainStartPosition() + 1) + "\t60\t"
                + cigar(a, offset, bases.length()) + "\t*\t0\t0\t" + bases + "\t" + (quality == null ? "*" : quality));
    }

    /** Saves a statistical comparison, a small RNA sample or a reads track; null for other objects. */
    static List<Path> write(ClcObject o, Path folder, String base) throws IOException {
        List<Path> written = new ArrayList<>();
        if (o instanceof StatisticalComparison) {
            StatisticalComparison c = (StatisticalComparison) o;
            Path p = folder.resolve(base + ".stat");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                w.println("#comparison\t" + c.getCaseGroup() + "\t" + c.getControlGroup());
                for (StatisticalComparison.Result r : c.getResults()) {
                    w.println(r.getFeature() + "\t" + r.getFoldChange() + "\t" + r.getPValue() + "\t" + r.getFdrPValue());
                }
            }
            written.add(p);
        } else if (o instanceof SmallRnaMatureSample) {
            SmallRnaMatureSample s = (SmallRnaMatureSample) o;
            Path p = folder.resolve(base + ".mirna");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                for (Map.Entry<String, Integer> e : s.getCounts().entrySet()) {
                    List<String> annotations = new ArrayList<>();
                    s.getAnnotations(e.getKey()).forEach((k, v) -> annotations.add(k + "=" + v));
                    w.println(e.getKey() + "\t" + e.getValue() + (annotations.isEmpty() ? "" : "\t" + String.join(";", annotations)));
                }
            }
            written.add(p);
        } else if (o instanceof com.zalvevio.api.clc.datatypes.bioinformatics.metadata.bridge.MetadataTableObject) {
            com.zalvevio.api.clc.datatypes.bioinformatics.metadata.bridge.MetadataTableObject t = (com.zalvevio.api.clc.datatypes.bioinformatics.metadata.bridge.MetadataTableObject) o;
            Path p = folder.resolve(base + ".tsv");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                w.println(String.join("\t", t.getColumns()));
                t.getRows().forEach(r -> w.println(String.join("\t", r)));
            }
            written.add(p);
        } else if (o instanceof MatchTrack) {
            MatchTrack t = (MatchTrack) o;
            Path p = folder.resolve(base + ".sam");
            Path references = folder.resolve(base + ".references.fa");
            boolean withReferences = false;
            for (Chromosome c : t.getGenome().getChromosomes()) {
                withReferences |= t.getReferenceSequence(c).getLength() > 0;
            }
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                for (Chromosome c : t.getGenome().getChromosomes()) {
                    w.println("@SQ\tSN:" + c.getName() + "\tLN:" + c.getLength());
                }
                if (withReferences) {
                    w.println("@CO\tReferenceFile:" + references.getFileName());
                }
                for (Chromosome c : t.getGenome().getChromosomes()) {
                    for (TrackItem<ScatteredLocalAlignment> i : t.getItems(c)) {
                        if (i.get() instanceof com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.PairedEndLocalAlignment) {
                            com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.PairedEndLocalAlignment pair =
                                    (com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.PairedEndLocalAlignment) i.get();
                            writeRead(w, c, pair.getLeftLocalAlignment(), pair.getLeftSequence(), 0, 1 | 64);
                            writeRead(w, c, pair.getRightLocalAlignment(), pair.getRightSequence(), pair.getLeftSequence().getLength(), 1 | 128 | 16);
                        } else {
                            writeRead(w, c, i.get(), i.get().getBasicSequence(), 0, i.get().isReverse() ? 16 : 0);
                        }
                    }
                }
            }
            written.add(p);
            if (withReferences) {
                try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(references))) {
                    for (Chromosome c : t.getGenome().getChromosomes()) {
                        w.println(">" + c.getName());
                        w.println(t.getReferenceSequence(c).getSymbols(0, t.getReferenceSequence(c).getLength()));
                    }
                }
                written.add(references);
            }
        } else {
            return null;
        }
        return written;
    }

    /** What a statistical comparison, small RNA sample or fusion holds; null for other objects. */
    static String describe(ClcObject o) {
        if (o instanceof StatisticalComparison) {
            return ((StatisticalComparison) o).getResults().size() + " features";
        }
        if (o instanceof SmallRnaMatureSample) {
            Map<String, Integer> counts = ((SmallRnaMatureSample) o).getCounts();
            return counts.size() + " mature miRNAs, " + counts.values().stream().mapToInt(Integer::intValue).sum() + " reads";
        }
        if (o instanceof com.zalvevio.api.clc.datatypes.bioinformatics.metadata.bridge.MetadataTableObject) {
            return ((com.zalvevio.api.clc.datatypes.bioinformatics.metadata.bridge.MetadataTableObject) o).getRows().size() + " rows";
        }
        if (o instanceof FusionDataClcObject) {
            FusionDataObject f = ((FusionDataClcObject) o).getData();
            return f.getName() + ", " + f.getSupportingReads() + " supporting reads";
        }
        return null;
    }
}
