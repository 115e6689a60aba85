// Stand-in for the workbench's BatchPermissibleCheck: a checker's verdict on running a workflow in batch, with its title, message and severity.
package com.zalvevio.api.clc.workflow.execution;

public class BatchPermissibleCheck {
    /** How much the verdict weighs: DISALLOW forbids batch runs, WARN only tells the user. */
    public enum Severity { WARN, DISALLOW }

    private final String title;
    private final String message;
    private final Severity severity;

    public BatchPermissibleCheck(String title, String message, Severity severity) {
        this.title = title;
        this.message = message;
        this.severity = severity;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Severity getSeverity() {
        return severity;
    }
}
