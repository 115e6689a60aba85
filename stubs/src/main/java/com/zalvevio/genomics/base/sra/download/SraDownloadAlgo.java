// Stand-in for the SRA download engine: fetches each run's reads from the SRA service, joins the reads of its import read structure into each spot's read and mate, and adds the runs' metadata.
package com.zalvevio.genomics.base.sra.download;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.search.ncbi.NcbiQueryBuilder;
import com.zalvevio.api.clc.search.ncbi.NcbiQueryException;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.genomics.base.sra.search.SraSearchException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SraDownloadAlgo extends StandInAlgo {
    public SraDownloadAlgo(ApplicationContext context) {
        super(context, "Download Reads and Metadata", "sra_download_algo", SraDownloadAlgoParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException {
        SraDownloadAlgoParameters p = new SraDownloadAlgoParameters(getParameters());
        List<SraDownloadUserCustomizableEntry> entries = SraDownloadUserCustomizableEntryFormatter.parse(p.runs.get());
        if (entries.isEmpty()) {
            throw new AlgoException("No runs to download");
        }
        List<ClcObject> outputs = new ArrayList<>();
        List<String> accessions = new ArrayList<>();
        try {
            for (SraDownloadUserCustomizableEntry e : entries) {
                getActivity().checkStop();
                accessions.add(e.getRunAccession());
                List<String> main = e.getMainReadStructure() == null ? Collections.singletonList("R1") : e.getMainReadStructure();
                List<String> mate = e.getMainReadStructure() == null ? (e.isPaired() ? Collections.singletonList("R2") : null) : e.getMateReadStructure();
                List<String[]> mains = spots(e.getRunAccession(), main);
                List<String[]> mates = mate == null ? null : spots(e.getRunAccession(), mate);
                if (mates != null && mates.size() != mains.size()) {
                    throw new AlgoException("The reads of " + e.getRunAccession() + " do not have the same number of spots");
                }
                NucleotideSequenceList list = new NucleotideSequenceList(e.getRunAccession());
                for (int i = 0; i < mains.size(); i++) {
                    list.add(read(mains.get(i), p, e.getRunAccession(), i, mates == null ? null : "/1"));
                    if (mates != null) {
                        list.add(read(mates.get(i), p, e.getRunAccession(), i, "/2"));
                    }
                }
                if (mates != null) {
                    list.setPaired(e.getMinDistance(), e.getMaxDistance());
                }
                outputs.add(list);
            }
            outputs.add(SraTools.metadata(accessions, NcbiQueryBuilder.getApiKey()));
        } catch (SraSearchException | NcbiQueryException e) {
            throw new AlgoException(e.getMessage(), e);
        }
        return outputs;
    }

    /** Each spot's name, bases and qualities, the given reads of the spot joined in order. */
    private static List<String[]> spots(String run, List<String> reads) throws SraSearchException, NcbiQueryException, AlgoException {
        List<String[]> spots = null;
        for (String read : reads) {
            List<String> lines = SraTools.fetchReads(run, read);
            List<String[]> records = new ArrayList<>();
            for (int i = 0; i + 3 < lines.size(); i += 4) {
                records.add(new String[]{lines.get(i).substring(1).trim().split("\\s+")[0], lines.get(i + 1).trim(), lines.get(i + 3).trim()});
            }
            if (spots == null) {
                spots = records;
            } else if (spots.size() != records.size()) {
                throw new AlgoException("The reads of " + run + " do not have the same number of spots");
            } else {
                for (int i = 0; i < spots.size(); i++) {
                    spots.get(i)[1] += records.get(i)[1];
                    spots.get(i)[2] += records.get(i)[2];
                }
            }
        }
        return spots;
    }

    private static NucleotideSequence read(String[] spot, SraDownloadAlgoParameters p, String run, int index, String mate) {
        String name = p.discardReadNames.get() ? run + "." + (index + 1) : spot[0];
        return new NucleotideSequence(mate == null ? name : name + mate, spot[1], p.discardQualityScores.get() ? null : spot[2]);
    }
}
