/*
 * Element key for the dialog, which lets elements of several shapes be matched against each other.
 * Three constructors reduce their source to the same four values: name, organism, location and
 * version. The datatypes element constructor instead passes the element to the base key's own
 * constructor.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.ReferenceDataElement;

class BiomedicalReferenceDataElementKey extends ReferenceDataElementKey {
  public BiomedicalReferenceDataElementKey(String name,
                                           String organism,
                                           String location,
                                           String version) {
    super(name, organism, location, version);
  }

  public BiomedicalReferenceDataElementKey(ReferenceDataElement referenceDataElement) {
    super(referenceDataElement);
  }

  /**
   * Takes the dialog model's element type, which differs from the imported datatypes element, and
   * extracts the same four values from it.
   */
  public BiomedicalReferenceDataElementKey(com.zalvevio.genomics.referencedataset.dialog.modelobjects.ReferenceDataElement referenceDataElement) {
    this(referenceDataElement.getName(), referenceDataElement.getOrganism(), referenceDataElement.getLocation(), referenceDataElement.getVersion());
  }

  /**
   * Downloaded data builds a key the same way, so it can be matched against catalog elements.
   */
  public BiomedicalReferenceDataElementKey(DownloadedReferenceData referenceDataElement) {
    this(referenceDataElement.getName(), referenceDataElement.getOrganism(), referenceDataElement.getLocation(), referenceDataElement.getVersion());
  }
}
