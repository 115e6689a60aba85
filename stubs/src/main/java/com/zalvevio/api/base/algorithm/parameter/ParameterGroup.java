// Stand-in for the workbench's ParameterGroup: the wizard step and group a parameter is shown in.
package com.zalvevio.api.base.algorithm.parameter;

public class ParameterGroup {
    public static final ParameterGroup OUTPUT_OPTIONS = topLevel("Output options", "Result handling");
    public static final ParameterGroup DEFAULT = topLevel("Parameters", "Set parameters");

    private final ParameterGroup parent;
    private final String name;
    private final String description;

    private ParameterGroup(ParameterGroup parent, String name, String description) {
        this.parent = parent;
        this.name = name;
        this.description = description;
    }

    public static ParameterGroup topLevel(String name, String description) {
        return new ParameterGroup(null, name, description);
    }

    public static ParameterGroup childOf(ParameterGroup parent, String name) {
        return new ParameterGroup(parent, name, name);
    }

    public ParameterGroup getTopLevel() {
        return parent == null ? this : parent.getTopLevel();
    }

    public ParameterGroup getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** The group's identity in a wizard: its name. */
    public String getId() {
        return name;
    }

    /** The title a wizard shows for the group. */
    public String getTitle() {
        return description;
    }

    @Override
    public String toString() {
        return name;
    }
}
