/*
 * Inspects an import file without importing it and decides, for each element of the packaged data
 * set, which import options to offer. First the zip is scanned for the serialized data set and the
 * file mapping properties, whose values are item URLs. Then each element's items are checked
 * against the target location's persistence model, bundle finalization, the packaged URLs and
 * registered download contributions. A per-preview context caches the target model and bundle
 * finalization results, so each lookup is done once. Progress is split 30 percent for scanning and
 * 70 percent for checking.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportExportCommons;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class CustomReferenceDataImportPreviewer {
    /**
     * InterruptedException and the import exception pass through unchanged, so cancellation and
     * known failures keep their type. Any other exception is wrapped with the file name.
     */
    public CustomReferenceDataImportPreview preview(CustomReferenceDataImportPreviewRequest request, Activity activity)
            throws InterruptedException, CustomReferenceDataImportException {
        try {
            CustomReferenceDataImportPreview preview = doPreview(request, activity);
            return preview;
        } catch (InterruptedException e) {
            throw e;
        } catch (CustomReferenceDataImportException e) {
            throw e;
        } catch (Exception e) {
            throw new CustomReferenceDataImportException("Failed to peak in "
                    + request.getImportFile().getName(), e);
        }
    }

    private CustomReferenceDataImportPreview doPreview(CustomReferenceDataImportPreviewRequest request,
                                                       Activity activity)
            throws InterruptedException, CustomReferenceDataImportException, Exception {
        // With a 0.30 share for scanning, the element checks get the remaining 0.70. For example,
        // ten elements each get 0.07 of the whole preview.
        final double scanFileRelativeProgres = 0.30;
        Activity scanFileActivity = activity.getChildActivity(scanFileRelativeProgres);
        CustomReferenceDataSet dataSet = null;
        Properties elementMappings = null; // Values are item URLs
        File importFile = request.getImportFile();

        try (FileInputStream fileInputStream = new FileInputStream(importFile);
             ZipInputStream zipInputStream = new ZipInputStream(fileInputStream)) {

            ZipEntry zipEntry;

            // Entries are read in file order, and each recognized entry is consumed from the same
            // zip stream, which readDataSet buffers rather than closes. Scanning stops once both
            // entries are found, so their order in the file does not matter.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String name = zipEntry.getName();

                if (CustomReferenceDataImportExportConstants.SERIALIZED_DATASET.equals(name)) {
                    dataSet = CustomReferenceDataImportCommons.readDataSet(zipInputStream);
                }

                if ("filemapping.properties".equals(name)) {
                    elementMappings = ReferenceDataImportExportCommons.readItemMappings(zipInputStream);
                }

                if (dataSet != null && elementMappings != null) {
                    break;
                }
            }
        }

        // A file without the data set entry is rejected here, before any element is checked.
        if (dataSet == null) {
            throw new CustomReferenceDataImportException("No entry for "
                    + CustomReferenceDataImportExportConstants.SERIALIZED_DATASET);
        }

        scanFileActivity.setProgress(1.0);
        // Stop is checked between the two phases, before any persistence model is opened.
        activity.checkStop();

        Activity checkElementsActivity = activity.getChildActivity(1.0 - scanFileRelativeProgres);
        ReferenceDataLocation target = request.getTarget();

        CustomReferenceDataImportPreview preview = createPreview(dataSet, elementMappings, target,
                checkElementsActivity);

        checkElementsActivity.setProgress(1.0);

        return preview;
    }

    /**
     * One context is shared across all elements, so the target model is resolved once and each
     * bundle's finalization is queried once per preview.
     */
    private CustomReferenceDataImportPreview createPreview(CustomReferenceDataSet dataSet, Properties elementMappings,
                                                           ReferenceDataLocation target,
                                                           Activity checkElementsActivity)
            throws PersistenceException, ReferenceDataBundleException {
        CreatePreviewContext createPreviewContext = new CreatePreviewContext(elementMappings, target);
        List<CustomReferenceDataElement> elements = dataSet.getElements();
        Collection<CustomReferenceDataImportElementPreview> elementPreviews = new ArrayList<>(elements.size());

        for (int i = 0; i < elements.size(); i++) {
            // Each element gets an equal share of the check activity, for example one quarter each
            // for four elements. With no elements the loop never runs and the preview is empty.
            Activity checkElementActivity = checkElementsActivity.getChildActivity(1.0 / elements.size());
            CustomReferenceDataElement element = elements.get(i);
            CustomReferenceDataImportElementPreview preview = createPreviewForElement(element, createPreviewContext,
                    checkElementActivity);
            elementPreviews.add(preview);
        }

        checkElementsActivity.setProgress(1.0);

        return new CustomReferenceDataImportPreview(elementPreviews);
    }

    private CustomReferenceDataImportElementPreview createPreviewForElement(CustomReferenceDataElement element,
                                                                            CreatePreviewContext createPreviewContext,
                                                                            Activity checkElementActivity)
            throws PersistenceException, ReferenceDataBundleException {
        checkElementActivity.setCurrentActivity("Checking element " + element.getRole());
        List<CustomReferenceDataImportElementOption> options = determineOptions(element, createPreviewContext);
        return new CustomReferenceDataImportElementPreview(element, options);
    }

    /**
     * Rules are tried in a fixed order, and the first that applies yields a single skip option.
     * The finalized bundle rule applies only when the bundle facade reports that finalized bundles
     * cannot be added to. An element with no items passes the first rule and counts as already
     * present. Otherwise the list holds IMPORT if every item URL is packaged and DOWNLOAD if a
     * contribution accepts the element, and it always ends with SKIP. For example, a packaged,
     * downloadable element gets IMPORT, DOWNLOAD, SKIP.
     */
    private List<CustomReferenceDataImportElementOption> determineOptions(CustomReferenceDataElement element,
                                                                          CreatePreviewContext createPreviewContext)
            throws PersistenceException, ReferenceDataBundleException {
        Collection<ElementItem> items = element.getItems();

        // 1) If one item is not a reference, then the element is not available for import
        if (anyNonReference(items)) {
            return Collections.singletonList(CustomReferenceDataImportElementOption.SKIP_UNAVAILABLE);
        }

        // 2) If all items already exist, then there's no need to import it
        ReferencePersistenceModel targetPm = createPreviewContext.getTargetPm();

        // Existence is checked only after every item is known to have a reference URL, so exists
        // never takes its non-reference branch from here.
        if (allExistAlready(items, targetPm)) {
            return Collections.singletonList(CustomReferenceDataImportElementOption.SKIP_ALREADY_PRESENT);
        }

        // 3) If any item is inside a finalized bundle, that element is not importable
        if (ReferenceDataBundleFacade.isCannotAddToFinalizedBundle()
                && anyInFinalizedBundle(createPreviewContext, items)) {
            return Collections.singletonList(CustomReferenceDataImportElementOption.SKIP_FINALIZED_BUNDLE);
        }

        // 4) If all items exist in the custom reference data package, then we can import them
        Properties elementMappings = createPreviewContext.getElementMappings();
        boolean inPackage = allInPackage(items, elementMappings);

        // 5) If we have a download contribution, then we can let the user choose to download this element
        boolean downloadable = isDownloadable(element);

        // Neither source is available, so no choice is offered besides the single unavailable
        // skip.
        if (!inPackage && !downloadable) {
            return Collections.singletonList(CustomReferenceDataImportElementOption.SKIP_UNAVAILABLE);
        }

        List<CustomReferenceDataImportElementOption> options = new ArrayList<>();

        if (inPackage) {
            options.add(CustomReferenceDataImportElementOption.IMPORT);
        }

        if (downloadable) {
            options.add(CustomReferenceDataImportElementOption.DOWNLOAD);
        }

        options.add(CustomReferenceDataImportElementOption.SKIP);

        return options;
    }

    /**
     * True as soon as any registered contribution accepts the element. With none registered, the
     * element is never downloadable.
     */
    private boolean isDownloadable(CustomReferenceDataElement element) {
        Collection<CustomReferenceDataDownloadOnImportContribution> contributions =
                CustomReferenceDataDownloadOnImportContributionRegistry.getContributions();

        for (CustomReferenceDataDownloadOnImportContribution contribution : contributions) {
            if (contribution.isDownloadable(element)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stops at the first item whose URL is not a reference URL.
     */
    private boolean anyNonReference(Collection<ElementItem> items) {
        for (ElementItem item : items) {
            String url = item.getUrl();

            if (!WorkflowReferencePersistenceFacade.isReferenceUrl(url)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Items outside any bundle are passed over. For the rest, the bundle name is derived from the
     * URL and its finalized state is looked up through the context cache.
     */
    private boolean anyInFinalizedBundle(CreatePreviewContext createPreviewContext,
                                         Collection<ElementItem> items)
            throws ReferenceDataBundleException {
        for (ElementItem item : items) {
            String url = item.getUrl();

            if (!ReferenceDataBundleFacade.isInBundle(url)) {
                continue;
            }

            String bundleName = ReferenceDataBundleFacade.getBundleName(url);

            if (createPreviewContext.isFinalizedBundle(bundleName)) {
                return true;
            }
        }

        return false;
    }

    private boolean allExistAlready(Collection<ElementItem> items, ReferencePersistenceModel targetPm)
            throws PersistenceException {
        for (ElementItem item : items) {
            if (!exists(item, targetPm)) {
                return false;
            }
        }

        return true;
    }

    /**
     * containsValue scans all mapping values for each item and matches URLs exactly; the property
     * keys are not consulted.
     */
    private boolean allInPackage(Collection<ElementItem> items, Properties elementMappings) {
        for (ElementItem item : items) {
            String url = item.getUrl();

            if (!elementMappings.containsValue(url)) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Takes the URL's path and splits it with ReferenceDataCommons.PATH_SEPARATOR, which
     * String.split treats as a regular expression. It then asks the target model whether an object
     * exists at that segment path.
     */
    private boolean exists(ElementItem item, ReferencePersistenceModel targetPm) throws PersistenceException {
        String url = item.getUrl();

        if (!WorkflowReferencePersistenceFacade.isReferenceUrl(url)) {
            return false;
        }

        String path = WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(url);
        String[] pathSegments = path.split(ReferenceDataCommons.PATH_SEPARATOR);

        return PersistenceUtil.existsObjectFromPath(pathSegments, targetPm);
    }

    /**
     * Per-preview state, created for one createPreview call and not shared between previews.
     */
    private static class CreatePreviewContext {
        private final Properties elementMappings;
        private final ReferenceDataLocation target;
        private ReferencePersistenceModel targetPm;
        private final Map<String, Boolean> bundleNameToFinalized = new HashMap<>();

        public CreatePreviewContext(Properties elementMappings, ReferenceDataLocation target) {
            this.elementMappings = elementMappings;
            this.target = target;
        }

        public Properties getElementMappings() {
            return elementMappings;
        }

        /**
         * Resolved on first use by translating the target location into a model location. If every
         * element stops at the non-reference rule, the model is never opened.
         */
        public ReferencePersistenceModel getTargetPm() {
            if (targetPm == null) {
                ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
                ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(target);
                targetPm = rpmm.getReferenceModel(rml);
            }

            return targetPm;
        }

        /**
         * Caches both true and false results, so each bundle name costs one existsAndFinalized
         * query per preview. The bundle is built from its name and the preview's target location.
         */
        public boolean isFinalizedBundle(String bundleName) throws ReferenceDataBundleException {
            Boolean cached = bundleNameToFinalized.get(bundleName);

            if (cached != null) {
                return cached;
            }

            ReferenceDataBundleFacade bundleFacade = ReferenceDataBundleFacade.getInstance();
            ReferenceDataBundle bundle = new ReferenceDataBundle(bundleName, target);

            boolean result = bundleFacade.existsAndFinalized(bundle);

            bundleNameToFinalized.put(bundleName, result);
            return result;
        }
    }
}
