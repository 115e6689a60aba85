// Stand-in for the Sanger trace import engine: reads base calls with qualities from FASTQ text (trace files are binary and refused), single or in pairs.
package com.zalvevio.genomics.base.algo.ngsimport.sanger;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.SangerNgsImportParams;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.List;

public class SangerNgsImportAlgo extends NgsImportStandInAlgo {
    public SangerNgsImportAlgo(ApplicationContext context) {
        super(context, "Sanger import", "ngs_import_sanger_algo", SangerNgsImportParams::new);
    }

    public static void inputFilesPreConditionCheck(List<File> files, boolean paired) throws AlgoException {
        String problem = checkSelection(files, File::getName, paired, true);
        if (problem != null) {
            throw new AlgoException(problem);
        }
    }

    @Override
    protected String checkFiles(List<File> files) {
        try {
            inputFilesPreConditionCheck(files, new SangerNgsImportParams(getParameters()).pairedReads.get());
            return null;
        } catch (AlgoException e) {
            return e.getMessage();
        }
    }
}
