/*
 * Keeps the genomics reference data in one shared facade: the organism catalogue from the
 * configured repository, the downloads found under the "Genomes" folder of each reference data
 * location, and the pinged details of downloadable items, each cached lazily. Downloads are found
 * by listing each subfolder of the genomics root and reading organism, version and date from the
 * history of its elements. After that scan, deletes, finished or failed downloads and imported
 * objects update the per-location cache in place rather than forcing another scan. Separate
 * read-write locks guard the download cache, the item detail cache and the listener list, and
 * listeners are called on a snapshot after the cache lock is released. Download, status and cancel
 * requests go to one downloader owned by the facade, and getInstance creates that facade lazily on
 * first use.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.DoubleString;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceElement;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.download.CheckedFileSource;
import com.zalvevio.api.clc.download.PingFileSource;
import com.zalvevio.api.clc.download.Source;
import com.zalvevio.api.clc.download.configuration.ConfigurationLocation;
import com.zalvevio.api.clc.download.configuration.ConfigurationParser;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.framework.history.History;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.gis.download.DownloadGenomeItemType;
import com.zalvevio.genomics.base.gis.download.model.SourceOrganism;
import com.zalvevio.genomics.gis.download.ConfigurationRetriever;
import com.zalvevio.genomics.gis.download.ConfiguredSourceOrganism;
import com.zalvevio.genomics.gis.download.DownloadGenomePreferencesPlugin;
import com.zalvevio.genomics.gis.download.configuration.ConfiguredSourceOrganismParser;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.genomics.download.GenomicsReferenceDataDownloadCallback;
import com.zalvevio.genomics.referencedata.genomics.download.GenomicsReferenceDataDownloadFailureInfo;
import com.zalvevio.genomics.referencedata.genomics.download.GenomicsReferenceDataDownloadRequest;
import com.zalvevio.genomics.referencedata.genomics.download.GenomicsReferenceDataDownloadResponse;
import com.zalvevio.genomics.referencedata.genomics.download.GenomicsReferenceDataDownloadStatus;
import com.zalvevio.genomics.referencedata.genomics.download.GenomicsReferenceDataDownloader;
import com.zalvevio.genomics.referencedata.genomics.download.ServerDownloaderOptions;
import com.zalvevio.genomics.referencedata.genomics.faileddownload.GenomicsFailedDownload;
import com.zalvevio.genomics.referencedata.genomics.faileddownload.GenomicsFailedDownloadCallback;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataObjectImportListener;
import com.zalvevio.genomics.referencedata.traverse.ReferenceDataTraverseException;
import com.zalvevio.genomics.referencedata.traverse.ReferenceDataTraverser;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

import org.slf4j.Logger;

/**
 * A facade for dealing with the Genomics reference data.
 *
 */
