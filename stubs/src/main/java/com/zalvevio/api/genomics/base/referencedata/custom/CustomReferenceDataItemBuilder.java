// Stand-in for the workbench's CustomReferenceDataItemBuilder: builds one item of a custom set's element.
package com.zalvevio.api.genomics.base.referencedata.custom;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.free.datatypes.ClcObject;

public interface CustomReferenceDataItemBuilder {
    CustomReferenceDataItemBuilder setName(String name);

    CustomReferenceDataItemBuilder setUrl(String url);

    CustomReferenceDataItemBuilder setUrlBean(ClcUrlBean urlBean);

    CustomReferenceDataItemBuilder setObject(ClcObject object) throws CustomReferenceDataException;

    void finish() throws CustomReferenceDataException;
}
