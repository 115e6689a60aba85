/*
 * Exposes reference data downloading through one object by forwarding each set and element
 * operation to workbench-backed downloaders. The constructor builds one element downloader from
 * the shared workbench manager and hands that same instance to the set downloader and to the fast
 * downloaded-state checker, so all three work through a single element downloader. Callers first
 * obtain a token for a set or an element from a data set or element plus a data location, then
 * pass that token to the status, cancel, suspend, resume and retry methods. Set operations report
 * their outcome as booleans, while element operations return dedicated result objects.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.genomics.referencedata.biomedical.ReferenceDataElementKey;
import com.zalvevio.genomics.referencedata.biomedical.ReferenceDataSetKey;

/*
 * Single entry point for downloading reference data, delegating to the set and element downloaders.
 */
public class ReferenceDataDownloadFacade implements ReferenceDataElementDownloader, ReferenceDataSetDownloader
{
    /**
     * Holds the instance returned by getInstance, created on the first call.
     */
    private static ReferenceDataDownloadFacade instance;

    /**
     * Taken from the workbench's shared instance when the facade is constructed and used only to
     * build the element downloader.
     */
    private final WorkbenchManager manager = WorkbenchManager.getSharedInstance();

    private final ReferenceDataElementDownloaderWb elementDownloader;
    private final ReferenceDataSetDownloaderWb setDownloader;
    private final ReferenceDataElementDownloadedFastChecker downloadedFastChecker;

    public ReferenceDataDownloadFacade()
    {
        // Built first because the set downloader and the fast checker below both take it as their
        // delegate.
        elementDownloader = new ReferenceDataElementDownloaderWb(manager);
        setDownloader = new ReferenceDataSetDownloaderWb(elementDownloader);
        downloadedFastChecker = new ReferenceDataElementDownloadedFastChecker(elementDownloader);
    }

    // ReferenceDataSetDownloader

    @Override
    public ReferenceDataSetDownloadResponse downloadSet(ReferenceDataSetDownloadRequest request, BiomedicalReferenceDataSetDownloadCallback callback) throws ReferenceDataSetDownloadException
    {
        return setDownloader.downloadSet(request, callback);
    }

    /**
     * Wraps the data set in a set key before asking the set downloader for the token that belongs
     * to that set and data location; the set status and control methods below take such a token.
     */
    public String getTokenForDownloadingSet(ReferenceDataSet dataSet, ReferenceDataLocation dataLocation)
    {
        ReferenceDataSetKey setKey = new ReferenceDataSetKey(dataSet);
        return setDownloader.getSetTokenForDownloadingSet(setKey, dataLocation);
    }

    @Override
    public ReferenceDataSetDownloadStatus queryDownloadSetStatus(String token) throws ReferenceDataSetDownloadException
    {
        return setDownloader.queryDownloadSetStatus(token);
    }

    @Override
    public boolean cancelSet(String token) throws ReferenceDataSetDownloadException
    {
        return setDownloader.cancelSet(token);
    }

    @Override
    public boolean suspendSet(String token) throws ReferenceDataSetDownloadException
    {
        return setDownloader.suspendSet(token);
    }

    @Override
    public boolean resumeSet(String token) throws ReferenceDataSetDownloadException
    {
        return setDownloader.resumeSet(token);
    }

    @Override
    public boolean retrySet(String token) throws ReferenceDataSetDownloadException
    {
        return setDownloader.retrySet(token);
    }


    // ReferenceDataElementDownloader
    
    public boolean isElementDownloadedFastCheck(ReferenceDataElement element, ReferenceDataLocation location)
    {
        // Answers through the fast checker, which wraps the same element downloader that
        // isElementDownloaded below asks directly.
        return downloadedFastChecker.isElementDownloaded(element, location);
    }

    @Override
    public boolean isElementDownloaded(ReferenceDataElement element, ReferenceDataLocation location)
    {
        return elementDownloader.isElementDownloaded(element, location);
    }

    @Override
    public ReferenceDataElementDownloadResponse downloadElement(ReferenceDataElementDownloadRequest request, BiomedicalReferenceDataElementDownloadCallback callback) throws ReferenceDataElementDownloadException
    {
        return elementDownloader.downloadElement(request, callback);
    }

    public String getTokenForDownloadingElement(ReferenceDataElement element, ReferenceDataLocation dataLocation)
    {
        // The element is wrapped in a key so that the element downloader can look up the token for
        // this element and location.
        ReferenceDataElementKey elementKey = new ReferenceDataElementKey(element);
        
        String caccProvidedElementToken = elementDownloader.getElementTokenForDownloadingElement(elementKey, dataLocation);

        String token = caccProvidedElementToken;
        
        return token;
    }

    public void addDownloadElementListener(ReferenceDataDownloadElementListener listener)
    {
        // Registers with the element downloader, the same object that the set downloader and the
        // fast checker were given.
        elementDownloader.addDownloadElementListener(listener);
    }

    public void removeDownloadElementListener(ReferenceDataDownloadElementListener listener)
    {
        elementDownloader.removeDownloadElementListener(listener);
    }

    @Override
    public ReferenceDataElementDownloadStatus queryDownloadElementStatus(String token) throws ReferenceDataElementDownloadException
    {
        return elementDownloader.queryDownloadElementStatus(token);
    }

    @Override
    public ReferenceElementDownloadCancelResult cancelElement(String token) throws ReferenceDataElementDownloadException
    {
        // Element control calls return typed result objects instead of the booleans that the set
        // variants give.
        return elementDownloader.cancelElement(token);
    }

    @Override
    public ReferenceElementDownloadSuspendResult suspendElement(String token) throws ReferenceDataElementDownloadException
    {
        return elementDownloader.suspendElement(token);
    }

    @Override
    public ReferenceElementDownloadResumeResult resumeElement(String token) throws ReferenceDataElementDownloadException
    {
        return elementDownloader.resumeElement(token);
    }

    @Override
    public ReferenceElementDownloadRetryResult retryElement(String token) throws ReferenceDataElementDownloadException
    {
        return elementDownloader.retryElement(token);
    }

    
    public static synchronized ReferenceDataDownloadFacade getInstance()
    {
        // The method is static synchronized, so this check runs under the class lock and
        // concurrent first calls create only one instance here.
        if (instance == null)
        {
            instance = new ReferenceDataDownloadFacade();

        }
        return instance;
    }
}
