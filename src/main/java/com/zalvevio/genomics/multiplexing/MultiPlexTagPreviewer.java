package com.zalvevio.genomics.multiplexing;

import com.zalvevio.api.base.algorithm.TemporaryObjectManager;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.clc.util.multiplexing.DemultiplexedSequence;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagValuesModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceType;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceListBuilder;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to preview the effect of tag multiplexing.
 */
public class MultiPlexTagPreviewer {

    /**
     * How many reads should be used for the preview.
     */
    public static final long PREVIEW_COUNT = 10 * 1000;

    /**
     * Parses the serialized tag structures and barcode values, then delegates to the model-based
     * overload.
     */
    public static Map<String, Double> getPreview(ClcObject[] inputs, String linkerModel1, String linkerModel2, String valuesString, MultiPlexingTools.MultiPlexByTagNamingProtocol barcodes, boolean bothStrands, boolean mismatchTolerant) {
        MultiPlexingTagListModel lm1 = MultiPlexingTagListModel.createInstanceFromString(linkerModel1);
        MultiPlexingTagListModel lm2 = MultiPlexingTagListModel.createInstanceFromString(linkerModel2);
        MultiPlexingTagValuesModel valuesModel = MultiPlexingTagValuesModel.deserializeFromString(valuesString);
        return getPreview(inputs, lm1, lm2, valuesModel, barcodes, bothStrands, mismatchTolerant);
    }

    public static Map<String, Double> getPreview(ClcObject[] inputs, MultiPlexingTagListModel lm1, MultiPlexingTagListModel lm2, MultiPlexingTagValuesModel valuesModel, MultiPlexingTools.MultiPlexByTagNamingProtocol barcodes, boolean bothStrands, boolean mismatchTolerant) {
        TemporaryObjectManager tom = new TemporaryObjectManager();
        try {
            boolean isPaired = PairedSequenceListTools.containsOnlyPairedSequenceData(inputs);
            List<SequenceList> results = demultiplexSequences(inputs, lm1, lm2, valuesModel, barcodes, bothStrands, mismatchTolerant, isPaired, tom);
            // Fractions are taken over the count of all sequences capped at PREVIEW_COUNT. For
            // example, 4,000 reads in a list out of a 10,000 cap gives 0.4. A zero count yields
            // NaN or Infinity through double division.
            long totalCount = SequenceTools.getSequenceCount(SequenceType.ALL, (Object[]) inputs);
            if (totalCount > PREVIEW_COUNT) {
                totalCount = PREVIEW_COUNT;
            }
            Map<String, Double> nameToFraction = new HashMap<String, Double>();
            for (SequenceList sl : results) {
                // Each list is disposed as soon as its size is read; disposeAll in finally
                // releases anything left if demultiplexing or counting throws.
                tom.registerClcObject(sl);
                String name = sl.getName();
                double perc = ((double) sl.size()) / totalCount;
                // A later list with the same name overwrites the earlier fraction.
                nameToFraction.put(name, perc);
                tom.disposeClcObject(sl);
            }
            return nameToFraction;
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so callers need not declare
            // InterruptedException.
            throw new IllegalStateException(e);
        } finally {
            tom.disposeAll();
        }
    }

    /**
     * Demultiplexes a preview-sized share of the reads of each input.
     *
     * @param inputObjects       list of input sequences
     * @param structureModel     the tag structure model
     * @param structureModelMate the tag structure model of the mate
     * @param valuesModel        the barcode values
     * @param namingProtocol     barcode naming protocol
     * @param bothStrands        search on both strands
     * @param isMismatchTolerant whether mismatches are tolerated
     * @param isPaired           is this paired sequences
     * @param tom                the {@link com.zalvevio.api.base.algorithm.TemporaryObjectManager} to register temporary objects for later clean up, to avoid memory leaks
     * @return the demultiplexed sequence lists
     */
    private static List<SequenceList> demultiplexSequences(ClcObject[] inputObjects, MultiPlexingTagListModel structureModel, MultiPlexingTagListModel structureModelMate, MultiPlexingTagValuesModel valuesModel, MultiPlexingTools.MultiPlexByTagNamingProtocol namingProtocol, boolean bothStrands, boolean isMismatchTolerant, boolean isPaired, TemporaryObjectManager tom) throws InterruptedException {
        long totalReadCount = 0;
        for (ClcObject input : inputObjects) {
            // Every input must be a NucleotideSequenceList, or this cast throws
            // ClassCastException.
            NucleotideSequenceList nsl = (NucleotideSequenceList) input;
            totalReadCount += SequenceTools.getSequenceCount(SequenceType.ALL, nsl);
        }
        // At most 10,000 reads in total, so the value fits in an int.
        int previewCount = (int) Math.min(totalReadCount, PREVIEW_COUNT);
        // map from tag output list name to sequence builders
        Map<String, SequenceListBuilder> builders = new LinkedHashMap<String, SequenceListBuilder>();
        for (ClcObject input : inputObjects) {
            NucleotideSequenceList nsl = (NucleotideSequenceList) input;
            int inputReadCount = (int) SequenceTools.getSequenceCount(SequenceType.ALL, nsl);
            // Proportional share of the preview. Inputs of 30,000 and 10,000 reads get 7,500 and
            // 2,500. Rounding can make the shares differ from previewCount by a few. With no
            // reads, 0/0 is NaN and Math.round gives 0.
            int readsToProcess = (int) Math.round((double) previewCount * inputReadCount / totalReadCount);
            List<BasicSequence> list = nsl.asIoListofBasicSequences();
            List<DemultiplexedSequence> sequences;
            // Paired data uses both structure models; single reads use only the first.
            if (isPaired) {
                sequences = MultiPlexingTools.multiplexByTagPaired(list, readsToProcess, structureModel, structureModelMate, valuesModel, namingProtocol, bothStrands, isMismatchTolerant, NullActivity.INSTANCE);
            } else {
                sequences = MultiPlexingTools.multiplexByTag(list, readsToProcess, structureModel, valuesModel, namingProtocol, bothStrands, isMismatchTolerant, NullActivity.INSTANCE);
            }
            MultiPlexingTools.addDemultiplexedSequences(builders, sequences, tom);
        }
        List<SequenceList> results = MultiPlexingTools.finishBuilders(builders, tom, isPaired);
        return results;
    }
}
