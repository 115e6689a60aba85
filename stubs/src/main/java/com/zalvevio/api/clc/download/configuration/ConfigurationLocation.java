// Stand-in for the workbench's ConfigurationLocation: a place holding definition files, read with a parser; keeps what went wrong.
package com.zalvevio.api.clc.download.configuration;

import com.zalvevio.api.base.math.misc.DoubleString;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class ConfigurationLocation<T> {
    private final ConfigurationParser<T> parser;
    private final List<T> retrieved = new ArrayList<>();
    private final Collection<String> connectionErrors = new LinkedHashSet<>();
    private final Collection<Exception> connectionExceptions = new ArrayList<>();
    private final List<DoubleString> parseErrors = new ArrayList<>();

    protected ConfigurationLocation(ConfigurationParser<T> parser) {
        this.parser = parser;
    }

    /** Reads every definition; throws when the place can't be reached. */
    public abstract List<T> retrieve();

    /** The contents of a definition file, with where it was read from. */
    public static final class Definition extends FilterInputStream {
        private final String location;

        Definition(InputStream in, String location) {
            super(in);
            this.location = location;
        }

        /** The file's path or web address. */
        public String getLocation() {
            return location;
        }
    }

    /** Parses one definition file; a file that can't be read is kept as a parse error. */
    protected void parse(String key, InputStream stream, ConfigurationSource source) {
        try (InputStream in = new Definition(stream, key)) {
            T parsed = parser.parse(in, key, source);
            if (parsed != null) {
                retrieved.add(parsed);
            }
        } catch (IOException | RuntimeException e) {
            parseErrors.add(new DoubleString(key, String.valueOf(e.getMessage())));
        }
    }

    protected List<T> getRetrieved() {
        return new ArrayList<>(retrieved);
    }

    /** Records that the place can't be reached, and throws. */
    protected RuntimeException connectionFailed(String where, Exception e) {
        connectionErrors.add(where + ": " + e.getMessage());
        connectionExceptions.add(e);
        return new IllegalStateException("Cannot read " + where, e);
    }

    public Collection<String> getConnectionErrors() {
        return connectionErrors;
    }

    public Collection<Exception> getConnectionExceptions() {
        return connectionExceptions;
    }

    public List<DoubleString> getParseErrors() {
        return parseErrors;
    }
}
