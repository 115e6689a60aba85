// Stand-in for the workbench's KnownRole: a role that reference data elements have.
package com.zalvevio.api.clc.referencedata.role;

public interface KnownRole {
    String getRole();
}
