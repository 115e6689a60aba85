/*
 * Resolves workflow roles to URL beans for items in the workflow guide's reference data set. Each
 * public lookup finds the first element whose role equals the given one and picks an item from it:
 * the first item, the one with an exact name, or the first whose name contains a substring. It
 * then builds the URL for the location chosen by getReferenceDataLocation. The set is looked up
 * once and cached, and lookup failures surface as ReferenceDataAccessException. registerProvider
 * installs a provider that creates one accessor per provider input.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBeanImpl;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacade;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacadeManager;
import com.zalvevio.api.clc.referencedata.ReferenceDataItem;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.workflow.guide.refdata.ReferenceDataAccessException;
import com.zalvevio.api.clc.workflow.guide.refdata.ReferenceDataAccessor;
import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;
import com.zalvevio.progene.workflow.guide.WorkflowGuideState;
import com.zalvevio.progene.workflow.guide.refdata.ReferenceDataAccessorFactory;
import com.zalvevio.progene.workflow.guide.refdata.ReferenceDataAccessorProvider;
import com.zalvevio.progene.workflow.guide.refdata.ReferenceDataAccessorProviderInput;

import java.util.Collection;

public class GenomicsWorkflowGuideReferenceDataAccessor implements ReferenceDataAccessor {
    private final ReferenceDataAccessorProviderInput input;
    /**
     * Filled on the first successful lookup. It is not assigned when the lookup throws, so a later
     * call tries again.
     */
    private ReferenceDataSet referenceDataSet;

    public GenomicsWorkflowGuideReferenceDataAccessor(ReferenceDataAccessorProviderInput input) {
        this.input = input;
    }

    @Override
    public ClcUrlBean getReferenceClcUrlBean(String workflowRole) throws ReferenceDataAccessException {
        Collection<? extends ReferenceDataItem> items = getItemsInElementWithRole(workflowRole);
        if (items.isEmpty()) {
            throw new ReferenceDataAccessException("Got no items in reference data element with role " + workflowRole);
        } else {
            ReferenceDataLocation referenceDataLocation = getReferenceDataLocation();
            ReferenceDataItem item = items.iterator().next();
            String url = item.getUrl(referenceDataLocation);
            return new ClcUrlBeanImpl(item.getName(), url);
        }
    }

    @Override
    public ClcUrlBean getReferenceClcUrlBean(String workflowRole, String itemName) throws ReferenceDataAccessException {
        Collection<? extends ReferenceDataItem> items = getItemsInElementWithRole(workflowRole);
        ReferenceDataItem itemWithName = null;
        for (ReferenceDataItem item : items) {
            if (itemName.equals(item.getName())) {
                itemWithName = item;
                break;
            }
        }
        if (itemWithName == null) {
            throw new ReferenceDataAccessException("Failed to find reference data item with name " + itemName);
        }
        ReferenceDataLocation referenceDataLocation = getReferenceDataLocation();
        String url = itemWithName.getUrl(referenceDataLocation);
        return new ClcUrlBeanImpl(itemName, url);
    }

    /**
     * Returns the {@link ClcUrlBean} referred to from the first item with a name containing the given {@code itemNameSubstring}
     */
    @Override
    public ClcUrlBean getReferenceClcUrlBeanContainingName(String workflowRole, String itemNameSubstring) throws ReferenceDataAccessException {
        Collection<? extends ReferenceDataItem> items = getItemsInElementWithRole(workflowRole);
        ReferenceDataItem itemWithName = null;
        for (ReferenceDataItem item : items) {
            if (item.getName().contains(itemNameSubstring)) {
                itemWithName = item;
                break;
            }
        }
        if (itemWithName == null) {
            throw new ReferenceDataAccessException("Failed to find reference data item with name containing " + itemNameSubstring);
        }
        ReferenceDataLocation referenceDataLocation = getReferenceDataLocation();
        String url = itemWithName.getUrl(referenceDataLocation);
        return new ClcUrlBeanImpl(itemNameSubstring, url);
    }

    /**
     * Wraps a failed set lookup in ReferenceDataAccessException, keeping it as the cause. It then
     * scans the elements in order, takes the first whose role equals workflowRole, and throws when
     * none does.
     */
    private Collection<? extends ReferenceDataItem> getItemsInElementWithRole(String workflowRole) throws ReferenceDataAccessException {
        ReferenceDataSet rds;
        try {
            rds = getReferenceDataSet();
        } catch (WorkflowGuideReferenceDataSearchException e) {
            throw new ReferenceDataAccessException(e.getMessage(), e);
        }
        Collection<? extends ReferenceDataElement> elements = rds.getElements(NullActivity.INSTANCE);
        ReferenceDataElement elementWithRole = null;
        for (ReferenceDataElement element : elements) {
            if (workflowRole.equals(element.getRole())) {
                elementWithRole = element;
                break;
            }
        }
        if (elementWithRole == null) {
            throw new ReferenceDataAccessException("Failed to find reference data element with role " + workflowRole);
        }
        Collection<? extends ReferenceDataItem> items = elementWithRole.getItems(NullActivity.INSTANCE);
        return items;
    }

    private ReferenceDataSet getReferenceDataSet() throws WorkflowGuideReferenceDataSearchException {
        if (referenceDataSet == null) {
            WorkflowGuideReferenceDataSet rds = input.getReferenceDataSet();
            ReferenceDataFacade referenceDataFacade = ReferenceDataFacadeManager.getReferenceDataFacade();
            referenceDataSet = WorkflowGuideReferenceDataTools.getReferenceDataSet(referenceDataFacade, rds);
        }
        return referenceDataSet;
    }

    /**
     * Reads the execution step model that the launch wizard add-on stores under
     * "referenceDataStepModel", so both places must use the same key. It falls back to the server
     * location when there is no model, the model is not ready to check, or the data is not
     * available; otherwise it uses the model's location. A value of another type stored under that
     * key causes a ClassCastException.
     */
    private ReferenceDataLocation getReferenceDataLocation() {
        WorkflowGuideState guideState = input.getGuideState();
        ExecutionReferenceDataStepModel referenceDataStepModel = (ExecutionReferenceDataStepModel) guideState.get("referenceDataStepModel");
        if (referenceDataStepModel == null || !referenceDataStepModel.isReadyToCheckIfDataAvailableInPreferredLocation() || !referenceDataStepModel.isDataAvailable()) {
            return getNonExecutionReferenceDataLocation();
        }
        return referenceDataStepModel.getDataLocation();
    }

    /**
     * Returns SERVER. This location is the fallback above and is also what the open-copy add-on
     * applies after opening.
     */
    public static ReferenceDataLocation getNonExecutionReferenceDataLocation() {
        return ReferenceDataLocation.SERVER;
    }

    /**
     * Makes ReferenceDataAccessorFactory create accessors of this class, one for each provider
     * input.
     */
    public static void registerProvider() {
        ReferenceDataAccessorFactory.setProvider(
                new GenomicsReferenceDataAccessorProvider()
        );
    }

    private static class GenomicsReferenceDataAccessorProvider implements ReferenceDataAccessorProvider {
        @Override
        public ReferenceDataAccessor newReferenceDataAccessor(ReferenceDataAccessorProviderInput input) {
            return new GenomicsWorkflowGuideReferenceDataAccessor(input);
        }
    }
}
