// Stand-in for the workbench's TrackFactory: makes tracks and tracklets.
package com.zalvevio.api.free.datatypes.bioinformatics.gis;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.util.iterator.BulkByteIterator;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrackBuilder;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTracklet;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.alphabet.Alphabet;

public class TrackFactory {
    public SymbolTrackBuilder createSymbolTrackBuilder(String name, Genome genome, Alphabet alphabet) {
        return new SymbolTrackBuilder(name, genome);
    }

    /** A tracklet of the symbols the iterator gives; symbols outside the alphabet are refused. */
    public SymbolTracklet createSymbolTracklet(Chromosome chromosome, BulkByteIterator symbols, Alphabet alphabet, Activity activity) {
        StringBuilder sb = new StringBuilder();
        while (symbols.hasNext()) {
            char c = (char) symbols.next();
            if (!alphabet.contains(c)) {
                throw new IllegalArgumentException("'" + c + "' is not in the " + alphabet.getName() + " alphabet");
            }
            sb.append(c);
        }
        return new SymbolTracklet(chromosome, sb.toString());
    }
}
