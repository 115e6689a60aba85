/*
 * Follows one custom set's item into the reference location and then into the bundle made from it.
 * Two local sets are created with the same targets item. Copying the first into folder Panel
 * writes the object there and rewrites the set to point at the copy. Copying the second into the
 * same folder is refused because the item is already there. The Panel bundle is then finalized in
 * Imported Data, and the results are checked through the facade, the file on disk, the messages
 * shown and the bundle detail.
 */
package com.zalvevio.genomics.referencedata.custom.bundle;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataElementBuilder;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataItemBuilder;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataFacadeInternal;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataSetBuilderInternal;
import com.zalvevio.genomics.referencedata.dialog.ManagerWindow;
import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerDialog;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CustomReferenceDataBundleTest {
    @TempDir
    Path dir;

    @Test
    void theItemsOfASetAreCopiedToReferencesATakenFolderIsReportedAndTheCopyIsFinalized() throws Exception {
        Path location = dir.resolve("refs/CLC_References");
        Files.createDirectories(location);
        ReferenceDataFiles.settings(location, ReferenceDataFiles.serverFolder(dir.resolve("server")), Files.createDirectories(dir.resolve("temp")));
        Workbench.write(Files.createDirectories(dir.resolve("data")), "targets.clc", "chr1\t10\t20\n");
        System.setProperty("data.location", dir.resolve("data").toString());
        Workbench wb = new Workbench();
        // The data model is the folder that data.location names; the URL bean of its targets
        // object becomes the one item both sets share, which is what makes the second copy
        // collide.
        PersistenceContainer data = (PersistenceContainer) PersistenceModelManager.getInstance().getPersistenceModelByName("data", false);
        ClcUrlBean targets = ReferenceDataItemLoader.getUrlBean(data.getObjectFromPath(new String[]{"targets"}).getObject());
        CustomReferenceDataFacadeInternal facade = CustomReferenceDataFacadeInternal.getInstance();
        CustomReferenceDataSet set = create(facade, "Panel set", targets);
        create(facade, "Second set", targets);

        ReferenceDataManagerDialog rdm = ManagerWindow.openManager(wb, "Custom Sets");
        Gui.select(rdm, "    Panel set");
        Gui.press(rdm, "Copy to References");
        CustomReferenceDataBundleDialog copy = Gui.await(CustomReferenceDataBundleDialog.class);
        // The folder field starts out holding the set name, and it is found by that text.
        JTextField folder = Gui.find(copy, JTextField.class, f -> "Panel set".equals(f.getText()));
        // A name starting with '.' brings up the message, and OK stays disabled until a valid name
        // replaces it.
        Gui.onEdt(() -> folder.setText(".panel"));
        assertTrue(Gui.texts(copy).contains("The name must not start with '.'"), Gui.texts(copy).toString());
        assertFalse(copy.getConfirmButton().isEnabled());
        Gui.onEdt(() -> folder.setText("Panel"));
        Gui.press(copy, "OK");
        // The data is copied into a folder of its role in the reference location, and the set refers to the copy.
        assertTrue(Gui.await(() -> facade.getDataSetById(set.getId()).getElements().get(0).getItems().get(0).getUrl()
                .equals("clc://local/CLC_References/Imported/Panel/targets/targets")));
        assertEquals("chr1\t10\t20\n", Files.readString(location.resolve("Imported/Panel/targets/targets.clc")));
        // The copy has ended, and the view has gone back to its set, before the user picks the other set.
        assertTrue(Gui.await(() -> WorkbenchManager.getSharedInstance().getProcessManager().getProcesses().stream().allMatch(ClcProcess::isDone)));
        Gui.onEdt(() -> { });

        // The other set's item is already in the folder of that name.
        Gui.select(rdm, "    Second set");
        Gui.press(rdm, "Copy to References");
        CustomReferenceDataBundleDialog again = Gui.await(CustomReferenceDataBundleDialog.class);
        JTextField sameFolder = Gui.find(again, JTextField.class, f -> "Second set".equals(f.getText()));
        // The same folder as the first copy, so the only element, targets, already has its item in
        // Imported/Panel/targets, and the copy is refused with the message below.
        Gui.onEdt(() -> sameFolder.setText("Panel"));
        Gui.press(again, "OK");
        assertTrue(Gui.await(() -> ClcMessages.getShownMessages().contains("Items already exist: All of the elements had items already in references. "
                + "These cannot be overridden. Either select a different folder name or delete the existing first under 'Imported Data'.")),
                ClcMessages.getShownMessages().toString());

        // The copy is finalized with its details in Imported Data.
        Gui.onEdt(() -> rdm.selectPanel("Imported Data"));
        Gui.select(rdm, "    Panel");
        Gui.press(rdm, "Finalize");
        ClcWizardDialog finalize = Gui.await(ClcWizardDialog.class);
        assertEquals("Finalize", finalize.getTitle());
        // Fields 0 and 1 of the Finalize wizard take the description and the author; the bundle
        // detail below reads them back joined by a space.
        Gui.type(finalize, 0, "Targets of the panel");
        Gui.type(finalize, 1, "Bo");
        Gui.press(finalize, "Finish");
        assertTrue(Gui.await(() -> Gui.texts(rdm).contains("Bo")), Gui.texts(rdm).toString());
        ReferenceDataBundleDetail detail = ReferenceDataBundleFacade.getInstance().getBundleDetail(new ReferenceDataBundle("Panel", ReferenceDataLocation.LOCAL));
        assertEquals("Targets of the panel Bo", detail.getDescription() + " " + detail.getAuthor());
        assertTrue(Gui.showing(rdm, javax.swing.AbstractButton.class, b -> "Finalize".equals(b.getText())).isEmpty(), "finalized once");
        Gui.onEdt(rdm::dispose);
    }

    /**
     * Stores a local set with an empty description and one element of role targets holding only
     * the given item; both sets in the test are built this way from the same item.
     */
    private static CustomReferenceDataSet create(CustomReferenceDataFacadeInternal facade, String name, ClcUrlBean item) {
        CustomReferenceDataSetBuilderInternal builder = facade.beginCreateCustomDataSet();
        builder.setName(name).setDescription("").setDataSetLocation(CustomDataSetLocation.LOCAL);
        CustomReferenceDataElementBuilder element = builder.beginElement();
        element.setRole("targets");
        CustomReferenceDataItemBuilder itemBuilder = element.beginItem();
        itemBuilder.setUrlBean(item);
        itemBuilder.finish();
        element.finish();
        return builder.finishReturnDataSet();
    }
}
