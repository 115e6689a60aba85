// Stand-in for the workbench's Algo: an algorithm with parameters, inputs and a calculate step.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class Algo {
    private final ApplicationContext applicationContext;
    private AlgoParameters parameters = new AlgoParameters();
    private InputObjectsIteratorProvider inputProvider = () -> new KnownEndIterator<>(Collections.<ClcObject>emptyIterator(), 0);
    private final Activity activity = new Activity();

    public Algo(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public abstract String getName();

    public abstract String getClassKey();

    public double getVersion() {
        return 1.0;
    }

    public abstract void calculate(OutputHandler handler, CallableExecutor objectModificationExecutor) throws AlgoException, InterruptedException;

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public AlgoParameters getParameters() {
        return parameters;
    }

    public void setParameters(AlgoParameters parameters) {
        this.parameters = parameters;
    }

    public AlgoParameters createNewDefaultParameterObject() {
        AlgoParameters p = new AlgoParameters();
        getInterpreters(p);
        return p;
    }

    /** The interpreter that declares this algorithm's keys, or null for none. */
    protected AlgoParametersInterpreter getInterpreter(AlgoParameters parameters) {
        return null;
    }

    public Collection<AlgoParametersInterpreter> getInterpreters(AlgoParameters parameters) {
        AlgoParametersInterpreter i = getInterpreter(parameters);
        return i == null ? Collections.emptyList() : Collections.singletonList(i);
    }

    public void setInputObjects(ClcObject... objects) {
        List<ClcObject> list = new ArrayList<>(Arrays.asList(objects));
        this.inputProvider = () -> new KnownEndIterator<>(list.iterator(), list.size());
    }

    public void setInputObjectsIteratorProvider(InputObjectsIteratorProvider provider) {
        this.inputProvider = provider;
    }

    public InputObjectsIteratorProvider getInputObjectsIteratorProvider() {
        return inputProvider;
    }

    public KnownEndIterator<ClcObject> getInputObjectsIterator() {
        return inputProvider.getInputObjectsIterator();
    }

    public Activity getActivity() {
        return activity;
    }
}
