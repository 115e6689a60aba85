// Stand-in for the workbench's AlgoExecutionEnvironmentProvider: tells where the tool being set up will run.
package com.zalvevio.api.free.algorithm;

@FunctionalInterface
public interface AlgoExecutionEnvironmentProvider {
    AlgoExecutionEnvironment getAlgoExecutionEnvironment();
}
