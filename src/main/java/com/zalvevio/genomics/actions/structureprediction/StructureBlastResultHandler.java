/*
 * Renders a table cell holding a StructureBlastResult as HTML, with one link per gene that has a
 * PDB match, and handles the hover and click events on those links. Hovering shows the matched
 * accession on the main frame. Clicking opens a popup menu. Its items start a
 * StructureDownloadProcess for the clicked row's single variant, or for all compatible variants
 * gathered from the other rows of the same table. Gathering scans the table's StructureBlastResult
 * column, groups rows that share the PDB accession and the sequence by chain, and drops variants
 * whose ranges overlap a kept one. Each link's href holds the gene name, which the handler uses to
 * look the gene up again.
 */
package com.zalvevio.genomics.actions.structureprediction;

import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.framework.Policy;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidDeletion;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidDuplication;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidInsertion;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidReplacement;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidSequenceAlteration;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariant;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariantTools;
import com.zalvevio.api.free.framework.help.HelpFetcher;
import com.zalvevio.api.free.gui.components.CustomHtmlHandler;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.actions.structureprediction.StructureDownloadProcess;
import com.zalvevio.progene.base.algo.structureprediction.AminoAcidVariantUtils;
import com.zalvevio.progene.base.algo.structureprediction.GenePdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.PdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.ProteinChainChanges;
import com.zalvevio.progene.base.algo.structureprediction.StructureBlastResult;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.TableModel;

/**
 * Holds no per-click state apart from its constant. Each link activation builds fresh change lists
 * and captures them in the listeners of a new popup.
 */
class StructureBlastResultHandler implements CustomHtmlHandler<StructureBlastResult> {

    /**
     * Tables with this many rows or more skip the table scan while the popup is built. The menu
     * label then shows no count, and the scan runs only when the all-variants item is chosen.
     */
    private static final int MAXIMUM_ROWS_TO_SCAN = 1000;

    /**
     * Detect that a link has been hit
     */
    @Override
    public void hyperlinkUpdate(final StructureBlastResult blastResult, HyperlinkEvent e, final TableModel tableModel) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // The description is the href written by getHtml, which is the gene name.
            String geneName = e.getDescription();
            GenePdbMatch geneMatches = blastResult.getGenePdbMatches(geneName);
            // Captured for the debug menu item only.
            final String sequence = geneMatches.getSequence();
            int rows = tableModel.getRowCount();
            List<ProteinChainChanges> filteredChangeList = new ArrayList<>();
            
            // A list built from the best PDB match and this row's one variant. Element 0 is
            // treated as the clicked variant by both menu actions and by getNonRedundantMatches.
            List<ProteinChainChanges> singleChange = getSingleChangeList(blastResult, geneName);
            int multipleMatchCount = 0;
            if (rows < MAXIMUM_ROWS_TO_SCAN) {
                // The count shown in the label adds up the variants of every chain after overlap
                // removal. For example, 3 kept on chain A and 1 kept on chain B give "(4)".
                filteredChangeList = getNonRedundantMatches(tableModel, singleChange.get(0), geneName, blastResult);
                for (ProteinChainChanges pcc : filteredChangeList) {
                    multipleMatchCount += pcc.getAminoAcidVariants().size();
                }                
            } 

            JPopupMenu popup = new JPopupMenu();
            
