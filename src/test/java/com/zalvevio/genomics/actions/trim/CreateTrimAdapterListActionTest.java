/*
 * Runs the Trim Adapter List tool with no inputs and checks that it opens a new, empty adapter
 * list and records its creation in the history.
 */
package com.zalvevio.genomics.actions.trim;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateTrimAdapterListActionTest {

    @Test
    void createsANewListAndOpensIt() throws Exception {
        String printed = new Workbench().run("run", "Trim Adapter List");
        assertTrue(printed.contains("Opened in the workspace: New trim adapter list (TrimAdapterList, 0 adapters [])"), printed);
        assertTrue(printed.contains("history: Trim Adapter List created"), printed);
    }
}
