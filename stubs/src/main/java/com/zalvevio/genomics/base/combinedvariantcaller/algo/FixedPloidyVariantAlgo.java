// Stand-in for the fixed ploidy variant detection engine.
package com.zalvevio.genomics.base.combinedvariantcaller.algo;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.genomics.base.algo.combinedvariantcaller.FixedPloidyVariantParameters;

public class FixedPloidyVariantAlgo extends CombinedVariantAlgo {
    public FixedPloidyVariantAlgo(ApplicationContext context) {
        super(context, "Fixed Ploidy Variant Detection", "fixed_ploidy_variant_algo", "Variants, FP", FixedPloidyVariantParameters::new);
    }
}
