// Stand-in for the Element Biosciences read import engine: reads FASTQ files, single or in pairs.
package com.zalvevio.genomics.base.algo.ngsimport.element;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.base.algo.ngsimport.NgsImportStandInAlgo;

import java.io.File;
import java.util.List;
import java.util.function.Function;

public class ElementNgsImportAlgo extends NgsImportStandInAlgo {
    public ElementNgsImportAlgo(ApplicationContext context) {
        super(context, "Element Bio import", "ngs_import_element_algo", ElementNgsImportParameters::new);
    }

    public static String validateInputFilesSelection(List<File> files, Function<File, String> nameOf, boolean paired, boolean accessible) {
        return checkSelection(files, nameOf, paired, accessible);
    }

    @Override
    protected String checkFiles(List<File> files) {
        ElementNgsImportParameters p = new ElementNgsImportParameters(getParameters());
        return validateInputFilesSelection(files, File::getName, p.pairedReads.get(), files.stream().allMatch(File::canRead));
    }
}
