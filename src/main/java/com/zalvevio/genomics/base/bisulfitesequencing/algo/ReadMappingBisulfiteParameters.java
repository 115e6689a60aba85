/*
 * Adds one enum key for the bisulfite protocol to the read mapping parameters, directional by
 * default. The class defines no getClassKey of its own, so it inherits whatever
 * ReadMappingParameters returns.
 */
package com.zalvevio.genomics.base.bisulfitesequencing.algo;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ReadMappingParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Map Bisulfite Reads to Reference: those of read mapping, and the protocol's
 * directionality.
 */
public class ReadMappingBisulfiteParameters extends ReadMappingParameters {
    public enum Directionality { DIRECTIONAL, NON_DIRECTIONAL }

    public final EnumKey<Directionality> directionality = Keys.newEnumKey(this, "directionality", Directionality.class)
            .labelled("Protocol").describedAs("Directional protocols read only the converted strands").defaultsTo(Directionality.DIRECTIONAL).done();

    public ReadMappingBisulfiteParameters(AlgoParameters parameters) {
        super(parameters);
    }
}
