// Stand-in for the SRA tools: searches, metadata tables and reads from the SRA service the ncbi.service.url setting names.
package com.zalvevio.genomics.base.sra.download;

import com.zalvevio.api.clc.datatypes.bioinformatics.metadata.bridge.MetadataTableObject;
import com.zalvevio.api.clc.search.ncbi.NcbiQueryException;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.genomics.base.sra.search.NoSearchResultsException;
import com.zalvevio.genomics.base.sra.search.SraSearchException;
import com.zalvevio.genomics.base.sra.search.SraSearchQuery;
import com.zalvevio.genomics.base.sra.search.SraSearchResultObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SraTools {
    private SraTools() {
    }

    /** The first page of the runs the query finds. */
    public static SraSearchQuery search(String query, int maxHits, String apiKey) throws SraSearchException, NcbiQueryException {
        SraSearchQuery result = new SraSearchQuery(query, maxHits, apiKey);
        result.fetchPage();
        if (result.getTotalResults() == 0) {
            throw new NoSearchResultsException("No runs found for " + query);
        }
        return result;
    }

    /** The metadata of the runs, one row each. */
    public static MetadataTableObject createMetadataTableForSearchResults(List<SraSearchResultObject> runs, String apiKey)
            throws SraSearchException, NcbiQueryException {
        List<String> accessions = new ArrayList<>();
        runs.forEach(r -> accessions.add(r.getRunAccession()));
        return metadata(accessions, apiKey);
    }

    static MetadataTableObject metadata(List<String> accessions, String apiKey) throws SraSearchException, NcbiQueryException {
        List<String> lines = SraSearchQuery.get("sra/metadata?acc=" + URLEncoder.encode(String.join(",", accessions), StandardCharsets.UTF_8)
                + (apiKey == null ? "" : "&api_key=" + URLEncoder.encode(apiKey, StandardCharsets.UTF_8)));
        if (lines.isEmpty()) {
            throw new SraSearchException("The SRA service sent no metadata for " + accessions);
        }
        MetadataTableObject table = new MetadataTableObject("SRA metadata (" + String.join(", ", accessions) + ")", Arrays.asList(lines.get(0).split("\t", -1)));
        for (String row : lines.subList(1, lines.size())) {
            table.addRow(Arrays.asList(row.split("\t", -1)));
        }
        return table;
    }

    /** The FASTQ lines of one read (R1, R2, I1, ...) of a run's spots. */
    static List<String> fetchReads(String run, String read) throws SraSearchException, NcbiQueryException {
        return SraSearchQuery.get("sra/fastq?acc=" + URLEncoder.encode(run, StandardCharsets.UTF_8) + "&read=" + URLEncoder.encode(read, StandardCharsets.UTF_8));
    }

    /** An unknown orientation is taken as forward-reverse. */
    public static PairedSequenceListTools.ReadOrientation defaultIfUnknown(PairedSequenceListTools.ReadOrientation orientation) {
        return orientation == PairedSequenceListTools.ReadOrientation.UNKNOWN ? PairedSequenceListTools.ReadOrientation.FORWARD_REVERSE : orientation;
    }
}
