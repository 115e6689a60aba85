/*
 * Implements the reference data manager navigator as a builder: callers set an owner window, an
 * optional workbench manager, and at most one target set or element, then call show. show builds a
 * fresh dialog each time. A biomedical wrapper target is unwrapped and passed to the biomedical
 * data handler once the dialog's session has finished loading, through a polling helper with a 10
 * second timeout. Any other target, or none, just shows the dialog.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataManagerNavigator;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalDataHandler;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalReferenceDataElementAsReferenceDataElement;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalReferenceDataManagerContribution;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalReferenceDataSetAsReferenceDataSet;
import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerNavigationTools.NavigateToDialogStrategy;

import java.awt.Window;
import java.util.function.Consumer;

public class ReferenceDataManagerNavigatorForFacade implements ReferenceDataManagerNavigator {

    private ReferenceDataSet referenceDataSet;
    private ReferenceDataElement referenceDataElement;
    private Window owner;
    /**
     * Defaults to the shared workbench manager; manager() can replace it before show is called.
     */
    private WorkbenchManager manager = WorkbenchManager.getSharedInstance();

    @Override
    public ReferenceDataManagerNavigator referenceDataSet(ReferenceDataSet referenceDataSet) {
        this.referenceDataSet = referenceDataSet;
        return this;
    }

    public ReferenceDataManagerNavigator referenceDataElement(ReferenceDataElement referenceDataElement) {
        this.referenceDataElement = referenceDataElement;
        return this;
    }

    @Override
    public ReferenceDataManagerNavigator owner(Window window) {
        this.owner = window;
        return this;
    }

    public ReferenceDataManagerNavigator manager(WorkbenchManager manager) {
        this.manager = manager;
        return this;
    }

    @Override
    public void show() {
        // A set and an element are mutually exclusive; setting neither is allowed and just opens
        // the dialog.
        if (referenceDataSet != null && referenceDataElement != null) {
            throw new IllegalStateException("Select a reference data set or element or none, not both");
        }
        ReferenceDataManagerDialog rdmDialog = new ReferenceDataManagerDialog(this.owner, this.manager);
        // Only the biomedical wrapper types lead to navigation. A set or element of any other type
        // falls through to the plain visible dialog with no navigation.
        if (referenceDataSet != null && referenceDataSet instanceof BiomedicalReferenceDataSetAsReferenceDataSet bioDataSet) {
            withBiomedicalTabDo(rdmDialog, handler ->
                    handler.navigateToSet(bioDataSet.getDataSet()));
        } else if (referenceDataElement != null && referenceDataElement instanceof BiomedicalReferenceDataElementAsReferenceDataElement bioDataElement) {
            withBiomedicalTabDo(rdmDialog, handler ->
                    handler.navigateToElement(bioDataElement.getElement()));
        } else {
            rdmDialog.setVisible(true);
        }
    }


    /**
     * Wraps the navigation action in a strategy and opens the dialog on the biomedical
     * contribution, so the action runs only after that contribution's data has loaded.
     */
    private void withBiomedicalTabDo(ReferenceDataManagerDialog rdmDialog, Consumer<BiomedicalDataHandler> consumer) {

        NavigateToDialogStrategy navigateToDialogStrategy = new ShowBiomedicalNavigateToDialogStrategy(rdmDialog, consumer);
        ReferenceDataManagerNavigationTools.showAndNavigateToDialog(
                rdmDialog, BiomedicalReferenceDataManagerContribution.INSTANCE, navigateToDialogStrategy);
    }


    /**
     * Readiness and the data handler are both looked up from the dialog's session, so this
     * strategy works only with the dialog it was built for.
     */
    private static class ShowBiomedicalNavigateToDialogStrategy implements NavigateToDialogStrategy {

        private final ReferenceDataManagerDialog rdmDialog;
        private final Consumer<BiomedicalDataHandler> consumer;

        public ShowBiomedicalNavigateToDialogStrategy(ReferenceDataManagerDialog rdmDialog, Consumer<BiomedicalDataHandler> consumer) {
            this.rdmDialog = rdmDialog;
            this.consumer = consumer;
        }

        @Override
        public boolean isNavigateToReady() {
            // Called repeatedly from the polling thread until it returns true or 10 seconds pass.
            return BiomedicalReferenceDataManagerContribution.isDoneLoading(rdmDialog.getSession());
        }

        @Override
        public void proceedAfterNavigateTo() {
            BiomedicalDataHandler biomedicalDataHandler =
                    BiomedicalReferenceDataManagerContribution.getDataHandler(rdmDialog.getSession());
            // If no handler is found for the session, navigation is silently skipped and the
            // dialog stays open unnavigated.
            if (biomedicalDataHandler != null) {
                consumer.accept(biomedicalDataHandler);
            }
        }

        @Override
        public void navigateToTimedOut() {
            // The inherited default does nothing; the information message is what tells the user
            // navigation did not happen.
            NavigateToDialogStrategy.super.navigateToTimedOut();
            ClcMessages.showInformation(rdmDialog,
                    "There was a problem navigating to the reference data set. Go to the reference data manager and navigate manually.",
                    "Failed to go to data set");
        }
    }
}
