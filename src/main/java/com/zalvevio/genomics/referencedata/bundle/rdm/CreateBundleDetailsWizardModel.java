/*
 * Drives a one-step wizard built around a BundleInformationStepModel, which is both its first step
 * and the only step from which it can finish, and only while that step reports itself commitable.
 * After finish, the step's detail is kept in bundleDetail, so getBundleDetail returns null until
 * the wizard has finished.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.free.datatypes.framework.history.ClcStack;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;

class CreateBundleDetailsWizardModel
		extends ClcWizardModel
{
	public final static String TITLE = "Finalize";
	
	private final BundleInformationStepModel bundleInformationStep;
	private ReferenceDataBundleDetail bundleDetail; // set on finish
	
	public CreateBundleDetailsWizardModel(WorkbenchManager manager)
	{
		super(manager);
		bundleInformationStep = new BundleInformationStepModel(manager);
	}
	
	public CreateBundleDetailsWizardModel()
	{
		this(WorkbenchManager.getSharedInstance());
	}

	public ReferenceDataBundleDetail getBundleDetail()
	{
		return bundleDetail;
	}

	@Override
	public String getDescription()
	{
		return TITLE;
	}
	
	@Override
	public boolean isFinishable(ClcStack<ClcWizardStepModel> stepHistory)
	{
		ClcWizardStepModel currentStep = getCurrentStep();
		
		// Compared by identity, so finishing is offered only while this wizard's own step instance
		// is current.
		return
				currentStep == bundleInformationStep
				&& currentStep.isCommitable();
	}
	
	@Override
	protected ClcWizardStepModel getFirstStep()
	{
		return bundleInformationStep;
	}
	
	@Override
	public void finish()
	{
		super.finish();
		
		// Read from the step after super.finish has run; until then bundleDetail stays null.
		bundleDetail = bundleInformationStep.getDetail();
	}
}
