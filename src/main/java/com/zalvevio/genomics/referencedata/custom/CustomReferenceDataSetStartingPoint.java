/*
 * Describes the initial content for a new custom data set: a name, a description and per-role
 * elements. Each element lists items as URL beans that can be resolved to objects against
 * reference data locations.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.List;

public interface CustomReferenceDataSetStartingPoint {

    String getName();

    String getDescription();

    List<? extends CustomReferenceDataSetElementStartingPoint> getElements();

    interface CustomReferenceDataSetElementStartingPoint {
        String getRole();

        List<? extends CustomReferenceDataSetItemStartingPoint> getItems();
    }

    interface CustomReferenceDataSetItemStartingPoint {
        ClcUrlBean getClcUrlBean();

        ClcObject tryResolveItem(List<? extends ReferenceDataLocation> rdLocations);
    }

}
