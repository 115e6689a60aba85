// Stand-in for the workbench's HeadlessPlotExportProvider: gives the plot of a data object, for export without an open editor.
package com.zalvevio.api.clc.exportplugins.pdf;

import com.zalvevio.api.clc.graphics.framework.RootDrawingNode;
import com.zalvevio.api.free.datatypes.ClcObject;

public interface HeadlessPlotExportProvider {
    boolean canExport(ClcObject object);

    RootDrawingNode createPlot(ClcObject object);
}
