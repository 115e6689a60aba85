// Stand-in for the workbench's EmailValidator.
package com.zalvevio.api.base.util;

public final class EmailValidator {
    private EmailValidator() {
    }

    /** NAME@DOMAIN.TLD without spaces. */
    public static boolean isValidEmailAddress(String address) {
        return address != null && address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }
}
