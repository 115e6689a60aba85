// Stand-in for the workbench's ReferenceDataDialogError: an error to show in the Reference Data Manager.
package com.zalvevio.api.genomics.referencedata;

public interface ReferenceDataDialogError {
    String getTitle();

    String getMessage();
}
