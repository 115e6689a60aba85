// Stand-in for the amino acid change engine: translates the codons that single base variants in coding regions change (on the CDS's strand, standard code).
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrackType;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.genomics.base.gis.parameter.AminoAcidChangeAnnotateParameters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AminoAcidChangeAnnotateAlgo extends StandInAlgo {
    private static final String BASES = "TCAG";
    private static final String CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
    private static final String ONE = "ACDEFGHIKLMNPQRSTVWY*";
    private static final String[] THREE = {"Ala", "Cys", "Asp", "Glu", "Phe", "Gly", "His", "Ile", "Lys", "Leu", "Met", "Asn", "Pro",
            "Gln", "Arg", "Ser", "Thr", "Val", "Trp", "Tyr", "Ter"};

    public AminoAcidChangeAnnotateAlgo(ApplicationContext context) {
        super(context, "Amino Acid Changes", "amino_acid_changes_algo", AminoAcidChangeAnnotateParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        AminoAcidChangeAnnotateParameters p = new AminoAcidChangeAnnotateParameters(getParameters());
        FeatureTrack cds = (FeatureTrack) p.cdsTrack.getClcObject(getApplicationContext());
        SymbolTrack sequence = (SymbolTrack) p.sequenceTrack.getClcObject(getApplicationContext());
        String prioritized = p.prioritizedTranscript.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            VariantTrack annotated = new VariantTrack(track.getName() + " (AA changes)", track.getGenome());
            FeatureTrack changes = new FeatureTrack(track.getName() + " (amino acid changes)", track.getGenome(),
                    new FeatureTrackType("Amino acid change"));
            for (Chromosome c : track.getGenome().getChromosomes()) {
                Map<String, List<TrackItem<Feature>>> transcripts = transcripts(cds, c, prioritized);
                String reference = sequence.getResidues(c);
                for (TrackItem<Variant> item : track.getItems(c)) {
                    Variant v = item.get().copy();
                    boolean coding = false;
                    boolean changing = false;
                    for (Map.Entry<String, List<TrackItem<Feature>>> t : transcripts.entrySet()) {
                        int index = codingIndex(t.getValue(), item.getStart());
                        if (index < 0) {
                            region(v, t, item.getStart(), p.upstreamFlankingBases.get(), p.downstreamFlankingBases.get());
                            continue;
                        }
                        coding = true;
                        // A CDS on the minus strand reads the reverse complement, from its end.
                        boolean minus = "-".equals(t.getValue().get(0).get().getAnnotations().get("strand"));
                        String bases = minus ? reverseComplement(codingSequence(t.getValue(), reference)) : codingSequence(t.getValue(), reference);
                        index = minus ? bases.length() - 1 - index : index;
                        String allele = minus ? reverseComplement(v.getAllele()) : v.getAllele();
                        String change = "c." + (index + 1) + (minus ? reverseComplement(v.getReference()) : v.getReference()) + ">" + allele;
                        v.putAnnotation("Coding region change", t.getKey() + ":" + change);
                        if (p.outputHgvsCompliantVariantTrack.get()) {
                            v.putAnnotation("HGVS", t.getKey() + ":" + change);
                        }
                        if (v.getReference().length() != 1 || v.getAllele().length() != 1) {
                            changing = true;
                            continue;
                        }
                        String codon = bases.substring(index - index % 3, Math.min(bases.length(), index - index % 3 + 3));
                        char[] changed = codon.toCharArray();
                        changed[index % 3] = allele.toUpperCase().charAt(0);
                        char from = translate(codon);
                        char to = translate(new String(changed));
                        String aa = name(from, p.useOneLetterCodon.get()) + (index / 3 + 1) + name(to, p.useOneLetterCodon.get());
                        v.putAnnotation("Amino acid change", t.getKey() + ":p." + aa);
                        if (from != to) {
                            changing = true;
                            changes.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), new Feature("Amino acid change", aa,
                                    item.getStart(), item.getEnd())));
                        }
                    }
                    if ((p.filterSynonymous.get() && coding && !changing) || (p.filterEmptyCdsRegions.get() && !coding)) {
                        continue;
                    }
                    annotated.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), v));
                }
            }
            outputs.add(annotated);
            outputs.add(changes);
        }
        return outputs;
    }

    /** The CDS parts on the chromosome by transcript (their Parent, or their name), in order; only the prioritized one when it is there. */
    private static Map<String, List<TrackItem<Feature>>> transcripts(FeatureTrack cds, Chromosome c, String prioritized) {
        Map<String, List<TrackItem<Feature>>> result = new LinkedHashMap<>();
        Chromosome own = cds.getGenome().getChromosome(c.getName());
        for (TrackItem<Feature> f : own == null ? List.<TrackItem<Feature>>of() : cds.getItems(own)) {
            result.computeIfAbsent(f.get().getAnnotations().getOrDefault("Parent", f.get().getName()), t -> new ArrayList<>()).add(f);
        }
        if (prioritized != null && result.containsKey(prioritized)) {
            Map<String, List<TrackItem<Feature>>> only = new LinkedHashMap<>();
            only.put(prioritized, result.get(prioritized));
            return only;
        }
        return result;
    }

    /** The position in the coding sequence, or -1 outside it. */
    private static int codingIndex(List<TrackItem<Feature>> parts, int position) {
        int before = 0;
        for (TrackItem<Feature> part : parts) {
            if (position >= part.getStart() && position < part.getEnd()) {
                return before + position - part.getStart();
            }
            before += part.getEnd() - part.getStart();
        }
        return -1;
    }

    private static void region(Variant v, Map.Entry<String, List<TrackItem<Feature>>> t, int position, int upstream, int downstream) {
        int start = t.getValue().get(0).getStart();
        int end = t.getValue().get(t.getValue().size() - 1).getEnd();
        if (position < start && position >= start - upstream) {
            v.putAnnotation("Gene region", t.getKey() + " upstream");
        } else if (position >= end && position < end + downstream) {
            v.putAnnotation("Gene region", t.getKey() + " downstream");
        }
    }

    /** The bases of the CDS parts in order, on the forward strand. */
    private static String codingSequence(List<TrackItem<Feature>> parts, String reference) {
        StringBuilder sb = new StringBuilder();
        for (TrackItem<Feature> part : parts) {
            sb.append(reference, Math.min(part.getStart(), reference.length()), Math.min(part.getEnd(), reference.length()));
        }
        return sb.toString().toUpperCase();
    }

    private static char translate(String codon) {
        if (codon.length() != 3) {
            return 'X';
        }
        int index = 0;
        for (char b : codon.toCharArray()) {
            int i = BASES.indexOf(b);
            if (i < 0) {
                return 'X';
            }
            index = index * 4 + i;
        }
        return CODE.charAt(index);
    }

    private static String name(char aa, boolean oneLetter) {
        if (oneLetter || ONE.indexOf(aa) < 0) {
            return String.valueOf(aa);
        }
        return THREE[ONE.indexOf(aa)];
    }
}
