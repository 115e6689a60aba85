// Stand-in for the workbench's InputError: a problem with what the user entered in a wizard.
package com.zalvevio.api.free.algorithm.wizard;

import java.awt.Component;

public class InputError {
    public enum Kind { MISSING, ILLEGAL, INCONSISTENT }

    private final Kind kind;
    private final String message;

    /** The kinds of problem, as callers name them. */
    public enum Type { MISSING_INPUT, ILLEGAL_INPUT, INCONSISTENT_INPUT }

    /** A problem of the given type, shown at the components. */
    public InputError(Type type, String message, Component[] components) {
        this(type == Type.MISSING_INPUT ? Kind.MISSING : type == Type.ILLEGAL_INPUT ? Kind.ILLEGAL : Kind.INCONSISTENT, message);
    }

    private InputError(Kind kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    public static InputError createMissingInputError(String message, Component... components) {
        return new InputError(Kind.MISSING, message);
    }

    public static InputError createIllegalInputError(String message, Component... components) {
        return new InputError(Kind.ILLEGAL, message);
    }

    public static InputError createInconsistentInputError(String message, Component... components) {
        return new InputError(Kind.INCONSISTENT, message);
    }

    public Kind getKind() {
        return kind;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
