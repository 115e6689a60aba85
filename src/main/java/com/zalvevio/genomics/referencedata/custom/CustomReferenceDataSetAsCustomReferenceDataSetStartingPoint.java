/*
 * Wraps a stored custom data set in the starting-point interfaces. The set wrapper gives name,
 * description and elements. Each element wrapper gives its role and items. Each item wrapper turns
 * the item's name and URL into a URL parameter or tries to load the object behind them. Element
 * and item wrapper lists are built on first request and then reused, so later changes to the
 * underlying lists are not seen.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.ParameterFactoryManager;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;
import com.zalvevio.progene.refdata.ReferenceDataItemLoaderException;

import java.util.ArrayList;
import java.util.List;

public class CustomReferenceDataSetAsCustomReferenceDataSetStartingPoint implements CustomReferenceDataSetStartingPoint {

    private final CustomReferenceDataSet customReferenceDataSet;
    /**
     * Null until the first getElements call.
     */
    private List<? extends CustomReferenceDataSetElementStartingPoint> elements;

    public CustomReferenceDataSetAsCustomReferenceDataSetStartingPoint(CustomReferenceDataSet customReferenceDataSet) {
        this.customReferenceDataSet = customReferenceDataSet;
    }

    @Override
    public String getName() {
        return customReferenceDataSet.getName();
    }

    @Override
    public String getDescription() {
        return customReferenceDataSet.getDescription();
    }

    @Override
    public List<? extends CustomReferenceDataSetElementStartingPoint> getElements() {
        // Built once, keeping the set's element order, with one wrapper per element.
        if (elements == null) {
            List<CustomReferenceDataElement> elms = customReferenceDataSet.getElements();
            List<CustomReferenceDataElementAsCustomReferenceDataSetElementStartingPoint> result = new ArrayList<>(elms.size());
            for (CustomReferenceDataElement elm : elms) {
                result.add(new CustomReferenceDataElementAsCustomReferenceDataSetElementStartingPoint(elm));
            }
            elements = result;
        }
        return elements;
    }

    /**
     * Starting-point view of one element, exposing its role and its wrapped items.
     */
    private static class CustomReferenceDataElementAsCustomReferenceDataSetElementStartingPoint implements CustomReferenceDataSetElementStartingPoint {

        private final CustomReferenceDataElement element;
        private List<? extends CustomReferenceDataSetItemStartingPoint> items;

        public CustomReferenceDataElementAsCustomReferenceDataSetElementStartingPoint(CustomReferenceDataElement element) {
            this.element = element;
        }

        @Override
        public String getRole() {
            return element.getRole();
        }

        @Override
        public List<? extends CustomReferenceDataSetItemStartingPoint> getItems() {
            // Built on first request, keeping the element's item order, then returned as the same
            // list every time.
            if (items == null) {
                List<ElementItem> itms = element.getItems();
                List<ElementItemAsCustomReferenceDataSetItemStartingPoint> result = new ArrayList<>(itms.size());
                for (ElementItem itm : itms) {
                    result.add(new ElementItemAsCustomReferenceDataSetItemStartingPoint(itm));
                }
                items = result;
            }
            return items;
        }

    }

    /**
     * Starting-point view of one item, built from its name and URL only.
     */
    private static class ElementItemAsCustomReferenceDataSetItemStartingPoint implements CustomReferenceDataSetItemStartingPoint {

        private final ElementItem item;

        public ElementItemAsCustomReferenceDataSetItemStartingPoint(ElementItem item) {
            this.item = item;
        }

        @Override
        public ClcUrlBean getClcUrlBean() {
            // A new bean is made on every call through the global parameter factory.
            return ParameterFactoryManager.getParameterFactory().createClcUrl(item.getName(), item.getUrl());
        }

        @Override
        public ClcObject tryResolveItem(List<? extends ReferenceDataLocation> rdLocations) {
            try {
                ClcObject clcObject = ReferenceDataItemLoader.getClcObject(item.getName(), item.getUrl());
                return clcObject;
            } catch (ReferenceDataItemLoaderException e) {
                return null;
            }
        }

    }

}
