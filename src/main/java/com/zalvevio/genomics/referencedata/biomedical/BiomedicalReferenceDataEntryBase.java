/*
 * Base for the dialog entries. Icon and tooltip are both read from the subclass's
 * getDownloadStatus on every call, with no caching. The data handler is shared with subclasses.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;

import javax.swing.Icon;

abstract class BiomedicalReferenceDataEntryBase implements ReferenceDataDialogEntry {
  protected final BiomedicalDataHandler dataHandler;

  public BiomedicalReferenceDataEntryBase(BiomedicalDataHandler dataHandler) {
    this.dataHandler = dataHandler;
  }

  public Icon getIcon() {
    DownloadStatus downloadStatus = getDownloadStatus();
    return downloadStatus.getIcon();
  }

  public String getIconToolTip() {
    DownloadStatus downloadStatus = getDownloadStatus();
    return downloadStatus.getTooltipText();
  }

  /**
   * Must not return null, since getIcon and getIconToolTip call it directly.
   */
  protected abstract DownloadStatus getDownloadStatus();
}
