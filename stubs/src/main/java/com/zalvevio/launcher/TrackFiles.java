// Stand-in for the workbench's import and export of tracks: BED files, track lists, old track sets, tables, gene expression samples, and the names and information of variants in VCF files.
package com.zalvevio.launcher;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.ExpressionTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.region.Region;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.main.base.data.experiment.GeneExpressionSample;
import com.zalvevio.main.tracks.conversion.TrackSetImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between text files and track objects, choosing by extension. Track lists and track sets
 * read each listed file beside them through DataFiles.read and require a track, and table rows are
 * padded with empty cells to the header's width. readBed gathers every row and the largest end per
 * chromosome before building the genome, so each item's chromosome exists when it is added, and it
 * offsets BED12 blocks from the row's start. write saves member tracks first and then lists their
 * file names, and writes expression items one-based under ##sequence-region lines. The variant
 * methods are inverses: writing escapes % first and reading decodes %25 last, so no value is
 * decoded twice.
 */
final class TrackFiles {
    private TrackFiles() {
    }

    /**
     * Reads a BED file (.bed), a track list or old track set (.tracklist, .trackset: the track files, one a line),
     * a table (.tsv, its first line the column names) or a gene expression sample (.gexp: gene and value); null
     * for other files.
     */
    static ClcObject read(Path file, String name, List<String> lines) throws IOException {
        String base = DataFiles.baseName(file);
        if (name.endsWith(".bed")) {
            return readBed(base, lines);
        }
        if (name.endsWith(".tracklist") || name.endsWith(".trackset")) {
            List<Track<?>> tracks = new ArrayList<>();
            for (String l : lines) {
                if (!l.isBlank() && !l.startsWith("#")) {
                    ClcObject o = DataFiles.read(file.resolveSibling(l.trim()));
                    if (!(o instanceof Track)) {
                        throw new IOException(l.trim() + " in " + file.getFileName() + " is not a track");
                    }
                    tracks.add((Track<?>) o);
                }
            }
            if (name.endsWith(".trackset")) {
                TrackSetImpl set = new TrackSetImpl(base);
                tracks.forEach(set::add);
                return set;
            }
            TrackList list = new TrackList(base);
            tracks.forEach(list::add);
            return list;
        }
        if (name.endsWith(".tsv") && !lines.isEmpty()) {
            String[] columns = lines.get(0).split("\t");
            GeneralClcTabular.Builder b = GeneralClcTabular.createBuilder(base, base, columns);
            for (String l : lines.subList(1, lines.size())) {
                if (!l.isBlank()) {
                    String[] cells = java.util.Arrays.copyOf(l.split("\t", -1), columns.length);
                    Serializable[] row = new Serializable[columns.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = cells[i] == null ? "" : cells[i];
                    }
                    b.addRow(row);
                }
            }
            return b.finish();
        }
        if (name.endsWith(".gexp")) {
            GeneExpressionSample sample = new GeneExpressionSample(base);
            for (String l : lines) {
                if (!l.isBlank() && !l.startsWith("#")) {
                    String[] f = l.split("\t");
                    sample.putExpression(f[0], Double.parseDouble(f[1]));
                }
            }
            return sample;
        }
        return null;
    }

