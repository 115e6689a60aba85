// Stand-in for the workbench's FileSelector: a file browser with the files chosen for an import, told of each change the user makes.
package com.zalvevio.api.free.gui.components.fileselector;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.util.clcurl.ClcLocalFileUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrl;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.base.util.clcurl.InvalidClcUrlException;
import com.zalvevio.api.free.gui.components.FileBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

public class FileSelector {
    private final FileBrowser browser;
    private final List<FileSelectionChangedListener> listeners = new ArrayList<>();
    private boolean setting;

    FileSelector(FileBrowser browser) {
        this.browser = browser;
        browser.addChangeListener(e -> {
            if (!setting) {
                for (FileSelectionChangedListener l : new ArrayList<>(listeners)) {
                    l.selectionChanged();
                }
            }
        });
    }

    public JComponent getView() {
        return browser;
    }

    public List<ClcUrlBean> getSelectedFiles() {
        return browser.getSelectedUrls();
    }

    /** Shows the files (those on this computer that exist, when onlyValid), without telling the listeners. */
    public void setSelectedFiles(List<ClcUrlBean> files, boolean onlyValid) {
        List<File> shown = new ArrayList<>();
        for (ClcUrlBean bean : files) {
            try {
                ClcUrl<?> url = ClcUrlFactory.createClcUrl(bean.getUrl());
                if (url instanceof ClcLocalFileUrl) {
                    File f = ClcUrlFactory.getFileFrom((ClcLocalFileUrl) url);
                    if (!onlyValid || f.exists()) {
                        shown.add(f);
                    }
                }
            } catch (InvalidClcUrlException e) {
                // not a file address: not shown
            }
        }
        setting = true;
        try {
            browser.setSelectedFiles(shown);
        } finally {
            setting = false;
        }
    }

    public void addSelectionChangedListener(FileSelectionChangedListener listener) {
        listeners.add(listener);
    }
}