            JMenuItem item = new JMenuItem("Download and Show Structure");
            popup.add(item);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    callModelStructure(blastResult, e.getDescription(), tableModel, singleChange);
                }
            });

            JMenuItem allVariantsItem = null;
            if (multipleMatchCount > 0) {
                allVariantsItem = new JMenuItem(String.format("Download and Show All Variants (%s) on Structure", multipleMatchCount));
                // A count of 1 can only be the clicked variant itself, so the item is shown but
                // cannot be chosen.
                if (multipleMatchCount < 2) {
                    allVariantsItem.setEnabled(false);
                }
            } else {
                // Reached when the scan was skipped. The item stays enabled and scans when
                // clicked.
                allVariantsItem = new JMenuItem("Download and Show All Variants on Structure");                
            }


            popup.add(allVariantsItem);
            // An effectively final copy is needed because the anonymous listener captures it, and
            // filteredChangeList is reassigned above.
            final List<ProteinChainChanges> multipleChanges = filteredChangeList;
            allVariantsItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    // Empty only when the eager scan was skipped. A completed scan always returns
                    // at least the entry seeded for the clicked chain.
                    if (multipleChanges.isEmpty()) {
                        final List<ProteinChainChanges> nonRedundantChanges = getNonRedundantMatches(tableModel, singleChange.get(0), geneName, blastResult);
                        callModelStructure(blastResult, e.getDescription(), tableModel, nonRedundantChanges);
                    } else {
                        callModelStructure(blastResult, e.getDescription(), tableModel, multipleChanges);
                    }
                }
            });

            popup.addSeparator();
            JMenuItem helpItem = new JMenuItem("Help");
            popup.add(helpItem);
            helpItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showHelp();
                }
            });

            // Debug help: 
            if (ApplicationContext.DEBUGMODE && e.getInputEvent().isControlDown()) {
                // Added only in debug mode when Ctrl was held during the click.
                popup.addSeparator();
                JMenuItem debugItem = new JMenuItem("Show sequence (debug)");
                popup.add(debugItem);
                debugItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        ClcMessages.showWarning(null, sequence, "Sequence");
                    }
                });
            }

            // Show the popup if the link was activated by a mouse event
            if (e.getInputEvent() instanceof MouseEvent) {
                // Translate the point to a local point on the WorkbenchManager's main frame
                Point mouse = MouseInfo.getPointerInfo().getLocation();
                JFrame parent = WorkbenchManager.getSharedInstance().getCurrentMainFrame();
                Point parentPos = parent.getLocation();
                // The pointer's screen position is turned into coordinates relative to the main
                // frame's location. Activation that is not a mouse event opens no popup.
                popup.show(parent, mouse.x - parentPos.x, mouse.y - parentPos.y);
            }
        }
        // Hovering a link posts a status message with timeout argument 10000, and only when the
        // gene has a PDB match.
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            String geneName = e.getDescription();
            GenePdbMatch geneMatches = blastResult.getGenePdbMatches(geneName);
            if (geneMatches != null && geneMatches.getPdbMatch() != null) {
                PdbMatch bestPdbMatch = geneMatches.getPdbMatch();
                String s = String.format("Show model for %s (based on %s).", e.getDescription(), bestPdbMatch.getAccession());
                WorkbenchManager.getSharedInstance().getMainFrame().postInformation(s, true, 10000);
            }
        }
    }

    /**
     * Show the help
     */
    private void showHelp() {
        // Looks up the topic id of the context menu and shows it through the named help broker.
        String helpId = HelpFetcher.fetchHelpReference("LinkVariantsContextMenu");
        HelpBroker helpBroker = HelpFetcher.fetchHelpBrooker("ZalveVioHelp");
        HelpFetcher.displayHelp(helpBroker, helpId);
    }

    /**
     * Collects the matching rows per chain, moves the clicked variant to the front of its chain,
     * then drops overlapping variants. Because overlap removal keeps the first variant of any
     * overlapping group, moving it to the front makes the clicked variant win.
     */
    private List<ProteinChainChanges> getNonRedundantMatches(TableModel tableModel, ProteinChainChanges singleChange, String geneName, StructureBlastResult blastResult) {
        // Scan through table and collect list of PDB models
        GenePdbMatch geneMatches = blastResult.getGenePdbMatches(geneName);
        String sequence = geneMatches.getSequence();
        PdbMatch bestPdbMatch = geneMatches.getPdbMatch();
        // Built from the best match of the clicked row, so the other rows must match its accession
        // and sequence.
        List<ProteinChainChanges> rawChangeList = checkForOtherMatchesInTable(sequence, tableModel, geneName, bestPdbMatch);
        // In the changes on the selected structure, put the selected variant first when it is present
        AminoAcidVariant singleChangeVariant = singleChange.getAminoAcidVariants().get(0);
        for (ProteinChainChanges pcc : rawChangeList) {
            if (pcc.getPdbMatch().equals(singleChange.getPdbMatch())) { // Double-clicked structure
                for (AminoAcidVariant aav : pcc.getAminoAcidVariants()) { // Potential amino acids
                    if (aav.equals(singleChangeVariant)) {
                        // This inserts a second reference at index 0 and leaves the original in
                        // place. The duplicate is removed later by the set and the overlap check.
                        // The break is required because the list is changed while being iterated,
                        // and continuing would fail on the next step.
                        pcc.getAminoAcidVariants().add(0, singleChangeVariant);
                        break;
                    }
                }
            }
        }

        // Remove overlapping amino acid variants (multiple lines of same variant etc.)
        List<ProteinChainChanges> filteredChangeList = removeOverlappingChanges(sequence, rawChangeList);
        return filteredChangeList;
    }

    private void callModelStructure(StructureBlastResult blastResult, String geneName, TableModel tableModel, List<ProteinChainChanges> changeList) {
        // If the workbench policy denies this feature, a warning is shown and no process is
        // started.
        if (!Policy.getInstance().getPolicyEntryAllowed("sequence_to_structure")) {
            ClcDialog createWarning = ClcMessages.createWarning(WorkbenchManager.getSharedInstance().getCurrentMainFrame(), Policy.getPolicyDeniedMessage(), "Workbench Policy");
            createWarning.setVisible(true);
            return;
        }

        WorkbenchManager manager = WorkbenchManager.getSharedInstance();


        // geneName is the link description, so it matches the key used when building the change
        // list.
        LinkVariantsToStructureAction.LOGGER.info("StructureBlastResultHandler downloading gene: " + geneName);
        GenePdbMatch geneMatches = blastResult.getGenePdbMatches(geneName);
        final String sequence = geneMatches.getSequence();

        // Flags to affect behavior
        boolean applyModeling = true;
        // Modeling is always on and the alignment view always off. Both flags are passed unchanged
        // to the process.
        boolean showSequenceAlignment = false;

        // Instantiate the process
        ClcProcess process = new StructureDownloadProcess(manager, geneMatches.getGeneName(), sequence, changeList, applyModeling, showSequenceAlignment);
        // The process is registered with the process manager before it starts, so it is tracked
        // from the start.
        manager.getProcessManager().addProcess(process);
        process.start();
    }

    private List<ProteinChainChanges> checkForOtherMatchesInTable(String sequence, TableModel tableModel, String geneName, PdbMatch match) {
        // Keyed by chain id. Because it is a HashMap, the order of the returned chains is not
        // defined.
        Map<String, ProteinChainChanges> chainMap = new HashMap<String, ProteinChainChanges>();

        // Seeded with the clicked chain and an empty variant list. The clicked row's own variant
        // is added when the scan reaches its row, since that row matches itself.
        chainMap.put(match.getChain(), new ProteinChainChanges(match, new ArrayList<AminoAcidVariant>()));

        String pdbAccession = match.getAccession();

        // Search the table and get the StructureBlastResults column
        int resultColumn = -1;
        // Uses the first column whose declared class is StructureBlastResult. If there is none,
        // resultColumn stays -1 and only the seeded, empty entry is returned.
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (tableModel.getColumnClass(i).equals(StructureBlastResult.class)) {
                resultColumn = i;
                break;
            }
        }
        if (resultColumn != -1) {
            int rows = tableModel.getRowCount();
            LinkVariantsToStructureAction.LOGGER.info("Table has " + rows + " rows");
            for (int i = 0; i < rows; i++) {
                Object o1 = tableModel.getValueAt(i, resultColumn);
                if (o1 instanceof StructureBlastResult) {
                    StructureBlastResult s = (StructureBlastResult) o1;
                    GenePdbMatch geneMatches = s.getGenePdbMatches(geneName);
                    if ((geneMatches != null) && (geneMatches).getPdbMatch() != null) {
                        PdbMatch bestPdbMatch = (geneMatches).getPdbMatch();
                        // A row joins only if its best match has the same accession and its gene
                        // sequence is exactly the same. Rows that fail either test are only
                        // logged.
                        if (bestPdbMatch.getAccession().equals(pdbAccession) && geneMatches.getSequence().equals(sequence)) {
                            // Make sure that the chain exists first:
                            if (!chainMap.containsKey(bestPdbMatch.getChain())) {
                                // A new chain of the same structure gets its own entry, seeded
                                // with this row's match. That match becomes the reference when
                                // later rows on the chain are compared.
                                LinkVariantsToStructureAction.LOGGER.info("Row " + i + " has variation on same structure, but on a new different chain:" + bestPdbMatch.getChain() + " (selected:" + match.getChain() + ")");
                                chainMap.put(bestPdbMatch.getChain(), new ProteinChainChanges(bestPdbMatch, new ArrayList<AminoAcidVariant>()));
                            }
                            // The stored match is either the clicked match or the first match seen
                            // for this chain. Every later row on the chain is compared with it,
                            // not with the previous row.
                            ProteinChainChanges pcc = chainMap.get(bestPdbMatch.getChain());
                            
                            // Only combine variants whose hit segment matches the one already collected for this chain
                            if (isCompatible(pcc.getPdbMatch(), bestPdbMatch)) {
                                LinkVariantsToStructureAction.LOGGER.info("Row " + i + " has variation on same structure");
                                pcc.getAminoAcidVariants().add(geneMatches.getAminoAcidVariant());
                            } else {
                                LinkVariantsToStructureAction.LOGGER.info("Incompatible hits, discarding:");
                                LinkVariantsToStructureAction.LOGGER.info("   " + pcc.getPdbMatch().getHitSegmentStart() + ":" + pcc.getPdbMatch().getHitSegment());
                                LinkVariantsToStructureAction.LOGGER.info("   " + bestPdbMatch.getHitSegmentStart() + ":" + bestPdbMatch.getHitSegment());
                            }
                        } else {
                            LinkVariantsToStructureAction.LOGGER.info("Row " + i + " has variation on same gene, but different best structure (or different sequence):" + bestPdbMatch.getAccession());
                        }
                    }
                }
            }
        }
        // Copies the map's values into a list, one ProteinChainChanges per chain.
        List<ProteinChainChanges> changes = new ArrayList<>();
        for (Iterator<Map.Entry<String, ProteinChainChanges>> it = chainMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, ProteinChainChanges> e = it.next();
            changes.add(e.getValue());
        }
        return changes;
    }

    private List<ProteinChainChanges> getSingleChangeList(StructureBlastResult blastResult, String geneName) {
        // Unlike the hover branch, the lookup result is used without a null check, so the gene
        // must be present in the result.
        GenePdbMatch geneMatches = blastResult.getGenePdbMatches(geneName);
        PdbMatch bestPdbMatch = geneMatches.getPdbMatch();
        return ProteinChainChanges.getListOfChanges(bestPdbMatch, geneMatches.getAminoAcidVariant());
    }

    /**
     * Removes overlapping amino acid changes in a ProteinChainChange list
     */
    private List<ProteinChainChanges> removeOverlappingChanges(String sequence, List<ProteinChainChanges> pccList) {
        // Works on each chain separately and keeps variants greedily in list order. The BitSet
        // marks the residue positions covered by the variants kept so far.
        List<ProteinChainChanges> nonRedundantPccs = new ArrayList<>();
        for (ProteinChainChanges pcc : pccList) {
            Set<AminoAcidVariant> uniqueAminoAcidChanges = new LinkedHashSet<>();
            BitSet seenBefore = new BitSet(sequence.length());
            for (AminoAcidVariant aac : pcc.getAminoAcidVariants()) {
                int startPos = aac.getSequenceAlteration().getStart();
                AminoAcidSequenceAlteration alteration = aac.getSequenceAlteration();
                if (alteration instanceof AminoAcidDeletion || alteration instanceof AminoAcidReplacement) {
                    // For example, a replacement starting at 10 is treated as starting at 9. A
                    // start of 0 is not moved.
                    startPos = startPos > 0 ? startPos - 1 : startPos; // Adjust the start position -1 for deletions and delins
                }

                int referenceSymbolLength = AminoAcidVariantUtils.getReferenceSymbols(aac).length;
                if (alteration instanceof AminoAcidDeletion
                        || alteration instanceof AminoAcidReplacement
                        || alteration instanceof AminoAcidInsertion
                        || alteration instanceof AminoAcidDuplication) {
                    // These four kinds cover one position more than their reference symbols. For
                    // example, a replacement with one reference symbol covers a length of 2.
                    referenceSymbolLength++;
                }
                boolean alreadyRepresented = false;
                // nextSetBit returns -1 when no marked position lies at or after startPos. This
                // case is rejected by the second test.
                int positionAfterFirstExistingPosition = seenBefore.nextSetBit(startPos);
                // The check includes the end, so a kept position exactly one past this range also
                // counts. For example, with 9 and 10 marked, a variant at 7 of length 2 finds 9,
                // which is at most 7 + 2, so it is dropped. A variant at 12 finds -1 and is kept.
                if (positionAfterFirstExistingPosition <= startPos + referenceSymbolLength && positionAfterFirstExistingPosition >= 0) {
                    // The range of this change overlaps a change that has already been kept
                    alreadyRepresented = true;
                }

                if (!alreadyRepresented) {
                    uniqueAminoAcidChanges.add(aac);
                    // Marks the half-open range from startPos up to startPos plus the length. For
                    // example, a replacement at 10 marks positions 9 and 10.
                    seenBefore.set(startPos, startPos + referenceSymbolLength);
                }
            }
            // A new ProteinChainChanges is built, so the input list's entries keep all their
            // variants. The LinkedHashSet also merges equal variants while keeping their order.
            nonRedundantPccs.add(new ProteinChainChanges(pcc.getPdbMatch(), new ArrayList<>(uniqueAminoAcidChanges)));
        }
        return nonRedundantPccs;
    }

    private static boolean isCompatible(PdbMatch m1, PdbMatch m2) {
        // Hits are compatible only when both the segment text and its start position are equal.
        return m1.getHitSegment().equals(m2.getHitSegment()) && m1.getHitSegmentStart() == m2.getHitSegmentStart();
    }

    /**
     * Get the text that is displayed in the cell
     */
    @Override
    public String getHtml(StructureBlastResult result) {
        StringBuilder sb = new StringBuilder();
        // The nowrap span keeps all genes of a cell on one line.
        sb.append("<html><span style='white-space:nowrap'>");
        // A null or empty gene list is shown as outside coding regions.
        if (result.getGenePdbMatches() == null || result.getGenePdbMatches().isEmpty()) {
            // No structure matches found for this amino acid sequence (== outside a CDS)
            sb.append("Outside CDS regions");
        } else {
            boolean first = true;
            for (GenePdbMatch gene : result.getGenePdbMatches()) {
                if (!first) { 
                    // Placed before every gene except the first.
                    sb.append(" \u2022 "); // Multiple genes separator
                }
                first = false;
                if (gene.getPdbMatch() != null) { // We have PDB match data
                    String aaChange = AminoAcidVariantTools.toUserString(gene.getAminoAcidVariant());
                    // The gene name is used both as the visible label and as the href.
                    // hyperlinkUpdate reads the href back through getDescription, and only the
                    // amino acid change text is clickable.
                    sb.append(String.format("%s <a href='%s'>%s</a>", gene.getGeneName(), gene.getGeneName(), aaChange));
                } else { // No PDB match data
                    // Genes without a PDB match are shown as plain text with their summary and get
                    // no link, so they cannot open the popup.
                    sb.append(String.format("%s (%s)", gene.getGeneName(), gene.getSummary()));
                }
            }
        }
        sb.append("</span></html>");
        return sb.toString();
    }
}
