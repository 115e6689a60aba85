// Stand-in for the workbench's Key: a typed parameter bound to an AlgoParameters object.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.ParameterValidationHandler;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.math.misc.DoubleInt;
import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.List;

public interface Key<T> extends Source<T> {
    Class<T> getType();

    DoubleInt getMultiplicity();

    String getKey();

    String getUniqueKey();

    String getOption();

    String getShortDescription();

    String getLongDescription();

    ParameterGroup getGroup();

    void validate(T value, ParameterValidationHandler handler, ApplicationContext context);

    void validateAll(List<T> values, ParameterValidationHandler handler, ApplicationContext context);

    void validateCurrent(ParameterValidationHandler handler, ApplicationContext context);

    boolean isMandatory();

    WorkflowSettingsForKey getWorkflowSettings();

    T getDefault();

    List<T> getDefaults();

    void put(T value);

    void putAll(List<T> values);

    @Override
    T get();

    List<T> getAll();

    void putDefault();

    String getUserString();

    void enrichHistoryEntry(HistoryEntry entry);

    void enrichHistoryEntry(HistoryEntry entry, ApplicationContext context);

    boolean addKeyChangeListener(KeyChangeListener<T> listener);

    boolean removeKeyChangeListener(KeyChangeListener<T> listener);
}
