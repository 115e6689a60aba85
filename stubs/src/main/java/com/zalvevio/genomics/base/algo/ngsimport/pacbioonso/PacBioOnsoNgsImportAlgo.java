// Stand-in for the PacBio Onso read import engine: reads FASTQ files, single or in pairs, optionally joining the lanes of a sample.
package com.zalvevio.genomics.base.algo.ngsimport.pacbioonso;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.List;
import java.util.function.Function;

public class PacBioOnsoNgsImportAlgo extends NgsImportStandInAlgo {
    public PacBioOnsoNgsImportAlgo(ApplicationContext context) {
        super(context, "PacBio Onso import", "ngs_import_pacbioonso_algo", PacBioOnsoNgsImportParameters::new);
    }

    public static String validateInputFilesSelection(List<File> files, Function<File, String> nameOf, boolean paired, boolean joinLanes,
                                                     boolean accessible) {
        return checkSelection(files, nameOf, paired, joinLanes, accessible);
    }

    @Override
    protected boolean joinLanes() {
        return new PacBioOnsoNgsImportParameters(getParameters()).joinLanes.get();
    }

    @Override
    protected String checkFiles(List<File> files) {
        PacBioOnsoNgsImportParameters p = new PacBioOnsoNgsImportParameters(getParameters());
        return validateInputFilesSelection(files, File::getName, p.pairedReads.get(), p.joinLanes.get(), files.stream().allMatch(File::canRead));
    }
}
