// Stand-in for the workbench's ClcObjectKey: references to data objects, kept as URLs.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.ParameterFactoryManager;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.ArrayList;
import java.util.List;

public class ClcObjectKey extends BasicKey<ClcUrlBean> {
    Class<?>[] typeConstraints = {ClcObject.class};

    public ClcObjectKey(AlgoParameters parameters, String prefix, String key) {
        super(parameters, prefix, key, ClcUrlBean.class);
    }

    ClcObjectKey(ClcObjectKey other) {
        super(other);
        typeConstraints = other.typeConstraints;
    }

    @Override
    protected ClcUrlBean convert(Object raw) {
        if (raw instanceof ClcObject) {
            return ClcUrlBean.of((ClcObject) raw);
        }
        return raw instanceof ClcUrlBean ? (ClcUrlBean) raw : ClcUrlBean.of(raw.toString());
    }

    public Class<?>[] getTypeConstraints() {
        return typeConstraints;
    }

    public String getUrlValueDefinition() {
        return shortDescription;
    }

    public void put(ClcObject object) {
        put(ClcUrlBean.of(object));
    }

    public void putClcObject(ClcObject object) {
        put(object);
    }

    public void putClcObjects(List<ClcObject> objects) {
        List<ClcUrlBean> urls = new ArrayList<>();
        for (ClcObject o : objects) {
            urls.add(ClcUrlBean.of(o));
        }
        putAll(urls);
    }

    public List<ClcObject> getClcObjects(ApplicationContext context) {
        List<ClcObject> result = new ArrayList<>();
        for (ClcUrlBean url : getAll()) {
            ClcObject o = ParameterFactoryManager.getParameterFactory().getClcObjectFromUrl(url, (WorkbenchManager) context);
            if (o != null) {
                result.add(o);
            }
        }
        return result;
    }

    public ClcObject getClcObject(ApplicationContext context) {
        List<ClcObject> objects = getClcObjects(context);
        return objects.isEmpty() ? null : objects.get(0);
    }
}
