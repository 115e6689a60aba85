package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.Parameter;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.base.util.Filter;
import com.zalvevio.api.base.util.IterableTools;
import com.zalvevio.api.clc.workflow.util.ReferencedParameterBending;
import com.zalvevio.api.clc.workflows.bean.WorkflowReferenceData;
import com.zalvevio.api.clc.workflows.bean.WorkflowReferenceObject;

import java.util.Collection;
import java.util.List;

/**
 * An updater for 'BiomedicalReferenceManagerDataUpdater'-parameters.
 *
 * @param <T> the type of objects that the new URLs will be created based on
 */
public abstract class BiomedicalReferenceManagerDataUpdater<T> extends ReferencedParameterBending.WorkflowReferenceUpdater<Parameter<ClcUrlBean>> {

    private final Collection<T> objects;

    protected BiomedicalReferenceManagerDataUpdater(Collection<T> objects) {
        this.objects = objects;
    }

    /**
     * If this updater applies to 'data' it will be updated, initially if 'data' ends up having references
     * this method will return true, false otherwise
     */
    @Override
    public final boolean updateReferences(WorkflowReferenceData data) {
        List<WorkflowReferenceObject> referenceObjects = data.getReferenceObjects();
        List<WorkflowReferenceObject> list = getRelevantReferencedData(referenceObjects);
        // If nothing matches the filter, data is left unchanged and false is returned, even when
        // objects is not empty.
        if(!list.isEmpty()) {
            // We will just remove ALL of the ones that we currently have
            referenceObjects.removeAll(list);

            // Then create new objects
            WorkflowReferenceObject template = list.get(0);
            // Entries that did not match keep their order and come first. New entries follow in
            // the iteration order of objects. If objects is empty, the matches are removed with
            // nothing to replace them, yet true is returned.
            List<WorkflowReferenceObject> newList = CreateList.from(referenceObjects);
            for(T current : objects) {
                WorkflowReferenceObject workflowReferenceObject = createReferenceObjectFromTemplate(template);
                workflowReferenceObject.setName(getName(current));
                workflowReferenceObject.setPath(getNewPath(current));
                workflowReferenceObject.setVersion(getNewVersion(current));
                newList.add(workflowReferenceObject);
            }
            data.setReferenceObjects(newList);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return the new name of the object for the new URL
     */
    protected abstract String getName(T object);

    /**
     * @return the new version of the object for the new URL
     */
    protected abstract String getNewVersion(T object);

    /**
     * @return the new path of the object for the new URL
     */
    protected abstract String getNewPath(T object);

    /**
     * @return the filter determining if an updater applies to a particular reference-data object
     */
    protected abstract Filter<? super WorkflowReferenceObject> getRelevantFilter();

    /**
     * Name, path and version are copied as well, but updateReferences overwrites all three.
     */
    private WorkflowReferenceObject createReferenceObjectFromTemplate(WorkflowReferenceObject template) {
        WorkflowReferenceObject workflowReferenceObject = new WorkflowReferenceObject();
        workflowReferenceObject.setLocation(template.getLocation());
        workflowReferenceObject.setOrganism(template.getOrganism());
        workflowReferenceObject.setVersion(template.getVersion());
        workflowReferenceObject.setName(template.getName());
        workflowReferenceObject.setPath(template.getPath());
        return workflowReferenceObject;
    }

    private List<WorkflowReferenceObject> getRelevantReferencedData(List<WorkflowReferenceObject> referenceObjects) {
        return IterableTools.getFilteredList(referenceObjects, getRelevantFilter());
    }
}
