/*
 * Extracts the reads of a match track that overlap a selected region into a new sequence list, and
 * can also cut the reference out as a symbol track. calculate reads two inputs in order: the match
 * track, then the track list or match track that holds the selection. extract walks the alignments
 * on the selected chromosome and trims each read to the region through createSubSequence. finish
 * adds history to the built lists, and extractSymbolTrack copies the reference symbols into a
 * one-chromosome genome. The offset and max parameters page through the reads in cursor order.
 */
package com.zalvevio.plugins.actions.debugactions.matchtrack;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.CallableExecutor;
import com.zalvevio.api.base.algorithm.KnownEndIterator;
import com.zalvevio.api.base.algorithm.OutputHandler;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.session.FactoryManager;
import com.zalvevio.api.base.util.iterator.BulkByteIterator;
import com.zalvevio.api.clc.algovalidation.NoAlgoValidation;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackFactory;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackCursor;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTracklet;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrackBuilder;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTracklet;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.SequenceFactory;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.alphabet.Alphabet;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.alphabet.AlphabetTools;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.annotation.ReverseTools;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceListBuilderByReadGroup;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceListFactory;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.readgroup.ReadGroup;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.region.Region;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.symbol.SymbolSource;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.BasicLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.CompoundLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.PairedEndLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;

import java.util.Collections;
import java.util.List;

@NoAlgoValidation
public class ExtractSequenceFromMatchTrackAlgo extends Algo {

    public static final String NAME = "Extract Sequence in Selection";

    /**
     * Positions of the two inputs, in the order calculate reads them: the match track first, the
     * object carrying the selection second.
     */
    public static final int MATCH_TRACK_INDEX = 0;
    public static final int SELECTION_OBJECT_INDEX = 1;