    /**
     * A BED file as an annotation track of type Region (or the type its track line names with featureType=); a
     * line with blocks (BED12) is one annotation of several intervals. The genome comes from ##sequence-region
     * lines, or else reaches to the last region of each chromosome.
     */
    static FeatureTrack readBed(String name, List<String> lines) throws IOException {
        String type = "Region";
        Map<String, Long> ends = new LinkedHashMap<>();
        List<String[]> rows = new ArrayList<>();
        for (String l : lines) {
            if (l.startsWith("track")) {
                type = l.matches(".*featureType=\\S+.*") ? l.replaceAll(".*featureType=(\\S+).*", "$1") : type;
            } else if (!l.startsWith("#") && !l.startsWith("browser") && !l.isBlank()) {
                String[] f = l.trim().split("\\s+");
                if (f.length < 3) {
                    throw new IOException("Not a BED line: " + l);
                }
                rows.add(f);
                ends.merge(f[0], Long.parseLong(f[2]), Math::max);
            }
        }
        Genome genome = DataFiles.readSequenceRegions(lines);
        if (genome.getChromosomes().isEmpty()) {
            List<Chromosome> chromosomes = new ArrayList<>();
            ends.forEach((c, end) -> chromosomes.add(new Chromosome(c, end)));
            genome = new Genome(chromosomes);
        }
        FeatureTrack track = new FeatureTrack(name, genome, new com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrackType(type));
        for (String[] f : rows) {
            int start = Integer.parseInt(f[1]);
            int end = Integer.parseInt(f[2]);
            Region region = new Region(start, end);
            if (f.length >= 12) {
                List<int[]> blocks = new ArrayList<>();
                String[] sizes = f[10].split(",");
                String[] starts = f[11].split(",");
                for (int i = 0; i < Integer.parseInt(f[9]); i++) {
                    int s = start + Integer.parseInt(starts[i]);
                    blocks.add(new int[]{s, s + Integer.parseInt(sizes[i])});
                }
                region = new Region(blocks);
            }
            Feature feature = new Feature(type, f.length > 3 ? f[3] : type + " " + (track.getItemCount() + 1), region);
            if (f.length > 5) {
                feature.addAnnotation("strand", f[5]);
            }
            Chromosome c = genome.getChromosome(f[0]);
            if (c == null) {
                throw new IOException("A region on " + f[0] + ", which the genome does not have");
            }
            track.addItem(c, new TrackItem<>(start, end, feature));
        }
        return track;
    }

    /** Saves a track list (with its tracks beside it) or an expression track; null for other objects. */
    static List<Path> write(ClcObject o, Path folder, String base) throws IOException {
        List<Path> written = new ArrayList<>();
        if (o instanceof TrackList) {
            Path p = folder.resolve(base + ".tracklist");
            List<String> names = new ArrayList<>();
            List<Path> members = new ArrayList<>();
            for (Track<?> t : (TrackList) o) {
                Path member = DataFiles.write(t, folder).get(0);
                members.add(member);
                names.add(member.getFileName().toString());
            }
            Files.write(p, names);
            written.add(p);
            written.addAll(members);
        } else if (o instanceof ExpressionTrack) {
            ExpressionTrack t = (ExpressionTrack) o;
            Path p = folder.resolve(base + ".expr");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                for (Chromosome c : t.getGenome().getChromosomes()) {
                    w.println("##sequence-region " + c.getName() + " 1 " + c.getLength());
                }
                for (Chromosome c : t.getGenome().getChromosomes()) {
                    for (TrackItem<Double> i : t.getItems(c)) {
                        w.println(c.getName() + "\t" + (i.getStart() + 1) + "\t" + i.getEnd() + "\t" + t.getFeature(i) + "\t" + i.get());
                    }
                }
            }
            written.add(p);
        } else {
            return null;
        }
        return written;
    }

    /** Takes a variant's names (the ID column) and information (INFO fields other than AC and DP) from a VCF line. */
    static void readVariantInformation(Variant variant, String[] fields) {
        if (fields.length > 2 && !fields[2].equals(".")) {
            for (String id : fields[2].split(";")) {
                variant.getDbXrefs().add(id);
            }
        }
        if (fields.length > 7) {
            for (String info : fields[7].split(";")) {
                if (info.contains("=") && !info.startsWith("AC=") && !info.startsWith("DP=")) {
                    variant.putAnnotation(info.substring(0, info.indexOf('=')).replace('_', ' '), info.substring(info.indexOf('=') + 1)
                            .replace("%20", " ").replace("%3B", ";").replace("%3D", "=").replace("%25", "%"));
                }
            }
        }
    }

    static String variantId(Variant v) {
        return v.getDbXrefs().isEmpty() ? "." : String.join(";", v.getDbXrefs());
    }

    /** The variant's information as INFO fields after AC and DP; spaces in names become underscores, and %, space, ; and = in values are escaped. */
    static String variantInformation(Variant v) {
        StringBuilder sb = new StringBuilder();
        for (String key : v.getAnnotationKeys()) {
            sb.append(';').append(key.replace(' ', '_')).append('=')
                    .append(v.getAnnotation(key).replace("%", "%25").replace(" ", "%20").replace(";", "%3B").replace("=", "%3D"));
        }
        return sb.toString();
    }
}
