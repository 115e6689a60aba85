/*
 * Search target for one custom data set. Its caption is the set's name. Its extra terms are the
 * description, each element's role, the non-blank values that registered table column
 * contributions show for that element, and the names of the element's items. Terms are worked out
 * again on every call, so later changes to the set or the registry show up.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.clc.gui.search.MultiTermSearchable;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.custom.table.CustomReferenceDataTableContribution;
import com.zalvevio.genomics.referencedata.custom.table.CustomReferenceDataTableContributionRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomReferenceDataSearchable extends MultiTermSearchable {

    private final CustomReferenceDataSet dataSet;

    public CustomReferenceDataSearchable(CustomReferenceDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public String getCaption() {
        return dataSet.getName();
    }

    public CustomReferenceDataSet getDataSet() {
        return dataSet;
    }

    protected Collection<? extends String> getAdditionalSearchTerms() {
        Collection<String> result = new ArrayList<>();
        String description = dataSet.getDescription();
        // A blank description adds no term.
        if (StringUtils.isNotBlank(description)) {
            result.add(description);
        }
        // Columns are gathered once for the whole data set and then read for each element.
        Collection<CustomReferenceDataTableContribution> columnContributions = CustomReferenceDataTableContributionRegistry.getContributions();
        List<CustomReferenceDataTableContribution.Column> contributedColumns = new ArrayList<>();
        for (CustomReferenceDataTableContribution columnContribution : columnContributions) {
            List<? extends CustomReferenceDataTableContribution.Column> columns = columnContribution.getColumns(dataSet);
            contributedColumns.addAll(columns);
        }
        List<? extends CustomReferenceDataElement> elements = dataSet.getElements();
        for (CustomReferenceDataElement element : elements) {
            String role = element.getRole();
            // Roles are added without a blank check, unlike the description and the column values.
            result.add(role);
            for (CustomReferenceDataTableContribution.Column column : contributedColumns) {
                String contributedValue = column.getValue(element);
                if (StringUtils.isNotBlank(contributedValue)) {
                    result.add(contributedValue);
                }
            }
            List<ElementItem> items = element.getItems();
            for (ElementItem item : items) {
                result.add(item.getName());
            }
        }
        // Duplicates are kept; for example, two elements with role "tumor" add that term twice.
        return result;
    }

}
