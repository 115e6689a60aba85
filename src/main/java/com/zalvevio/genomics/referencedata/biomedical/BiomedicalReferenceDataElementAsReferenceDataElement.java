/*
 * Adapts a datatypes reference data element to the API's ReferenceDataElement and annotatable
 * element contracts. Role, items and size annotations come straight from the wrapped element.
 * Availability per location is asked of the download facade once and then memoized. acquire turns
 * an acquire option into a download request and wraps the caller's callback so that success clears
 * the memo. It returns a handle whose progress is polled from the facade by response token. An
 * already-downloaded response is reported as success immediately.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataItem;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireProgress;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireHandle;
import com.zalvevio.api.clc.referencedata.annotate.AnnotatableReferenceDataElement;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.ElementItemAsReferenceDataItem;
import com.zalvevio.genomics.referencedata.biomedical.download.BiomedicalReferenceDataElementDownloadCallback;
import com.zalvevio.genomics.referencedata.biomedical.download.EmptyBiomedicalReferenceDataElementDownloadCallback;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadFacade;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadException;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadRequest;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadResponse;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadStatus;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationProvider;
import com.zalvevio.genomics.referencedata.util.DefaultReferenceDataAcquireProgress;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiomedicalReferenceDataElementAsReferenceDataElement implements ReferenceDataElement,
  AnnotatableReferenceDataElement {
  /**
   * Per-location memo of isAvailable results; entries leave it only through
   * invalidateCachedDownloads.
   */
  private final Map<ReferenceDataLocation, Boolean> cachedDownloads = new HashMap<>();
  private final com.zalvevio.datatypes.references.ReferenceDataElement element;
  /**
   * Built once from the wrapped element and handed out by getEqualityKey.
   */
  private final ReferenceDataElementKey equalityKey;
  private final ReferenceDataDownloadFacade downloadFacade;


  public BiomedicalReferenceDataElementAsReferenceDataElement(com.zalvevio.datatypes.references.ReferenceDataElement
                                                                element,
                                                              ReferenceDataDownloadFacade downloadFacade) {
    this.element = element;
    this.equalityKey = new ReferenceDataElementKey(element);
    this.downloadFacade = downloadFacade;
  }

  /**
   * The role is the wrapped element's location string.
   */
  public String getRole() {
    return element.getLocation();
  }

  /**
   * Converts the element's items into API items on each call.
   */
  public Collection<? extends ReferenceDataItem> getItems(Activity activity) {
    Collection<ElementItem> items = element.getItems();
    return ElementItemAsReferenceDataItem.createFor(items);
  }

  public int getItemCount() {
    return element.getItems().size();
  }

  /**
   * Example: the first call for a location runs the facade's fast check and stores, say, false.
   * Later calls return false without asking again until invalidateCachedDownloads removes that
   * entry, as happens on a successful acquire.
   */
  public boolean isAvailable(ReferenceDataLocation location) {
    Boolean cached = cachedDownloads.get(location);
    if (cached != null) {
      return cached;
    }
    boolean result = downloadFacade.isElementDownloadedFastCheck(element, location);
    cachedDownloads.put(location, result);
    return result;
  }

  /**
   * Always exactly one option, pairing the requested location with the preferred downloader
   * location for it.
   */
  public List<BiomedicalReferenceDataAcquireOption> getAcquireOptions(ReferenceDataLocation location) {
    final ReferenceDownloaderLocation downloaderLocation = ReferenceDownloaderLocationProvider.
      getPreferredDownloaderLocation(location);
    BiomedicalReferenceDataAcquireOption option = new BiomedicalReferenceDataAcquireOption(location,
      downloaderLocation);
    return Collections.singletonList(option);
  }

  /**
   * Only "downloadSize" and "onDiskSize" are recognized; getAnnotationValue returns null for every
   * other name.
   */
  public boolean hasAnnotation(String annotationName) {
    return "downloadSize".equals(annotationName) || "onDiskSize".equals(annotationName);
  }

  public Object getAnnotationValue(String annotationName) {
    if ("downloadSize".equals(annotationName)) {
      return element.getDownloadSize();
    } else if ("onDiskSize".equals(annotationName)) {
      return element.getOnDiskSize();
    } else {
      return null;
    }
  }

  public ReferenceDataElementAcquireHandle acquire(ReferenceDataAcquireOption option,
                                                   ReferenceDataElementAcquireCallback callback,
                                                   Activity activity)
    throws ReferenceDataAcquireException {
    // The option must be the kind produced by getAcquireOptions; any other implementation fails
    // this cast with a ClassCastException.
    BiomedicalReferenceDataAcquireOption cast = (BiomedicalReferenceDataAcquireOption) option;
    ReferenceDataLocation dataLocation = cast.getDataLocation();
    ReferenceDownloaderLocation downloaderLocation = cast.getDownloaderLocation();
    ReferenceDataElementDownloadRequest request = new ReferenceDataElementDownloadRequest(element, dataLocation,
      downloaderLocation);
    BiomedicalReferenceDataElementDownloadCallback downloadCallback
      = new AcquireCallbackAsBiomedicalElementDownloadCallback(callback, dataLocation);
    try {
      ReferenceDataElementDownloadResponse downloadResponse = downloadFacade.downloadElement(request,
        downloadCallback);
      ReferenceDataElementDownloadResponse.ReferenceDataElementDownloadResponseType responseType
        = downloadResponse.getType();
      // For an already-downloaded response, the memo for the location is dropped and the caller's
      // onSuccess runs here, before the handle is returned.
      if (ReferenceDataElementDownloadResponse.ReferenceDataElementDownloadResponseType.ALREADY_DOWNLOADED
        == responseType) {
        invalidateCachedDownloads(dataLocation);
        callback.onSuccess();
      }
      return new BiomedicalElementAcquireHandle(downloadResponse);
    } catch (ReferenceDataElementDownloadException e) {
      // Only download exceptions are translated, and the message carries the element's name.
      throw new ReferenceDataAcquireException("Failed to initiate download of " + element.getName(), e);
    }
  }

  public ReferenceDataElementKey getEqualityKey() {
    return equalityKey;
  }

  /**
   * Clearing SERVER also clears the CLOUD_FROM_SERVER entry, after calling ReferenceDataLocation's
   * assume method, so both memo entries are recomputed on the next isAvailable.
   */
  public void invalidateCachedDownloads(ReferenceDataLocation dataLocation) {
    cachedDownloads.remove(dataLocation);
    if (ReferenceDataLocation.SERVER == dataLocation) {
      ReferenceDataLocation.assumeCloudFromServerMustHaveReferenceDataOnServer();
      cachedDownloads.remove(ReferenceDataLocation.CLOUD_FROM_SERVER);
    }
  }

  public com.zalvevio.datatypes.references.ReferenceDataElement getElement() {
    return element;
  }

  @Override
  public String toString() {
    return getRole() + ": " + element;
  }

  /**
   * Forwards download events to the acquire callback. On success it first drops the cached
   * availability for the target location, so the callback sees a freshly computed isAvailable.
   */
  private class AcquireCallbackAsBiomedicalElementDownloadCallback extends
    EmptyBiomedicalReferenceDataElementDownloadCallback {
    private final ReferenceDataElementAcquireCallback callback;
    private final ReferenceDataLocation dataLocation;

    public AcquireCallbackAsBiomedicalElementDownloadCallback(ReferenceDataElementAcquireCallback callback,
                                                              ReferenceDataLocation dataLocation) {
      this.callback = callback;
      this.dataLocation = dataLocation;
    }

    @Override
    public void onSuccess() {
      invalidateCachedDownloads(dataLocation);
      callback.onSuccess();
    }

    @Override
    public void onCancelled() {
      // Cancellation and failure pass straight through and leave the availability memo untouched.
      callback.onCancelled();
    }

    @Override
    public void onFailure(String message,
                          Exception e) {
      callback.onFailure(message, e);
    }
  }

  /**
   * Holds the download response so progress can be derived from its type and token at any later
   * time.
   */
  private class BiomedicalElementAcquireHandle implements ReferenceDataElementAcquireHandle {
    private final ReferenceDataElementDownloadResponse downloadResponse;

    public BiomedicalElementAcquireHandle(ReferenceDataElementDownloadResponse downloadResponse) {
      this.downloadResponse = downloadResponse;
    }

    public ReferenceDataAcquireProgress getProgress() throws ReferenceDataAcquireException {
      ReferenceDataElementDownloadResponse.ReferenceDataElementDownloadResponseType responseType
        = downloadResponse.getType();
      switch (responseType) {
        // Nothing to poll: the element is reported as available without contacting the facade.
        case ALREADY_DOWNLOADED: {
          return DefaultReferenceDataAcquireProgress.ALREADY_AVAILABLE;
        }
        // The three in-progress response types each query the facade by token on every getProgress
        // call, and the status's progress and description are copied into the result.
        case ALREADY_DOWNLOADING:
        case ALREADY_DOWNLOADING_ITEMS:
        case STARTED: {
          String token = downloadResponse.getToken();
          ReferenceDataElementDownloadStatus status;
          try {
            status = downloadFacade.queryDownloadElementStatus(token);
          } catch (ReferenceDataElementDownloadException e) {
            throw new ReferenceDataAcquireException("Error polling for status", e);
          }
          return new DefaultReferenceDataAcquireProgress(status.getProgress(), status.getDescription());
        }
        // Any other response type is rejected with an exception naming the type.
        default: {
          throw new ReferenceDataAcquireException("Unexpected response-type " + responseType);
        }
      }
    }
  }
}
