/*
 * Package-private listener told when a reference data element's status changes, when an element in
 * a data set changes, or when a change comes with a failure description and exception.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;

interface BiomedicalDataHandlerListener {
    void onElementStatusChanged(final ReferenceDataElement element);
    void onElementInSetStatusChanged(final ReferenceDataSet dataSet);
    void onElementStatusChangedWithFailure(final ReferenceDataElement element, final String description, final Exception e);
}
