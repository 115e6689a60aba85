/*
 * Dialog entry for one reference data element: its caption is the element name, its description
 * the version, and its icon comes from the data handler's download status. Every constructed entry
 * registers itself with the handler. createComponent starts a component listening and
 * disposeComponent stops it. Entries match by BiomedicalReferenceDataElementKey, and COMPARATOR
 * orders them by organism, location and version.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.datatypes.references.ReferenceDataElement;

import java.util.Comparator;

import javax.swing.JComponent;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.slf4j.Logger;

class BiomedicalReferenceDataElementEntry extends BiomedicalReferenceDataEntryBase  {
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, BiomedicalReferenceDataElementEntry.class);
  static final Comparator<BiomedicalReferenceDataElementEntry> COMPARATOR = new BiomedicalReferenceDataElementEntryComparator();

  private final ReferenceDataElement referenceDataElement;

  /**
   * Registration happens inside the constructor, so each entry is known to the handler as soon as
   * it exists.
   */
  public BiomedicalReferenceDataElementEntry(BiomedicalDataHandler dataHandler, ReferenceDataElement referenceDataElement) {
    super(dataHandler);
    this.referenceDataElement = referenceDataElement;
    dataHandler.registerElementEntry(this);
  }

  public String getCaption() {
    return referenceDataElement.getName();
  }

  public String getDescription() {
    return referenceDataElement.getVersion();
  }

  @Override
  public JComponent createComponent(ReferenceDataManagerSession session) {
    BiomedicalReferenceDataElementComponent component = new BiomedicalReferenceDataElementComponent(referenceDataElement, session, dataHandler);
    // The component listens from creation; disposeComponent is the counterpart that stops it.
    component.beginListening();
    return component;
  }

  /**
   * Only components of the type created here can stop listening; anything else is logged and left
   * as is.
   */
  public void disposeComponent(ReferenceDataManagerSession session, JComponent component) {
    if (component instanceof BiomedicalReferenceDataElementComponent) {
      ((BiomedicalReferenceDataElementComponent) component).stopListening();
    }
    else {
      LOGGER.warn("Got asked to dispose an unexpected component " + component);
    }
  }

  /**
   * Entries of any other type never match, even if they describe the same element.
   */
  public boolean isSameAs(ReferenceDataDialogEntry entry) {
    if (entry instanceof BiomedicalReferenceDataElementEntry) {
      ReferenceDataElement thatReferenceDataElement = ((BiomedicalReferenceDataElementEntry)entry).referenceDataElement;
      return isSameAs(referenceDataElement, thatReferenceDataElement);
    }
    return false;

  }

  /**
   * Sameness rests on key equality over name, organism, location and version rather than on object
   * identity.
   */
  static boolean isSameAs(ReferenceDataElement lhs, ReferenceDataElement rhs) {
    BiomedicalReferenceDataElementKey lhsKey = new BiomedicalReferenceDataElementKey(lhs);
    BiomedicalReferenceDataElementKey rhsKey = new BiomedicalReferenceDataElementKey(rhs);
    return lhsKey.equals(rhsKey);
  }

  @Override
  protected DownloadStatus getDownloadStatus() {
    return dataHandler.getDownloadStatus(referenceDataElement);
  }

  public ReferenceDataElement getReferenceDataElement() {
    return referenceDataElement;
  }

  /**
   * Name is not compared, so two entries that differ only by name compare as equal.
   * CompareToBuilder sorts a null value before a non-null one.
   */
  private static class BiomedicalReferenceDataElementEntryComparator implements Comparator<BiomedicalReferenceDataElementEntry> {
    public int compare(BiomedicalReferenceDataElementEntry o1, BiomedicalReferenceDataElementEntry o2) {
      ReferenceDataElement r1 = o1.getReferenceDataElement();
      ReferenceDataElement r2 = o2.getReferenceDataElement();
      return new CompareToBuilder().append(r1.getOrganism(), r2.getOrganism()).
                                    append(r1.getLocation(), r2.getLocation()).
                                    append(r1.getVersion(), r2.getVersion()).
                                    toComparison();
    }
  }
}