public class GenomicsReferenceDataFacade {

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, GenomicsReferenceDataFacade.class);
    
    /**
     * Number of tries passed to pingSources when checking the sources of a downloadable item, used
     * together with the wait below.
     */
    private static final long DOWNLOAD_TRYS = 3;
    /**
     * Wait between failed ping tries: 30 * 1000 gives 30,000 ms, that is 30 seconds.
     */
    private static final long FAILED_TRY_WAIT_BEFORE_RETRY_MS = 30 * 1000;

    /**
     * Set by the first call to getInstance and then reused by every later call.
     */
    private static GenomicsReferenceDataFacade instance;
    
    /**
     * Owns the active downloads; active counts, aggregate status, cancelling and the download
     * requests themselves are passed through to it.
     */
    private final GenomicsReferenceDataDownloader downloader;
    
    //
    // Cache contents
    //
    private Collection<GenomicsReferenceDataOrganism> cachedOrganisms;
    /**
     * Repository URL that cachedOrganisms was fetched from; when the preference no longer matches
     * it, getOrganisms fetches the catalogue again.
     */
    private String cachedOrganismsRepositoryUrl;
    
    /**
     * Guards locationToOrganismKeyToDownloads and also the inner organism maps and download
     * collections, which delete and onNewDownload change in place.
     */
    private final ReentrantReadWriteLock cachedDownloadsLock = new ReentrantReadWriteLock();
    /**
     * A location with no entry has not been scanned yet, or was evicted; an empty inner map means
     * it was scanned and held no genomics root or no recognisable downloads.
     */
    private final Map<ReferenceDataLocation, Map<GenomicsReferenceDataOrganismKey, Collection<GenomicsReferenceDataDownload>>> locationToOrganismKeyToDownloads = new HashMap<>();
    
    /**
     * Guards itemKeyToDetail; the slow pinging is done outside this lock.
     */
    private final ReentrantReadWriteLock cachedItemDetailsLock = new ReentrantReadWriteLock();
    /**
     * Entries older than one hour are refreshed on the next request, but a stale entry is still
     * returned when refreshing fails.
     */
    private final Map<GenomicsReferenceDataDownloadableItemKey, DownloadableItemDetailCacheEntry> itemKeyToDetail = new HashMap<>();
    
    //
    // Listeners
    //
    private final ReadWriteLock listenersLock = new ReentrantReadWriteLock();
    /**
     * Registration order is kept; adding the same listener twice registers it twice, and each
     * remove call takes out one occurrence.
     */
    private final Collection<GenomicsReferenceDataListener> listeners = new ArrayList<>();
    
    /**
     * A single instance, so getObjectImportListener hands every caller the same listener object.
     */
    private final UpdateDownloadedCacheObjectImportListener objectImportListener = new UpdateDownloadedCacheObjectImportListener();

    /**
     * Creates a new facade with its own downloader.
     * 
     * @param workbenchManager the workbench manager used by the downloader
     */
    private GenomicsReferenceDataFacade(WorkbenchManager workbenchManager) {
        // Each facade builds its own downloader on the given workbench manager, so active
        // downloads are tracked per facade.
        this.downloader = new GenomicsReferenceDataDownloader(workbenchManager);
    }
    
    /**
     * Creates a new facade using the shared instance of the workbench manager.
     */
    private GenomicsReferenceDataFacade() {
        // Used by getInstance, so the singleton is backed by the shared workbench manager.
        this(WorkbenchManager.getSharedInstance());
    }
    
    /**
     * Returns a {@link Collection} of {@link GenomicsReferenceDataOrganism}s.
     * 
     * @param activity an activity for monitoring
     * 
     * @return a {@link Collection} of {@link GenomicsReferenceDataOrganism}s
     * @throws GenomicsReferenceDataException if organisms could not be retrieved
     */
    public Collection<GenomicsReferenceDataOrganism> getOrganisms(Activity activity) throws GenomicsReferenceDataException {
        // Read on every call so that a change of repository in the preferences is picked up
        // without a restart.
        String repositoryUrl = DownloadGenomePreferencesPlugin.getRepositoryUrl();
        
        // Fetches when nothing is cached yet or the URL has changed; if retrieveOrganisms throws,
        // both cache fields keep their old values and the next call tries again.
        if (cachedOrganisms == null || !repositoryUrl.equals(cachedOrganismsRepositoryUrl)) {
            cachedOrganisms = retrieveOrganisms(repositoryUrl, activity);
            // Stored only after retrieval succeeded, so the URL always describes the collection
            // held in cachedOrganisms.
            cachedOrganismsRepositoryUrl = repositoryUrl;
        }
        // The cached collection itself is returned, so every caller shares one instance until the
        // next refetch.
        return cachedOrganisms;
    }
    
    /**
     * Runs the configuration retriever on the calling thread for the single configured location,
     * then checks exceptions, connection errors and parse errors in that order before wrapping
     * each parsed organism; the activity argument is not used here.
     */
    private Collection<GenomicsReferenceDataOrganism> retrieveOrganisms(String repositoryUrl, Activity activity) throws GenomicsReferenceDataException {
        ConfigurationParser<ConfiguredSourceOrganism> parser = new ConfiguredSourceOrganismParser();
        
        ConfigurationLocation<ConfiguredSourceOrganism> confLocation = DownloadGenomePreferencesPlugin.getConfigurationLocation(parser);
        List<ConfigurationLocation<ConfiguredSourceOrganism>> confLocations = Collections.singletonList(confLocation);
        
        ConfigurationRetriever cr = new ConfigurationRetriever(confLocations);
        cr.run();
        
        Collection<Exception> exceptions = cr.getExceptions();
        // Only the first exception is chained as the cause; the message counts the rest, so three
        // exceptions give the first message followed by "(+ 2 exceptions)".
        if (exceptions.size() > 0) {
            Exception e = exceptions.iterator().next();
            String msg = "Failed to retrieve configuration: " + e.getMessage();
            if (exceptions.size() > 1) {
                msg = msg + " (+ " + (exceptions.size() - 1) + " exceptions)";
            }
            throw new GenomicsReferenceDataException(msg, e);
        }
        
        Collection<String> connectionErrors = cr.getConnectionErrors();
        // Any connection error fails the whole retrieval, and all of them are listed in the
        // message.
        if (connectionErrors.size() > 0) {
            String msg = "Failed to retrieve configuration: " + connectionErrors;
            throw new GenomicsReferenceDataException(msg);
        }
        
        Collection<ConfiguredSourceOrganism> so = cr.getSourceOrganisms();
        
        List<DoubleString> parseErrors = cr.getParseErrors();
        // Parse errors are tolerated as long as at least one organism was parsed: then they are
        // only logged, and the organisms that did parse are returned.
        if (parseErrors.size() > 0) {
            if (so.size() > 0) {
                LOGGER.warn("Failed to parse onr or more organisms: " + parseErrors);
            } else {
                throw new GenomicsReferenceDataException("Failed to parse configuration: " + parseErrors);
            }
        }
        
        // Sized to the number of parsed organisms, since each one is wrapped exactly once.
        Collection<GenomicsReferenceDataOrganism> result = new ArrayList<>(so.size());
        for (ConfiguredSourceOrganism cso : so) {
            result.add(new GenomicsReferenceDataOrganism(cso));
        }
        return result;
    }
    
    /**
     * Returns a {@link Collection} of {@link GenomicsReferenceDataDownload}s for the specified {@link GenomicsReferenceDataOrganism}.
     * 
     * @param organism an {@link GenomicsReferenceDataOrganism}
     * @param rdl a {@link ReferenceDataLocation}
     * @param activity an activity for monitoring
     * 
     * @return a {@link Collection} of {@link GenomicsReferenceDataDownload}s
     * @throws GenomicsReferenceDataException if downloads could not be retrieved
     */
    public Collection<GenomicsReferenceDataDownload> getDownloads(GenomicsReferenceDataOrganism organism, ReferenceDataLocation rdl, Activity activity) throws GenomicsReferenceDataException {
        //
        // Read downloads
        //
        Map<GenomicsReferenceDataOrganismKey, Collection<GenomicsReferenceDataDownload>> keyToDownloads = getOrganismKeyToDownloads(rdl, activity);

        //
        // Pick the downloads for the organism in question
        //
        ReadLock readLock = cachedDownloadsLock.readLock();
        // The lock is needed because the organism's collection may be changed in place by delete
        // or onNewDownload while it is being copied.
        readLock.lock();
        try {
            Collection<GenomicsReferenceDataDownload> forOrganism = keyToDownloads.get(organism.getKey());
            if (forOrganism != null) {
                // A copy is returned so callers get a stable list that later cache updates do not
                // touch.
                return new ArrayList<>(forOrganism);
            } else {
                // An organism with no downloads at this location yields an empty set, not null.
                return Collections.emptySet();
            }
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * Returns the number of active downloads for the specified {@link GenomicsReferenceDataOrganism}.
     * 
     * @param organism an {@link GenomicsReferenceDataOrganism} to look for
     * @param rdl a {@link ReferenceDataLocation}
     * @return the number of active downloads (possibly 0)
     */
    public int getActiveDownloadCount(GenomicsReferenceDataOrganism organism, ReferenceDataLocation rdl) {
        // Asks the downloader directly; this count is not cached by the facade.
        return this.downloader.getActiveDownloadCount(organism, rdl);
    }
    
    /**
     * Returns the options for the server downloader.
     * @return options for the server downloader
     */
    public ServerDownloaderOptions getServerDownloaderOptions() {
        return downloader.getServerDownloaderOptions();
    }

    /**
     * Returns a {@link Collection} of {@link GenomicsReferenceDataDownloadableItem}s for the specified {@link GenomicsReferenceDataOrganism}.
     * @param organism an {@link GenomicsReferenceDataOrganism}
     * @return a {@link Collection} of {@link GenomicsReferenceDataDownloadableItem}s (possible an empty list)
     */
    public Collection<GenomicsReferenceDataDownloadableItem> getDownloadableItems(GenomicsReferenceDataOrganism organism) {
        // The wrapped configured organism holds the source organism whose source lists define the
        // downloadable items.
        ConfiguredSourceOrganism inner = organism.getOrganism();
        SourceOrganism innerInner = inner.getOrganism();
        
        // Items are added in a fixed order: sequences, gene annotation, chromosome band, one item
        // per variant name, HapMap, then 1000 Genomes; kinds with no sources are left out.
        Collection<GenomicsReferenceDataDownloadableItem> result = new ArrayList<>();
        
        Collection<Source> sequences = innerInner.getSequences();
        // All sequence sources form a single item, which is added only when there is at least one
        // sequence source.
        if (sequences.size() > 0) {
            result.add(new GenomicsReferenceDataDownloadableItem(organism, DownloadGenomeItemType.SEQUENCE, sequences));
        }
        
        Source geneAnnotation = innerInner.getGeneAnnotation();
        if (geneAnnotation != null) {
            result.add(new GenomicsReferenceDataDownloadableItem(organism, DownloadGenomeItemType.GENE_ANNOTATIONS, geneAnnotation));
        }
        
        Source chromosomeBand = innerInner.getChromosomeBand();
        if (chromosomeBand != null) {
            result.add(new GenomicsReferenceDataDownloadableItem(organism, DownloadGenomeItemType.CHROMOSOME_BAND, chromosomeBand));
        }
        
        Collection<Source> variants = innerInner.getVariants();
        
        // A LinkedHashMap keeps the names in order of first appearance; for example, variant
        // sources named A, B, A give two items, A with two sources followed by B with one.
        Map<String, Collection<Source>> nameToVariants = new LinkedHashMap<>();
        for (Source each : variants) {
            String name = each.getName();
            Collection<Source> soFar = nameToVariants.get(name);
            // First source with this name: start its group.
            if (soFar == null) {
                soFar = new ArrayList<>();
                nameToVariants.put(name, soFar);
            }
            soFar.add(each);
        }
        
        for (Collection<Source> variantsWithSameName : nameToVariants.values()) {
            result.add(new GenomicsReferenceDataDownloadableItem(organism, DownloadGenomeItemType.VARIANTS, variantsWithSameName));
        }
        
        // Like the sequences, all HapMap sources form one item, added only when the list is not
        // empty.
        List<Source> hapmap = innerInner.getHapmap();
        if (hapmap.size() > 0) {
            result.add(new GenomicsReferenceDataDownloadableItem(organism, DownloadGenomeItemType.HAPMAP, hapmap));
        }
        
        // The 1000 Genomes sources are grouped into one item in the same way.
        List<Source> thousandGenomes = innerInner.getThousandGenomes();
        if (thousandGenomes.size() > 0) {
            result.add(new GenomicsReferenceDataDownloadableItem(organism, DownloadGenomeItemType.THOUSAND_GENOMES, thousandGenomes));
        }

        return result;
    }
    
    /**
     * Returns detailed information for a downloadable item.
     * @param item an {@link GenomicsReferenceDataDownloadableItem}
     * @return detailed information for the specified item
     * @throws GenomicsReferenceDataException if detailed information could not be retrieved
     */
    public GenomicsReferenceDataDownloadableItemDetail getDownloadableItemDetail(GenomicsReferenceDataDownloadableItem item) throws GenomicsReferenceDataException {
        // The item key identifies the cache entry, so two items with equal keys share one cached
        // detail.
        GenomicsReferenceDataDownloadableItemKey key = item.getKey();
        
        ReadLock readLock = cachedItemDetailsLock.readLock();
        DownloadableItemDetailCacheEntry cacheEntry;
        // The entry is only read under the lock; the lock is released before any pinging, which
        // can take a long time.
        readLock.lock();
        try {
            cacheEntry = itemKeyToDetail.get(key);
        } finally {
            readLock.unlock();
        }
        
        // A fresh entry, under one hour old, is returned without touching the network.
        if (cacheEntry != null && cacheEntry.isStillValid()) {
            return cacheEntry.getDetail();
        } else {
            try {
                // Pinging runs without a lock held, so two threads may fetch the same item at
                // once; the entry written last is the one kept.
                GenomicsReferenceDataDownloadableItemDetail newDetails = createDownloadableItemDetail(item);
                DownloadableItemDetailCacheEntry newCacheEntry = new DownloadableItemDetailCacheEntry(newDetails);
                
                WriteLock writeLock = cachedItemDetailsLock.writeLock();
                writeLock.lock();
                try {
                    // Replaces any stale entry, so its fetch time restarts with this new detail.
                    itemKeyToDetail.put(key, newCacheEntry);
                } finally {
                    writeLock.unlock();
                }
                
                return newDetails;
            } catch (GenomicsReferenceDataException e) {
                // Oh no, we failed, let's fall back to the cached version if any
                if (cacheEntry != null) {
                    // A stale entry is returned even though it is older than the time to live.
                    return cacheEntry.getDetail();
                } else {
                    // With no earlier entry there is nothing to fall back on, so the ping failure
                    // reaches the caller.
                    throw e;
                }
            }
        }
    }
    
    //
    // Downloading items
    //
    /**
     * Performs a download corresponding to the specified {@link GenomicsReferenceDataDownloadRequest}.
     * @param request the request
     * @param callback a callback for signaling completion
     * 
     * @return the response for the request
     * @throws GenomicsReferenceDataException if the download could not be performed
     */
    public GenomicsReferenceDataDownloadResponse download(GenomicsReferenceDataDownloadRequest request, GenomicsReferenceDataDownloadCallback callback) throws GenomicsReferenceDataException {
        // The wrapper updates the download cache and notifies listeners before passing each
        // outcome on to the caller's callback.
        UpdateCacheAndNotifyListenersCallback wrapperCallback = new UpdateCacheAndNotifyListenersCallback(request, callback);
        GenomicsReferenceDataDownloadResponse response = downloader.download(request, wrapperCallback);
        // Fired once the downloader has taken the request, so listeners can re-read the active
        // count; the wrapper fires again when the download completes, fails or is cancelled.
        fireActiveDownloadCountChanged(request.getOrganism(), request.getDataLocation());
        return response;
    }
    
    /**
     * Returns the status of the active downloads for the specified {@link GenomicsReferenceDataOrganism}.
     * @param organism the organism
     * @param rdl a {@link ReferenceDataLocation}
     * 
     * @return the aggreate status of the active downloads for the organism
     */
    public GenomicsReferenceDataDownloadStatus getActiveDownloadStatus(GenomicsReferenceDataOrganism organism, ReferenceDataLocation rdl) {
        // Combined over all active downloads of the organism at that location by the downloader.
        return downloader.getAggregateActiveDownloadStatus(organism, rdl);
    }

    /**
     * Cancels active downloads for the specified {@link GenomicsReferenceDataOrganism}.
     * 
     * @param organism the organism for which all active downloads should be cancelled
     * @param rdl a {@link ReferenceDataLocation}
     */
    public void cancelActiveDownloads(GenomicsReferenceDataOrganism organism, ReferenceDataLocation rdl) {
        // Cancelled downloads report back through the wrapper's onCancelled, which fires the count
        // change.
        downloader.cancel(organism, rdl);
    }
    
    /**
     * Checks every source of the item with retries; any exception at all, checked or not, is
     * rethrown with the item name.
     */
    private GenomicsReferenceDataDownloadableItemDetail createDownloadableItemDetail(GenomicsReferenceDataDownloadableItem item) throws GenomicsReferenceDataException {
        Collection<Source> sources = item.getSources();
        List<CheckedFileSource<Source>> checkedSources;
        try {
            checkedSources = PingFileSource.pingSources(sources, DOWNLOAD_TRYS, FAILED_TRY_WAIT_BEFORE_RETRY_MS);
        } catch (Exception e) {
            throw new GenomicsReferenceDataException("Failed to ping " + item.getName(), e);
        }
        return new GenomicsReferenceDataDownloadableItemDetail(checkedSources);
    }
    
    //
    // Misc info
    //
    /**
     * Gets the {@link ReferencePersistenceContainer} for the specified {@link GenomicsReferenceDataDownload}.
     * 
     * @param download an {@link GenomicsReferenceDataDownload}
     * @return the container for the specified download
     * @throws GenomicsReferenceDataException if the container could not be retrieved
     */
    public ReferencePersistenceContainer getDownloadPersistenceContainer(GenomicsReferenceDataDownload download) throws GenomicsReferenceDataException {
        // The container is found by the path Genomes/containerName in the reference model of the
        // download's location.
        ReferencePersistenceModel referenceModel = getReferenceModel(download.getDataLocation());
        String containerName = download.getContainerName();
        String[] path = new String[] { GENOMICS_REFERENCES_ROOT_FOLDER, containerName };
        try {
            // The object at that path is assumed to be a reference container; any other type fails
            // the cast.
            ReferencePersistenceContainer container = (ReferencePersistenceContainer)PersistenceUtil.getObjectFromPath(path, referenceModel);
            return container;
        } catch (PersistenceException e) {
            throw new GenomicsReferenceDataException("Failed to look up container " + containerName, e);
        }
    }
    
    /**
     * Forces a full reload of a specified {@link ReferenceDataLocation}.
     * @param rdl a {@link ReferenceDataLocation}
     */
    public void forceReload(ReferenceDataLocation rdl) {
        // Reloading is done lazily: after eviction the next getDownloads or prefetch rescans the
        // location.
        evict(rdl);
    }
    	
    /**
     * Evicts cached downloads.
     *
     * @param rdl a {@link ReferenceDataLocation}
     */
    public void evict(ReferenceDataLocation rdl) {
        WriteLock writeLock = cachedDownloadsLock.writeLock();
        writeLock.lock();
        try {
            // With the entry gone, onNewDownload and delete skip this location until a later
            // lookup scans it again.
            locationToOrganismKeyToDownloads.remove(rdl);
        } finally {
            writeLock.unlock();
        }
    }
    
    /**
     * Prefetches downloads from the specified {@link ReferenceDataLocation}.
     * 
     * @param rdl the {@link ReferenceDataLocation}
     * @param activity an activity for monitoring
     * @throws GenomicsReferenceDataException if something goes wrong
     */
    public void prefetch(ReferenceDataLocation rdl, Activity activity) throws GenomicsReferenceDataException {
        // Fills the download cache ahead of time; the returned map is dropped because the cache
        // now holds it.
        getOrganismKeyToDownloads(rdl, activity);
    }
    
    //
    // Deleting
    //
    /**
     * Deletes the specified {@link GenomicsReferenceDataDownload}.
     * 
     * @param download a {@link GenomicsReferenceDataDownload}
     * @throws GenomicsReferenceDataException if the container could not be deleted
     */
    public void delete(GenomicsReferenceDataDownload download) throws GenomicsReferenceDataException {
        // The download's folder is unlinked from its parent, the genomics root, inside one
        // transaction; if that fails the transaction is rolled back and neither the cache nor the
        // listeners are touched.
        ReferencePersistenceContainer container = getDownloadPersistenceContainer(download);
        ReferencePersistenceContainer downloadsRoot = (ReferencePersistenceContainer)container.getParent();
        PersistenceTransaction tx = container.getPersistenceModel().beginTransaction();
        try {
            downloadsRoot.removeReference(container, tx);
            tx.commit();
        } catch (PersistenceException e) {
            tx.rollback();
            throw new GenomicsReferenceDataException("Failed to delete " + download.getName(), e);
        }
        
        //
        // Remove from cache
        //
        WriteLock writeLock = cachedDownloadsLock.writeLock();
        writeLock.lock();
        try {
            ReferenceDataLocation rdl = download.getDataLocation();
            Map<GenomicsReferenceDataOrganismKey, Collection<GenomicsReferenceDataDownload>> cachedForLocation = locationToOrganismKeyToDownloads.get(rdl);
            // A location that is not cached needs no change, because its next scan reads the
            // persistence model, where the folder is already gone.
            if (cachedForLocation != null) {
                GenomicsReferenceDataOrganismKey organismKey = download.getOrganismKey();
                Collection<GenomicsReferenceDataDownload> cachedForOrganism = cachedForLocation.get(organismKey);
                if (cachedForOrganism != null) {
                    GenomicsReferenceDataDownload toRemove = null;
                    // Matching uses isSameAs rather than equals; if several entries match, the
                    // last one found is the one removed.
                    for (GenomicsReferenceDataDownload each : cachedForOrganism) {
                        if (each.isSameAs(download)) {
                            toRemove = each;
                        }
                    }
                    if (toRemove != null) {
                        // Only one entry is taken out, even if other entries also matched.
                        cachedForOrganism.remove(toRemove);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
        
        //
        // Notify listeners
        //
        Collection<GenomicsReferenceDataListener> listenersSnapshot = getListenersSnapshot();
        // Listeners are called after the cache lock is released, so they can read the cache again
        // from inside the callback.
        for (GenomicsReferenceDataListener listener : listenersSnapshot) {
            listener.onDownloadRemoved(download);
        }
    }

    /**
     * Deletes the specified {@link GenomicsFailedDownload}.
     *
     * @param download a {@link GenomicsFailedDownload}
     * @throws GenomicsReferenceDataException if the failed download couldn't be deleted
     */
    public void deleteFailedDownload(GenomicsFailedDownload download) throws GenomicsReferenceDataException {
        // Same transactional unlink as delete, but the download cache is not changed and listeners
        // are not notified, since failed downloads are never placed in that cache.
        ReferencePersistenceContainer container = (ReferencePersistenceContainer)download.getContainer();
        ReferencePersistenceContainer downloadsRoot = (ReferencePersistenceContainer)container.getParent();
        PersistenceTransaction tx = container.getPersistenceModel().beginTransaction();
        try {
            downloadsRoot.removeReference(container, tx);
            tx.commit();
        } catch (PersistenceException e) {
            tx.rollback();
            throw new GenomicsReferenceDataException("Failed to delete " + download.getName(), e);
        }
    }
    
    /**
     * Gets the details for the specified {@link GenomicsReferenceDataDownload}.
     * 
     * @param download a {@link GenomicsReferenceDataDownload}
     * @return details of the downloaded item
     * @throws GenomicsReferenceDataException if something goes wrong
     */
    public GenomicsReferenceDataDownloadDetail getDownloadDetail(GenomicsReferenceDataDownload download) throws GenomicsReferenceDataException {
        // Walks every object under the download's folder with a visitor that collects the detail.
        ReferencePersistenceContainer container = getDownloadPersistenceContainer(download);
        // No activity is supplied by the caller, so the walk cannot be followed through a caller's
        // activity.
        Activity activity = NullActivity.INSTANCE;
        GatherItemDetailsVisitor visitor = new GatherItemDetailsVisitor();
        try {
            ReferenceDataTraverser.traverse(container, activity, visitor);
        } catch (ReferenceDataTraverseException | InterruptedException e) {
            // Both traversal errors and interruption are reported as a
            // GenomicsReferenceDataException.
            throw new GenomicsReferenceDataException("Error getting size of " + download.getName(), e);
        }
        GenomicsReferenceDataDownloadDetail detail = visitor.getDetail();
        return detail;
    }
    
    //
    // Listeners
    //
    /**
     * Adds a {@link GenomicsReferenceDataListener} to this manager.
     * 
     * @param listener the listener to add
     */
    public void addListener(GenomicsReferenceDataListener listener) {
        Lock writeLock = listenersLock.writeLock();
        writeLock.lock();
        try {
            // Write lock so that no snapshot copy is taken while the list is being changed.
            listeners.add(listener);
        } finally {
            writeLock.unlock();
        }
    }
    
    /**
     * Removes a {@link GenomicsReferenceDataListener} from this manager.
     * 
     * @param listener the {@link GenomicsReferenceDataListener} to remove
     */
    public void removeListener(GenomicsReferenceDataListener listener) {
        Lock writeLock = listenersLock.writeLock();
        writeLock.lock();
        try {
            // Removes the first occurrence only; a listener that was added twice stays registered
            // once.
            listeners.remove(listener);
        } finally {
            writeLock.unlock();
        }
    }
    
    /**
     * Returns an object import listener that will look for imported genomic reference data.
     *
     * @return an object import listener
     */
    public ReferenceDataObjectImportListener getObjectImportListener() {
        // Meant to be registered with the reference data import so that imported genomics
        // downloads reach this cache.
        return objectImportListener;
    }

    /**
     * Gets {@link GenomicsFailedDownload}s from the specified {@link ReferenceDataLocation}.
     *
     * @param rdl a {@link ReferenceDataLocation}
     * @param callback a {@link GenomicsFailedDownloadCallback} for receiving found objects
     * @param activity an activity
     *
     * @return the failed downloads
     * @throws GenomicsReferenceDataException when something goes wrong
     * @throws InterruptedException when the operation is interrupted
     */
    public Collection<GenomicsFailedDownload> getFailedDownloads(ReferenceDataLocation rdl, GenomicsFailedDownloadCallback callback, Activity activity) throws GenomicsReferenceDataException, InterruptedException {
        // A failed download is any subfolder of the genomics root from which tryGetDownload gets
        // no organism, version and date; each one is reported to the callback as soon as it is
        // found and also collected.
        PersistenceContainer rootContainer = getGenomicsRootContainer(rdl);
        Collection<GenomicsFailedDownload> result;
        if (rootContainer != null) {
            result = new ArrayList<>();
            // Listing the root counts for 10% of the progress, and inspecting the containers for
            // the other 90%.
            double containersRelativeProgress = 0.1;
            Activity containersActivity = activity.getChildActivity(containersRelativeProgress);
            Collection<PersistenceContainer> containers = getContainers(rootContainer, containersActivity);

            Activity traverseActivity = activity.getChildActivity(1 - containersRelativeProgress);
            int curIndex = 0;
            for (PersistenceContainer each : containers) {
                // Checked before each container, so a stop request ends the scan between
                // containers.
                traverseActivity.checkStop();
                traverseActivity.setCurrentActivity("Traversing " + each.getName());

                GenomicsReferenceDataDownload download = tryGetDownload(rdl, each);
                if (download == null) {
                    GenomicsFailedDownload failedDownload = new GenomicsFailedDownload(each, rdl);
                    callback.onFoundFailedDownload(failedDownload);
                    result.add(failedDownload);
                }

                ++curIndex;
                // Progress is reported as containers done out of total, for example 5 of 20 after
                // the fifth container.
                traverseActivity.setProgress(curIndex, containers.size());
            }
        } else {
            // Without a genomics root there is nothing to inspect, so the result is an empty set.
            result = Collections.emptySet();
        }
        // onDone is called in both branches, but not if an exception ends the scan early.
        callback.onDone();
        return result;
    }

    //
    // Implementation details
    //
    private Map<GenomicsReferenceDataOrganismKey, Collection<GenomicsReferenceDataDownload>> getOrganismKeyToDownloads(ReferenceDataLocation rdl, Activity activity) throws GenomicsReferenceDataException {
        // Returns the location's cached map, scanning the location on a miss; the returned map is
        // the cached instance itself, which delete and onNewDownload later change under the write
        // lock.
        ReadLock readLock = cachedDownloadsLock.readLock();
        Map<GenomicsReferenceDataOrganismKey, Collection<GenomicsReferenceDataDownload>> cached;
        readLock.lock();
        try {
            cached = locationToOrganismKeyToDownloads.get(rdl);
        } finally {
            readLock.unlock();
        }
        
        // The read and the later put are two separate lock sections, so two threads that miss at
        // the same time may both scan; the map put last stays in the cache.
        if (cached != null) {
            return cached;
        }
        
        PersistenceContainer rootContainer = getGenomicsRootContainer(rdl);
        Map<GenomicsReferenceDataOrganismKey, Collection<GenomicsReferenceDataDownload>> result;
        if (rootContainer != null) {
            result = traverseForDownloads(rdl, rootContainer, activity);
        } else {
            // A location without a genomics root is cached as an empty map, so later calls do not
            // look up the root folder again.
            result = new HashMap<>();
        }
        
        WriteLock writeLock = cachedDownloadsLock.writeLock();
        writeLock.lock();
        try {
            // The map is cached only after the whole scan succeeded; if the scan throws, nothing
            // is cached and the next call scans again.
            locationToOrganismKeyToDownloads.put(rdl, result);
        } finally {
            writeLock.unlock();
        }
        
        return result;
    }

    /**
     * Groups the recognisable downloads under the root by organism key, using the same 10% and 90%
     * split of progress as getFailedDownloads; unlike that method it has no stop check between
     * containers.
     */
    private Map<GenomicsReferenceDataOrganismKey, Collection<GenomicsReferenceDataDownload>> traverseForDownloads(ReferenceDataLocation rdl, PersistenceContainer rootContainer, Activity activity) throws GenomicsReferenceDataException {
        double containersRelativeProgress = 0.1;
        Activity containersActivity = activity.getChildActivity(containersRelativeProgress);
        Collection<PersistenceContainer> containers = getContainers(rootContainer, containersActivity);
        
        Map<GenomicsReferenceDataOrganismKey, Collection<GenomicsReferenceDataDownload>> result = new HashMap<>();
        
        Activity traverseActivity = activity.getChildActivity(1 - containersRelativeProgress); 
        int curIndex = 0;
        for (PersistenceContainer each : containers) {
            traverseActivity.setCurrentActivity("Traversing " + each.getName());
            
            // Subfolders without readable history entries are skipped here; getFailedDownloads
            // lists those same folders as failed downloads.
            GenomicsReferenceDataDownload download = tryGetDownload(rdl, each);
            if (download != null) {
                GenomicsReferenceDataOrganismKey organismKey = download.getOrganismKey();
                Collection<GenomicsReferenceDataDownload> soFar = result.get(organismKey);
                if (soFar == null) {
                    soFar = new ArrayList<>();
                    result.put(organismKey, soFar);
                }
                soFar.add(download);
            }
            
            ++curIndex;
            traverseActivity.setProgress(curIndex, containers.size());
        }
        
        return result;
    }

    /**
     * Collects only the direct child containers of the root; elements lying directly in the root
     * are skipped.
     */
    private Collection<PersistenceContainer> getContainers(PersistenceContainer rootContainer, Activity activity) throws GenomicsReferenceDataException {
        String rootContainerName = rootContainer.getName();
        activity.setCurrentActivity("Traversing " + rootContainerName + "...");
        
        Iterator<PersistenceStructure> iterator;
        try {
            iterator = rootContainer.list();
        } catch (PersistenceException e) {
            throw new GenomicsReferenceDataException("Failed to traverse " + rootContainerName, e);
        }
        
        Collection<PersistenceContainer> result = new ArrayList<>();
        while (iterator.hasNext()) {
            PersistenceStructure ps = iterator.next();
            if (ps instanceof PersistenceContainer) {
                result.add((PersistenceContainer)ps);
            }
        }
        // The listing is one step, so the child activity is marked complete as soon as it
        // finishes.
        activity.setProgress(1.0);
        
        return result;
    }

    /**
     * Builds a download from the first element, in listing order, whose history holds an entry
     * with Organism, Version and a Date in yyyy-MM-dd form; returns null when the folder cannot be
     * listed or no such entry exists.
     */
    private GenomicsReferenceDataDownload tryGetDownload(ReferenceDataLocation rdl, PersistenceContainer container) {
        Iterator<PersistenceStructure> iterator;
        try {
            iterator = container.list();
        } catch (PersistenceException e) {
            LOGGER.warn("Failed to traverse " + container.getName(), e);
            // A listing failure is logged and treated as "no download", so callers count the
            // folder as failed rather than stopping.
            return null;
        }
        
        while (iterator.hasNext()) {
            PersistenceStructure ps = iterator.next();
            // Nested containers are not looked into; only elements directly inside the folder are
            // read.
            if (ps instanceof PersistenceElement) {
                PersistenceElement pe = (PersistenceElement)ps;
                LOGGER.trace("Trying to get organism etc from " + pe.getName());
                
                ClcObject object = pe.getObject();
                History history = object.getHistory();
                Collection<HistoryEntry> entries = history.getEntries();
                for (HistoryEntry entry : entries) {
                    String organism = GenomicsReferenceDataHistoryCommons.getHistoryParameterValue(entry, "Organism");
                    String version = GenomicsReferenceDataHistoryCommons.getHistoryParameterValue(entry, "Version");
                    String dateString = GenomicsReferenceDataHistoryCommons.getHistoryParameterValue(entry, "Date");
                    if (organism != null && version != null && dateString != null) {
                        // A new formatter is made for each parse because SimpleDateFormat
                        // instances are not thread-safe, and this method runs from callbacks as
                        // well as from scans.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date;
                        try {
                            date = dateFormat.parse(dateString);
                        } catch (ParseException e) {
                            LOGGER.debug("Invalid date in " + ps.getName() + " in " + container.getName() + ", skipping", e);
                            // Moves on to the next history entry; the element is not given up on
                            // because of one bad date.
                            continue;
                        }
                        
                        GenomicsReferenceDataOrganismKey organismKey = new GenomicsReferenceDataOrganismKey(organism, version);
                        // The download is identified by its folder name, which
                        // getDownloadPersistenceContainer later uses to look the folder up again.
                        GenomicsReferenceDataDownload download = new GenomicsReferenceDataDownload(organismKey, rdl, container.getName(), date);
                        return download;
                    }
                }
            }
        }
        return null;
    }
    
    /*
     * Returns the container in which all genomics data go, or null if it is not found.
     */
    private ReferencePersistenceContainer getGenomicsRootContainer(ReferenceDataLocation rdl) throws GenomicsReferenceDataException {
        // A missing root folder is reported as null, which callers treat as an empty location;
        // only persistence errors are turned into exceptions.
        ReferencePersistenceModel referenceModel = getReferenceModel(rdl);
        String[] path = new String[] { GENOMICS_REFERENCES_ROOT_FOLDER };
        try {
            // Existence is checked first so that a missing folder gives null rather than a lookup
            // failure.
            if (!PersistenceUtil.existsObjectFromPath(path, referenceModel)) {
                return null;
            }
            ReferencePersistenceContainer rootContainer = (ReferencePersistenceContainer)PersistenceUtil.getObjectFromPath(path, referenceModel);
            return rootContainer;
        } catch (PersistenceException e) {
            throw new GenomicsReferenceDataException("Failed to get genomics container on " + rdl, e);
        }
    }

    private ReferencePersistenceModel getReferenceModel(ReferenceDataLocation rdl) {
        // The reference data location is translated to a model location, whose model is then taken
        // from the shared persistence model manager.
        ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(rdl);
        ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
        ReferencePersistenceModel referenceModel = rpmm.getReferenceModel(rml);
        return referenceModel;
    }
    
    /**
     * Callbacks run on a copy, so a listener may add or remove listeners while being notified, and
     * no lock is held while listeners run.
     */
    private Collection<GenomicsReferenceDataListener> getListenersSnapshot() {
        Lock readLock = listenersLock.readLock();
        readLock.lock();
        try {
            return new ArrayList<>(listeners);
        } finally {
            readLock.unlock();
        }
    }
    
    private void fireActiveDownloadCountChanged(GenomicsReferenceDataOrganism organism, ReferenceDataLocation rdl) {
        Collection<GenomicsReferenceDataListener> listenersSnapshot = getListenersSnapshot();
        for (GenomicsReferenceDataListener listener : listenersSnapshot) {
            listener.onActiveDownloadCountChanged(organism, rdl);
        }
    }
    
    /**
     * Only a location already in the cache is updated; an uncached location picks the download up
     * on its next scan. Listeners are notified unless the download was already cached, in which
     * case the early return skips them.
     */
    private void onNewDownload(GenomicsReferenceDataDownload download) {
        WriteLock writeLock = cachedDownloadsLock.writeLock();
        writeLock.lock();
        try {
            ReferenceDataLocation rdl = download.getDataLocation();
            Map<GenomicsReferenceDataOrganismKey, Collection<GenomicsReferenceDataDownload>> cachedForLocation = locationToOrganismKeyToDownloads.get(rdl);
            if (cachedForLocation != null) {
                GenomicsReferenceDataOrganismKey organismKey = download.getOrganismKey();
                Collection<GenomicsReferenceDataDownload> cachedForOrganism = cachedForLocation.get(organismKey);
                if (cachedForOrganism != null) {
                    for (GenomicsReferenceDataDownload each : cachedForOrganism) {
                        // isSameAs, not equals, decides whether the download is already present,
                        // as in delete.
                        if (each.isSameAs(download)) {
                            return; // It's already there
                        }
                    }
                    // Not cached yet for this organism. We will have to add.
                    cachedForOrganism.add(download);
                } else {
                    // This is the first for this organism. We'll have to add it.
                    Collection<GenomicsReferenceDataDownload> newCachedForOrganism = new ArrayList<>();
                    // A new list is created because this is the first download cached for the
                    // organism at this location.
                    newCachedForOrganism.add(download);
                    cachedForLocation.put(organismKey, newCachedForOrganism);
                }
            }
        } finally {
            writeLock.unlock();
        }
        
        Collection<GenomicsReferenceDataListener> listenersSnapshot = getListenersSnapshot();
        for (GenomicsReferenceDataListener listener : listenersSnapshot) {
            listener.onDownloadAdded(download);
        }
    }
    
    /**
     * Wraps the caller's callback so that every outcome first updates the cache and fires the
     * active-count change, and only then reaches the caller, which can therefore already see the
     * new download.
     */
    private class UpdateCacheAndNotifyListenersCallback implements GenomicsReferenceDataDownloadCallback {
        
        private final GenomicsReferenceDataDownloadRequest request;
        private final GenomicsReferenceDataDownloadCallback delegate;
        
        public UpdateCacheAndNotifyListenersCallback(GenomicsReferenceDataDownloadRequest request, GenomicsReferenceDataDownloadCallback delegate) {
            this.request = request;
            this.delegate = delegate;
        }
        
        @Override
        public void onCompleted(ReferencePersistenceContainer destination) {
            ReferenceDataLocation rdl = request.getDataLocation();
            // The new download is read back from the history of the objects in the destination
            // folder, exactly as a scan would read it.
            GenomicsReferenceDataDownload download = tryGetDownload(rdl, destination);
            if (download != null) {
                onNewDownload(download);
            } else {
                // Nothing is added to the cache, but the count change and the caller's callback
                // still follow.
                LOGGER.warn("Failed to pick up anything for supposed new download " + destination.getName());
            }

            fireActiveDownloadCountChanged();
            delegate.onCompleted(destination);
        }
        
        @Override
        public void onCancelled() {
            fireActiveDownloadCountChanged();
            delegate.onCancelled();
        }
        
        @Override
        public void onFailed(GenomicsReferenceDataDownloadFailureInfo failureInfo) {
            // A failed download may still have written objects with usable history; a null
            // destination means there is nothing to pick up.
            ReferencePersistenceContainer destination = failureInfo.getDestination();
            if (destination != null) {
                ReferenceDataLocation rdl = request.getDataLocation();
                GenomicsReferenceDataDownload download = tryGetDownload(rdl, destination);
                if (download != null) {
                    onNewDownload(download);
                } else {
                    LOGGER.warn("Failed to pick up anything for botched but supposedly not empty download " + destination.getName());
                }
            }
            
            fireActiveDownloadCountChanged();
            delegate.onFailed(failureInfo);
        }
        
        private void fireActiveDownloadCountChanged() {
            // Uses the organism and location of the original request, the same pair that download
            // fired for when the request started.
            GenomicsReferenceDataFacade.this.fireActiveDownloadCountChanged(request.getOrganism(), request.getDataLocation());
        }
    }
    
    /**
     * Reacts only to objects imported into a folder that lies directly under a folder named
     * Genomes, and registers that folder as a download when the imported object is the first one
     * in it.
     */
    private class UpdateDownloadedCacheObjectImportListener implements ReferenceDataObjectImportListener {
        
        @Override
        public void onObjectImported(ReferenceDataLocation rdl, String url, PersistenceStructure ps) {
            // A structure at the top of the tree has no parent folder and therefore cannot belong
            // to a download.
            PersistenceContainer parent = ps.getParent();
            if (parent == null) {
                return;
            }
            
            PersistenceContainer grandParent = parent.getParent();
            if (grandParent == null) {
                return;
            }
            // Only the grandparent's name is compared, so any folder named Genomes at this depth
            // qualifies, whatever is above it.
            if (!GENOMICS_REFERENCES_ROOT_FOLDER.equals(grandParent.getName())) {
                return;
            }
            
            Iterator<PersistenceStructure> iterator;
            try {
                iterator = parent.list();
            } catch (PersistenceException e) {
                LOGGER.warn("Failed to traverse " + parent.getName(), e);
                return;
            }
            // An empty listing means nothing can be matched against the imported object.
            if (!iterator.hasNext()) {
                return;
            }
            
            PersistenceStructure first = iterator.next();
            // Only an import of the first listed object goes on, so a folder importing many
            // objects is read once rather than once per object.
            if (!ps.getId().equals(first.getId())) {
                return;
            }
            
            // Reads the whole folder as a scan would; a folder without usable history is ignored.
            GenomicsReferenceDataDownload download = tryGetDownload(rdl, parent);
            if (download != null) {
                LOGGER.info("Picking up new download " + download + " via imports");
                onNewDownload(download);
            }
        }
    }
    
    /**
     * Holds one pinged item detail together with the time it was created, so its age can be
     * checked.
     */
    private static class DownloadableItemDetailCacheEntry {
        
        /**
         * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
         */
        private static final long TIME_TO_LIVE_MILLIS = 60 * 60 * 1000; // 1 hour
        
        /**
         * Set when the entry is built, which happens right after the ping succeeded.
         */
        private final long fetchedMillis = System.currentTimeMillis();
        private final GenomicsReferenceDataDownloadableItemDetail detail;
        
        public DownloadableItemDetailCacheEntry(GenomicsReferenceDataDownloadableItemDetail detail) {
            this.detail = detail;
        }
        
        public boolean isStillValid() {
            long currentMillis = System.currentTimeMillis();
            long elapsedMillis = currentMillis - fetchedMillis;
            // The comparison is strict, so an entry is valid up to 3,599,999 ms after fetching and
            // stale at exactly one hour.
            return elapsedMillis < TIME_TO_LIVE_MILLIS;
        }
        
        public GenomicsReferenceDataDownloadableItemDetail getDetail() {
            return detail;
        }
    }

    /**
     * Name of the root folder of all genomics data in a reference model; used by path lookups and
     * by the import listener's name check.
     */
    public static final String GENOMICS_REFERENCES_ROOT_FOLDER = "Genomes";
    
    //
    // Singleton stuff
    //
    public synchronized static GenomicsReferenceDataFacade getInstance() {
        // getInstance is synchronized on the class, so concurrent first calls still create exactly
        // one facade.
        if (instance == null) {
            instance = new GenomicsReferenceDataFacade();
        }
        return instance;
    }
}
