// Stand-in for the workbench's CallableExecutor: runs object changes where the workbench wants them run.
package com.zalvevio.api.base.algorithm;

import java.util.concurrent.Callable;

public interface CallableExecutor {
    <T> T execute(Callable<T> callable) throws Exception;

    CallableExecutor DIRECT = new CallableExecutor() {
        @Override
        public <T> T execute(Callable<T> callable) throws Exception {
            return callable.call();
        }
    };
}
