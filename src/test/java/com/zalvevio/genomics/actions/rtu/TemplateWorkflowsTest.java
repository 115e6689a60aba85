/*
 * Checks the template workflows installed at start from the workflows folder under workbench.home,
 * and the removal of groups left empty. The property is set before the Workbench is built, since
 * installation happens at start, and it is cleared after each test. The first test writes one
 * workflow with a known group, one with an unknown group and an empty snippet. The second has no
 * workflows folder at all.
 */
package com.zalvevio.genomics.actions.rtu;

import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.workflow.manager.WorkbenchWorkflowManager;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The template workflows installed from the workflows folder of the product's home, and the removal of empty workflow groups. */
class TemplateWorkflowsTest {
    @TempDir
    Path home;

    @AfterEach
    void stop() {
        System.clearProperty("workbench.home");
    }

    @Test
    void workflowsOfTheHomeFolderAreInstalledInTheirGroupsAndTheEmptyGroupsRemoved() throws Exception {
        Files.createDirectories(home.resolve("workflows"));
        Workbench.write(home.resolve("workflows"), "qc.workflow", "key=qc_and_trim\nname=QC and Trim Reads\n"
                + "description=Checks the quality of the reads and trims them.\ngroup=" + PreparingRawDataApplicationActionGroup.ID + "\n");
        // Its group does not exist, so this workflow is not installed; the count of 1 below
        // confirms it.
        Workbench.write(home.resolve("workflows"), "retired.workflow", "key=retired\nname=Retired\ngroup=no_such_group\n");
        // An empty file is enough. The snippet is listed under its name without the .snippet
        // extension.
        Workbench.write(home.resolve("workflows"), "trim.snippet", "");
        System.setProperty("workbench.home", home.toString());
        Workbench wb = new Workbench();
        WorkbenchManager manager = wb.launcher().getManager();
        // At start the workflows are installed in their groups and the groups left empty are removed.
        String menu = wb.run("menu");
        // Only the group holding a workflow remains under Template Workflows, and the next
        // top-level entry follows it directly.
        assertTrue(menu.contains("  + Template Workflows\n    + Preparing Raw Data\n      - QC and Trim Reads [workflow:qc_and_trim]\n  + "), menu);
        ClcAction installed = wb.launcher().findAction("QC and Trim Reads");
        // The tool tip carries markup, so the tags are stripped before comparing.
        assertEquals("Checks the quality of the reads and trims them.", installed.getToolTip().replaceAll("<[^>]*>", ""));
        WorkbenchWorkflowManager workflows = (WorkbenchWorkflowManager) manager.getWorkflowManager();
        assertEquals(1, workflows.getInstalledWorkflows().size());
        assertEquals(List.of("trim"), workflows.getSnippets());
    }

    @Test
    void withoutWorkflowsTheTemplateGroupIsEmptiedAndDisabled() throws Exception {
        System.setProperty("workbench.home", home.toString());
        String menu = new Workbench().run("menu");
        // With nothing installed, the group has no children and is listed as disabled.
        assertTrue(menu.contains("  + Template Workflows (disabled)\n  + "), menu);
    }
}
