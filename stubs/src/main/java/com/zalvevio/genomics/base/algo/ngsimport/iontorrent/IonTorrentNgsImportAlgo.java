// Stand-in for the Ion Torrent read import engine: reads FASTQ files and unaligned SAM text, one list per file. SFF files are binary and refused, so clipping information is never at hand.
package com.zalvevio.genomics.base.algo.ngsimport.iontorrent;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.IonTorrentNgsImportParams;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.List;

public class IonTorrentNgsImportAlgo extends NgsImportStandInAlgo {
    public IonTorrentNgsImportAlgo(ApplicationContext context) {
        super(context, "Ion Torrent import", "ngs_import_iontorrent_algo", IonTorrentNgsImportParams::new);
    }

    @Override
    protected String checkFiles(List<File> files) {
        try {
            ImportIonTorrent.inputFilesPreConditionCheck(files, files.stream().allMatch(File::canRead));
            return null;
        } catch (AlgoException e) {
            return e.getMessage();
        }
    }
}
