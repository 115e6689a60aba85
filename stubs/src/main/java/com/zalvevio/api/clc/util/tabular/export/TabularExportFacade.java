// Stand-in for the workbench's TabularExportFacade: writes tables to files of the formats it offers.
package com.zalvevio.api.clc.util.tabular.export;

import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.base.process.ProgressMeasurer;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.io.File;
import java.util.Collection;

public interface TabularExportFacade {
    Collection<ClcFileFilter> getExportTabularFileFilters(WorkbenchManager manager);

    void exportTabular(GeneralClcTabular tabular, File file, TabularExportSettings settings, WorkbenchManager manager, ProgressMeasurer progress)
            throws TabularExportException;
}
