// Stand-in for the workbench's CombinableReportsSelectionAdviceProvider: advises reports, leaving out sample reports already combined.
package com.zalvevio.progene.actions.report;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.gui.components.SelectionAdviceProvider;

public final class CombinableReportsSelectionAdviceProvider {
    public static final SelectionAdviceProvider EXCLUDE_COMBINED = o -> o instanceof Report && !o.getName().endsWith("(sample report)");

    private CombinableReportsSelectionAdviceProvider() {
    }

    public static boolean isAdvised(ClcObject object) {
        return EXCLUDE_COMBINED.isAdvised(object);
    }
}
