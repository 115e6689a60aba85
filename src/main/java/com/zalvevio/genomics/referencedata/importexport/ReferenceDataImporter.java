/*
 * Imports reference data from a zip archive into a target location in two phases. Unzip copies
 * each entry into a lazily created temp directory and reads the filemapping.properties entry,
 * which maps file names to reference urls. Then each mapped file is inserted under its url's
 * parent path, with objects and created containers recorded for rollback and announced to
 * registered listeners. Protected hooks let subclasses intercept entries, run work after
 * unzipping, skip or tolerate items and choose an import order, and cancelling undoes what was
 * recorded.
 */
package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.util.FileUtil;
import com.zalvevio.api.clc.persistence.file.ContainerUtils;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceContainerCreateCallback;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.importexport.rollback.ReferenceDataImportRollbackHandler;
import com.zalvevio.genomics.referencedata.util.ReferenceIOUtils;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;
import com.zalvevio.referencedata.ReferenceModelLocation;
import com.zalvevio.referencedata.TempDataDownloadRegister;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class ReferenceDataImporter extends ReferenceDataImportExportBase {

    /**
     * The two weights sum to 1 and split the activity between unzipping and importing items.
     */
    private static final double UNZIP_RELATIVE_PROGRESS = 0.3;
    private static final double IMPORT_ELEMENTS_RELATIVE_PROGRESS = 0.7;
    private final File sourceFile;
    private final ReferenceDataLocation target;
    private final ReferenceDataImportRollbackHandler rollbackHandler;
    /**
     * Reads rollbackHandler only when called, so creating it before the constructor assigns that
     * field is harmless.
     */
    private final ReferencePersistenceContainerCreateCallback ccCallback = new NotifyAndHandleRollbackContainerCreateCallback();
    private Properties itemMappings;
    private File unzipDirectory;

    public ReferenceDataImporter(File sourceFile, ReferenceDataLocation target) {
        this.sourceFile = sourceFile;
        this.target = target;
        this.rollbackHandler = new ReferenceDataImportRollbackHandler(target);
    }

    public ReferenceDataImporter(File sourceFile, ReferenceDataLocation target, Activity activity) {
        super(activity);
        this.sourceFile = sourceFile;
        this.target = target;
        this.rollbackHandler = new ReferenceDataImportRollbackHandler(target);
    }

    @Override
    public String getTitle() {
        return "Importing from " + sourceFile.getName();
    }

    /**
     * Returning true means the subclass consumed the entry; it is then neither treated as the
     * mapping file nor copied, and because this check runs first it can intercept any name.
     */
    protected boolean doSpecialHandling(ZipInputStream zipInputStream, String fileName) throws Exception {
        return false;
    }

    protected void doAfterUnzip() throws Exception {
    }

    protected boolean shouldImport(String url) {
        return true;
    }

    protected void fireImported(String url, PersistenceStructure ps) {
        Collection<ReferenceDataObjectImportListener> listeners = ReferenceDataObjectImportListenersRegistry.getListeners();
        for (ReferenceDataObjectImportListener listener : listeners) {
            listener.onObjectImported(target, url, ps);
        }
    }

    protected void fireContainerCreated(ReferencePersistenceContainer createdContainer) {
        Collection<ReferenceDataContainerImportListener> listeners = ReferenceDataContainerImportListenersRegistry.getListeners();
        for (ReferenceDataContainerImportListener listener : listeners) {
            listener.onContainerCreated(target, createdContainer);
        }
    }

    @Override
    protected void fireCancelled() {
        // Cancellation first goes through the base class, then the rollback handler undoes the
        // objects and containers it recorded so far.
        super.fireCancelled();
        rollbackHandler.undoImportsLogErrors();
    }

    
    /**
     * Names listed here, without the .clc.gz suffix, are imported first and in this order; the
     * empty default leaves the key-set order.
     */
    protected List<String> getPreferredOrderImportObjects() {
        return Collections.emptyList();
    }

    protected boolean handleImportFailure(String url, Exception e) {
        return false;
    }

    @Override
    protected void doRun() throws InterruptedException, Exception {
        unzip();
        doAfterUnzip();
        // Stays null when the archive holds no filemapping.properties, in which case nothing is
        // imported and only the temp directory is removed.
        if (itemMappings != null) {
            importItems();
        }
        cleanup();
    }

    private void unzip() throws InterruptedException, Exception {
        // Unzip        
        Activity unzipActivity = activity.getChildActivity(UNZIP_RELATIVE_PROGRESS);
        log("Unzipping " + sourceFile.getAbsolutePath() + "...");
        unzipActivity.setCurrentActivity("Unzipping");
        try (InputStream fileInputStream = new FileInputStream(sourceFile); ZipInputStream zipInputStream = new ZipInputStream(fileInputStream)) {

            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                String name = zipEntry.getName();

                boolean doSpecial = doSpecialHandling(zipInputStream, name);
                if (doSpecial) {
                    continue;
                } else if ("filemapping.properties".equals(name)) {
                    // Process the mapping file
                    this.itemMappings = ReferenceDataImportExportCommons.readItemMappings(zipInputStream);
                } else {

                    // Lazy create a temp directory
                    if (unzipDirectory == null) {
                        // Created only when a regular entry appears, so an archive holding just
                        // the mapping file leaves unzipDirectory null and cleanup skips deletion.
                        unzipDirectory = FileUtil.getTempDir();
                        TempDataDownloadRegister.addDirectory(unzipDirectory.getPath());
                    }

                    // Entry names may contain path segments; a name like ../x gives a file outside
                    // the temp directory, which the following check rejects before anything is
                    // written.
                    File elementTargetFile = new File(unzipDirectory, name);
                    // Refuse entries that would end up outside the temp directory
                    if (!isInUnzipDirectory(elementTargetFile)) {
                        throw new ReferenceDataImportException("Illegal entry name: " + name);
                    }
                    log("Unzipping entry " + name + " to " + elementTargetFile.getAbsolutePath() + "...");

                    // Copy to temp file
                    try (FileOutputStream outputStream = new FileOutputStream(elementTargetFile)) {
                        // Progress for all entries is reported on the single unzip child activity.
                        ReferenceIOUtils.copy(zipInputStream, outputStream, unzipActivity);
                    }

                    log("Unzipped entry " + name + " to " + elementTargetFile.getAbsolutePath());
                }

            }
        }
        log("Unzipped " + sourceFile.getAbsolutePath() + " to " + unzipDirectory);
        // Forces the unzip phase to complete even if the copies reported less.
        unzipActivity.setProgress(1);
    }

    private void importItems() throws InterruptedException, Exception {
        Activity importActivity = activity.getChildActivity(IMPORT_ELEMENTS_RELATIVE_PROGRESS);

        List<String> fileNames = getFileNamesToImport();
        for (String fileName : fileNames) {

            String url = itemMappings.getProperty(fileName);

            importActivity.setCurrentActivity("Importing " + fileName);

            // Every mapped name gets an equal share, e.g. 4 mappings give each item a quarter of
            // the import phase; skipped items still set theirs to 1 so the bar advances.
            Activity importItemActivity = importActivity.getChildActivity(1d / itemMappings.size());

            if (shouldImport(url)) {
                try {
                    importItem(fileName, url, importItemActivity);
                } catch (InterruptedException ix) {
                    throw ix;
                } catch (Exception e) {
                    // With the default handler returning false, the first failing item aborts the
                    // whole import.
                    boolean handled = handleImportFailure(url, e);
                    if (!handled) {
                        throw e;
                    }
                }
            }

            importItemActivity.setProgress(1);
        }

        importActivity.setProgress(1);
    }

    private List<String> getFileNamesToImport() {
        List<String> result = new ArrayList(itemMappings.size());

        for (Object key : itemMappings.keySet()) {
            String fileName = (String) key;
            result.add(fileName);
        }

        // Collections.sort is stable, so names outside the preferred list keep the Properties
        // key-set order, which is not defined.
        Collections.sort(result, new PreferredOrderComparator());
        return result;

    }

    private boolean isInUnzipDirectory(File file) throws IOException {
        // The trailing separator stops a sibling such as /tmp/u2 matching /tmp/u, canonical paths
        // resolve .. segments and links, and the directory itself does not count; with temp dir
        // /tmp/u, entry ../x becomes /tmp/x and fails.
        return unzipDirectory != null && file.getCanonicalPath().startsWith(unzipDirectory.getCanonicalPath() + File.separator);
    }

    private void importItem(String fileName, String url, Activity importItemActivity) throws InterruptedException, Exception {

        // Mapping keys come from the archive too, so they get the same containment check as
        // entries.
        File file = new File(unzipDirectory, fileName);
        // Refuse mapped names that would resolve outside the temp directory
        if (!isInUnzipDirectory(file)) {
            throw new ReferenceDataImportException("Illegal file name: " + fileName);
        }

        if (!file.exists()) {
            throw new ReferenceDataImportException("File not found: " + fileName);
        }
        if (!file.isFile()) {
            throw new ReferenceDataImportException("Not a file: " + fileName);
        }

        log("Importing " + fileName + "...");
        // For a url whose segments are a, b and foo, the object name is foo, then made a legal
        // container name; with no separator substringAfterLast gives an empty name.
        String objectName = StringUtils.substringAfterLast(url, ReferenceDataCommons.PATH_SEPARATOR);
        String targetName = ContainerUtils.getLegalName(objectName, false);

        ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
        ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(target);

        // If the url is "Some files/foo", we infact want the parent path of that, there should also be the
        // target parent path
        String pathPlusName = WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(url);
        // The parent path keeps everything before the last separator of the path; if there is
        // none, substringBeforeLast returns the whole path.
        String parentPath = StringUtils.substringBeforeLast(pathPlusName, ReferenceDataCommons.PATH_SEPARATOR);

        PersistenceStructure ps = rpmm.insertNewReferenceFile(file, parentPath, importItemActivity, rml, targetName, ccCallback);
        // Recorded only after a successful insert, so a failed item leaves nothing for rollback
        // from this call beyond containers already reported through ccCallback.
        rollbackHandler.recordObjectAdded(ps);
        
        fireImported(url, ps);

        log("Imported " + fileName);
    }

    private void cleanup() throws IOException {
        if (unzipDirectory != null) {
            FileUtils.deleteDirectory(unzipDirectory);
            // Also drops the directory from the temp register it was added to when created.
            TempDataDownloadRegister.removeDirectory(unzipDirectory.getPath());
        }
    }
    
    private class NotifyAndHandleRollbackContainerCreateCallback implements ReferencePersistenceContainerCreateCallback {

        @Override
        public void onContainerCreated(ReferencePersistenceContainer createdContainer) {
            
            // Each new container is first recorded for rollback, then announced to container
            // listeners.
            ReferencePersistenceContainerCreateCallback cb = rollbackHandler.getContainerCreateCallback();
            cb.onContainerCreated(createdContainer);

            fireContainerCreated(createdContainer);
        }
        
    }

    private class PreferredOrderComparator implements Comparator<String> {

        /**
         * Fetched once per comparator, so each sort asks the subclass a single time.
         */
        private final List<String> preferredOrderImportObjects = getPreferredOrderImportObjects();

        @Override
        public int compare(String o1, String o2) {
            int i1 = getIndexOf(o1);
            int i2 = getIndexOf(o2);

            // Preferred names come first, in preferred order; the rest compare equal
            if (i1 < 0 && i2 < 0) {
                return 0;
            } else if (i1 >= 0 && i2 >= 0) {
                return Integer.compare(i1, i2);
            } else if (i1 >= 0) {
                // A preferred name sorts before any other; e.g. with preferred list sequences,
                // genes the order is sequences.clc.gz, genes.clc.gz, then the other names.
                return -1;
            } else {
                return 1;
            }
        }

        private int getIndexOf(String o) {
            // Strips from the first .clc.gz on, so genes.clc.gz matches genes; names without the
            // suffix are compared whole.
            String withoutExtension = StringUtils.substringBefore(o, ".clc.gz");
            return preferredOrderImportObjects.indexOf(withoutExtension);
        }
    }

}
