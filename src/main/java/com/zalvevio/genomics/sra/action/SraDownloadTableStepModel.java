/*
 * Holds the state of a wizard step where users adjust paired-end settings and read structures for
 * SRA runs before download. The constructor splits the runs into editable entries and fixed ones.
 * Editable entries are runs that are paired or have more than one available read structure. Each
 * editable entry is kept as an untouched original, a working copy and its search result, all at
 * the same index, with a parallel flag array. The view reads and edits entries by that index,
 * restoreToFactory rebuilds the working copies from the originals, and commit writes every entry,
 * editable first, into the runs parameter as one formatted string.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.sra.download.SraDownloadAlgoParameters;
import com.zalvevio.genomics.base.sra.download.SraDownloadUserCustomizableEntry;
import com.zalvevio.genomics.base.sra.download.SraDownloadUserCustomizableEntryFormatter;
import com.zalvevio.genomics.base.sra.search.SraAvailableReadStructure;
import com.zalvevio.genomics.base.sra.search.SraSearchResultObject;
import com.zalvevio.plugins.editors.structural.sequencelist.PairedStatusDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SraDownloadTableStepModel extends AlgoWizardStepModel {

    private final SraDownloadAlgoParameters parameters;

    /**
     * Index i in originalForConfigurable, forConfigurable, runsForConfigurable and both flag
     * arrays refers to the same run; the lists are filled only in the constructor, so their sizes
     * stay equal.
     */
    private final List<SraDownloadUserCustomizableEntry> originalForConfigurable;
    private final List<SraDownloadUserCustomizableEntry> forConfigurable;
    private final List<SraSearchResultObject> runsForConfigurable;
    private final List<SraDownloadUserCustomizableEntry> forUnconfigurable;
    /**
     * True for an editable run whose settings count as known: either every needed value came from
     * SRA (see isNonEstimated) or the user has edited it. The original array keeps the start
     * values for restoreToFactory.
     */
    private final boolean[] originalNonEstimatedValues;
    private final boolean[] nonEstimatedValues;

    SraDownloadTableStepModel(final AlgoParameters defaultParameters, final ClcWizardStepModel nextStep, final List<SraSearchResultObject> runs) {
        super(defaultParameters, nextStep);
        this.parameters = new SraDownloadAlgoParameters(defaultParameters);
        originalForConfigurable = new ArrayList<SraDownloadUserCustomizableEntry>();
        forConfigurable = new ArrayList<SraDownloadUserCustomizableEntry>();
        runsForConfigurable = new ArrayList<SraSearchResultObject>();
        forUnconfigurable = new ArrayList<SraDownloadUserCustomizableEntry>();
        for(final SraSearchResultObject ssro: runs){
            final SraDownloadUserCustomizableEntry entry = SraDownloadUserCustomizableEntry.fromSearchResult(ssro);
            if( isConfigurable(ssro) ){
                originalForConfigurable.add(entry);
                // The working list gets a copy so edits never touch the original entry that
                // restoreToFactory copies from.
                forConfigurable.add(entry.copy());
                runsForConfigurable.add(ssro);
            } else
                forUnconfigurable.add(entry);
        }
        originalNonEstimatedValues = new boolean[forConfigurable.size()];
        int nextNonEstimatedIndex = 0;
        // Second pass over the same runs in the same order with the same test, so the counter
        // lands on the index the entry got in forConfigurable.
        for(final SraSearchResultObject ssro: runs) {
            if (isConfigurable(ssro)) {
                originalNonEstimatedValues[nextNonEstimatedIndex] = isNonEstimated(ssro);
                nextNonEstimatedIndex++;
            }
        }
        nonEstimatedValues = Arrays.copyOf(originalNonEstimatedValues, originalNonEstimatedValues.length);
    }

    public static boolean isConfigurable(final SraSearchResultObject ssro) {
        if(ssro.isPaired())
            return true;
        else {
            final List<? extends SraAvailableReadStructure> readStructures = ssro.getAvailableReadStructures();
            if (readStructures != null && readStructures.size() > 1)
                return true;
            else
                // return false if data is not paired and does not contain at least two read structures
                return false;
        }
    }

    @Override
    public void restoreToFactory() {
        super.restoreToFactory();
        forConfigurable.clear();
        for(SraDownloadUserCustomizableEntry entry: originalForConfigurable)
            forConfigurable.add(entry.copy());
        for(int i=0; i < originalNonEstimatedValues.length; i++)
            nonEstimatedValues[i] = originalNonEstimatedValues[i];
    }

    private static boolean isNonEstimated(final SraSearchResultObject srso) {
        // && binds tighter than ||, so the minimum counts as estimated when the insert size is 0,
        // or when the deviation is 0 and the minimum is not 1. E.g. size 300, deviation 0, min 1:
        // the minimum is not estimated but the maximum is, because the deviation is 0, so the run
        // is reported as estimated.
        final boolean minDistanceEstimated = srso.getInsertSize() == 0 || srso.getInsertDeviation() == 0 && srso.getMinDistance() != 1;
        final boolean maxDistanceEstimated = srso.getInsertDeviation() == 0 || srso.getInsertSize() == 0;
        final boolean readOrientationUnknown = srso.getReadOrientation().equals(PairedSequenceListTools.ReadOrientation.UNKNOWN);
        return !minDistanceEstimated && !maxDistanceEstimated && !readOrientationUnknown;
    }

    SraDownloadUserCustomizableEntry getEntry(int index){
        return forConfigurable.get(index);
    }

    SraSearchResultObject getSearchResult(int entryIndex){
        return runsForConfigurable.get(entryIndex);
    }

    final void commit(){
        // Editable entries come first and fixed ones after, so the formatted string does not keep
        // the order of the runs given to the constructor.
        List<SraDownloadUserCustomizableEntry> concat = new ArrayList<SraDownloadUserCustomizableEntry>(forConfigurable.size()+forUnconfigurable.size());
        concat.addAll(forConfigurable);
        concat.addAll(forUnconfigurable);
        String readsString = SraDownloadUserCustomizableEntryFormatter.format(concat);
        this.parameters.runs.put(readsString);
    }

    public static void assertOnlyCustomizePairedReads() {
    }

    @Override
    public String getShortDescription() {
        return "Edit Paired End Settings";
    }

    @Override
    public String getUniqueStepID() {
        return "SraDownloadTableStepModel";
    }

    /**
     * Index is an entry index as used by getEntry; values outside 0..getEntryCount()-1 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setRunEdited(int index) {
        nonEstimatedValues[index] = true;
    }

    boolean isEdited(int row) {
        return nonEstimatedValues[row];
    }

    int getEntryCount() {
        assertOnlyCustomizePairedReads();
        return forConfigurable.size();
    }

    /**
     * Overwrites all four paired settings from the dialog result, then sets the row's flag so the
     * view treats it as edited.
     */
    void editRunPairedStatus(int index, PairedStatusDialog.PairedStatus newStatus) {
        SraDownloadUserCustomizableEntry entry = getEntry(index);
        entry.setPaired(newStatus.isPaired());
        entry.setMaxDistance(newStatus.getMaxDistance());
        entry.setMinDistance(newStatus.getMinDistance());
        entry.setReadOrientation(newStatus.getReadOrientation());
        setRunEdited(index);
    }

    void editRunImportStructure(int index, List<String> newMainReadStructure, List<String> newMateReadStructure) {
        SraDownloadUserCustomizableEntry entry = getEntry(index);
        entry.setMainReadStructure(newMainReadStructure);
        entry.setMateReadStructure(newMateReadStructure);
        setRunEdited(index);
    }

    public void setDiscardQualityScores(boolean bool) {
        parameters.discardQualityScores.put(bool);
    }

    public void setDiscardReadNames(boolean bool) {
        parameters.discardReadNames.put(bool);
    }
}
