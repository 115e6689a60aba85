// Stand-in for the workbench's import and export of sequence tracks (.track.fa), peak shape filters (.pks), small RNA samples grouped by sequence (.srna) and tables (.csv out).
package com.zalvevio.launcher;

import com.zalvevio.api.clc.algo.peakshape.PeakShapeFilter;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.main.base.data.experiment.smallrna.SmallRnaGroupedSample;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ToolboxFiles {
    private ToolboxFiles() {
    }

    /** Reads a sequence track, a peak shape filter or a grouped small RNA sample; null for other files. */
    static ClcObject read(Path file, String name, List<String> lines) throws IOException {
        String base = DataFiles.baseName(file);
        if (name.endsWith(".track.fa") || name.endsWith(".track.fasta")) {
            SequenceList sequences = DataFiles.readFasta(base, lines);
            List<Chromosome> chromosomes = new ArrayList<>();
            for (BasicSequence s : sequences.asIoListofBasicSequences()) {
                chromosomes.add(new Chromosome(s.getName(), s.getLength()));
            }
            SymbolTrack track = new SymbolTrack(base, new Genome(chromosomes));
            for (BasicSequence s : sequences.asIoListofBasicSequences()) {
                track.setResidues(track.getGenome().getChromosome(s.getName()), s.getSequenceString());
            }
            return track;
        }
        if (name.endsWith(".pks")) {
            List<Double> shape = new ArrayList<>();
            for (String l : lines) {
                if (!l.startsWith("#") && !l.isBlank()) {
                    shape.add(Double.valueOf(l.trim()));
                }
            }
            return new PeakShapeFilter(base, shape.stream().mapToDouble(Double::doubleValue).toArray());
        }
        if (name.endsWith(".srna")) {
            SmallRnaGroupedSample sample = new SmallRnaGroupedSample(base);
            for (String l : lines) {
                if (l.startsWith("#") || l.isBlank()) {
                    continue;
                }
                String[] f = l.split("\t");
                if (f.length < 2) {
                    throw new IOException("A line of " + file.getFileName() + " needs a sequence and a count: " + l);
                }
                sample.addRow(new SmallRnaGroupedSample.Row(f[0].trim().toUpperCase(), Integer.parseInt(f[1].trim()), f.length > 2 ? f[2].trim() : ""));
            }
            return sample;
        }
        return null;
    }

    /** Saves a sequence track, a peak shape filter, a grouped small RNA sample or a table; null for other objects. */
    static List<Path> write(ClcObject o, Path folder, String base) throws IOException {
        Path p;
        if (o instanceof SymbolTrack) {
            p = folder.resolve(base + ".track.fa");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                for (Chromosome c : ((SymbolTrack) o).getGenome().getChromosomes()) {
                    w.println(">" + c.getName());
                    w.println(((SymbolTrack) o).getResidues(c));
                }
            }
        } else if (o instanceof PeakShapeFilter) {
            p = folder.resolve(base + ".pks");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                w.println("# peak shape filter, window " + ((PeakShapeFilter) o).getWindowSize());
                for (double v : ((PeakShapeFilter) o).getShape()) {
                    w.println(v);
                }
            }
        } else if (o instanceof SmallRnaGroupedSample) {
            p = folder.resolve(base + ".srna");
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                for (SmallRnaGroupedSample.Row r : ((SmallRnaGroupedSample) o).getRows()) {
                    w.println(r.getSequence() + "\t" + r.getCount() + "\t" + r.getAnnotation());
                }
            }
        } else if (o instanceof GeneralClcTabular) {
            p = folder.resolve(base + ".csv");
            ClcTableModel t = ((GeneralClcTabular) o).getTableModel();
            try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(p))) {
                List<String> cells = new ArrayList<>();
                for (int c = 0; c < t.getColumnCount(); c++) {
                    cells.add(csv(t.getColumnName(c)));
                }
                w.println(String.join(",", cells));
                for (int r = 0; r < t.getRowCount(); r++) {
                    cells.clear();
                    for (int c = 0; c < t.getColumnCount(); c++) {
                        cells.add(csv(cellText(t.getValueAt(r, c))));
                    }
                    w.println(String.join(",", cells));
                }
            }
        } else {
            return null;
        }
        List<Path> written = new ArrayList<>();
        written.add(p);
        return written;
    }

    /** A cell as a table view shows it: the text of its HTML, where a handler is registered for its type. */
    static String cellText(Object value) {
        String html = ClcTable.getHtml(value);
        return html != null ? html.replaceAll("<[^>]*>", "").replace("\u2022", "|").trim() : String.valueOf(value);
    }

    private static String csv(String s) {
        return s.contains(",") || s.contains("\"") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }

    /** What a peak shape filter, grouped small RNA sample or table holds; null for other objects. */
    static String describe(ClcObject o) {
        if (o instanceof PeakShapeFilter) {
            return "peak shape filter of window " + ((PeakShapeFilter) o).getWindowSize();
        }
        if (o instanceof SmallRnaGroupedSample) {
            return ((SmallRnaGroupedSample) o).getRows().size() + " sequences";
        }
        if (o instanceof SymbolTrack) {
            return "sequences of " + ((SymbolTrack) o).getGenome().getChromosomes().size() + " chromosomes";
        }
        if (o instanceof GeneralClcTabular) {
            ClcTableModel t = ((GeneralClcTabular) o).getTableModel();
            return t.getRowCount() + " rows of " + t.getColumnCount() + " columns";
        }
        return null;
    }
}
