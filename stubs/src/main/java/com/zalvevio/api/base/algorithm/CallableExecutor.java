// Stand-in for the workbench's CallableExecutor: runs object changes where the workbench wants them run.
package com.zalvevio.api.base.algorithm;

import java.util.concurrent.Callable;

public interface CallableExecutor {
    /** Runs the change; a failure of it is reported as an algorithm failure. */
    <T> T execute(Callable<T> callable) throws AlgoException, InterruptedException;

    CallableExecutor DIRECT = new CallableExecutor() {
        @Override
        public <T> T execute(Callable<T> callable) throws AlgoException, InterruptedException {
            try {
                return callable.call();
            } catch (AlgoException | InterruptedException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new AlgoException(e.getMessage());
            }
        }
    };
}
