// Stand-in for the workbench's algorithm engines: the shared work of every engine stand-in. It runs the engine's step on the inputs, records the parameters in each output's history and posts the outputs.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.List;
import java.util.function.Function;

public abstract class StandInAlgo extends Algo {
    private final String name;
    private final String classKey;
    private final Function<AlgoParameters, ? extends AlgoParametersInterpreter> interpreter;

    protected StandInAlgo(ApplicationContext context, String name, String classKey,
                          Function<AlgoParameters, ? extends AlgoParametersInterpreter> interpreter) {
        super(context);
        this.name = name;
        this.classKey = classKey;
        this.interpreter = interpreter;
        if (interpreter != null) {
            interpreter.apply(getParameters());
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getClassKey() {
        return classKey;
    }

    @Override
    protected AlgoParametersInterpreter getInterpreter(AlgoParameters parameters) {
        return interpreter == null ? null : interpreter.apply(parameters);
    }

    /** The engine's work: the outputs made from the inputs. */
    protected abstract List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException;

    @Override
    public void calculate(OutputHandler handler, CallableExecutor executor) throws AlgoException, InterruptedException {
        List<ClcObject> inputs = CreateList.from(getInputObjectsIterator());
        List<ClcObject> outputs = run(inputs);
        for (ClcObject o : outputs) {
            HistoryEntry entry = AlgoHistoryTools.createEnrichedEntry(this);
            o.addHistory(entry);
        }
        handler.postOutputObjects(outputs, this);
    }
}
