// Stand-in for the workbench's CachingKeyChecker: a key checker over one AlgoParameters.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public abstract class CachingKeyChecker implements KeyChecker {
    protected final AlgoParameters parameters;

    public CachingKeyChecker(AlgoParameters parameters) {
        this.parameters = parameters;
    }
}
