/*
 * Adapts an importer or exporter to the process framework. The constructor hands its activity to
 * the superclass and forwards its log messages into the process log, and running the process runs
 * the wrapped object.
 */
package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.referencedata.util.ReferenceDataProcess;

/**
 * Wraps a {@link ReferenceDataImportExportBase} as an {@link ReferenceDataProcess}.
 *
 */
public class ReferenceDataImportExportProcess extends ReferenceDataProcess {

    private final ReferenceDataImportExportBase importerOrExporter;

    public ReferenceDataImportExportProcess(ApplicationContext context,
            ReferenceDataImportExportBase importerOrExporter) {
        super(context, importerOrExporter.getActivity());
        this.importerOrExporter = importerOrExporter;
        // Registered in the constructor so log output produced anywhere during run reaches this
        // process's log.
        this.importerOrExporter.addLogListener(new ReferenceDataProcessLogListener());
    }

    @Override
    protected void doRun() throws InterruptedException, Exception {
        importerOrExporter.run();
    }

    private class ReferenceDataProcessLogListener implements ReferenceDataImportExportBase.LogListener {

        @Override
        public void onLog(String message) {
            addToLog(message);
        }
    }
}
