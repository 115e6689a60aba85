// Stand-in for the workbench's ExplainedBoolean: a yes or no with the reason for it.
package com.zalvevio.api.base.misc;

public class ExplainedBoolean {
    private final boolean value;
    private final String reason;

    public ExplainedBoolean(boolean value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public boolean getValue() {
        return value;
    }

    public String getReason() {
        return reason;
    }
}
