// Stand-in for the workbench's GridAlgoExecutionEnvironment: runs algorithms on a server's grid; none here, as nobody is signed in.
package com.zalvevio.client.grid;

import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.client.thin.model.executionenvironment.ServerGridExecutionEnvironment;

import java.util.List;

public abstract class GridAlgoExecutionEnvironment extends AlgoExecutionEnvironment {
    public abstract List<ServerGridExecutionEnvironment> getGridExecutionEnvironments();

    public abstract void setGridExecutionEnvironment(ServerGridExecutionEnvironment environment);
}
