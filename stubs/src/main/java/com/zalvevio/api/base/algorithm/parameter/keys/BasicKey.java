// Stand-in for the workbench's key implementation: the shared work of every key kind.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.ParameterValidationHandler;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.math.misc.DoubleInt;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BasicKey<T> implements Key<T> {
    final AlgoParameters parameters;
    final String prefix;
    final String key;
    final Class<T> type;
    T defaultValue;
    String shortDescription;
    String longDescription;
    ParameterGroup group = ParameterGroup.DEFAULT;
    boolean mandatory = true;
    DoubleInt multiplicity = new DoubleInt(1, 1);
    Double minimum;
    Double maximum;
    private final List<KeyChangeListener<T>> listeners = new ArrayList<>();

    protected BasicKey(AlgoParameters parameters, String prefix, String key, Class<T> type) {
        this.parameters = parameters;
        this.prefix = prefix;
        this.key = key;
        this.type = type;
        this.shortDescription = key;
        this.longDescription = key;
    }

    /** Copies the settings of another key of the same kind over the same parameters. */
    protected BasicKey(BasicKey<T> other) {
        this(other.parameters, other.prefix, other.key, other.type);
        defaultValue = other.defaultValue;
        shortDescription = other.shortDescription;
        longDescription = other.longDescription;
        group = other.group;
        mandatory = other.mandatory;
        multiplicity = other.multiplicity;
        minimum = other.minimum;
        maximum = other.maximum;
    }

    void register() {
        if (parameters != null) {
            parameters.declare(this);
        }
    }

    public AlgoParameters getParameters() {
        return parameters;
    }

    @Override
    public Class<T> getType() {
        return type;
    }

    @Override
    public DoubleInt getMultiplicity() {
        return multiplicity;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getUniqueKey() {
        return prefix == null || prefix.isEmpty() ? key : prefix + "." + key;
    }

    @Override
    public String getOption() {
        return "--" + key;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    @Override
    public String getLongDescription() {
        return longDescription;
    }

    @Override
    public ParameterGroup getGroup() {
        return group;
    }

    @Override
    public void validate(T value, ParameterValidationHandler handler, ApplicationContext context) {
        if (value == null) {
            if (mandatory) {
                handler.addError(this, shortDescription + " must be specified");
            }
            return;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (minimum != null && d < minimum) {
                handler.addError(this, shortDescription + " must be at least " + format(minimum) + ", was " + value);
            }
            if (maximum != null && d > maximum) {
                handler.addError(this, shortDescription + " must be at most " + format(maximum) + ", was " + value);
            }
        }
    }

    private static String format(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    @Override
    public void validateAll(List<T> values, ParameterValidationHandler handler, ApplicationContext context) {
        if (values.isEmpty() && mandatory) {
            handler.addError(this, shortDescription + " must be specified");
        }
        for (T value : values) {
            validate(value, handler, context);
        }
    }

    @Override
    public void validateCurrent(ParameterValidationHandler handler, ApplicationContext context) {
        if (multiplicity.n2 > 1) {
            validateAll(getAll(), handler, context);
        } else {
            try {
                validate(get(), handler, context);
            } catch (IllegalArgumentException e) {
                handler.addError(this, shortDescription + ": " + e.getMessage());
            }
        }
    }

    @Override
    public boolean isMandatory() {
        return mandatory;
    }

    @Override
    public WorkflowSettingsForKey getWorkflowSettings() {
        return WorkflowSettingsForKey.DEFAULT;
    }

    @Override
    public T getDefault() {
        return defaultValue;
    }

    @Override
    public List<T> getDefaults() {
        return defaultValue == null ? Collections.emptyList() : Collections.singletonList(defaultValue);
    }

    @Override
    public void put(T value) {
        parameters.putValue(getUniqueKey(), value);
        fireChanged();
    }

    @Override
    public void putAll(List<T> values) {
        parameters.putValue(getUniqueKey(), new ArrayList<>(values));
        fireChanged();
    }

    @Override
    public T get() {
        List<T> all = getAll();
        return all.isEmpty() ? null : all.get(0);
    }

    @Override
    public List<T> getAll() {
        if (parameters == null || !parameters.hasValue(getUniqueKey())) {
            return getDefaults();
        }
        Object raw = parameters.getValue(getUniqueKey());
        List<T> result = new ArrayList<>();
        if (raw instanceof List) {
            for (Object o : (List<?>) raw) {
                result.add(convert(o));
            }
        } else if (raw != null) {
            result.add(convert(raw));
        }
        return result;
    }

    /** Turns a stored value, such as a string given on the command line, into this key's type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected T convert(Object raw) {
        if (raw == null || type.isInstance(raw)) {
            return (T) raw;
        }
        String s = raw.toString().trim();
        if (type == Boolean.class) {
            if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("not a yes/no value: " + s);
            }
            return (T) Boolean.valueOf(s);
        }
        try {
            if (type == Integer.class) {
                return (T) Integer.valueOf(s);
            }
            if (type == Long.class) {
                return (T) Long.valueOf(s);
            }
            if (type == Double.class) {
                return (T) Double.valueOf(s);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
        if (type == String.class) {
            return (T) s;
        }
        if (type.isEnum()) {
            for (Object c : type.getEnumConstants()) {
                if (((Enum) c).name().equalsIgnoreCase(s) || c.toString().equalsIgnoreCase(s)) {
                    return (T) c;
                }
            }
            throw new IllegalArgumentException("not one of " + java.util.Arrays.toString(type.getEnumConstants()) + ": " + s);
        }
        throw new IllegalArgumentException("cannot read " + s + " as " + type.getSimpleName());
    }

    @Override
    public void putDefault() {
        parameters.remove(getUniqueKey());
        fireChanged();
    }

    @Override
    public String getUserString() {
        List<T> all;
        try {
            all = getAll();
        } catch (IllegalArgumentException e) {
            // A typed value that can't be read is shown as typed; the step's validation reports it.
            return String.valueOf(parameters.getValue(getUniqueKey()));
        }
        if (all.size() == 1) {
            return String.valueOf(all.get(0));
        }
        return String.valueOf(all);
    }

    @Override
    public void enrichHistoryEntry(HistoryEntry entry) {
        entry.addParameterEntry(shortDescription, getUserString());
    }

    @Override
    public void enrichHistoryEntry(HistoryEntry entry, ApplicationContext context) {
        enrichHistoryEntry(entry);
    }

    @Override
    public boolean addKeyChangeListener(KeyChangeListener<T> listener) {
        return listeners.add(listener);
    }

    @Override
    public boolean removeKeyChangeListener(KeyChangeListener<T> listener) {
        return listeners.remove(listener);
    }

    private void fireChanged() {
        for (KeyChangeListener<T> l : new ArrayList<>(listeners)) {
            l.keyChanged(this);
        }
    }

    @Override
    public String toString() {
        return getUniqueKey() + "=" + getUserString();
    }
}
