// Stand-in for the workbench's ReferenceDataDialogEntry: one entry in the left list of the Reference Data Manager.
package com.zalvevio.api.genomics.referencedata;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface ReferenceDataDialogEntry {
    String getCaption();

    String getDescription();

    Icon getIcon();

    String getIconToolTip();

    boolean isSameAs(ReferenceDataDialogEntry entry);

    JComponent createComponent(ReferenceDataManagerSession session);

    void disposeComponent(ReferenceDataManagerSession session, JComponent component);
}
