// Stand-in for the workbench's NgsImportParamsReadOrientation: the paired read settings of an import, pairing, orientation and distances.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public abstract class NgsImportParamsReadOrientation extends NgsImportParamsInterpreter {
    public enum ReadOrientation { FORWARD_REVERSE, REVERSE_FORWARD }

    public final BooleanKey pairedReads = Keys.newBooleanKey(this, "paired").labelled("Paired reads").defaultsTo(false).done();
    public final EnumKey<ReadOrientation> readOrientation = Keys.newEnumKey(this, "read-orientation", ReadOrientation.class)
            .labelled("Read orientation").defaultsTo(ReadOrientation.FORWARD_REVERSE).done();
    public final IntegerKey minDistance = Keys.newIntegerKey(this, "min-distance").labelled("Minimum distance")
            .defaultsTo(1).withRange(1, Integer.MAX_VALUE).done();
    public final IntegerKey maxDistance = Keys.newIntegerKey(this, "max-distance").labelled("Maximum distance")
            .defaultsTo(1000).withRange(1, Integer.MAX_VALUE).done();

    protected NgsImportParamsReadOrientation(AlgoParameters parameters) {
        super(parameters);
    }
}
