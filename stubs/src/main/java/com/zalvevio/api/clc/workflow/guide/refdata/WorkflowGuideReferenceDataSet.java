// Stand-in for the workbench's WorkflowGuideReferenceDataSet: the reference data set a guide entry names, by name and version.
package com.zalvevio.api.clc.workflow.guide.refdata;

public class WorkflowGuideReferenceDataSet {
    private final String name;
    private final String version;

    public WorkflowGuideReferenceDataSet(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** The name with the version, such as "Homo sapiens (hg38) 1.0". */
    public String getFullName() {
        return name + " " + version;
    }
}
