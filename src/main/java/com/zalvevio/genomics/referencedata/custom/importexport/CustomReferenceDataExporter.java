/*
 * Writes one custom reference data set to the zip file named by its export job, through overrides
 * of the base exporter. addInBeginning writes the serialized data set definition as a
 * CustomDataSet.dat entry. getItemsToExport collects the items of every included element. The fire
 * methods pass completion, cancellation and failure on to the job, which holds the caller's
 * callback.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.data.referencedata.CustomReferenceDataSetValue;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataExporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

class CustomReferenceDataExporter extends ReferenceDataExporter {

    private final CustomReferenceDataExportJob exportJob;

    public CustomReferenceDataExporter(ApplicationContext applicationContext, CustomReferenceDataExportJob exportJob) {
        super(applicationContext, exportJob.getTargetFile());
        this.exportJob = exportJob;
    }

    @Override
    public String getTitle() {
        return exportJob.getTitle();
    }

    @Override
    protected void addInBeginning(ZipOutputStream zipOutputStream, Activity preambleActivity) throws Exception {
        outputDataSet(zipOutputStream, preambleActivity);
    }

    /**
     * Adapts an element item to the base exporter's item interface by exposing only its name and
     * URL.
     */
    private static class ElementItemAsItemToExport implements ReferenceDataExporter.ItemToExport {
        
        private final ElementItem item;
        
        public ElementItemAsItemToExport(ElementItem item) {
            this.item = item;
        }
        @Override
        public String getName() {
            return item.getName();
        }
        @Override
        public String getUrl() {
            return item.getUrl();
        }
    }
    
    @Override
    protected Collection<ElementItemAsItemToExport> getItemsToExport() throws Exception {
        Collection<CustomReferenceDataElement> includeElements = exportJob.getIncludeElements();

        // Flattens all items of all included elements in iteration order; an item listed under two
        // elements appears twice, and no included elements give an empty list.
        Collection<ElementItemAsItemToExport> result = new ArrayList<>();
        for (CustomReferenceDataElement element : includeElements) {
            Collection<ElementItem> items = element.getItems();
            for (ElementItem item : items) {
                result.add(new ElementItemAsItemToExport(item));
            }
        }
        return result;
    }
    @Override
    protected void fireCompleted() {
        exportJob.fireCompleted();
    }

    @Override
    protected void fireCancelled() {
        exportJob.fireCancelled();
    }

    @Override
    protected void fireFailed(String message, Exception e) {
        exportJob.fireFailed(message, e);
    }

    private void outputDataSet(ZipOutputStream target, Activity writeDataSetActivity) throws IOException {
        writeDataSetActivity.setCurrentActivity("Writing custom data set");
        log("Exporting custom data set definition...");
        CustomReferenceDataSet dataSet = exportJob.getDataSet();
        // writeReplace supplies the serializable value form of the data set, and that value is
        // what gets written.
        CustomReferenceDataSetValue forSerialization = dataSet.writeReplace();
        byte[] serialized;

        // Standard Java object serialization writes into an in-memory buffer first, so the zip
        // entry is written from a single byte array.
        try (ByteArrayOutputStream baStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(baStream)) {
            objectOutputStream.writeObject(forSerialization);
            serialized = baStream.toByteArray();
        }
        ZipEntry zipEntry = new ZipEntry("CustomDataSet.dat");
        target.putNextEntry(zipEntry);
        // closeEntry runs even if the write fails, so the zip stream is not left with an open
        // entry.
        try {
            IOUtils.write(serialized, target);            
        } finally {
            target.closeEntry();
        }
        log("Exported custom data set definition");
        // Progress is reported as complete only after the entry has been closed.
        writeDataSetActivity.setProgress(1.0);
    }

}
