/*
 * Checks that Manage Reference Data only shows a message when the reference location setting is
 * empty. The reference data manager dialog must stay closed.
 */
package com.zalvevio.genomics.actions.referencedata;

import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;

import java.awt.Window;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NoReferenceLocationTest {

    @Test
    void withoutALocationManageReferenceDataWarnsInsteadOfOpeningTheDialog() throws Exception {
        // An empty setting gives no location (without one, the workbench has a default location).
        System.setProperty("referencedata.location", "");
        String printed = new Workbench().run("run", "Manage Reference Data");
        assertTrue(printed.startsWith("Action: Manage Reference Data"), printed);
        assertEquals(List.of("No reference location: No reference locations have been configured"), ClcMessages.getShownMessages());
        // Windows are matched by simple class name. A window of that class that exists but is
        // hidden still passes.
        for (Window w : Window.getWindows()) {
            assertTrue(!w.isShowing() || !w.getClass().getSimpleName().equals("ReferenceDataManagerDialog"));
        }
    }
}
