/*
 * Renders an interacting-molecules result as one table cell of per-gene summaries separated by
 * bullets, with a link for each gene that has matches, and handles those links. Clicking a link
 * looks up the gene by the href, which is its gene name. It then builds a new table with one row
 * per match through the nested tabulator, attaches a history entry and a description that count
 * the matches, and opens the table in the current workspace. Each row's first cell holds the match
 * object itself, so the handler registered for that type can render it and react to its link.
 */
package com.zalvevio.genomics.actions.structureprediction;

import com.zalvevio.api.base.tools.HtmlString;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariantTools;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.CustomHtmlHandler;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.structure.base.utils.TextUtils;
import com.zalvevio.progene.base.algo.pdbblastdb.SequenceToStructureDatabase;
import com.zalvevio.progene.base.algo.structureprediction.GeneInteractingMoleculesPdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.InteractingMoleculesPdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.InteractingMoleculesResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.table.TableModel;

/**
 * Handles the hyperlinks found in any drug interaction summary results
 */
class InteractingMoleculesResultHandler implements CustomHtmlHandler<InteractingMoleculesResult> {

    @Override
    public void hyperlinkUpdate(InteractingMoleculesResult result, HyperlinkEvent e, TableModel pTableModel) {
        if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // For these links the description is the href that getHtml wrote, which is the gene
            // name, so that name is the lookup key back into the result.
            String geneName = e.getDescription();
            GeneInteractingMoleculesPdbMatch geneMatches = result.getGenePdbMatches(geneName);
            String variantName = AminoAcidVariantTools.toUserString(geneMatches.getAminoAcidVariant());
            String tableName = String.format("Drug hits for %s %s", geneName, variantName);
            String header = "Summary of hits found";
            InteractingMoleculesTabulator tabulator = new InteractingMoleculesTabulator();
            // Headings and default visibility both come from the tabulator, so the flags line up
            // index by index with the columns.
            GeneralClcTabular.Builder tableBuilder = GeneralClcTabular.createBuilder(tableName, header, tabulator.getColumnHeadings(), tabulator.getDefaultColumns());
            List<InteractingMoleculesPdbMatch> allMatches = geneMatches.getInteractingMoleculePdbMatches();
            for (InteractingMoleculesPdbMatch match : allMatches) {
                tableBuilder.addRow(tabulator.getRow(match));
            }
            GeneralClcTabular table = tableBuilder.finish();

            HistoryEntry historyEntry = new HistoryEntry("Interacting Molecules Result", WorkbenchManager.getSharedInstance());
            // The same text becomes both the history comment and the table description, so the two
            // always report the same count and database name.
            String comment = TextUtils.pluralize("Found %s candidate structure(s)", allMatches.size()) + String.format(" in %s database.", SequenceToStructureDatabase.getDisplayName());
            historyEntry.setComment(comment);
            // Description and history are set inside a no-undo block, and the table is then marked
            // dirty before it is handed to the workspace for editing.
            table.startNoUndoBlock();
            table.setDescription(comment);
            table.addHistory(historyEntry);
            table.endNoUndoBlock();
            table.setDirty(true);
            WorkbenchManager.getSharedInstance().getWorkspaceManager().getCurrentWorkspace().edit(new ClcObject[] {table});
        }
            
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            String s = "Show detailed info for found hits";
            WorkbenchManager.getSharedInstance().getMainFrame().postInformation(s, true, 10000);
        }
    }

    @Override
    public String getHtml(InteractingMoleculesResult result) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><span style='white-space:nowrap'>");
        // A null or empty gene list produces the fixed text instead of any links.
        if (result.getGenePdbMatches() != null && !result.getGenePdbMatches().isEmpty()) {
            boolean first = true;
            for (GeneInteractingMoleculesPdbMatch gene : result.getGenePdbMatches()) {
                // The bullet is written before every gene except the first, so it appears only
                // between entries.
                if (!first) {
                    sb.append(" \u2022 ");
                }
                first = false;

                List<InteractingMoleculesPdbMatch> allMatches = gene.getInteractingMoleculePdbMatches();
                String geneName = gene.getGeneName();
                String variantName = AminoAcidVariantTools.toUserString(gene.getAminoAcidVariant());
                String geneAndVariant = String.format("(%s %s)", geneName, variantName);
                String summary = gene.getSummary();
                if (!allMatches.isEmpty()) {
                    // The link text is the summary cut one character before its first "(": for a
                    // summary like "2 hits (X Y)" the link text is "2 hits". The freshly formatted
                    // gene and variant are then appended after the link. This relies on the
                    // summary containing a "(" after at least one character.
                    String linkText = summary.substring(0, summary.indexOf("(") - 1);
                    sb.append(String.format("<a href='%s'>%s</a> %s", geneName, linkText, geneAndVariant));
                } else {
                    // Genes without matches show their whole summary as plain text, with no link
                    // to click.
                    sb.append(summary);
                }
            }
        }
        else {
            sb.append("Outside CDS regions");
        }
        sb.append("</span></html>");
        return sb.toString();
    }

    /**
     * Defines a fixed seven-column layout; getRow must emit its values in exactly the order that
     * getColumnHeadings lists them.
     */
    private static class InteractingMoleculesTabulator {
                
        private static final String PDB_HIT = "PDB hit";
        private static final String PDB_DRUG_NAME = "PDB drug name";
        private static final String DRUG_NAME = "Drug name";
        private static final String DRUGBANK_INFO = "DrugBank info";
        private static final String EVALUE = "E-value";
        private static final String ORGANISM = "Organism";
        private static final String DESCRIPTION = "Description";


        public InteractingMoleculesTabulator() {
        }

        public String[] getColumnHeadings() {
            List<String> headings = new ArrayList<String>();
            headings.add(PDB_HIT);
            headings.add(PDB_DRUG_NAME);
            headings.add(DRUG_NAME);
            headings.add(DRUGBANK_INFO);
            headings.add(EVALUE);
            headings.add(ORGANISM);
            headings.add(DESCRIPTION);
            return headings.toArray(new String[headings.size()]);
        }

        /**
         * Every column starts visible, and three are hidden by index: 1 (PDB drug name), 4
         * (E-value) and 5 (Organism). This leaves four of seven columns visible by default. The
         * indices must be updated whenever the heading order changes.
         */
        public boolean[] getDefaultColumns() {
            String[] headings = getColumnHeadings();
            boolean[] result = new boolean[headings.length];
            Arrays.fill(result, true);
            result[1] = false;
            result[4] = false;
            result[5] = false;
            return result;
        }


        public Serializable[] getRow(InteractingMoleculesPdbMatch match) {
            List<Serializable> result = new ArrayList<Serializable>();

            // The match object itself goes into the "PDB hit" column rather than its accession
            // string.
            result.add(match);
            result.add(match.getHetId());
            result.add(match.getMoleculeName());
            // Wrapping the ids in HtmlString lets the cell hold markup instead of plain text.
            result.add(new HtmlString(match.getDrugBankIds()));
            // The primitive e-value is boxed so that it fits the Serializable row array.
            result.add(Double.valueOf(match.getEvalue()));
            result.add(match.getOrganism());
            result.add(match.getDescription());
            return result.toArray(new Serializable[result.size()]);
        }

    }

}