    public ExtractSequenceFromMatchTrackAlgo(ApplicationContext applicationContext) {
        super(applicationContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getClassKey() {
        return "extract_sequence_from_match_track_algo";
    }

    @Override
    public double getVersion() {
        return 0.0d;
    }

    @Override
    protected ExtractSequenceFromMatchTrackParameters getInterpreter(AlgoParameters parameters) {
        return new ExtractSequenceFromMatchTrackParameters(parameters);
    }

    @Override
    public void calculate(OutputHandler handler, CallableExecutor objectModificationExecutor)
            throws AlgoException, InterruptedException {

        FactoryManager manager = FactoryManager.getInstance();
        SequenceListFactory slf = manager.getSequenceListFactory();
        // One builder collects every extracted read; extract adds pairs and singles to it, and
        // finish produces the resulting lists.
        SequenceListBuilderByReadGroup builder = slf.createBuilderByReadGroup("Extracted reads");

        // Inputs: the match track first, then the object holding the selection
        KnownEndIterator<? extends ClcObject> inputObjectsIterator = getInputObjectsIterator();
        // A first input that is not a MatchTrack fails here with a ClassCastException.
        MatchTrack matchTrack = (MatchTrack) inputObjectsIterator.next();

        ClcObject trackSelectionObject = (ClcObject) inputObjectsIterator.next();
        final TrackSelection<?> selection;
        // The selection comes from a track list or from a match track itself. Any other type ends
        // the run with an AlgoException before any read is extracted.
        if (trackSelectionObject instanceof TrackList) {
            selection = ((TrackList) trackSelectionObject).getSelection();
        } else if (trackSelectionObject instanceof MatchTrack) {
            selection = ((MatchTrack) trackSelectionObject).getSelection();
        } else {
            throw new AlgoException("Unexpected second object selection");
        }

        extract(matchTrack, selection, builder);
        List<SequenceList> sequenceLists = finish(builder);
        // Reads are posted before the optional reference track, so the sequence lists are output
        // even if the symbol track step later throws.
        handler.postOutputObjects(sequenceLists, this);

        ExtractSequenceFromMatchTrackParameters p = getInterpreter(getParameters());
        if (p.extractSymbolTrack.get()) {
            // The symbol track uses the same region bounds as the reads, so both outputs cover the
            // same stretch of the chromosome.
            SymbolTrack symbolTrack = extractSymbolTrack(matchTrack, selection);
            handler.postOutputObjects(symbolTrack, this);
        }
    }

    /**
     * Walks the alignments in cursor order and adds each read overlapping the region, trimmed to
     * it, to the builder; currentReadIndex drives paging against the offset and max. When
     * alignmentsOffsetRelativeToIncluded is true, only reads actually added advance the index;
     * when false, reads outside the region or trimmed to nothing advance it too. Example with
     * true, offset 2, max 3: the first two overlapping reads are skipped at indexes 0 and 1, and
     * the next three are added at 2, 3 and 4. At index 5 the check 5 - 2 >= 3 stops the loop.
     */
    private void extract(MatchTrack matchTrack, TrackSelection<?> selection,
            SequenceListBuilderByReadGroup builder)
            throws AlgoException {
        ExtractSequenceFromMatchTrackParameters p = getInterpreter(getParameters());
        int countToInclude = p.alignmentsMax.get();
        int includeStartingAt = p.alignmentsOffset.get();
        boolean offsetForIncluded = p.alignmentsOffsetRelativeToIncluded.get();

        int currentReadIndex = 0;

        Chromosome chr = selection.getChromosome();

        Region region = selection.getRegion();
        if (region == null) {
            throw new AlgoException("A region must be selected");
        }

        int requestedMainStart = getRequestedMainStart(selection);
        int requestedMainEnd = getRequestedMainEnd(selection);

        // Every read is passed to the builder with a null read group.
        final ReadGroup readGroup = null;

        // Only the selection's chromosome is scanned; alignments on other chromosomes are never
        // visited.
        MatchTracklet tracklet = matchTrack.getTracklet(chr);
        TrackCursor<ScatteredLocalAlignment> cursor = tracklet.getCursor();
        while (cursor.hasNext()) {
            TrackItem<ScatteredLocalAlignment> trackItem = cursor.next();
            int mainStart = trackItem.getStart();
            int mainEnd = trackItem.getEnd();

            // Ignore reads outside requested interval:
            if (mainEnd <= requestedMainStart || mainStart >= requestedMainEnd) {
                // The overlap test is half-open: an item from 90 to 100 does not overlap a region
                // starting at 100. Such reads use up an index when the offset counts every read,
                // and are passed over uncounted when it counts only included reads.
                if (!offsetForIncluded) {
                    currentReadIndex++;
                    continue;
                }
                continue;
            }

            // Ignore reads below the offset:
            if (currentReadIndex < includeStartingAt) {
                // A read skipped for the offset always counts, even one that trimming would have
                // emptied, because trimming only happens after this check.
                currentReadIndex++;
                continue;
            }

            // Done after the max:
            if (currentReadIndex - includeStartingAt >= countToInclude) {
                // The index never decreases, so once max reads past the offset are reached the
                // rest of the cursor is left unread. With the default Integer.MAX_VALUE max this
                // needs that many reads past the offset.
                break;
            }

            ScatteredLocalAlignment sla = trackItem.get();

            // Paired reads are trimmed mate by mate. The pair is added as a pair when both mates
            // keep bases, as a single when one does, and dropped when neither does.
            if (sla instanceof PairedEndLocalAlignment) {
                PairedEndLocalAlignment pla = (PairedEndLocalAlignment) sla;
                CompoundLocalAlignment lla = pla.getLeftLocalAlignment();
                BasicSequence leftSequence = pla.getLeftSequence();
                BasicSequence leftSubSequence = createSubSequence(lla, leftSequence, requestedMainStart, requestedMainEnd);
                CompoundLocalAlignment rla = pla.getRightLocalAlignment();
                BasicSequence rightSequence = pla.getRightSequence();
                // The right alignment's match positions are lowered by the left read's length,
                // because createSubSequence then cuts rightSequence at those positions.
                int matchOffset = leftSequence.getLength();
                BasicSequence rightSubSequence = createSubSequence(rla, rightSequence, requestedMainStart, requestedMainEnd, matchOffset);
                if (leftSubSequence != null || rightSubSequence != null) {
                    if (leftSubSequence != null && rightSubSequence != null) {
                        builder.addPair(readGroup, leftSubSequence, rightSubSequence);
                    } else {
                        if (leftSubSequence != null) {
                            builder.addSingle(readGroup, leftSubSequence);
                        } else {
                            builder.addSingle(readGroup, rightSubSequence);
                        }
                    }
                    // A pair advances the index once, however many of its mates were kept.
                    currentReadIndex++;
                } else if (!offsetForIncluded) {
                    currentReadIndex++;
                }
            } else {
                BasicSequence basicSequence = sla.getBasicSequence();
                BasicSequence subSequence = createSubSequence(sla, basicSequence, requestedMainStart, requestedMainEnd);
                // A non-paired read that overlaps the region may keep no base, for example when a
                // deletion covers the region. It is then skipped like a pair with no bases left.
                if (subSequence == null) {
                    if (!offsetForIncluded) {
                        currentReadIndex++;
                    }
                    continue;
                }
                builder.addSingle(readGroup, subSequence);
                currentReadIndex++;
            }
        }
    }

    /**
     * Builds a symbol track holding the reference bases of the region. They go on a new chromosome
     * with the original's name and a length of end minus start, inside a one-chromosome genome.
     * For a region from 1000 to 1500, the new chromosome has 500 positions. The alphabet is always
     * the DNA one.
     */
    private SymbolTrack extractSymbolTrack(MatchTrack matchTrack, TrackSelection<?> selection) throws AlgoException, InterruptedException {
        Alphabet alphabet = AlphabetTools.getDnaAlphabet(); // only support DNA for now

        // Get subset genome
        Chromosome originalChr = selection.getChromosome();
        int requestedMainStart = getRequestedMainStart(selection);
        int requestedMainEnd = getRequestedMainEnd(selection);
        int newLength = requestedMainEnd - requestedMainStart;
        Chromosome newChr = new Chromosome(originalChr.getName(), newLength);
        Genome newGenome = new Genome("genome", Collections.<Chromosome>singleton(newChr));

        TrackFactory tf = FactoryManager.getInstance().getTrackFactory();

        // Get symbol iterator
        SymbolTrackBuilder stb = tf.createSymbolTrackBuilder("Extracted symbols", newGenome, alphabet);
        SymbolSource symbolSource = matchTrack.getReferenceSequence(originalChr);
        // Only the reference symbols from the region's start to its end are read, matching the new
        // chromosome's length.
        BulkByteIterator symbolIterator = symbolSource.getSymbolIterator(requestedMainStart, requestedMainEnd);
        SymbolTracklet symbolTracklet = tf.createSymbolTracklet(newChr, symbolIterator, alphabet, NullActivity.INSTANCE);
        stb.add(symbolTracklet);

        SymbolTrack symbolTrack = stb.finish();

        return symbolTrack;
    }

    /**
     * Region start, taken as the minimum of its first position; throws when no region is selected.
     */
    private int getRequestedMainStart(TrackSelection<?> selection) throws AlgoException {
        Region region = selection.getRegion();
        if (region == null) {
            throw new AlgoException("A region must be selected");
        }
        return region.getFirstPos().getMin();
    }

    /**
     * Region end, taken as the maximum of its last position; extract treats it as an exclusive
     * bound in its overlap test.
     */
    private int getRequestedMainEnd(TrackSelection<?> selection) throws AlgoException {
        Region region = selection.getRegion();
        if (region == null) {
            throw new AlgoException("A region must be selected");
        }
        return region.getLastPos().getMax();
    }

    /**
     * Overload for single reads and left mates, whose match positions need no shift.
     */
    private BasicSequence createSubSequence(CompoundLocalAlignment la, BasicSequence basicSequence, int requestedMainStart, int requestedMainEnd) {
        return createSubSequence(la, basicSequence, requestedMainStart, requestedMainEnd, 0);
    }

    /**
     * Finds the part of the read that aligns inside the region by shrinking the alignment's match
     * interval child by child. A child starting before the region moves matchStart forward by its
     * main length before the region start, or by its whole length if it ends by then. A child
     * ending after the region moves matchEnd back in the same way. Example: region 120 to 200,
     * match 0 to 100, one child on main 100 to 200. matchStart becomes 20 and matchEnd stays 100.
     */
    private BasicSequence createSubSequence(CompoundLocalAlignment la, BasicSequence basicSequence,
            int requestedMainStart, int requestedMainEnd, int matchOffset) {
        SequenceFactory sequenceFactory = FactoryManager.getInstance().getSequenceFactory();

        int childCount = la.getChildLocalAlignmentCount();

        // Trim the match interval by the parts of each child alignment that fall outside the requested interval
        int matchStart = la.getMatchStartPosition() - matchOffset;
        int matchEnd = la.getMatchEndPosition() - matchOffset;

        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            BasicLocalAlignment bla = la.getChildLocalAlignment(childIndex);
            int blaMainStart = bla.getMainStartPosition();
            int blaMainEnd = bla.getMainEndPosition();
            if (blaMainStart < requestedMainStart) {
                int adjustMatchStartBy;
                if (blaMainEnd <= requestedMainStart) {
                    adjustMatchStartBy = blaMainEnd - blaMainStart;
                } else {
                    adjustMatchStartBy = requestedMainStart - blaMainStart;
                }
                matchStart += adjustMatchStartBy;
            }
            if (blaMainEnd > requestedMainEnd) {
                int adjustMatchEndBy;
                if (blaMainStart >= requestedMainEnd) {
                    adjustMatchEndBy = blaMainEnd - blaMainStart;
                } else {
                    adjustMatchEndBy = blaMainEnd - requestedMainEnd;
                }
                matchEnd -= adjustMatchEndBy;
            }
        }

        // An empty or inverted interval means no base of the read lies in the region; callers
        // receive null.
        if (matchStart >= matchEnd) {
            return null;
        } else {
            // The cut positions are applied to the clone returned by
            // ReverseTools.createCloneOfOriginal, not to basicSequence itself.
            BasicSequence unreversed = ReverseTools.createCloneOfOriginal(basicSequence);
            BasicSequence subSequence = sequenceFactory.createSubSequence(unreversed, matchStart, matchEnd);
            return subSequence;
        }
    }

    /**
     * Finishes the builder and adds an algorithm history entry to each resulting list. Each
     * addHistory call sits between startNoUndoBlock and endNoUndoBlock, and the two calls must
     * stay paired.
     */
    private List<SequenceList> finish(SequenceListBuilderByReadGroup builder) {
        List<SequenceList> sequenceLists = builder.finish();
        for (SequenceList each : sequenceLists) {
            each.startNoUndoBlock();
            each.addHistory(AlgoHistoryTools.createEnrichedEntry(each, this));
            each.endNoUndoBlock();
        }
        return sequenceLists;
    }
}
