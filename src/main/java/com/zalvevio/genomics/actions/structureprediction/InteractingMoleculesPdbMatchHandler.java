/*
 * Shows a match's PDB accession as an HTML link in a table cell and reacts to that link. Hovering
 * over it posts a status message naming the gene and accession. Clicking it opens a popup menu
 * near the mouse pointer with two entries. The first entry checks the workbench policy and, if the
 * policy allows it, starts a structure download and modelling process for the match. The second
 * entry opens a help page. The chain-change list is computed once per click, before the menu
 * exists, and is captured by the first entry's listener.
 */
package com.zalvevio.genomics.actions.structureprediction;

import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.clc.framework.Policy;
import com.zalvevio.api.free.framework.help.HelpFetcher;
import com.zalvevio.api.free.gui.components.CustomHtmlHandler;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.actions.structureprediction.StructureDownloadProcess;
import com.zalvevio.progene.base.algo.structureprediction.InteractingMoleculesPdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.PdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.ProteinChainChanges;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.TableModel;

/**
 * Handles the hyperlinks found in any drug interaction summary results
 */
public class InteractingMoleculesPdbMatchHandler implements CustomHtmlHandler<InteractingMoleculesPdbMatch> {


    /**
     * The href text is never read here; the match that was passed in supplies all the data for
     * both the click branch and the hover branch.
     */
    @Override
    public void hyperlinkUpdate(final InteractingMoleculesPdbMatch match, HyperlinkEvent e, TableModel pTableModel) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            final PdbMatch pdbMatch = match.getPdbMatch();
            // The changes come from combining the PDB match with the match's amino acid variant;
            // they are computed on each activation even if the menu entry is never chosen.
            final List<ProteinChainChanges> singleChange = ProteinChainChanges.getListOfChanges(pdbMatch, match.getAminoAcidVariant());

            JPopupMenu popup = new JPopupMenu();
            final JMenuItem item1 = new JMenuItem("Download and Show Structure");
            popup.add(item1);
            item1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    callModelStructure(match, singleChange);
                }
            });

            popup.addSeparator();
            final JMenuItem item2 = new JMenuItem("Help");
            popup.add(item2);
            item2.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showHelp();
                }
            });

            // The menu is shown only for mouse-driven activation; a keyboard activation builds the
            // menu but never displays it.
            if (e.getInputEvent() instanceof MouseEvent) {
                Point mouse = MouseInfo.getPointerInfo().getLocation();
                JFrame parent = WorkbenchManager.getSharedInstance().getCurrentMainFrame();
                Point parentPos = parent.getLocation();
                // popup.show expects coordinates relative to the invoker, so the frame's position
                // is subtracted from the pointer's screen position: a pointer at (500,400) with
                // the frame at (100,50) places the menu at (400,350) inside the frame.
                popup.show(parent, mouse.x-parentPos.x, mouse.y-parentPos.y);
            }
        }
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            PdbMatch pdbMatch = match.getPdbMatch();
            String s = String.format("Show model for %s (based on %s).", match.getGeneName(), pdbMatch.getAccession());
            WorkbenchManager.getSharedInstance().getMainFrame().postInformation(s, true, 10000);
        }
    }

    private void callModelStructure(final InteractingMoleculesPdbMatch match, final List<ProteinChainChanges> changeList) {
        // A denied policy entry only shows a modal warning, then returns before any process is
        // created.
        if(!Policy.getInstance().getPolicyEntryAllowed("sequence_to_structure")){
            ClcDialog d = ClcMessages.createWarning(WorkbenchManager.getSharedInstance().getCurrentMainFrame(), Policy.getPolicyDeniedMessage(), "Workbench Policy");
            d.setVisible(true);
            return;
        }
        String interactingMolecule = match.getHetId();
        String sequence = match.getSequence();
        String geneName = match.getGeneName();
        WorkbenchManager manager = WorkbenchManager.getSharedInstance();
        // These flags are passed by position to the process constructor, so their order there must
        // match: modelling is turned on and the sequence alignment is not shown.
        boolean applyModeling = true;
        boolean showSequenceAlignment = false;
        ClcProcess process = new StructureDownloadProcess(manager, geneName, sequence, changeList, applyModeling, showSequenceAlignment, interactingMolecule);
        // The process is added to the manager before it is started.
        manager.getProcessManager().addProcess(process);
        process.start();
    }

    private void showHelp() {
        String helpId = HelpFetcher.fetchHelpReference("DrugInteractionContextMenu");
        HelpBroker helpBroker = HelpFetcher.fetchHelpBrooker("ZalveVioHelp");
        HelpFetcher.displayHelp(helpBroker, helpId);
    }

    /**
     * Both the href and the visible text are the accession, wrapped in an html element so the
     * table renders the cell as HTML.
     */
    @Override
    public String getHtml(InteractingMoleculesPdbMatch result) {
        String linkName = result.getPdbMatch().getAccession();
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append(String.format("<a href='%s'>%s</a>", linkName, linkName));
        sb.append("</html>");
        return sb.toString();
    }
}
