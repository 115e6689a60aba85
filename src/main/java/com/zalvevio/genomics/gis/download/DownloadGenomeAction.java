/*
 * Registers a hidden, policy-exempt action under the genome search key whose only real work is
 * creating a DownloadGenomeAlgo bound to the manager with two reporters. The wizard starts at the
 * default first step with a default restrictor, and the hooks addToActionGroup and execute do
 * nothing.
 */
package com.zalvevio.genomics.gis.download;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.clc.actions.ActionsKeys;
import com.zalvevio.api.free.actions.framework.ActionsAllowedDespitePolicyRegistry;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.DefaultMultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.gis.download.DownloadGenomeAlgo;
import com.zalvevio.genomics.base.gis.download.DownloadReporter;
import com.zalvevio.genomics.base.gis.download.DownloadReporterToSystemOut;
import com.zalvevio.genomics.base.gis.download.HttpDownloadReporter;

import java.awt.event.ActionEvent;

/**
 *  Action able to download genome source files, shown neither in the
 *  toolbar nor in the action tree
 */
public final class DownloadGenomeAction extends RemoteAlgoAction {
	
	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "free";

	static { // Allow the action despite policy restrictions.
		// Runs once when the class loads, so the key is on the allow-list before any instance
		// exists; getClassKey returns the same key.
		ActionsAllowedDespitePolicyRegistry.addAction(ActionsKeys.GENOME_SEARCH);
	}
	
	@Override
	public String getClassKey() {
	    return ActionsKeys.GENOME_SEARCH;
	}
	
	/**
	 * Left empty so the action joins no action group.
	 */
	protected void addToActionGroup() {
		//IGNORE
	}
	
	protected ClcIcon createIcon() {
		return super.createIcon("actions/annotate_tracks");
	}
	
	@Override
	public Algo createAlgo() {
		DownloadReporter reporter               = new HttpDownloadReporter();
		DownloadReporter reporter2              = new DownloadReporterToSystemOut();
		// A fresh pair of reporters, HTTP first and standard output second, is built for each
		// algorithm instance.
		return new DownloadGenomeAlgo(getManager(), CreateList.of(reporter, reporter2));
	}

	/**
	 * Does nothing when triggered directly.
	 */
	protected void execute(ActionEvent e) throws Exception {
        //IGNORE
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel defaultFirstUserStep) {

		// Returns the supplied step unchanged, adding no custom wizard step.
		return defaultFirstUserStep;
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		return new DefaultMultiSelectRestrictor();
	}

	@Override
	public String getName() {
		return "Download genome dummy action";
	}

    public boolean isInToolBar() {
        return false;
    }

    public boolean isInActionTree() {
        return false;
    }
    
    
}
