// Stand-in for the workbench's CallDifferentialMethylationInputRestrictor: read mappings of bisulfite reads on one genome.
package com.zalvevio.api.genomics.epigenomics;

import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;

public class CallDifferentialMethylationInputRestrictor extends MultiSelectClassRestrictor {
    private final AlgoAction.WarningReceptor warningReceptor;

    public CallDifferentialMethylationInputRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        super(new Class<?>[]{ReadMappingObject.class}, "Select bisulfite read mappings");
        this.warningReceptor = warningReceptor;
        allowAddWhen(SelectionAddConstraint.SAME_GENOME);
    }

    @Override
    public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        boolean ok = super.canAddObject(currentSelectedObjects, candidateObject);
        if (!ok && !getLastRefusal().isEmpty()) {
            warningReceptor.showAddingWarning(getLastRefusal());
        }
        return ok;
    }
}
