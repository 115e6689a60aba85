// Stand-in for the workbench's ReferenceDataDialogErrorEvent: errors to show in the Reference Data Manager.
package com.zalvevio.api.genomics.referencedata;

import java.util.Collection;

public interface ReferenceDataDialogErrorEvent {
    Collection<ReferenceDataDialogError> getErrors();
}
