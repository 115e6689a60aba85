/*
 * Implements every Key method by forwarding it unchanged to one wrapped key, so a subclass can
 * override a few methods, such as the descriptions, and inherit the rest. Reads, writes,
 * validation, history entries and listener registration all reach the wrapped key. As a result, a
 * wrapper and the key it wraps share one stored value.
 */
package com.zalvevio.genomics.wizards.powerassembly;

import com.zalvevio.api.base.algorithm.ParameterValidationHandler;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChangeListener;
import com.zalvevio.api.base.algorithm.parameter.keys.WorkflowSettingsForKey;
import com.zalvevio.api.base.math.misc.DoubleInt;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.List;

/**
 * Generic delegate key.
 *
 * Does not do anything on its own, but delegates to another key.
 *
 * Typically extended to slightly change the behavior of a real key without the need to implement a completely new custom key.
 *
 * @param <T> the type of key
 */
public abstract class AbstractDelegateKey<T> implements Key<T> {

    /**
     * The wrapped key that receives every call; it is protected so subclasses can reach it
     * directly or through the super methods.
     */
    protected final Key<T> key;

    /**
     * The key is stored as given, with no check and no copy; behaviour depends entirely on the
     * instance passed here.
     */
    public AbstractDelegateKey(Key<T> key) {
        this.key = key;
    }

    @Override
    public Class<T> getType() {
        return key.getType();
    }

    @Override
    public DoubleInt getMultiplicity() {
        return key.getMultiplicity();
    }

    @Override
    public String getKey() {
        return key.getKey();
    }

    @Override
    public String getUniqueKey() {
        return key.getUniqueKey();
    }

    @Override
    public String getOption() {
        return key.getOption();
    }

    @Override
    public String getShortDescription() {
        return key.getShortDescription();
    }

    @Override
    public String getLongDescription() {
        return key.getLongDescription();
    }

    @Override
    public ParameterGroup getGroup() {
        return key.getGroup();
    }

    /**
     * Validation uses the wrapped key's rules even when a subclass changes how the key is
     * labelled.
     */
    @Override
    public void validate(T value, ParameterValidationHandler handler, ApplicationContext context) {
        key.validate(value, handler, context);
    }

    @Override
    public void validateAll(List<T> values, ParameterValidationHandler handler, ApplicationContext context) {
        key.validateAll(values, handler, context);
    }

    @Override
    public void validateCurrent(ParameterValidationHandler handler, ApplicationContext context) {
        key.validateCurrent(handler, context);
    }

    @Override
    public boolean isMandatory() {
        return key.isMandatory();
    }

    @Override
    public WorkflowSettingsForKey getWorkflowSettings() {
        return key.getWorkflowSettings();
    }

    @Override
    public T getDefault() {
        return key.getDefault();
    }

    @Override
    public List<T> getDefaults() {
        return key.getDefaults();
    }

    /**
     * Values written through the wrapper land in the wrapped key, so reading either one afterwards
     * returns the same value.
     */
    @Override
    public void put(T value) {
        key.put(value);
    }

    @Override
    public void putAll(List<T> values) {
        key.putAll(values);
    }

    @Override
    public T get() {
        return key.get();
    }

    @Override
    public List<T> getAll() {
        return key.getAll();
    }

    @Override
    public void putDefault() {
        key.putDefault();
    }

    @Override
    public String getUserString() {
        return key.getUserString();
    }

    /**
     * History entries are filled by the wrapped key, so overridden descriptions here do not reach
     * the history unless a subclass also overrides these methods.
     */
    @Override
    public void enrichHistoryEntry(HistoryEntry entry) {
        key.enrichHistoryEntry(entry);
    }

    @Override
    public void enrichHistoryEntry(HistoryEntry entry, ApplicationContext context) {
        key.enrichHistoryEntry(entry, context);
    }

    /**
     * Listeners are registered on the wrapped key, so they are notified of its changes; the
     * boolean result is whatever the wrapped key reports.
     */
    @Override
    public boolean addKeyChangeListener(KeyChangeListener<T> listener) {
        return key.addKeyChangeListener(listener);
    }

    @Override
    public boolean removeKeyChangeListener(KeyChangeListener<T> listener) {
        return key.removeKeyChangeListener(listener);
    }
}
