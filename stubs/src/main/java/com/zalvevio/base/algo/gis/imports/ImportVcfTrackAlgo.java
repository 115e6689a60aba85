// Stand-in for the VCF importer: a variant track of each VCF file.
package com.zalvevio.base.algo.gis.imports;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.FileKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.launcher.DataFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImportVcfTrackAlgo extends StandInAlgo {
    /** The VCF files. */
    public static class ImportVcfTrackParameters extends AlgoParametersInterpreter {
        public final FileKey files = ((com.zalvevio.api.base.algorithm.parameter.keys.FileKeyBuilder) Keys.newFileKey(this, "files")
                .labelled("VCF files").withMultiplicity(1, Integer.MAX_VALUE)).done();

        public ImportVcfTrackParameters(AlgoParameters parameters) {
            super(parameters);
        }

        @Override
        public String getClassKey() {
            return "import_vcf_track";
        }
    }

    public ImportVcfTrackAlgo(ApplicationContext context) {
        super(context, "VCF files", "import_vcf_track_algo", ImportVcfTrackParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<ClcObject> outputs = new ArrayList<>();
        for (File f : new ImportVcfTrackParameters(getParameters()).files.getAll()) {
            try {
                outputs.add(DataFiles.read(f.toPath()));
            } catch (IOException | RuntimeException e) {
                throw new AlgoException("Cannot import " + f.getName() + ": " + e.getMessage());
            }
        }
        return outputs;
    }
}
