// Stand-in for the low frequency variant detection engine.
package com.zalvevio.genomics.base.combinedvariantcaller.algo;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.genomics.base.algo.combinedvariantcaller.RareVariantParameters;

public class RareVariantAlgo extends CombinedVariantAlgo {
    public RareVariantAlgo(ApplicationContext context) {
        super(context, "Low Frequency Variant Detection", "rare_variant_algo", "Variants, LF", RareVariantParameters::new);
    }
}
