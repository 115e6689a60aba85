// Stand-in for the workbench's ReferenceDataManagerContribution: one kind of reference data shown in the Reference Data Manager.
package com.zalvevio.api.genomics.referencedata;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.gui.search.SearchWidget;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface ReferenceDataManagerContribution {
    String getCaption();

    String getDescription();

    String getToolTip();

    Icon getIcon();

    void startOfSession(ReferenceDataManagerSession session, Activity activity) throws Exception;

    void endOfSession(ReferenceDataManagerSession session);

    List<? extends ReferenceDataDialogEntryGroup> getGroups(ReferenceDataManagerSession session);

    boolean supportsSearching();

    SearchWidget<?> createSearchWidget(ReferenceDataManagerSession session, ReferenceDataSearchWidgetContext context);

    /** Whether the contribution has a tool bar; none by default. */
    default boolean supportsToolBar() {
        return false;
    }

    /** The contribution's tool bar; none by default. */
    default JComponent createToolBarComponent(ReferenceDataManagerSession session) {
        return null;
    }

    /** Releases a tool bar made by createToolBarComponent; nothing to release by default. */
    default void disposeToolBarComponent(ReferenceDataManagerSession session, JComponent component) {
    }

    /** Checks that no two registered contributions are of the same class. */
    static void assertSingletons() {
        java.util.Set<Class<?>> seen = new java.util.HashSet<>();
        for (ReferenceDataManagerContribution c : ReferenceDataManagerContributionRegistry.getContributions()) {
            if (!seen.add(c.getClass())) {
                throw new IllegalStateException("More than one " + c.getClass().getSimpleName() + " is registered");
            }
        }
    }
}
