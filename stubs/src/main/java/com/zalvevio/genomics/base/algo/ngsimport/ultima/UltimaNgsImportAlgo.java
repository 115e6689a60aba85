// Stand-in for the Ultima CRAM import engine: the SAM import engine's work on Ultima files (read when given as SAM text).
package com.zalvevio.genomics.base.algo.ngsimport.ultima;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.base.algo.ngsimport.sam.SamImportAlgo;

public class UltimaNgsImportAlgo extends SamImportAlgo {
    public UltimaNgsImportAlgo(ApplicationContext context) {
        super(context, "Ultima import", "ngs_import_ultima_algo", UltimaNgsImportParameters::new);
    }
}
