/*
 * Exposes MultiPlexDistributeAlgo as an action under the class key
 * "workflow_multiplex_distribute", building the algorithm with the action's manager. It joins no
 * action group, so it is reached through its key and not through a menu group. It supplies no
 * selection restrictor of its own.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.genomics.base.workflow.multiplex.MultiPlexDistributeAlgo;

public class MultiPlexDistributeAlgoAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 1L;

	@Override
	public String getClassKey() {
		return "workflow_multiplex_distribute";
	}

	@Override
	protected void addToActionGroup() {
		// Intentionally empty: the action is not added to any action group
	}

	@Override
	public Algo createAlgo() {
		return new MultiPlexDistributeAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		return null;
	}

	@Override
	public String getName() {
		return "Multiplex Distribute";
	}

	@Override
	public String getHelpID() {
		return "MultiplexByTag";
	}

	public static final String PLUGIN_GROUP = "genomics";
}
