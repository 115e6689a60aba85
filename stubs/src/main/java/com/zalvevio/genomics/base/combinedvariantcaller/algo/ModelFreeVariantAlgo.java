// Stand-in for the basic variant detection engine.
package com.zalvevio.genomics.base.combinedvariantcaller.algo;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.genomics.base.algo.combinedvariantcaller.ModelFreeVariantParameters;

public class ModelFreeVariantAlgo extends CombinedVariantAlgo {
    public ModelFreeVariantAlgo(ApplicationContext context) {
        super(context, "Basic Variant Detection", "model_free_variant_algo", "Variants, BV", ModelFreeVariantParameters::new);
    }
}
