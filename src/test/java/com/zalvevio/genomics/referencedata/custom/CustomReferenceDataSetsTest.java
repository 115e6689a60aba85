/*
 * Takes one custom set through the Reference Data Manager as a user would. It writes an hg38
 * sequence into the reference location and a targets object under data, and gives an installed
 * workflow a mapping with two roles. The Create dialog takes its rows from that mapping, and the
 * navigation chooser supplies the item for the one row left empty. The stored set is then shown,
 * locked, refused on a stale edit, edited and deleted. After each dialog closes the result is read
 * back through the facade, and describe and rdmRows turn the set and the manager's lists into
 * strings to compare.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.workflow.InstallableWorkflow;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.custom.workflow.SelectRolesFromWorkflowDialog;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerDialog;
import com.zalvevio.progene.workflow.execution.refdatamapping.WorkflowElementReferenceDataMapping;
import com.zalvevio.progene.workflow.execution.refdatamapping.WorkflowReferenceDataMapping;
import com.zalvevio.progene.workflow.execution.refdatamapping.WorkflowReferenceDataMappings;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CustomReferenceDataSetsTest {
    @TempDir
    Path dir;

    @Test
    void aSetIsCreatedWithRolesFromAWorkflowShownEditedAndDeletedInTheManager() throws Exception {
        Path location = dir.resolve("refs/CLC_References");
        Workbench.write(Files.createDirectories(location.resolve("homo_sapiens/sequence/hg38")), "hg38.clc", ">chr1\nACGT\n");
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        Workbench.write(Files.createDirectories(dir.resolve("data")), "targets.clc", "chr1\t10\t20\n");
        // Points data.location at the folder holding targets.clc before the Workbench is created;
        // the chooser later selects that object as data/targets.
        System.setProperty("data.location", dir.resolve("data").toString());
        Workbench wb = new Workbench();
        // An installed workflow whose reference data roles are the sequence (hg38 by default) and the targets (no default).
        InstallableWorkflow workflow = new InstallableWorkflow("exome", "Exome analysis", "", "");
        WorkbenchManager.getSharedInstance().getWorkflowManager().install(workflow);
        // The sequence role carries a default item, hg38 on the server, and targets has an empty
        // item list, so after matching the workflow only the targets row lacks an item.
        WorkflowReferenceDataMappings.register(workflow, new WorkflowReferenceDataMapping(List.of(
                new WorkflowElementReferenceDataMapping("sequence", List.of(new WorkflowElementReferenceDataMapping.Item("hg38",
                        "clc://server/CLC_References/homo_sapiens/sequence/hg38/hg38"))),
                new WorkflowElementReferenceDataMapping("targets", List.of()))));

        ReferenceDataManagerDialog rdm = ManagerWindow.openManager(wb, "Custom Sets");
        Gui.press(rdm, "Create");
        CustomReferenceSetDialog create = Gui.await(CustomReferenceSetDialog.class);
        assertEquals("Create Custom Data Set", create.getTitle());
        // The dialog's text fields are addressed by index: 0 is the name and 1 the description,
        // which the edit below types into again.
        Gui.type(create, 0, "Exome set");
        Gui.type(create, 1, "For exomes");
        // Roles chosen and then cancelled are not added.
        Gui.press(create, "Add to Match Workflow...");
        SelectRolesFromWorkflowDialog cancelled = Gui.await(SelectRolesFromWorkflowDialog.class);
        @SuppressWarnings("unchecked")
        JComboBox<Object> cancelledWorkflows = Gui.find(cancelled, JComboBox.class, c -> true);
        // Picks the same combo index as the accepted pass below, so pressing Cancel is the only
        // difference between the two passes.
        Gui.onEdt(() -> cancelledWorkflows.setSelectedIndex(1));
        Gui.press(cancelled, "Cancel");
        Gui.awaitClosed(cancelled);
        // The table still has the single row it started with, so nothing from the chosen workflow
        // was added.
        assertEquals(1, Gui.find(create, JTable.class, t -> true).getRowCount());
        Gui.press(create, "Add to Match Workflow...");
        SelectRolesFromWorkflowDialog roles = Gui.await(SelectRolesFromWorkflowDialog.class);
        @SuppressWarnings("unchecked")
        JComboBox<Object> workflows = Gui.find(roles, JComboBox.class, c -> true);
        Gui.onEdt(() -> workflows.setSelectedIndex(1));
        Gui.press(roles, "OK");
        Gui.awaitClosed(roles);

        // The sequence row has its default item; the targets are picked from the navigation area.
        JTable table = Gui.find(create, JTable.class, t -> t.getRowCount() == 2);
        assertEquals("sequence targets", table.getValueAt(0, 0) + " " + table.getValueAt(1, 0));
        assertTrue(!create.getConfirmButton().isEnabled(), "the targets have no item yet");
        // Posted without waiting, because the click on row 1 (targets), column 2 opens the chooser
        // that this thread must then find and drive.
        javax.swing.SwingUtilities.invokeLater(() -> {
            table.changeSelection(1, 2, false, false);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
        });
        java.awt.Window chooser = Gui.awaitTitled("Select from Navigation Area");
        Gui.select(chooser, "data/targets");
        Gui.press(chooser, "OK");
        Gui.press(create, "OK");
        Gui.awaitClosed(create);

        CustomReferenceDataFacadeInternal facade = CustomReferenceDataFacadeInternal.getInstance();
        CustomReferenceDataSet set = facade.getDataSets(CustomDataSetLocation.LOCAL).iterator().next();
        // The sequence keeps the default server item from the mapping, while targets refers to the
        // object picked in the chooser.
        assertEquals("Exome set: sequence=[hg38 (clc://server/CLC_References/homo_sapiens/sequence/hg38/hg38)], targets=[targets (clc://local/1/targets)]",
                describe(set));
        assertTrue(Gui.await(() -> rdmRows(rdm).contains("    Exome set")), rdmRows(rdm).toString());

        // Shown when selected, then edited.
        Gui.select(rdm, "    Exome set");
        assertTrue(Gui.await(() -> Gui.texts(rdm).contains("targets")), Gui.texts(rdm).toString());
        // Locked (by an administrator of a server), it is shown as locked and cannot be edited.
        facade.lock(set);
        assertTrue(Gui.await(() -> Gui.texts(rdm).contains("The data set has been locked")
                && !Gui.showing(rdm, javax.swing.AbstractButton.class, b -> "Edit".equals(b.getText()) && !b.isEnabled()).isEmpty()));
        facade.unlock(set);
        // Changed elsewhere while it is edited: the edit is refused with a warning.
        Gui.press(rdm, "Edit");
        CustomReferenceSetDialog outdated = Gui.await(CustomReferenceSetDialog.class);
        // The facade stores version 1 while the open dialog still holds version 0, so pressing OK
        // below hits the stored change.
        facade.beginEditCustomDataSet(set).copyFromIncludeElements(set).setDescription("Changed elsewhere").finish();
        Gui.press(outdated, "OK");
        Gui.awaitClosed(outdated);
        assertTrue(ClcMessages.getShownMessages().contains("Concurrent modification: The data set has been updated elsewhere. "
                + "It has been reloaded and your changes have been lost."), ClcMessages.getShownMessages().toString());
        // The dialog reopens on the reloaded set; this accepted edit comes after the one made
        // elsewhere, giving version 2.
        Gui.press(rdm, "Edit");
        CustomReferenceSetDialog edit = Gui.await(CustomReferenceSetDialog.class);
        assertEquals("Edit Custom Data Set", edit.getTitle());
        Gui.type(edit, 1, "For exomes and panels");
        Gui.press(edit, "OK");
        Gui.awaitClosed(edit);
        CustomReferenceDataSet edited = facade.getDataSetById(set.getId());
        assertEquals("For exomes and panels 2", edited.getDescription() + " " + edited.getVersion());

        // Deleted after confirming.
        Gui.press(rdm, "Delete");
        Gui.answer(JOptionPane.YES_OPTION);
        assertTrue(Gui.await(() -> !rdmRows(rdm).contains("    Exome set")), rdmRows(rdm).toString());
        assertTrue(facade.getDataSets(CustomDataSetLocation.LOCAL).isEmpty());
        Gui.onEdt(rdm::dispose);
    }

    /**
     * Writes the set name, then role=items for each element; each item prints as its name followed
     * by its URL in brackets, as the assertion above shows.
     */
    private static String describe(CustomReferenceDataSet set) {
        List<String> elements = new ArrayList<>();
        for (CustomReferenceDataElement e : set.getElements()) {
            elements.add(e.getRole() + "=" + e.getItems());
        }
        return set.getName() + ": " + String.join(", ", elements);
    }

    /**
     * Gathers the entries of every JList showing in the manager into one flat list, so a row is
     * found whichever list holds it; entries keep their four-space indent.
     */
    private static List<String> rdmRows(ReferenceDataManagerDialog rdm) {
        List<String> rows = new ArrayList<>();
        for (javax.swing.JList<?> l : Gui.showing(rdm, javax.swing.JList.class, l -> true)) {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                rows.add(String.valueOf(l.getModel().getElementAt(i)));
            }
        }
        return rows;
    }
}
