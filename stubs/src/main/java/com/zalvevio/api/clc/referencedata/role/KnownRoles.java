// Stand-in for the workbench's KnownRoles: the roles known from the reference data sets.
package com.zalvevio.api.clc.referencedata.role;

import java.util.Collection;

public interface KnownRoles {
    Collection<? extends KnownRole> getKnownRoles();
}
