// Stand-in for the workbench's FileSelectorFactory: builds file selectors.
package com.zalvevio.api.free.gui.components.fileselector;

import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.gui.components.FileBrowser;

import javax.swing.JFileChooser;

public final class FileSelectorFactory {
    private boolean multiSelection;
    private AlgoExecutionEnvironment environment;
    private boolean includeCloudLocations;
    private int selectionMode = JFileChooser.FILES_ONLY;
    private ClcFileFilter filter;

    private FileSelectorFactory() {
    }

    public static FileSelectorFactory createFilter() {
        return new FileSelectorFactory();
    }

    public FileSelectorFactory forMultiSelection() {
        multiSelection = true;
        return this;
    }

    public FileSelectorFactory forEnvironment(AlgoExecutionEnvironment environment) {
        this.environment = environment;
        return this;
    }

    public FileSelectorFactory includeCloudLocations(boolean include) {
        this.includeCloudLocations = include;
        return this;
    }

    public FileSelectorFactory withFileSelectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    public FileSelectorFactory withFileFilter(ClcFileFilter filter) {
        this.filter = filter;
        return this;
    }

    public FileSelector createFileSelector() {
        FileBrowser.SelectionMode mode = FileBrowser.SelectionMode.FILES_ONLY;
        for (FileBrowser.SelectionMode m : FileBrowser.SelectionMode.values()) {
            if (m.getJFileChooserConstant() == selectionMode) {
                mode = m;
            }
        }
        FileBrowser browser = new FileBrowser(mode, filter, includeCloudLocations);
        browser.setMultipleSelection(multiSelection);
        browser.setEnabledLocationsFromExecutionEnvironment(environment);
        return new FileSelector(browser);
    }
}
