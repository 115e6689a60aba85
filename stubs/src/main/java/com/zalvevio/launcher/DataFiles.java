// Stand-in for the workbench's import and export of data files: reads inputs into data objects and saves outputs.
package com.zalvevio.launcher;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapter;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapterList;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.free.datatypes.report.Report;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataFiles {
    private DataFiles() {
    }

    static String baseName(Path file) {
        String name = file.getFileName().toString();
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Reads a data file by its extension: FASTA, FASTQ, SAM, VCF, or a CSV list of trim adapters. */
    public static ClcObject read(Path file) throws IOException {
        String name = file.getFileName().toString().toLowerCase();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        ClcObject result = AnalysisFiles.read(file, name, lines);
        result = result != null ? result : ToolboxFiles.read(file, name, lines);
        result = result != null ? result : TrackFiles.read(file, name, lines);
        if (result != null) {
            return result;
        }
        if (name.endsWith(".fastq") || name.endsWith(".fq")) {
            return readFastq(baseName(file), lines);
        }
        if (name.endsWith(".fa") || name.endsWith(".fasta") || name.endsWith(".fna")) {
            SequenceList list = readFasta(baseName(file), lines);
            return list.size() == 1 ? list.get(0) : list;
        }
        if (name.endsWith(".sam")) {
            return readSam(file, lines);
        }
        if (name.endsWith(".vcf")) {
            return readVcf(baseName(file), lines);
        }
        if (name.endsWith(".gff") || name.endsWith(".gff3")) {
            return readGff(baseName(file), lines);
        }
        if (name.endsWith(".bedgraph")) {
            return readBedGraph(baseName(file), lines);
        }
        if (name.endsWith(".csv") && !lines.isEmpty() && lines.get(0).toLowerCase().startsWith("name,sequence")) {
            TrimAdapterList list = new TrimAdapterList();
            list.setName(baseName(file));
            for (String l : lines.subList(1, lines.size())) {
                String[] f = l.split(",");
                if (f.length >= 2) {
                    list.addTrimLinker(new TrimAdapter(f[0].trim(), f[1].trim(), f.length > 2 && Boolean.parseBoolean(f[2].trim())));
                }
            }
            return list;
        }
        throw new IOException("Unknown file type: " + file);
    }

    /** Reads in order; reads named .../1 and .../2 in turn make an interleaved paired list. */
    static NucleotideSequenceList readFastq(String name, List<String> lines) throws IOException {
        NucleotideSequenceList list = new NucleotideSequenceList(name);
        boolean paired = true;
        int n = 0;
        for (int i = 0; i + 3 < lines.size(); i += 4) {
            if (!lines.get(i).startsWith("@")) {
                throw new IOException("Not a FASTQ record at line " + (i + 1) + ": " + lines.get(i));
            }
            String readName = lines.get(i).substring(1).trim().split("\\s+")[0];
            paired &= readName.endsWith(n % 2 == 0 ? "/1" : "/2");
            list.add(new NucleotideSequence(readName, lines.get(i + 1).trim(), lines.get(i + 3).trim()));
            n++;
        }
        if (paired && n > 0 && n % 2 == 0) {
            list.setPaired(1, 1000);
        }
        return list;
    }

    public static NucleotideSequenceList readFasta(String name, List<String> lines) {
        NucleotideSequenceList list = new NucleotideSequenceList(name);
        String seqName = null;
        StringBuilder residues = new StringBuilder();
        for (String l : lines) {
            if (l.startsWith(">")) {
                if (seqName != null) {
                    list.add(new NucleotideSequence(seqName, residues.toString(), null));
                }
                seqName = l.substring(1).trim().split("\\s+")[0];
                residues.setLength(0);
            } else {
                residues.append(l.trim());
            }
        }
        if (seqName != null) {
            list.add(new NucleotideSequence(seqName, residues.toString(), null));
        }
        return list;
    }

    /** A SAM file; the reference sequences come from the FASTA file that each @SQ line's UR field names. */
    static ReadMappingObject readSam(Path file, List<String> lines) throws IOException {
        List<NucleotideSequence> references = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String l : lines) {
            if (l.startsWith("@SQ")) {
                String sn = null;
                String ur = null;
                for (String f : l.split("\t")) {
                    sn = f.startsWith("SN:") ? f.substring(3) : sn;
                    ur = f.startsWith("UR:") ? f.substring(3).replaceFirst("^file:", "") : ur;
                }
                if (ur == null) {
                    throw new IOException("@SQ line without UR field naming the reference FASTA: " + l);
                }
                Path fasta = file.resolveSibling(ur);
                for (BasicSequence s : readFasta(baseName(fasta), Files.readAllLines(fasta)).asIoListofBasicSequences()) {
                    if (s.getName().equals(sn)) {
                        references.add((NucleotideSequence) s);
                        names.add(sn);
                    }
                }
            }
        }
        ReadMappingObject mapping = new ReadMappingObject(baseName(file), references, false);
        for (String l : lines) {
            if (l.startsWith("@") || l.isBlank()) {
                continue;
            }
            String[] f = l.split("\t");
            int ref = names.indexOf(f[2]);
            if (ref >= 0) {
                mapping.addRead(new ReadMappingObject.MappedRead(ref, Integer.parseInt(f[3]) - 1, f[0], f[9], Integer.parseInt(f[1]), quality(f)));
            }
        }
        return mapping;
    }

    /** The qualities of a SAM line, or null for none ("*"). */
    static String quality(String[] samFields) {
        return samFields.length > 10 && !samFields[10].equals("*") ? samFields[10] : null;
    }

    /** A VCF file; the genome comes from its ##contig lines. */
    static VariantTrack readVcf(String name, List<String> lines) {
        List<Chromosome> chromosomes = new ArrayList<>();
        for (String l : lines) {
            if (l.startsWith("##contig=<")) {
                String id = l.replaceAll(".*ID=([^,>]+).*", "$1");
                long length = Long.parseLong(l.replaceAll(".*length=(\\d+).*", "$1"));
                chromosomes.add(new Chromosome(id, length));
            }
        }
        Genome genome = new Genome(chromosomes);
        VariantTrack track = new VariantTrack(name, genome);
        for (String l : lines) {
            if (l.startsWith("#") || l.isBlank()) {
                continue;
            }
            String[] f = l.split("\t");
            Chromosome c = genome.getChromosome(f[0]);
            long pos = Long.parseLong(f[1]) - 1;
            int count = 0;
            int coverage = 0;
            if (f.length > 7) {
                for (String info : f[7].split(";")) {
                    count = info.startsWith("AC=") ? Integer.parseInt(info.substring(3)) : count;
                    coverage = info.startsWith("DP=") ? Integer.parseInt(info.substring(3)) : coverage;
                }
            }
            Variant variant = new Variant(f[0], pos, f[3], f[4], count, coverage);
            TrackFiles.readVariantInformation(variant, f);
            track.addItem(c, new TrackItem<>(pos, pos + f[3].length(), variant));
        }
        return track;
    }

    /** The genome of a GFF or bedGraph file, from its ##sequence-region lines. */
    static Genome readSequenceRegions(List<String> lines) {
        List<Chromosome> chromosomes = new ArrayList<>();
        for (String l : lines) {
            if (l.startsWith("##sequence-region")) {
                String[] f = l.trim().split("\\s+");
                chromosomes.add(new Chromosome(f[1], Long.parseLong(f[3])));
            }
        }
        return new Genome(chromosomes);
    }

    /** A GFF3 file as an annotation track: type, Name, strand (as the annotation "strand") and the other attributes of each feature. */
    static FeatureTrack readGff(String name, List<String> lines) {
        Genome genome = readSequenceRegions(lines);
        FeatureTrack track = new FeatureTrack(name, genome);
        for (String l : lines) {
            if (l.startsWith("#") || l.isBlank()) {
                continue;
            }
            String[] f = l.split("\t");
            Map<String, String> attributes = new LinkedHashMap<>();
            for (String a : f.length > 8 ? f[8].split(";") : new String[0]) {
                if (a.contains("=")) {
                    attributes.put(a.substring(0, a.indexOf('=')).trim(), a.substring(a.indexOf('=') + 1).trim());
                }
            }
            int start = Integer.parseInt(f[3]) - 1;
            int end = Integer.parseInt(f[4]);
            Feature feature = new Feature(f[2], attributes.getOrDefault("Name", attributes.getOrDefault("ID", f[2])), start, end);
            attributes.remove("Name");
            attributes.forEach(feature::addAnnotation);
            if (f.length > 6 && !f[6].equals(".")) {
                feature.addAnnotation("strand", f[6]);
            }
            track.addItem(genome.getChromosome(f[0]), new TrackItem<>(start, end, feature));
        }
        return track;
    }

    /** A bedGraph file as a graph track. */
    static GraphTrack readBedGraph(String name, List<String> lines) {
        Genome genome = readSequenceRegions(lines);
        GraphTrack track = new GraphTrack(name, genome);
        for (String l : lines) {
            if (l.startsWith("#") || l.startsWith("track") || l.isBlank()) {
                continue;
            }
            String[] f = l.trim().split("\\s+");
            track.addItem(genome.getChromosome(f[0]), new TrackItem<>(Long.parseLong(f[1]), Long.parseLong(f[2]), Double.valueOf(f[3])));
        }
        return track;
    }

    private static void writeSequenceRegions(PrintWriter w, Genome genome) {
        for (Chromosome c : genome.getChromosomes()) {
            w.println("##sequence-region " + c.getName() + " 1 " + c.getLength());
        }
    }

    /** Saves an object in the folder; returns the files written. */
    public static List<Path> write(ClcObject o, Path folder) throws IOException {
        Files.createDirectories(folder);
        String base = o.getName().replaceAll("[^A-Za-z0-9._ ()-]", "_");
        List<Path> written = AnalysisFiles.write(o, folder, base);
        written = written != null ? written : ToolboxFiles.write(o, folder, base);
        written = written != null ? written : TrackFiles.write(o, folder, base);
        if (written != null) {
            return written;
        }
        written = new ArrayList<>();
        if (o instanceof SequenceList || o instanceof Sequence) {
            List<BasicSequence> seqs = o instanceof SequenceList ? ((SequenceList) o).asIoListofBasicSequences() : List.of((BasicSequence) o);
            // Reads are saved as FASTQ, no reads as an empty one.
            boolean fastq = seqs.isEmpty() || seqs.get(0) instanceof Sequence && ((Sequence) seqs.get(0)).getQualityString() != null;
            Path p = folder.resolve(base + (fastq ? ".fastq" : ".fa"));
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                for (BasicSequence s : seqs) {
                    if (fastq) {
                        w.println("@" + s.getName());
                        w.println(s.getSequenceString());
                        w.println("+");
                        String quality = ((Sequence) s).getQualityString();
                        // A read without qualities gets the lowest quality for each base.
                        w.println(quality != null ? quality : "!".repeat(s.getLength()));
                    } else {
                        w.println(">" + s.getName());
                        w.println(s.getSequenceString());
                    }
                }
            }
            written.add(p);
        } else if (o instanceof ReadMappingObject) {
            ReadMappingObject m = (ReadMappingObject) o;
            Path fasta = folder.resolve(base + ".references.fa");
            Path sam = folder.resolve(base + ".sam");
            try (PrintWriter f = new PrintWriter(Files.newBufferedWriter(fasta)); PrintWriter w = new PrintWriter(Files.newBufferedWriter(sam))) {
                for (NucleotideSequence r : m.getReferences()) {
                    f.println(">" + r.getName());
                    f.println(r.getSequenceString());
                    w.println("@SQ\tSN:" + r.getName() + "\tLN:" + r.getLength() + "\tUR:file:" + fasta.getFileName());
                }
                for (ReadMappingObject.MappedRead r : m.getReads()) {
                    w.println(r.getName() + "\t" + r.getFlag() + "\t" + m.getReferences().get(r.getReference()).getName() + "\t"
                            + (r.getStart() + 1) + "\t60\t" + r.getBases().length() + "M\t*\t0\t0\t" + r.getBases() + "\t" + (r.getQuality() == null ? "*" : r.getQuality()));
                }
            }
            written.add(sam);
            written.add(fasta);
        } else if (o instanceof VariantTrack) {
            VariantTrack t = (VariantTrack) o;
            Path p = folder.resolve(base + ".vcf");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                w.println("##fileformat=VCFv4.2");
                for (Chromosome c : t.getGenome().getChromosomes()) {
                    w.println("##contig=<ID=" + c.getName() + ",length=" + c.getLength() + ">");
                }
                w.println("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO");
                for (Chromosome c : t.getGenome().getChromosomes()) {
                    for (TrackItem<Variant> i : t.getItems(c)) {
                        Variant v = i.get();
                        w.println(c.getName() + "\t" + (v.getPosition() + 1) + "\t" + TrackFiles.variantId(v) + "\t" + v.getReference() + "\t" + v.getAllele()
                                + "\t.\tPASS\tAC=" + v.getCount() + ";DP=" + v.getCoverage() + TrackFiles.variantInformation(v));
                    }
                }
            }
            written.add(p);
        } else if (o instanceof FeatureTrack) {
            FeatureTrack t = (FeatureTrack) o;
            Path p = folder.resolve(base + ".gff");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                w.println("##gff-version 3");
                writeSequenceRegions(w, t.getGenome());
                for (Chromosome c : t.getGenome().getChromosomes()) {
                    for (TrackItem<Feature> i : t.getItems(c)) {
                        StringBuilder attributes = new StringBuilder("Name=" + i.get().getName());
                        Map<String, String> annotations = new LinkedHashMap<>(i.get().getAnnotations());
                        String strand = annotations.remove("strand");
                        annotations.forEach((k, v) -> attributes.append(';').append(k).append('=').append(v));
                        w.println(c.getName() + "\t.\t" + i.get().getType() + "\t" + (i.getStart() + 1) + "\t" + i.getEnd() + "\t.\t" + (strand == null ? "." : strand)
                                + "\t.\t" + attributes);
                    }
                }
            }
            written.add(p);
        } else if (o instanceof GraphTrack) {
            GraphTrack t = (GraphTrack) o;
            Path p = folder.resolve(base + ".bedgraph");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                writeSequenceRegions(w, t.getGenome());
                for (Chromosome c : t.getGenome().getChromosomes()) {
                    for (TrackItem<Double> i : t.getItems(c)) {
                        w.println(c.getName() + "\t" + i.getStart() + "\t" + i.getEnd() + "\t" + i.get());
                    }
                }
            }
            written.add(p);
        } else {
            Path p = folder.resolve(base + ".txt");
            Files.writeString(p, describe(o) + "\n");
            written.add(p);
        }
        return written;
    }

    /** A short description of what the object holds. */
    public static String describe(ClcObject o) {
        String analysis = AnalysisFiles.describe(o);
        analysis = analysis != null ? analysis : ToolboxFiles.describe(o);
        if (analysis != null) {
            return analysis;
        }
        if (o instanceof SequenceList) {
            SequenceList l = (SequenceList) o;
            return l.size() + " sequences" + (l.isPaired() ? ", paired" : "");
        }
        if (o instanceof BasicSequence) {
            List<String> annotations = new ArrayList<>();
            for (Feature f : o instanceof Sequence ? ((Sequence) o).getFeatures() : List.<Feature>of()) {
                annotations.add(f.getName() + " " + f.getRegion());
            }
            return ((BasicSequence) o).getLength() + " bases" + (annotations.isEmpty() ? "" : ", annotations " + annotations);
        }
        if (o instanceof ReadMappingObject) {
            return ((ReadMappingObject) o).getReads().size() + " mapped reads on " + ((ReadMappingObject) o).getReferences().size() + " references";
        }
        if (o instanceof Track) {
            return ((Track<?>) o).getItemCount() + " items";
        }
        if (o instanceof TrackList) {
            List<String> names = new ArrayList<>();
            for (Track<?> t : (TrackList) o) {
                names.add(t.getName());
            }
            return "tracks " + names;
        }
        if (o instanceof TrimAdapterList) {
            List<String> names = new ArrayList<>();
            for (TrimAdapter a : ((TrimAdapterList) o).getTrimLinkers()) {
                names.add(a.getName() + "=" + a.getSequence());
            }
            return names.size() + " adapters " + names;
        }
        if (o instanceof Report) {
            return ((Report) o).asText();
        }
        return o.toString();
    }
}
