/*
 * Pairs an element role with the option chosen for it, as an immutable value that an import
 * request hands to its job through getElementActions.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataSetBuilderInternal;

public class CustomReferenceDataImportElementAction {
    private final String role;
    private final CustomReferenceDataImportElementOption option;

    public CustomReferenceDataImportElementAction(String role, CustomReferenceDataImportElementOption option) {
        // The builder assertion runs before any field is set, so if it throws, no action is
        // created.
        CustomReferenceDataSetBuilderInternal.assertRolesUniquePerSet();

        this.role = role;
        this.option = option;
    }

    public String getRole() {
        return role;
    }

    public CustomReferenceDataImportElementOption getOption() {
        return option;
    }
}
