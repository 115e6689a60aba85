package com.zalvevio.genomics.referencedata.bundle.importexport;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImporter;

import java.util.Arrays;
import java.util.List;

/**
 * Worker class for importing Reference Data bundles.
 */
public class ReferenceDataBundleImporter extends ReferenceDataImporter {
    
    private final ReferenceDataBundleImportJob importJob;
    
    /**
     * Whether we have at least started importing the file.
     */
    private boolean hasImportedFile;

    /**
     * Constructs an importer for bundles.
     * @param importJob the job to run, including the source file and the
     * target location
     */
    public ReferenceDataBundleImporter(ReferenceDataBundleImportJob importJob) {
        super(importJob.getSourceFile(), importJob.getTarget());
        this.importJob = importJob;
    }

    @Override
    protected void fireImported(String url, PersistenceStructure ps) {
        super.fireImported(url, ps);
        // Only the first imported object triggers fireBundleCreated. For example, an import of
        // three objects produces one bundle-created event followed by three imported events.
        if (!hasImportedFile) {
            importJob.fireBundleCreated();
        }
        hasImportedFile = true;
    }

    @Override
    protected void fireCompleted() {
        // Completion and failure are passed only to the job; unlike fireCancelled, the superclass
        // method is not called here.
        importJob.fireCompleted();
    }

    @Override
    protected void fireCancelled() {
        super.fireCancelled();
        importJob.fireCancelled();
    }

    @Override
    protected void fireFailed(String message, Exception e) {
        importJob.fireFailed(message, e);
    }

    @Override
    protected List<String> getPreferredOrderImportObjects() {
        // Objects named "Metadata" are imported ahead of the others.
        return Arrays.asList("Metadata");
    }   

}
