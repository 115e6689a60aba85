// Stand-in for the workbench's SingleSourceFileSelector: one source of files (such as a cloud store) shown as a tab of a file browser.
package com.zalvevio.api.free.gui.components.fileselector;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.util.clcurl.ClcUrl;

import java.util.List;
import javax.swing.JComponent;

public interface SingleSourceFileSelector {
    String getDescription();

    String getDetailedDescription();

    JComponent getView();

    List<ClcUrlBean> getSelectedFiles();

    void setSelectedFiles(List<ClcUrlBean> selectedFiles, boolean onlyValid);

    void addSelectionChangedListener(FileSelectionChangedListener listener);

    void removeSelectionChangedListener(FileSelectionChangedListener listener);

    /** Whether these files are from this source, so that the selector can show them. */
    boolean canView(List<ClcUrl<?>> files);
}
