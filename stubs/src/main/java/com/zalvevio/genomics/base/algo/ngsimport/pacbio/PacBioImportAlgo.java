// Stand-in for the PacBio long read import engine: reads FASTQ, FASTA and unaligned SAM text, one list per file. H5 and BAM files are binary and refused.
package com.zalvevio.genomics.base.algo.ngsimport.pacbio;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.PacBioNgsImportParams;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.List;

public class PacBioImportAlgo extends NgsImportStandInAlgo {
    public PacBioImportAlgo(ApplicationContext context) {
        super(context, "PacBio import", "ngs_import_pacbio_algo", PacBioNgsImportParams::new);
    }

    public static void inputFilesPreConditionCheck(List<File> files, boolean accessible) throws AlgoException {
        String problem = checkSelection(files, File::getName, false, accessible);
        if (problem != null) {
            throw new AlgoException(problem);
        }
    }

    @Override
    protected String checkFiles(List<File> files) {
        try {
            inputFilesPreConditionCheck(files, files.stream().allMatch(File::canRead));
            return null;
        } catch (AlgoException e) {
            return e.getMessage();
        }
    }
}
