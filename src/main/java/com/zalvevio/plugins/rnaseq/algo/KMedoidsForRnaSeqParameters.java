/*
 * Declares the one setting of the k-medoids clustering tool for RNA-Seq, which is read through the
 * AlgoParameters given to the constructor.
 */
package com.zalvevio.plugins.rnaseq.algo;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Create K-medoids Clustering for RNA-Seq: the number of clusters.
 */
public class KMedoidsForRnaSeqParameters extends AlgoParametersInterpreter {

    /**
     * The declared range runs from 1 to Integer.MAX_VALUE, with 3 as the default.
     */
    public final IntegerKey numberOfClusters = Keys.newIntegerKey(this, "number-of-clusters").labelled("Number of clusters (k)")
            .defaultsTo(3).withRange(1, Integer.MAX_VALUE).done();

    public KMedoidsForRnaSeqParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        // The key "kmedoids_rnaseq" is returned for these parameters.
        return "kmedoids_rnaseq";
    }
}
