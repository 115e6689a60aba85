/*
 * Declares the single input of the expression data import, a CSV file, built in a field
 * initialiser after super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.expression;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.FileKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Import Expression Data: the CSV file with one expression value per region.
 */
public class ExpressionTrackImportParameters extends AlgoParametersInterpreter {
    /**
     * There is no default, range or optional marker; the five expected columns are stated only in
     * the description text.
     */
    public final FileKey file = Keys.newFileKey(this, "file").labelled("Expression file")
            .describedAs("CSV with the columns Name, Chromosome, Start, End and Value").done();

    public ExpressionTrackImportParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "import_expression_data";
    }
}
