/*
 * Builds a CustomReferenceDataSet step by step. The fluent setters fill in name, description and
 * target location. Element builders from beginElement report finished elements back through
 * elementCreated. finishReturnDataSet checks roles, creates the set and passes it with the
 * location to the callback. A new builder gets a random id and the current time. One made from an
 * existing set keeps that set's id and creation date, so the rebuilt set keeps its identity.
 * Setters throw once the set is built.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

class CustomReferenceDataSetBuilderImpl implements CustomReferenceDataSetBuilderInternal, CustomReferenceDataElementBuilderImpl.ElementCreatedCallback {

    /**
     * Gets every set this builder finishes, together with its location.
     */
    private final DataSetCreatedCallback callback;
    private String id;
    private CustomDataSetLocation dataSetLocation;
    private String name;
    private String description;
    private Date createdDate;
    /**
     * Filled only through elementCreated, in the order elements are finished.
     */
    private final List<CustomReferenceDataElement> elements = new ArrayList<>();
    private boolean done = false;

    public CustomReferenceDataSetBuilderImpl(DataSetCreatedCallback callback) {
        this.callback = callback;
        this.id = newId();
        this.createdDate = new Date();
    }

    /**
     * Only id and creation date come from the existing set; name, description and elements must be
     * set or copied separately.
     */
    public CustomReferenceDataSetBuilderImpl(CustomReferenceDataSet existing, DataSetCreatedCallback callback) {
        this.callback = callback;
        this.id = existing.getId();
        this.createdDate = existing.getCreatedDate();
    }

    @Override
    public CustomReferenceDataSetBuilderInternal setDataSetLocation(CustomDataSetLocation dsLocation) {
        checkNotDone();
        this.dataSetLocation = dsLocation;
        return this;
    }

    @Override
    public CustomReferenceDataSetBuilderInternal setName(String name) {
        checkNotDone();
        this.name = name;
        return this;
    }

    @Override
    public CustomReferenceDataSetBuilderInternal setDescription(String description) {
        checkNotDone();
        this.description = description;
        return this;
    }

    @Override
    public CustomReferenceDataSetBuilderInternal copyFromExcludeElements(CustomReferenceDataSet dataSet) {
        // Goes through the setters, so it is also refused after the set is built.
        setName(dataSet.getName());
        setDescription(dataSet.getDescription());
        return this;
    }

    @Override
    public CustomReferenceDataSetBuilderInternal copyFromIncludeElements(CustomReferenceDataSet dataSet) {
        copyFromExcludeElements(dataSet);
        // The check runs after name and description are overwritten, so a rejected call still
        // leaves them changed.
        if (elements.size() > 0) {
            throw new CustomReferenceDataException("Cannot copy-from a dataset including elements if there are already elements");
        }
        Collection<CustomReferenceDataElement> elms = dataSet.getElements();
        for (CustomReferenceDataElement elm : elms) {
            // Each element is begun and finished at once. The element builder holds this builder
            // as its ElementCreatedCallback, which is how finished elements reach the list.
            CustomReferenceDataElementBuilderInternal elementBuilder = beginElement();
            elementBuilder.fromExistingIncludeItems(elm);
            elementBuilder.finish();
        }
        return this;
    }

    @Override
    public CustomReferenceDataSetBuilderInternal copyFromIncludeElementsUseLocation(CustomReferenceDataSet dataSet, ReferenceDataLocation location) {
        copyFromExcludeElements(dataSet);
        if (elements.size() > 0) {
            throw new CustomReferenceDataException("Cannot copy-from a dataset including elements if there are already elements");
        }
        Collection<CustomReferenceDataElement> elms = dataSet.getElements();
        for (CustomReferenceDataElement elm : elms) {
            CustomReferenceDataElementBuilderInternal elementBuilder = beginElement();
            // Same as above, but items are taken over with the given location.
            elementBuilder.fromExistingIncludeItemsUseLocation(elm, location);
            elementBuilder.finish();
        }
        return this;
    }

    @Override
    public CustomReferenceDataElementBuilderInternal beginElement() {
        // Each call returns a separate element builder wired back to this builder.
        return new CustomReferenceDataElementBuilderImpl(this);
    }

    @Override
    public CustomReferenceDataSet finishReturnDataSet() throws CustomReferenceDataException {
        // Only applies when the global flag is on. Example: roles "A", "B", "A" fail on the third
        // element with "Multiple elements with role A".
        if (CustomReferenceDataSetBuilderInternal.isRolesUniquePerSet()) {
            Set<String> roles = new HashSet<>();
            for (CustomReferenceDataElement element : elements) {
                String role = element.getRole();
                if (roles.contains(role)) {
                    throw new CustomReferenceDataException("Multiple elements with role " + role);
                }
                roles.add(role);
            }
        }
        // Marked done before the set is created and the callback runs, so setters throw from here
        // on even if the callback fails.
        done = true;
        CustomReferenceDataSet dataSet = new CustomReferenceDataSet(id, name, description, createdDate, elements);
        // The location is passed on as set; it is null if setDataSetLocation was never called.
        callback.onDataSetCreated(dataSet, dataSetLocation);
        return dataSet;
    }

    @Override
    public void finish() throws CustomReferenceDataException {
        finishReturnDataSet();
    }

    @Override
    public void abort() {
    }

    /**
     * Guards the setters so a built set's fields cannot be changed.
     */
    private void checkNotDone() throws IllegalStateException {
        if (done) {
            throw new IllegalStateException("The dataset has been built");
        }
    }

    @Override
    public void elementCreated(CustomReferenceDataElement element) {
        this.elements.add(element);
    }

    /**
     * A random UUID string, so new sets get distinct ids.
     */
    static String newId() {
        return UUID.randomUUID().toString();
    }

    public interface DataSetCreatedCallback {
        public void onDataSetCreated(CustomReferenceDataSet dataSet, CustomDataSetLocation location);
    }

}
