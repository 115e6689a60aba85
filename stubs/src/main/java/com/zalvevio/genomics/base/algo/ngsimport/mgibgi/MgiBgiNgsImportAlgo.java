// Stand-in for the MGI/BGI read import engine: reads FASTQ files, single or in pairs, optionally joining the lanes of a sample.
package com.zalvevio.genomics.base.algo.ngsimport.mgibgi;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.List;
import java.util.function.Function;

public class MgiBgiNgsImportAlgo extends NgsImportStandInAlgo {
    public MgiBgiNgsImportAlgo(ApplicationContext context) {
        super(context, "MGI/BGI import", "ngs_import_mgibgi_algo", MgiBgiNgsImportParameters::new);
    }

    public static String validateInputFilesSelection(List<File> files, Function<File, String> nameOf, boolean paired, boolean joinLanes,
                                                     boolean accessible) {
        return checkSelection(files, nameOf, paired, joinLanes, accessible);
    }

    @Override
    protected boolean joinLanes() {
        return new MgiBgiNgsImportParameters(getParameters()).joinLanes.get();
    }

    @Override
    protected String checkFiles(List<File> files) {
        MgiBgiNgsImportParameters p = new MgiBgiNgsImportParameters(getParameters());
        return validateInputFilesSelection(files, File::getName, p.pairedReads.get(), p.joinLanes.get(), files.stream().allMatch(File::canRead));
    }
}
