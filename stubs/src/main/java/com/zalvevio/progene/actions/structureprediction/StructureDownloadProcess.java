// Stand-in for the workbench's structure download: fetches the chains from the local structure database and opens a view of the variants on them.
package com.zalvevio.progene.actions.structureprediction;

import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariant;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.base.algo.pdbblastdb.SequenceToStructureDatabase;
import com.zalvevio.progene.base.algo.structureprediction.ProteinChainChanges;

import java.io.IOException;
import java.util.List;

public class StructureDownloadProcess extends ClcProcess {
    private final WorkbenchManager manager;
    private final String geneName;
    private final String sequence;
    private final List<ProteinChainChanges> changes;
    private final boolean applyModeling;
    private final boolean showSequenceAlignment;
    private final String interactingMolecule;
    private volatile int progress;

    public StructureDownloadProcess(WorkbenchManager manager, String geneName, String sequence, List<ProteinChainChanges> changes,
                                    boolean applyModeling, boolean showSequenceAlignment) {
        this(manager, geneName, sequence, changes, applyModeling, showSequenceAlignment, null);
    }

    public StructureDownloadProcess(WorkbenchManager manager, String geneName, String sequence, List<ProteinChainChanges> changes,
                                    boolean applyModeling, boolean showSequenceAlignment, String interactingMolecule) {
        super(manager, "Download structure for " + geneName);
        this.manager = manager;
        this.geneName = geneName;
        this.sequence = sequence;
        this.changes = changes;
        this.applyModeling = applyModeling;
        this.showSequenceAlignment = showSequenceAlignment;
        this.interactingMolecule = interactingMolecule;
    }

    /** Opens one view per chain: the structure it is based on and the variants placed on it. */
    @Override
    public void run() {
        try {
            List<SequenceToStructureDatabase.Chain> chains = SequenceToStructureDatabase.getChains();
            for (ProteinChainChanges c : changes) {
                String accession = c.getPdbMatch().getAccession();
                boolean found = chains.stream().anyMatch(k -> k.getAccession().equals(accession) && k.getChain().equals(c.getPdbMatch().getChain()));
                Report view = new Report(geneName + " on " + accession + " chain " + c.getPdbMatch().getChain());
                view.addLine("Structure", found ? "From " + SequenceToStructureDatabase.getDisplayName() : "Not in " + SequenceToStructureDatabase.getDisplayName());
                view.addLine("Structure", "Protein length: " + sequence.length());
                for (AminoAcidVariant v : c.getAminoAcidVariants()) {
                    view.addLine("Variants", v.toString());
                }
                if (applyModeling) {
                    view.addLine("Model", "Variant residues modelled on the structure");
                }
                if (showSequenceAlignment) {
                    view.addLine("Model", "Alignment of the protein and the chain shown");
                }
                if (interactingMolecule != null) {
                    view.addLine("Interacting molecule", interactingMolecule);
                }
                manager.getWorkspaceManager().getCurrentWorkspace().edit(new ClcObject[]{view});
            }
            progress = 100;
            setTerminationReason(TerminationReason.FINISHED_NORMALLY);
        } catch (IOException e) {
            setTerminationReason(TerminationReason.ERROR_OCCURRED);
        }
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public String getDescription() {
        return getName();
    }
}
