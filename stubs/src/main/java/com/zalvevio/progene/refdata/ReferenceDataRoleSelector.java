// Stand-in for the workbench's ReferenceDataRoleSelector: which role names reference data elements can have.
package com.zalvevio.progene.refdata;

public final class ReferenceDataRoleSelector {
    private ReferenceDataRoleSelector() {
    }

    /** A role is a non-empty name of letters, digits, spaces, '-' and '_'. */
    public static boolean isRoleValid(String role) {
        return role != null && role.matches("[\\p{L}\\p{N} _-]+") && !role.isBlank();
    }
}
