// Stand-in for the fusion plot's export without an editor: the plot of a fusion data object is the fusion plot the RNA fusion editor draws.
package com.zalvevio.genomics.base.algo.fusion.report;

import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataClcObject;
import com.zalvevio.api.clc.exportplugins.pdf.HeadlessPlotExportProvider;
import com.zalvevio.api.clc.graphics.framework.RootDrawingNode;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.genomics.base.algo.fusion.readcount.FusionDataProvider;

public class RnaFusionHeadlessPlotExportProvider implements HeadlessPlotExportProvider {
    @Override
    public boolean canExport(ClcObject object) {
        return object instanceof FusionDataClcObject;
    }

    @Override
    public RootDrawingNode createPlot(ClcObject object) {
        return new RnaFusionRootNode(new FusionDataProvider(((FusionDataClcObject) object).getData()));
    }
}
