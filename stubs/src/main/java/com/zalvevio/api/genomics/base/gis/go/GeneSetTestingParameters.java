// Stand-in for the workbench's GeneSetTestingParameters: the GO annotation table and the genes counted as changed.
package com.zalvevio.api.genomics.base.gis.go;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.workbench.WorkbenchManager;

public class GeneSetTestingParameters extends AlgoParametersInterpreter {
    public final ClcObjectKey goaTable = Keys.newClcObjectKey(this, "go-annotation-table", GeneralClcTabular.class)
            .labelled("GO annotation table").done();
    public final EnumKey<GoType> goType = Keys.newEnumKey(this, "go-type", GoType.class).labelled("GO terms")
            .defaultsTo(GoType.BIOLOGICAL_PROCESS).done();
    public final DoubleKey pValueThreshold = Keys.newDoubleKey(this, "p-value-threshold").labelled("Changed genes: p-value at most")
            .defaultsTo(0.05).withRange(0, 1).done();
    public final DoubleKey minimumFoldChange = Keys.newDoubleKey(this, "minimum-fold-change").labelled("Changed genes: absolute fold change at least")
            .defaultsTo(2.0).withRange(0, Double.MAX_VALUE).done();

    public GeneSetTestingParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "gene_set_testing";
    }

    /** Adds the parameters and the GO annotation table to the entry. */
    public void enrichHistoryEntryAndAddOtherReferredObj(HistoryEntry entry, WorkbenchManager manager) {
        enrichHistoryEntry(entry, manager);
        ClcObject table = goaTable.getClcObject(manager);
        if (table != null) {
            entry.addReferredObject(table);
        }
    }
}
