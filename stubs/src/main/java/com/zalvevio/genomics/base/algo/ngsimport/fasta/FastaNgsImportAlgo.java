// Stand-in for the fasta read import engine: reads FASTA files, single or in pairs.
package com.zalvevio.genomics.base.algo.ngsimport.fasta;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FastaNgsImportParams;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.List;

public class FastaNgsImportAlgo extends NgsImportStandInAlgo {
    public FastaNgsImportAlgo(ApplicationContext context) {
        super(context, "Fasta read import", "ngs_import_fasta_algo", FastaNgsImportParams::new);
    }

    public static void inputFilesPreConditionCheck(List<File> files, boolean paired, boolean accessible) throws AlgoException {
        String problem = checkSelection(files, File::getName, paired, accessible);
        if (problem != null) {
            throw new AlgoException(problem);
        }
    }

    @Override
    protected String checkFiles(List<File> files) {
        try {
            inputFilesPreConditionCheck(files, new FastaNgsImportParams(getParameters()).pairedReads.get(), files.stream().allMatch(File::canRead));
            return null;
        } catch (AlgoException e) {
            return e.getMessage();
        }
    }
}
