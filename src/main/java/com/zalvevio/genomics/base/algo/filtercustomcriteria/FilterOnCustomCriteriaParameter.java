/*
 * Declares the one input of custom-criteria filtering, a text holding every condition that a kept
 * item must meet, built in a field initialiser after super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.filtercustomcriteria;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

/**
 * Parameters of Filter on Custom Criteria: the conditions every kept item meets.
 */
public class FilterOnCustomCriteriaParameter extends AlgoParametersInterpreter {
    /**
     * One free-text string with no default. Several conditions share it, separated by ';', as in
     * "Count >= 5; Frequency > 20", and all of them must hold.
     */
    public final StringKey criteria = Keys.newStringKey(this, "criteria").labelled("Criteria")
            .describedAs("Conditions such as 'Count >= 5', separated by ';'; all must hold").done();

    public FilterOnCustomCriteriaParameter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "identify_candidate_variants";
    }
}
