// Stand-in for the Link Variants to 3D Protein Structure engine: translates the coding regions a variant changes and looks the proteins up in the structure database.
package com.zalvevio.genomics.base.algo.structureprediction;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidSequenceAlteration;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariant;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.progene.base.algo.pdbblastdb.SequenceToStructureDatabase;
import com.zalvevio.progene.base.algo.structureprediction.GeneInteractingMoleculesPdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.GenePdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.InteractingMoleculesPdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.InteractingMoleculesResult;
import com.zalvevio.progene.base.algo.structureprediction.PdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.StructureBlastResult;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinkVariantsToStructureAlgo extends StandInAlgo {
    /** The standard genetic code, codons in TCAG order. */
    private static final String CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";

    public LinkVariantsToStructureAlgo(ApplicationContext context) {
        super(context, "Link Variants to 3D Protein Structure", "link_variants_to_structure_algo", LinkVariantsToStructureParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        LinkVariantsToStructureParameters p = new LinkVariantsToStructureParameters(getParameters());
        FeatureTrack cds = (FeatureTrack) p.cdsTrack.getClcObject(getApplicationContext());
        Map<String, String> genome = sequencesByName(p.sequenceTrack.getClcObject(getApplicationContext()));
        if (cds == null || genome.isEmpty()) {
            throw new AlgoException("A CDS track and a sequence track are needed");
        }
        List<SequenceToStructureDatabase.Chain> chains;
        try {
            chains = SequenceToStructureDatabase.getChains();
        } catch (IOException e) {
            throw new AlgoException("Cannot read the structure database: " + e.getMessage(), e);
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            GeneralClcTabular.Builder table = GeneralClcTabular.createBuilder(track.getName() + " (structures)", "Variants linked to protein structures",
                    new String[]{"Chromosome", "Position", "Reference", "Allele", "Link to 3D protein structure", "Drug hits"});
            for (Chromosome c : track.getGenome().getChromosomes()) {
                String reference = genome.getOrDefault(c.getName(), "");
                for (TrackItem<Variant> item : track.getItems(c)) {
                    Variant v = item.get();
                    List<GenePdbMatch> genes = new ArrayList<>();
                    List<GeneInteractingMoleculesPdbMatch> drugs = new ArrayList<>();
                    Chromosome onCds = cds.getGenome().getChromosome(c.getName());
                    for (TrackItem<Feature> region : onCds == null ? List.<TrackItem<Feature>>of() : cds.getItems(onCds)) {
                        int offset = (int) (v.getPosition() - region.getStart());
                        if (offset < 0 || v.getPosition() >= region.getEnd() || v.getReference().length() != 1 || v.getAllele().length() != 1) {
                            continue;
                        }
                        String coding = reference.substring(region.getStart(), region.getEnd());
                        String protein = translate(coding);
                        String changed = translate(coding.substring(0, offset) + v.getAllele() + coding.substring(offset + 1));
                        int residue = offset / 3;
                        if (residue >= protein.length()) {
                            continue;
                        }
                        String gene = region.get().getName();
                        if (protein.charAt(residue) == changed.charAt(residue)) {
                            genes.add(new GenePdbMatch(gene, protein, null, null, "Synonymous"));
                            continue;
                        }
                        AminoAcidVariant aav = new AminoAcidVariant(gene, new AminoAcidSequenceAlteration(residue,
                                String.valueOf(protein.charAt(residue)), String.valueOf(changed.charAt(residue))));
                        PdbMatch best = null;
                        List<InteractingMoleculesPdbMatch> hits = new ArrayList<>();
                        for (SequenceToStructureDatabase.Chain chain : chains) {
                            int start = protein.indexOf(chain.getSequence());
                            if (start >= 0 && start <= residue && residue < start + chain.getSequence().length()) {
                                PdbMatch match = new PdbMatch(chain.getAccession(), chain.getChain(), chain.getSequence(), start);
                                best = best == null ? match : best;
                                for (String ligand : chain.getInfo("ligands").isEmpty() ? new String[0] : chain.getInfo("ligands").split("\\|")) {
                                    String[] f = ligand.split(":");
                                    hits.add(new InteractingMoleculesPdbMatch(match, gene, protein, aav, f[0], f.length > 1 ? f[1] : "",
                                            f.length > 2 ? f[2] : "", 0.0, chain.getInfo("organism"), chain.getInfo("description")));
                                }
                            }
                        }
                        genes.add(new GenePdbMatch(gene, protein, aav, best, best == null ? "No structure found" : "Structure " + best.getAccession()));
                        drugs.add(new GeneInteractingMoleculesPdbMatch(gene, aav, hits, hits.isEmpty() ? "No hits" : hits.size() + " hits (see table)"));
                    }
                    table.addRow(new Serializable[]{c.getName(), v.getPosition() + 1, v.getReference(), v.getAllele(),
                            new StructureBlastResult(genes), new InteractingMoleculesResult(drugs)});
                }
            }
            outputs.add(table.finish());
        }
        return outputs;
    }

    private static String translate(String coding) {
        StringBuilder protein = new StringBuilder();
        for (int i = 0; i + 3 <= coding.length(); i += 3) {
            int index = 0;
            for (int k = 0; k < 3; k++) {
                int b = "TCAG".indexOf(Character.toUpperCase(coding.charAt(i + k)));
                index = b < 0 ? -1 : index < 0 ? -1 : index * 4 + b;
            }
            protein.append(index < 0 ? 'X' : CODE.charAt(index));
        }
        return protein.toString();
    }
}
