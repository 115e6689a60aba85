// Stand-in for the workbench's ServerAlgoExecutionEnvironment: runs algorithms on a server; none here, as nobody is signed in.
package com.zalvevio.client.server.algo;

import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;

public abstract class ServerAlgoExecutionEnvironment extends AlgoExecutionEnvironment {
}
