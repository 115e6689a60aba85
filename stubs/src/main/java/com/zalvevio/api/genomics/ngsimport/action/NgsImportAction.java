// Stand-in for the workbench's NgsImportAction: a read import tool; it takes no input objects, the files are chosen in its first step.
package com.zalvevio.api.genomics.ngsimport.action;

import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;

public abstract class NgsImportAction extends RemoteAlgoAction {
    private static final long serialVersionUID = 1L;

    /** No input objects: null tells the workbench to open the wizard at once. */
    @Override
    public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
        return null;
    }

    @Override
    protected boolean canDoBatchExecution() {
        return false;
    }
}
