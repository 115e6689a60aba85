// Stand-in for the workbench's AlgoParametersInterpreter: a typed view of an algorithm's parameters.
package com.zalvevio.api.base.algorithm.parameter;

import com.zalvevio.api.base.algorithm.ParameterValidationHandler;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AlgoParametersInterpreter {
    private final AlgoParameters parameters;

    public AlgoParametersInterpreter(AlgoParameters parameters) {
        this.parameters = parameters;
    }

    public AlgoParameters getAlgoParameters() {
        return parameters;
    }

    public abstract String getClassKey();

    /** The keys this interpreter declared, in declaration order. */
    public Collection<Key<?>> getKeyObjects() {
        List<Key<?>> result = new ArrayList<>();
        String prefix = getClassKey() + ".";
        for (Key<?> k : parameters.getDeclaredKeys()) {
            if (k.getUniqueKey().startsWith(prefix)) {
                result.add(k);
            }
        }
        return result;
    }

    /** The key's own name, without the interpreter prefix of its unique key. */
    public static String getLocalKey(String uniqueKey) {
        return uniqueKey.substring(uniqueKey.lastIndexOf('.') + 1);
    }

    public String getUniqueKey(String localKey) {
        return getClassKey() + "." + localKey;
    }

    public void setToDefault() {
        for (Key<?> k : getKeyObjects()) {
            k.putDefault();
        }
    }

    /** Every key is enabled; validation checks each key's current value. */
    public KeyChecker createKeyChecker(ApplicationContext context) {
        return new KeyChecker() {
            @Override
            public boolean isEnabled(Key<?> key, AlgoInputSelection selection, Activity activity) {
                return true;
            }

            @Override
            public void validate(Collection<? extends Key<?>> keys, AlgoInputSelection selection, ParameterValidationHandler handler, Activity activity) {
                for (Key<?> k : keys) {
                    k.validateCurrent(handler, context);
                }
            }
        };
    }

    public void enrichHistoryEntry(HistoryEntry entry) {
        enrichHistoryEntry(entry, null);
    }

    public void enrichHistoryEntry(HistoryEntry entry, ApplicationContext context) {
        for (Key<?> k : getKeyObjects()) {
            k.enrichHistoryEntry(entry, context);
        }
    }
}
