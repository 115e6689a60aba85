// Stand-in for the Singular read import engine: reads FASTQ files, single or in pairs, optionally joining the lanes of a sample.
package com.zalvevio.genomics.base.algo.ngsimport.singular;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.List;
import java.util.function.Function;

public class SingularNgsImportAlgo extends NgsImportStandInAlgo {
    public SingularNgsImportAlgo(ApplicationContext context) {
        super(context, "Singular import", "ngs_import_singular_algo", SingularNgsImportParameters::new);
    }

    public static String validateInputFilesSelection(List<File> files, Function<File, String> nameOf, boolean paired, boolean joinLanes,
                                                     boolean accessible) {
        return checkSelection(files, nameOf, paired, joinLanes, accessible);
    }

    @Override
    protected boolean joinLanes() {
        return new SingularNgsImportParameters(getParameters()).joinLanes.get();
    }

    @Override
    protected String checkFiles(List<File> files) {
        SingularNgsImportParameters p = new SingularNgsImportParameters(getParameters());
        return validateInputFilesSelection(files, File::getName, p.pairedReads.get(), p.joinLanes.get(), files.stream().allMatch(File::canRead));
    }
}
