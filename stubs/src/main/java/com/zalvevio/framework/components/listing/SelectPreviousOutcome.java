// Stand-in for the workbench's SelectPreviousOutcome: what moving the selection up did.
package com.zalvevio.framework.components.listing;

public enum SelectPreviousOutcome {
    SELECTED_PREVIOUS, ALREADY_AT_FIRST, NOTHING_SELECTED
}
