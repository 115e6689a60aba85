/*
 * Builds a two-step wizard that turns one chosen Navigation Area folder into a request to create a
 * reference data bundle at a fixed target location. The source step lets the user pick a single
 * folder or persistence container that is not at the top level. Its next step is the bundle
 * information step, whose default bundle name is the chosen container's name. The wizard can
 * finish only while that information step is current and commitable. finish then puts the bundle
 * name, the selected container and the detail into a ReferenceDataBundleFromContainerRequest;
 * getRequest returns null until finish has run.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.framework.history.ClcStack;
import com.zalvevio.api.free.datatypes.project.FolderObject;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectSettings;
import com.zalvevio.api.free.gui.components.MultiSelectStep;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.EmptyIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFromContainerRequest;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;

class ImportFromNavigationWizardModel
		extends ClcWizardModel
{
	public final static String TITLE = "Copy from Navigation Area";
	
	private final SourceContainerStepModel sourceContainerStep;
	private final ImportFromNavigationAreaBundleInformationStepModel bundleInformationStep;
	/**
	 * The same location is passed to the information step and to the request built in finish, so
	 * both use one target.
	 */
	private final ReferenceDataLocation target;
	
	private ReferenceDataBundleFromContainerRequest request;
	
	public ImportFromNavigationWizardModel(ReferenceDataBundleFacade facade, ReferenceDataLocation target)
	{
		super(WorkbenchManager.getSharedInstance());
		
		this.sourceContainerStep = new SourceContainerStepModel();
		this.target = target;
		this.bundleInformationStep = new ImportFromNavigationAreaBundleInformationStepModel(facade, target);
	}

	@Override
	public String getDescription()
	{
		return TITLE;
	}

	public ReferenceDataBundleFromContainerRequest getRequest()
	{
		return request;
	}

	@Override
	public boolean isFinishable(ClcStack<ClcWizardStepModel> stepHistory)
	{
		ClcWizardStepModel currentStep = getCurrentStep();
		
		return
				currentStep == bundleInformationStep
				&& currentStep.isCommitable();
	}
	
	@Override
	protected ClcWizardStepModel getFirstStep()
	{
		return sourceContainerStep;
	}
	
	@Override
	public void finish()
	{
		// super.finish runs before the step values are read; getSelectedPersistenceContainer
		// throws IllegalStateException unless the selection resolves to exactly one container.
		super.finish();
		
		String bundleName = bundleInformationStep.getBundleName();
		
		PersistenceContainer sourcePersistenceContainer
				= sourceContainerStep.getSelectedPersistenceContainer();
		
		request = new ReferenceDataBundleFromContainerRequest(
				bundleName, target, sourcePersistenceContainer);

		ReferenceDataBundleDetail detail = bundleInformationStep.getDetail();
		request.setDetail(detail);
	}
	
	/**
	 * First step: a multi-select step whose choices are limited by SingleContainerRestrictor.
	 */
	private class SourceContainerStepModel
			extends MultiSelectStep
	{		
		public SourceContainerStepModel()
		{
			super(
					WorkbenchManager.getSharedInstance(),
					MultiSelectSettings.begin(new SingleContainerRestrictor(), "Select folder").done());
		}

		/**
		 * Always leads to the information step, so the wizard has exactly two steps.
		 */
		@Override
		public ClcWizardStepModel next()
		{
			return bundleInformationStep;
		}
		
		/**
		 * Accepts a selected container as it is, or a FolderObject's container. Any other
		 * selection count or type throws IllegalStateException, so call this only once the
		 * restrictor has accepted a selection.
		 */
		public PersistenceContainer getSelectedPersistenceContainer()
		{
			ClcObject[] selectedObjects = getSelectedObjects();
			
			if (selectedObjects.length != 1) {
				throw new IllegalStateException("Expected one selection, got " + selectedObjects.length);
			}
			
			ClcObject selectedObject = selectedObjects[0];
			PersistenceContainer persistenceContainer
					= tryGetPersistenceContainer(selectedObject);
			
			if (persistenceContainer == null) {
				throw new IllegalStateException(
						"Expected a persistence container to have been selected, got " + selectedObject);
			}
			
			return persistenceContainer;
		}
	}

	private class ImportFromNavigationAreaBundleInformationStepModel
			extends BundleInformationStepModel
	{
		public ImportFromNavigationAreaBundleInformationStepModel(ReferenceDataBundleFacade facade, ReferenceDataLocation target)
		{
			super(ImportFromNavigationWizardModel.this.getManager(), false, facade, target);
		}
		
		@Override
		public String getDefaultBundleName()
		{
			PersistenceContainer persistenceContainer
					= sourceContainerStep.getSelectedPersistenceContainer();
			return persistenceContainer.getName();
		}
	}

	/**
	 * Returns null for anything that is neither a container nor a folder.
	 * getSelectedPersistenceContainer turns that null into an exception, and canAddObject turns it
	 * into a refusal.
	 */
	private static PersistenceContainer tryGetPersistenceContainer(ClcObject candidateObject)
	{
		if (candidateObject instanceof PersistenceContainer) {
			return (PersistenceContainer)candidateObject;
		}
		if (candidateObject instanceof FolderObject) {
			return ((FolderObject)candidateObject).getPersistenceContainer();
		}
		return null;
	}
	
	private static class SingleContainerRestrictor
			implements MultiSelectRestrictor
	{		
		@Override
		public boolean verifySelection(ClcObject[] selectedObjects)
		{
			// Together with canAddObject refusing a second pick, this keeps the selection at
			// exactly one object.
			return selectedObjects.length == 1;
		}

		@Override
		public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject)
		{
			// Once one object is chosen, nothing more can be added.
			if (currentSelectedObjects.length > 0) {
				return false;
			}
			
			PersistenceContainer persistenceContainer = tryGetPersistenceContainer(candidateObject);
			if (persistenceContainer == null) {
				return false;
			}
			
			// exclude top-level folders
			
			PersistenceContainer parent = persistenceContainer.getParent();
			// A container whose direct parent is the PersistenceModelManager sits at the root and
			// is refused.
			if (parent instanceof PersistenceModelManager) {
				return false;
			}
			
			return true;
		}

		/**
		 * Returns true without any check, as showContainer below also does; the limits on what can
		 * be picked come only from canAddObject and verifySelection.
		 */
		@Override
		public boolean persistenceStructureSelected(
				PersistenceStructure persistenceStructure)
		{
			return true;
		}

		@Override
		public String getRestrictionDescription()
		{
			return "Select exactly one folder containing data to import";
		}

		@Override
		public ClcIcon getIcon()
		{
			return EmptyIcon.getInstance();
		}

		@Override
		public boolean showContainer(PersistenceContainer container)
		{
			return true;
		}
	}
}
