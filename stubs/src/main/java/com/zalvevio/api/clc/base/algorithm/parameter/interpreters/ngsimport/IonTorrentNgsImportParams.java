// Stand-in for the workbench's IonTorrentNgsImportParams: the settings of the Ion Torrent read import.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class IonTorrentNgsImportParams extends NgsImportParamsInterpreter {
    public final BooleanKey useClippingInformation = Keys.newBooleanKey(this, "use-clipping").labelled("Use clipping information")
            .defaultsTo(true).done();

    public IonTorrentNgsImportParams(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "ngs_import_iontorrent";
    }
}
