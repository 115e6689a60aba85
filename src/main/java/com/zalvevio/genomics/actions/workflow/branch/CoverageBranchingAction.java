/*
 * Exposes coverage-based branching as a workflow action. createAlgo builds a CoverageBranchingAlgo
 * tied to this action's manager, and the restrictor limits what can be selected as input to the
 * type that algorithm declares it accepts.
 */
package com.zalvevio.genomics.actions.workflow.branch;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.clc.workflow.branching.BranchingAlgoAction;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.genomics.base.workflow.branch.coverage.CoverageBranchingAlgo;

public class CoverageBranchingAction extends BranchingAlgoAction {

	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "progene";

	@Override
	public Algo createAlgo() {
		// A new algorithm instance is built on every call. It shares this action's manager.
		return new CoverageBranchingAlgo(getManager());
	}

	@Override
	public String getClassKey() {
		return "branch_coverage";
	}

	@Override
	public String getName() {
		return "Branch on Coverage";
	}

	@Override
	protected ClcIcon createIcon() {
		return new DefaultClcIcon(
						"actions/branch_on_coverage");
	}

    @Override
    public int getPreferredMenuLocation() {
        return 20;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor wr) {
        // The single accepted class is taken from the algorithm's own INPUT_TYPE, so the selection
        // check and the algorithm stay in step. The string names that input for the user.
        return new MultiSelectClassRestrictor(new Class[]{CoverageBranchingAlgo.INPUT_TYPE}, "Read Mapping or Reads Track");
    }

	}
