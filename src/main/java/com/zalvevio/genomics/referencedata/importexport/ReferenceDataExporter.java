/*
 * Exports a set of reference data items into one zip archive at the target file. A subclass
 * supplies the items and may write entries first. Each item is then loaded, exported into a
 * temporary directory inside its own transaction, and gzipped. Next a properties entry maps each
 * gzipped file name to its item URL, and then the gzipped files themselves are added. Progress is
 * split into fixed child shares of one activity, and a cancel removes both the temporary directory
 * and the partly written archive.
 */
package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.FileUtil;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.lazyreference.ClcObjectHolder;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleUtils;
import com.zalvevio.genomics.referencedata.util.ReferenceIOUtils;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;
import com.zalvevio.referencedata.TempDataDownloadRegister;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;

public abstract class ReferenceDataExporter extends ReferenceDataImportExportBase {
	
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataExporter.class);
	
	/**
	 * The four shares add up to 1.0: 0.05 for the preamble, 0.80 for loading, exporting and
	 * gzipping items, 0.05 for the mapping entry and 0.10 for copying files into the archive.
	 */
	private static final double WRITE_PREAMBLE_RELATIVE_PROGRESS = 0.05;
	private static final double EXPORT_FILES_RELATIVE_PROGRESS = 0.80;
	private static final double WRITE_EXPORTED_FILE_MAPPINGS_RELATIVE_PROGRESS = 0.05;
	private static final double ZIP_EXPORTED_FILES_RELATIVE_PROGRESS = 0.10;

	private final ApplicationContext applicationContext;
	private final File targetFile;

	public ReferenceDataExporter(ApplicationContext applicationContext, File targetFile) {
		this.applicationContext = applicationContext;
		this.targetFile = targetFile;
		
		// Here activity is the one that the base class no-argument constructor creates, and this
		// constructor calls that one implicitly.
		activity.setCurrentActivity("Exporting");
	}
	
	/**
	 * Called once per run, after the preamble; the order of the returned items sets the order of
	 * the archive entries.
	 */
	protected abstract Collection<? extends ItemToExport> getItemsToExport() throws Exception;

	/**
	 * Runs before anything else is written, so any entries added here come first in the archive.
	 */
	protected void addInBeginning(ZipOutputStream zipOutputStream, Activity preambleActivity) throws Exception {
		// No-op by default
	}

	@Override
	protected void doRun() throws InterruptedException, Exception {
		
		// Try-with-resources closes both streams before the catch block runs, so the delete below
		// acts on a closed file.
		try (OutputStream fileOutputStream = new FileOutputStream(targetFile) ; ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream)) {
			exportTo(zipOutputStream);
		} catch (InterruptedException e) {
			
			// On cancel, remove the partially written target file
			final boolean deleted = targetFile.delete();
			// Only cancellation deletes the target here; any other exception goes on to run() in
			// the base class.
			if (!deleted) {
				final String msg = "Failed to delete " + targetFile.getAbsolutePath() + " upon cancel";
				log(msg);
				LOGGER.warn(msg);
			}
			throw e; // We still need to rethrow the InterruptedException
		}
		
		// Reached only when the whole export finished without an exception.
		activity.setProgress(1.0);
	}
	
	private void exportTo(ZipOutputStream zipOutputStream) throws InterruptedException, Exception {
		
		final Activity preambleActivity = activity.getChildActivity(WRITE_PREAMBLE_RELATIVE_PROGRESS);
		addInBeginning(zipOutputStream, preambleActivity);
		
		final File exportDirectory = FileUtil.getTempDir();
		
		final String exportDirectoryPath = exportDirectory.getPath();
		// The directory is registered before any file is written into it, so it stays listed for
		// removal if this method exits before cleanup.
		TempDataDownloadRegister.addDirectory(exportDirectoryPath); // Register this directory as a temporary download directory for future removal
		try {
			exportToUsingDirectory(zipOutputStream, exportDirectory);
			// Cleanup runs after a normal export and after a cancel; with any other exception the
			// directory stays registered.
			cleanupExportDirectory(exportDirectory);
		} catch (InterruptedException e) {
			cleanupExportDirectory(exportDirectory);
			throw e;
		}
	}

	private void exportToUsingDirectory(ZipOutputStream zipOutputStream, final File exportDirectory) throws InterruptedException, Exception {
		
		log("Exporting to " + exportDirectory.getAbsolutePath());
		
		final Collection<? extends ItemToExport> itemsToExport = getItemsToExport();
		final Activity exportElementsActivity = activity.getChildActivity(EXPORT_FILES_RELATIVE_PROGRESS);
		// This step must finish first, because it produces the gzipped files whose names key both
		// the mapping entry and the archive entries.
		final Map<File, String> fileToUrl = exportItems(itemsToExport, exportDirectory, exportElementsActivity);
		
		final Activity outputMappingsActivity = activity.getChildActivity(WRITE_EXPORTED_FILE_MAPPINGS_RELATIVE_PROGRESS);
		// The mapping entry is written before any data file, so it precedes them in the archive.
		outputItemMapping(zipOutputStream, fileToUrl, outputMappingsActivity);
		
		final Collection<File> files = fileToUrl.keySet();
		final Activity addElementsActivity = activity.getChildActivity(ZIP_EXPORTED_FILES_RELATIVE_PROGRESS);
		addElements(zipOutputStream, files, addElementsActivity);
	}
	
	private void cleanupExportDirectory(final File exportDirectory) throws IOException {
		
		log("Clearing " + exportDirectory.getAbsolutePath() + "...");
		FileUtils.deleteDirectory(exportDirectory); // Deletes the directory and its contents.
		
		TempDataDownloadRegister.removeDirectory(exportDirectory.getPath()); // Remove this directory from the list of temporary download directories
		
		log("Cleared " + exportDirectory.getAbsolutePath());
	}

	private Map<File, String> exportItems(Collection<? extends ItemToExport> itemsToExport, File exportDirectory, Activity elementsActivity) throws InterruptedException, Exception {
		
		// A LinkedHashMap keeps the item order for both the mapping entry and the later archive
		// entries.
		final Map<File, String> result = new LinkedHashMap<>();
		for (ItemToExport item : itemsToExport) {
			
			final String name = item.getName();
			final String url = item.getUrl();
			// Each item gets an equal share: with 4 items each gets 0.25 of the 0.80 share, which
			// is 0.20 of the whole. An empty collection skips the loop, so this division never
			// runs.
			final Activity elementActivity = elementsActivity.getChildActivity(1.0 / itemsToExport.size());
			// Checked before each item is loaded, which gives cancellation a point between items.
			elementActivity.checkStop();
			final File file = exportElement(name, url, elementActivity, exportDirectory);
			result.put(file, url);
			
			elementActivity.setProgress(1.0);
		}
		elementsActivity.setProgress(1.0);
		return result;
	}
	
	private void outputItemMapping(ZipOutputStream target, Map<File, String> fileToUrl, Activity outputMappingsActivity) throws IOException {
		
		outputMappingsActivity.setCurrentActivity("Output mappings");
        final Properties properties = new Properties();
        for (Map.Entry<File, String> fileAndUrl : fileToUrl.entrySet()) {
        	
        	final File file = fileAndUrl.getKey();
        	final String url = fileAndUrl.getValue();
        	
        	// Keys are bare file names, the same names addElement uses for zip entries, so each
        	// mapping key matches an entry in the archive.
        	properties.put(file.getName(), url);
        }
        
        final ZipEntry zipEntry = new ZipEntry(ReferenceDataImportExportConstants.URL_TO_FILE_MAPPING);
        target.putNextEntry(zipEntry);
        try {
        	// Properties.store leaves the stream open, so the entry is closed explicitly here and
        	// the zip stream stays usable for the next entry.
        	properties.store(target, "Mapping of exported files back to their place in references");
        } finally {
            target.closeEntry();
        }
        
        outputMappingsActivity.setProgress(1.0);
	}

	private void addElements(ZipOutputStream target, Collection<File> files, Activity addElementsActivity) throws InterruptedException, IOException {
		
	    for (File file : files) {
	    	
	    	// Equal share per file; for example, 4 files each get 0.25 of the 0.10 share.
	    	final Activity addElementActivity = addElementsActivity.getChildActivity(1.0 / files.size());
	        addElement(target, file, addElementActivity);
	    }
        addElementsActivity.setProgress(1.0);
	}

	private void addElement(ZipOutputStream target, File file, Activity addElementActivity) throws InterruptedException, IOException {
		
		addElementActivity.setCurrentActivity("Add " + file.getName() + " to archive");
		// Checked before the entry is opened, so a cancel here leaves no entry started for this
		// file.
		addElementActivity.checkStop();
		log("Adding " + file.getName() + " to archive...");
		
        final ZipEntry zipEntry = new ZipEntry(file.getName());
        target.putNextEntry(zipEntry);
        try (InputStream inputStream = new FileInputStream(file)) {
        	final long inputStreamSize = file.length();
        	ReferenceIOUtils.copy(inputStream, target, inputStreamSize, addElementActivity);
        } finally {
            // Closing in finally ends the entry even when opening or copying the file throws.
            target.closeEntry();
        }
        
        log("Added " + file.getName() + " to archive");
        addElementActivity.setProgress(1.0);
	}
	
    private File exportElement(String name, String url, Activity elementActivity, File exportDirectory) throws InterruptedException, Exception {
    	
    	log("Loading " + name + "...");
    	// The item is loaded by both its name and its URL through the application context.
    	final ClcObject clcObject = ReferenceDataItemLoader.getClcObject(name, url, applicationContext);
    	log("Loaded " + name);
    	
    	// Export takes 0.40 of the item's share and gzip takes the remaining 0.60; with 4 items
    	// that is 0.08 and 0.12 of the whole run.
    	final double exportRelativeProgress = 0.40;
		final Activity exportActivity = elementActivity.getChildActivity(exportRelativeProgress);
    	final File exportedFile = exportObject(clcObject, exportDirectory, exportActivity);
    	
    	// gzip the exported file and return the gzipped file
    	final Activity gzipActivity = elementActivity.getChildActivity(1.0 - exportRelativeProgress);
    	final File gzExportedFile = gzipFile(exportedFile, gzipActivity);
		return gzExportedFile;
	}
    
    /**
     * Runs in its own transaction: committed on success, rolled back on cancel or any other
     * exception.
     */
    private File exportObject(ClcObject clcObject, File exportDirectory, Activity activity) throws InterruptedException, Exception {
    	
    	final String name = clcObject.getName();
		activity.setCurrentActivity("Exporting " + name);
		
		log("Exporting " + name + "...");
		final PersistenceContainer parent = clcObject.getParent();
		// The transaction comes from the parent container's own persistence model.
		final PersistenceTransaction tx = parent.getPersistenceModel().beginTransaction();
		final File exportedFile;
		try {
			exportedFile = parent.export(clcObject, exportDirectory, tx, activity);
			// The commit happens only after export returns a file.
			tx.commit();
		} catch (InterruptedException e) {
			// Both failure paths roll back before rethrowing, so the transaction never stays open.
			tx.rollback();
			throw e;
		} catch (Exception e) {
			tx.rollback();
			throw e;
		}
		log("Exported " + name + " to " + exportedFile.getAbsolutePath());
		
		activity.setProgress(1.0);
		return exportedFile;
    }

	private File gzipFile(File exportedFile, Activity activity) throws InterruptedException, Exception {
		
		final String name = exportedFile.getName();
		log("Gzipping " + name + "...");
		
		// Picks an unused name: for genes.fa, if genes.fa.gz exists it tries genes-1.fa.gz, then
		// genes-2.fa.gz, and so on, so each gzipped file in the export directory gets its own name
		// and its own archive entry.
		File gzExportedFile = new File(exportedFile.getParentFile(), name + ".gz");
		int suffix = 1;
		while (gzExportedFile.exists()) {
			String newName = FilenameUtils.getBaseName(name) + "-" + suffix + "." + FilenameUtils.getExtension(name) + ".gz";
			gzExportedFile = new File(exportedFile.getParentFile(), newName);
			suffix++;
		}
		
		// Resources close in reverse order, so the gzip stream closes and writes its trailer
		// before the underlying file stream closes.
		try (	InputStream inputStream = new FileInputStream(exportedFile) ; 
				OutputStream fileOutputStream = new FileOutputStream(gzExportedFile); 
				GZIPOutputStream gzipOutputStream = new GZIPOutputStream(fileOutputStream)) {
			
        	final long inputStreamLength = exportedFile.length();
        	ReferenceIOUtils.copy(inputStream, gzipOutputStream, inputStreamLength, activity);
		}
		
		// Delete the exportedFile as we don't need it anymore.
		final boolean deleted = exportedFile.delete();
		if (!deleted) {
			LOGGER.warn("Failed to delete " + exportedFile);
		}
		
		log("Gzipped " + name + " to " + gzExportedFile.getAbsolutePath());
		
		activity.setProgress(1.0);
		return gzExportedFile;
	}
	
	/**
	 * Collects items depth-first and flattens the contents of nested containers into one list; a
	 * structure that is neither a container nor an object holder is skipped.
	 */
	protected static Collection<ItemToExport> getAllItemsIn(PersistenceContainer container) throws PersistenceException, ReferenceDataBundleException {
		
		final Collection<ItemToExport> result = new ArrayList<ItemToExport>();
		doAddAllItemsIn(container, result);
		return result;
	}

	private static void doAddAllItemsIn(PersistenceContainer container, Collection<ItemToExport> result) throws PersistenceException, ReferenceDataBundleException {
		
		for (Iterator<PersistenceStructure> iterator = container.list(); iterator.hasNext(); ) {
			
			final PersistenceStructure ps = iterator.next();
			if (ps instanceof PersistenceContainer) {
				final PersistenceContainer childContainer = (PersistenceContainer)ps;
				doAddAllItemsIn(childContainer, result); // Recursively process contents of the child container
			} else if (ps instanceof ClcObjectHolder) {
				
				final ClcObject clcObject = ((ClcObjectHolder) ps).getClcObject();
				// URL resolution happens while collecting, so an object that cannot be resolved
				// fails the whole collection with ReferenceDataBundleException.
				result.add(new ClcObjectAsItemToExport(clcObject));
			}
		}
	}
	
	/**
	 * The name is used for loading and logging, and the URL is used both for loading and as the
	 * value in the mapping entry.
	 */
	protected static interface ItemToExport {
		
		String getName();
		String getUrl();
	}
	
	protected static class DefaultItemToExport implements ItemToExport {
		
		private final String name;
		private final String url;

		public DefaultItemToExport(String name, String url) {
			this.name = name;
			this.url = url;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getUrl() {
			return url;
		}
	}
	
	protected static class ClcObjectAsItemToExport implements ItemToExport {
		
		/**
		 * Resolved once in the constructor; both getters read from this bean.
		 */
		private final ClcUrlBean urlBean;

		public ClcObjectAsItemToExport(ClcObject clcObject) throws ReferenceDataBundleException {
			this.urlBean = ReferenceDataBundleUtils.resolveToReferenceUrl(clcObject);
		}

		@Override
		public String getName() {
			return urlBean.getName();
		}

		@Override
		public String getUrl() {
			return urlBean.getUrl();
		}
		
	}
}
