// Stand-in for the workbench's RnaSeqInputRestrictor: the sequencing reads RNA-Seq Analysis counts.
package com.zalvevio.api.genomics.rnaseq;

import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;

public class RnaSeqInputRestrictor extends MultiSelectClassRestrictor {
    private final AlgoAction.WarningReceptor warningReceptor;

    public RnaSeqInputRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        super(new Class<?>[]{SequenceList.class}, "Select sequencing reads");
        this.warningReceptor = warningReceptor;
    }

    @Override
    public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        boolean ok = super.canAddObject(currentSelectedObjects, candidateObject);
        if (ok && ((SequenceList) candidateObject).size() == 0) {
            warningReceptor.showAddingWarning(candidateObject.getName() + " holds no reads");
            return false;
        }
        return ok;
    }
}
