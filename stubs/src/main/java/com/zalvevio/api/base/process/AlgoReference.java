// Stand-in for the workbench's AlgoReference: a process that runs an algorithm.
package com.zalvevio.api.base.process;

import com.zalvevio.api.base.algorithm.Algo;

public interface AlgoReference {
    Algo getAlgo();
}
