// Stand-in for the GO enrichment engine: for each GO term, how many of the genes with variants have it, against all genes (hypergeometric test).
package com.zalvevio.genomics.base.gis.enrichment.go;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.ClcTableModel;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.genomics.base.gis.go.GoType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GoTermsAnnotatorAlgo extends StandInAlgo {
    public GoTermsAnnotatorAlgo(ApplicationContext context) {
        super(context, "GO Enrichment Analysis", "go_terms_annotator_algo", GoTermsAnnotatorParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        GoTermsAnnotatorParameters p = new GoTermsAnnotatorParameters(getParameters());
        FeatureTrack genes = (FeatureTrack) p.parameterTrack.getClcObject(getApplicationContext());
        GeneralClcTabular table = (GeneralClcTabular) p.goaTable.getClcObject(getApplicationContext());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            Set<String> all = new LinkedHashSet<>();
            Set<String> hit = new LinkedHashSet<>();
            for (Chromosome c : genes.getGenome().getChromosomes()) {
                for (TrackItem<Feature> gene : genes.getItems(c)) {
                    all.add(gene.get().getName());
                    Chromosome own = track.getGenome().getChromosome(c.getName());
                    if (own != null && !StandInTracks.overlapping(track, own, gene.getStart(), gene.getEnd()).isEmpty()) {
                        hit.add(gene.get().getName());
                    }
                }
            }
            Map<String, String[]> terms = terms(table, p.goType.get(), p.ieaFilter.get(), p.allowSynonyms.get(), all);
            outputs.add(enrichment(track.getName() + " (GO enrichment)", terms, all, hit, "Genes with variants"));
        }
        return outputs;
    }

    /**
     * The GO terms of the kind with the genes they annotate: term to {name, genes joined by commas}. The table has the
     * columns Gene, GO term, Name, Aspect, Evidence and, optionally, Synonyms.
     */
    static Map<String, String[]> terms(GeneralClcTabular table, GoType type, boolean excludeIea, boolean synonyms, Set<String> known)
            throws AlgoException {
        ClcTableModel m = table.getTableModel();
        Map<String, Integer> columns = new LinkedHashMap<>();
        for (int i = 0; i < m.getColumnCount(); i++) {
            columns.put(m.getColumnName(i), i);
        }
        for (String needed : new String[]{"Gene", "GO term", "Name", "Aspect", "Evidence"}) {
            if (!columns.containsKey(needed)) {
                throw new AlgoException(table.getName() + " is not a GO annotation table: it has no " + needed + " column");
            }
        }
        Map<String, String[]> terms = new LinkedHashMap<>();
        for (int r = 0; r < m.getRowCount(); r++) {
            if (!type.getAspect().equals(String.valueOf(m.getValueAt(r, columns.get("Aspect"))))
                    || (excludeIea && "IEA".equals(String.valueOf(m.getValueAt(r, columns.get("Evidence")))))) {
                continue;
            }
            String gene = String.valueOf(m.getValueAt(r, columns.get("Gene")));
            if (synonyms && !known.contains(gene) && columns.containsKey("Synonyms")) {
                for (String s : String.valueOf(m.getValueAt(r, columns.get("Synonyms"))).split(",")) {
                    gene = known.contains(s.trim()) ? s.trim() : gene;
                }
            }
            String term = String.valueOf(m.getValueAt(r, columns.get("GO term")));
            String termName = String.valueOf(m.getValueAt(r, columns.get("Name")));
            String[] entry = terms.computeIfAbsent(term, t -> new String[]{termName, ""});
            if (!(entry[1] + ",").contains(gene + ",") || entry[1].isEmpty()) {
                entry[1] = entry[1].isEmpty() ? gene : entry[1] + "," + gene;
            }
        }
        return terms;
    }

    /** The table of terms with the hypergeometric p-value of finding the marked genes among each term's genes, by p-value. */
    static GeneralClcTabular enrichment(String name, Map<String, String[]> terms, Set<String> all, Set<String> marked, String markedText) {
        List<Serializable[]> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> t : terms.entrySet()) {
            Set<String> genes = new LinkedHashSet<>();
            for (String g : t.getValue()[1].split(",")) {
                if (all.contains(g)) {
                    genes.add(g);
                }
            }
            List<String> inTerm = new ArrayList<>();
            for (String g : genes) {
                if (marked.contains(g)) {
                    inTerm.add(g);
                }
            }
            double p = upperTail(all.size(), genes.size(), marked.size(), inTerm.size());
            rows.add(new Serializable[]{t.getKey(), t.getValue()[0], genes.size(), inTerm.size(), marked.size(), String.join(",", inTerm),
                    Double.valueOf(String.format(Locale.ROOT, "%.4g", p))});
        }
        rows.sort((a, b) -> Double.compare((Double) a[6], (Double) b[6]));
        GeneralClcTabular.Builder b = GeneralClcTabular.createBuilder(name, "GO terms",
                new String[]{"GO term", "Name", "Genes in term", markedText + " in term", markedText, "Genes", "P-value"});
        for (Serializable[] row : rows) {
            b.addRow(row);
        }
        return b.finish();
    }
}
