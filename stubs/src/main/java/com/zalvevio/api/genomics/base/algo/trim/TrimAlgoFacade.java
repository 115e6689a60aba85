// Stand-in for the workbench's TrimAlgoFacade: makes the trim engine.
package com.zalvevio.api.genomics.base.algo.trim;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.base.algo.trim.TrimAlgo;

public class TrimAlgoFacade {
    private static final TrimAlgoFacade INSTANCE = new TrimAlgoFacade();

    public static TrimAlgoFacade getInstance() {
        return INSTANCE;
    }

    public Algo createTrimAlgo(ApplicationContext context) {
        return new TrimAlgo(context);
    }
}
