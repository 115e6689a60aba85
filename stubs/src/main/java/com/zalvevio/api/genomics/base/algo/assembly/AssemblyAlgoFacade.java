// Stand-in for the workbench's AssemblyAlgoFacade: makes the de novo assembly engine.
package com.zalvevio.api.genomics.base.algo.assembly;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.session.ApplicationContext;

public class AssemblyAlgoFacade {
    private static final AssemblyAlgoFacade INSTANCE = new AssemblyAlgoFacade();

    public static AssemblyAlgoFacade getInstance() {
        return INSTANCE;
    }

    public Algo createDeNovoAssemblyAlgo(ApplicationContext context) {
        return new DeNovoAssemblyAlgo(context);
    }
}
