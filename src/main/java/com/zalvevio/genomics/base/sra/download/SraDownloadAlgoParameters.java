/*
 * Declares the download tool's three parameters, all in one top-level group. The runs are one text
 * value, and two flags, off by default, drop quality scores or read names. importSettings is
 * declared first because the key initializers below refer to it, and Java runs field initializers
 * in textual order.
 */
package com.zalvevio.genomics.base.sra.download;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

/**
 * Parameters of Download Reads and Metadata: the runs with their import settings (see
 * SraDownloadUserCustomizableEntryFormatter), and what of the reads is kept.
 */
public class SraDownloadAlgoParameters extends AlgoParametersInterpreter {

    public final ParameterGroup importSettings = ParameterGroup.topLevel("Import settings", "Import Options");

    /**
     * The value is the text written by SraDownloadUserCustomizableEntryFormatter.format and read
     * back with its parse method.
     */
    public final StringKey runs = Keys.newStringKey(this, "runs").labelled("Runs").inGroup(importSettings).done();

    public final BooleanKey discardQualityScores = Keys.newBooleanKey(this, "discard-quality-scores").labelled("Discard quality scores")
            .defaultsTo(false).inGroup(importSettings).done();

    public final BooleanKey discardReadNames = Keys.newBooleanKey(this, "discard-read-names").labelled("Discard read names")
            .defaultsTo(false).inGroup(importSettings).done();

    public SraDownloadAlgoParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        // Fixed key that tells the parameter framework which parameter class this is.
        return "sra_download";
    }
}
