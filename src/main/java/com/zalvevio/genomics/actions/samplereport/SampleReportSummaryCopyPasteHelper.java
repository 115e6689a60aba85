/*
 * Abstract clipboard helper that copies and pastes sample report quality conditions as strings;
 * subclasses supply the SampleReportSummaryItems through getItems. Copying turns each summary
 * element into its string form. Pasting first looks for a "Metrics" history parameter in the
 * pasted text, then parses every string into an element and keeps only those the items accept. It
 * merges them into the existing conditions and writes back only when the sorted contents differ.
 * The outcome is reported through one of the PasteResult entries in PASTE_RESULTS.
 */
package com.zalvevio.genomics.actions.samplereport;

import com.zalvevio.api.clc.gui.wizard.CopyPasteStringKeyHelper;
import com.zalvevio.genomics.base.algo.samplereport.ReportSummaryElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class SampleReportSummaryCopyPasteHelper extends CopyPasteStringKeyHelper {

    private static final String UNCHANGED = "Conditions unchanged";
    /**
     * Three of the four outcomes share the "Conditions unchanged" title and a false flag; only the
     * case where some strings were ignored but the conditions still changed carries true.
     */
    protected static final PossiblePasteResults PASTE_RESULTS = new PossiblePasteResultsBuilder()
        .noChanges(new PasteResult(UNCHANGED, "The added conditions duplicated quality control conditions already present.\nNo changes have been made.", false))
        .noMatches(new PasteResult(UNCHANGED, "The conditions added did not refer to items available in the input reports.\nNo changes have been made.", false))
        .someMatchesChanges(new PasteResult("Some conditions ignored", "Conditions referring to items available in the input reports have been added.\nOther conditions have been ignored.", true))
        .someMatchesNoChanges(new PasteResult(UNCHANGED, "The added conditions duplicated quality control conditions already present or did not refer to items available in the input reports.\nNo changes have been made.", false))
        .finish();

    protected abstract SampleReportSummaryItems getItems();
    
    @Override
    public PasteResult pasteContentsOfClipboard(String s) throws IllegalArgumentException {
        // The pasted text is first checked for a "Metrics" history parameter, and the result of
        // that lookup, not the raw text, goes to the superclass paste.
        String possiblyFromHistory = tryGetFromHistoryParameter(s, "Metrics");
        return super.pasteContentsOfClipboard(possiblyFromHistory);
    }
    
    @Override
    public List<? extends String> getStringsToCopy() {
        SampleReportSummaryItems items = getItems();
        Collection<? extends ReportSummaryElement> summaryElements = items.getSummaryElements();
        // The list is sized to the element count and keeps the order in which the items return
        // their elements.
        List<String> strings = new ArrayList<String>(summaryElements.size());
        for (ReportSummaryElement summaryElement : summaryElements) {
            strings.add(summaryElement.asString());
        }
        return strings;
    }

    @Override
    public PasteResult pasteStrings(List<? extends String> strings) throws IllegalArgumentException {
        
        Collection<ReportSummaryElement> incomingSummaryElements = new ArrayList<ReportSummaryElement>(strings.size());
        for (String s : strings) {
            // Every string is parsed before any filtering, so the size of incomingSummaryElements
            // also counts strings the items will not accept.
            ReportSummaryElement summaryElement = ReportSummaryElement.fromString(s);
            incomingSummaryElements.add(summaryElement);
        }

        SampleReportSummaryItems items = getItems();
        boolean skippedItems = false;
        final Collection<? extends ReportSummaryElement> recognizedIncomingSummaryElements;
        // An empty paste skips matching and uses an empty set, which leaves the merged result
        // equal to the old elements, so nothing is written.
        if (incomingSummaryElements.size() > 0) {
            recognizedIncomingSummaryElements = items.selectApplicables(incomingSummaryElements);
            if (recognizedIncomingSummaryElements.isEmpty()) {
                // Returns before touching the items when none of a non-empty paste is applicable.
                return PASTE_RESULTS.getNoMatches();
            }
            if (recognizedIncomingSummaryElements.size() < incomingSummaryElements.size()) {
                // For example, three pasted strings with two accepted gives 2 < 3, so skippedItems
                // becomes true.
                skippedItems = true;
            }
        } else {
            recognizedIncomingSummaryElements = Collections.emptySet();
        }

        Collection<? extends ReportSummaryElement> oldSummaryElements = items.getSummaryElements();
        
        final Collection<? extends ReportSummaryElement> newSummaryElements;
        // Because isPasteMerges returns true, the replacing branch runs only when there are no
        // existing elements; the accepted incoming elements are then used as they are.
        if (isPasteMerges() && ! oldSummaryElements.isEmpty()) {
            
            // Add the new items to the old items:
            Set<String> unionOfStrings = new LinkedHashSet<String>();
            // The LinkedHashSet keyed on string form keeps the old conditions first in their
            // order, then appends new ones and drops exact string duplicates: old [A, B] plus
            // incoming [B, C] gives [A, B, C].
            for (ReportSummaryElement oldSummaryElement : oldSummaryElements) {
                unionOfStrings.add(oldSummaryElement.asString());
            }
            for (ReportSummaryElement incomingSummaryElement : recognizedIncomingSummaryElements) {
                unionOfStrings.add(incomingSummaryElement.asString());
            }
            // convert from strings to report elements:
            Collection<ReportSummaryElement> concat = new ArrayList<ReportSummaryElement>(unionOfStrings.size());
            for (String s : unionOfStrings) {
                // The merged collection is rebuilt from strings, so it holds freshly parsed
                // elements rather than the old instances.
                concat.add(ReportSummaryElement.fromString(s));
            }
            newSummaryElements = concat;

        } else {

            // Old conditions are removed - only the incoming conditions are kept:
            newSummaryElements = recognizedIncomingSummaryElements;

        }

        // Sort both collections before comparing, so that the order of the conditions is ignored.
        List<? extends ReportSummaryElement> oldOrdered = new ArrayList<ReportSummaryElement>(oldSummaryElements);
        // Sorting copies leaves both source collections in their original order.
        Collections.sort(oldOrdered, ReportSummaryElement.COMPARATOR);
        List<ReportSummaryElement> newOrdered = new ArrayList<ReportSummaryElement>(newSummaryElements);
        Collections.sort(newOrdered, ReportSummaryElement.COMPARATOR);
        boolean areSameContents = ReportSummaryElement.areSameContents(oldOrdered, newOrdered);

        if (! areSameContents) {
            // only update the items if the contents really differ:
            items.setSummaryElements(newSummaryElements);
        }

        // The result depends only on whether the contents changed and whether some strings were
        // unrecognized; the no-matches case has already returned earlier.
        return PasteResult.of(areSameContents, skippedItems, PASTE_RESULTS);
    }

    /**
     * Returns a constant true, so pasting always forms a union with the existing conditions
     * whenever there are any.
     */
    public static boolean isPasteMerges() {
        return true;
    }

}
