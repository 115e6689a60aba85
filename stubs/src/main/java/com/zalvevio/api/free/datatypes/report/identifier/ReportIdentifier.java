// Stand-in for the workbench's ReportIdentifier: the kind of a report, by the name of the report type.
package com.zalvevio.api.free.datatypes.report.identifier;

import java.io.Serializable;

public final class ReportIdentifier implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String type;

    public ReportIdentifier(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReportIdentifier && type.equals(((ReportIdentifier) o).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type;
    }
}
