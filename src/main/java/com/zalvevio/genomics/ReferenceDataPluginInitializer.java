/*
 * Sets up reference-data support for the workbench. The init method registers manager
 * contributions, data contributions, import handlers, import listeners and a bundle rollback
 * contribution straight away. It also adds a launch observer for the heavier work once launching
 * is done. That callback checks downloaded references and data sets in the local model and cleans
 * temporary downloads. It then arranges a one-time check for new local references and starts a
 * background prefetch of genomics organisms.
 */
package com.zalvevio.genomics;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.session.LaunchObserver;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.free.workbench.PluginInitializer;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.referencedata.ReferenceDataContributionRegistry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerContributionRegistry;
import com.zalvevio.api.structure.base.datatypes.events.EventListener;
import com.zalvevio.genomics.referencedata.OnlineReferenceDataManager;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalReferenceDataContribution;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalReferenceDataManagerContribution;
import com.zalvevio.genomics.referencedata.biomedical.custom.BiomedicalCustomReferenceDataTableContribution;
import com.zalvevio.genomics.referencedata.biomedical.download.BiomedicalCustomReferenceDataDownloadOnImportContribution;
import com.zalvevio.genomics.referencedata.biomedical.mirror.MirroringAsObjectImportListener;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.bundle.rdm.BundleReferenceDataManagerContribution;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataContribution;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataManagerContribution;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataDownloadOnImportContributionRegistry;
import com.zalvevio.genomics.referencedata.custom.table.CustomReferenceDataTableContributionRegistry;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataException;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataFacade;
import com.zalvevio.genomics.referencedata.genomics.rdm.GenomicsReferenceDataManagerContribution;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataContainerImportListener;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataContainerImportListenersRegistry;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataObjectImportListenersRegistry;
import com.zalvevio.genomics.referencedata.importexport.rollback.ReferenceDataImportRollbackContribution;
import com.zalvevio.genomics.referencedata.importexport.rollback.ReferenceDataImportRollbackContributionRegistry;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.referencedata.TempDataDownloadRegister;

import java.util.List;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;

/**
 * Initializes workbench plugin for reference data.
 */
public class ReferenceDataPluginInitializer extends PluginInitializer {

    public static final String PLUGIN_GROUP = "free";

    /**
     * Used only for the warning logged when the background organism prefetch fails.
     */
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataPluginInitializer.class);

    @Override
    public double getVersion() {
        return 1;
    }

    @Override
    public String getClassKey() {
        return "ReferenceDataPluginInitializer";
    }

    @Override
    protected void init(final WorkbenchManager manager) {
        // The callback steps run in order on whichever thread calls launchingIsDone. Both
        // initialisation checks get the same LOCAL reference model before temporary downloads are
        // cleaned up.
        manager.addLaunchObserver(new LaunchObserver() {
            @Override
            public void launchingIsDone() {
                ReferencePersistenceModelManager persistenceModelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
                ReferencePersistenceModelManager.checkAndInitDownloadedReferences(persistenceModelManager.getReferenceModel(ReferenceModelLocation.LOCAL));
                ReferencePersistenceModelManager.checkAndInitReferenceDataSets(persistenceModelManager.getReferenceModel(ReferenceModelLocation.LOCAL));
                TempDataDownloadRegister.cleanUp();
                checkNewLocalReferences(manager);
                prefetchGenomicsRepository();
            }

        });

        // Four manager contributions are registered here, all as shared INSTANCE singletons.
        ReferenceDataManagerContributionRegistry.register(GenomicsReferenceDataManagerContribution.INSTANCE);
        ReferenceDataManagerContributionRegistry.register(BiomedicalReferenceDataManagerContribution.INSTANCE);
        ReferenceDataManagerContributionRegistry.register(CustomReferenceDataManagerContribution.INSTANCE);
        ReferenceDataManagerContributionRegistry.register(
                BundleReferenceDataManagerContribution.INSTANCE);

        ReferenceDataContributionRegistry.register(BiomedicalReferenceDataContribution.INSTANCE);
        ReferenceDataContributionRegistry.register(CustomReferenceDataContribution.INSTANCE);

        // The biomedical handler is the only download-on-import contribution registered here.
        BiomedicalCustomReferenceDataDownloadOnImportContribution biomedicalImportHandler =
                new BiomedicalCustomReferenceDataDownloadOnImportContribution();
        CustomReferenceDataDownloadOnImportContributionRegistry.register(biomedicalImportHandler);
        CustomReferenceDataTableContributionRegistry.register(new BiomedicalCustomReferenceDataTableContribution());

        // The genomics listener comes from the facade singleton, while the mirroring listener is a
        // new object.
        ReferenceDataObjectImportListenersRegistry.addListener(GenomicsReferenceDataFacade.getInstance().getObjectImportListener());
        ReferenceDataObjectImportListenersRegistry.addListener(new MirroringAsObjectImportListener());

        ReferenceDataContainerImportListener bundleContainerImportListener =
                ReferenceDataBundleFacade.getInstance().getBundleContainerImportListener();
        ReferenceDataContainerImportListenersRegistry.addListener(bundleContainerImportListener);

        ReferenceDataImportRollbackContribution bundleRollbackContribution =
                ReferenceDataBundleFacade.getInstance().getBundleRollbackContribution();
        ReferenceDataImportRollbackContributionRegistry.addContribution(bundleRollbackContribution);

    }

    /**
     * Runs checkForNewReferences on the LOCAL model once, on the Swing event thread. This happens
     * either when the data manager next reports an update, or straight away if a reference list is
     * already loaded.
     */
    private void checkNewLocalReferences(final WorkbenchManager manager) {

        final OnlineReferenceDataManager dm = ReferenceDataManagerFactory.getDataManager(manager);

        EventListener<List<OnlineReferenceData>> ordListener = new EventListener<List<OnlineReferenceData>>() {
            @Override
            public void eventReceived(final List<OnlineReferenceData> event) {
                // The listener removes itself before queuing the check, so later update events do
                // not start more checks.
                dm.removeUpdateListener(this);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        dm.checkForNewReferences(ReferenceModelLocation.LOCAL);
                    }
                });
            }

        };
        // The listener is added before the current list is read, so an update arriving after this
        // line is still caught.
        dm.addUpdateListener(ordListener);
        // need to check for cases where it got on the one time notification before
        List<OnlineReferenceData> ord = dm.getReferenceDataList();
        // A non-empty list means the data is already there, so the listener is invoked by hand
        // with it. An empty list leaves the listener waiting for its event.
        if (ord.size() != 0) {
            ordListener.eventReceived(ord);
        }
    }

    /**
     * Loads the genomics organism list on a separate thread and discards the result. NullActivity
     * means no progress is shown, and a GenomicsReferenceDataException is only logged as a
     * warning, so a failure does not stop start-up.
     */
    private void prefetchGenomicsRepository() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Activity activity = NullActivity.INSTANCE;
                GenomicsReferenceDataFacade rdf = GenomicsReferenceDataFacade.getInstance();
                try {
                    rdf.getOrganisms(activity);
                } catch (GenomicsReferenceDataException e) {
                    LOGGER.warn("Failed to prefetch genomics download definitions", e);
                }
            }
        };
        // A new thread named genomics-org-prefetch is started on each call; this class calls the
        // method once per launch notification.
        Thread t = new Thread(runnable, "genomics-org-prefetch");
        t.start();
    }
}
