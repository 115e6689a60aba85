package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceDataModel;

public class BiomedicalReferenceDataCommons {
    public BiomedicalReferenceDataCommons() {
    }

    /**
     * Extra elements still count as consistent. For example, expected 3 and actual 4 gives true,
     * while actual 2 gives false.
     */
    public static boolean isReferenceDataElementConsistent(final int expectedCount, final int actualCount) {
        return actualCount >= expectedCount;
    }

    /* Obtains the shared WorkbenchManager first and then initializes the reference data model with it. */
    public static void ensureReferenceDataDefinitionsHaveBeenInitialized() {
        final WorkbenchManager manager = WorkbenchManager.getSharedInstance();
        ReferenceDataModel.instance(manager);
    }
}
