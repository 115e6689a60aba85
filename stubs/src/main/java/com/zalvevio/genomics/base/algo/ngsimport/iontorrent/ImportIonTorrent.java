// Stand-in for the Ion Torrent import engine's file check.
package com.zalvevio.genomics.base.algo.ngsimport.iontorrent;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.List;

public final class ImportIonTorrent {
    private ImportIonTorrent() {
    }

    public static void inputFilesPreConditionCheck(List<File> files, boolean accessible) throws AlgoException {
        String problem = NgsImportStandInAlgo.checkSelection(files, File::getName, false, accessible);
        if (problem != null) {
            throw new AlgoException(problem);
        }
    }
}
