// Stand-in for the workbench's FileBrowser: the files chosen for an import. Files on this computer are listed with a Browse button; the file sources registered in the FileSelectorRegistry (cloud stores) are offered as further tabs, and the chosen files are those of the tab shown.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.gui.components.fileselector.BrowserFilter;
import com.zalvevio.api.free.gui.components.fileselector.FileSelectorRegistry;
import com.zalvevio.api.free.gui.components.fileselector.SingleSourceFileSelector;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FileBrowser extends JPanel {
    private static final long serialVersionUID = 1L;

    public enum SelectionMode {
        FILES_ONLY(JFileChooser.FILES_ONLY), DIRECTORIES_ONLY(JFileChooser.DIRECTORIES_ONLY), FILES_AND_DIRECTORIES(JFileChooser.FILES_AND_DIRECTORIES);

        private final int chooserConstant;

        SelectionMode(int chooserConstant) {
            this.chooserConstant = chooserConstant;
        }

        public int getJFileChooserConstant() {
            return chooserConstant;
        }
    }

    private final SelectionMode mode;
    private final ClcFileFilter filter;
    private final DefaultListModel<File> files = new DefaultListModel<>();
    private final List<ChangeListener> listeners = new ArrayList<>();
    private final List<SingleSourceFileSelector> sources;
    private JTabbedPane tabs;
    private boolean multipleSelection;

    public FileBrowser(SelectionMode mode, ClcFileFilter filter, boolean includeCloudLocations) {
        super(new BorderLayout());
        this.mode = mode;
        this.filter = filter;
        JPanel local = new JPanel(new BorderLayout());
        local.add(new JScrollPane(new JList<>(files)), BorderLayout.CENTER);
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> browse());
        local.add(browse, BorderLayout.EAST);
        sources = FileSelectorRegistry.getSelectors(new BrowserFilter() {
            @Override
            public boolean includeCloudLocations() {
                return includeCloudLocations;
            }

            @Override
            public boolean filesAreSelectable() {
                return mode != SelectionMode.DIRECTORIES_ONLY;
            }

            @Override
            public javax.swing.filechooser.FileFilter[] fileFilters() {
                return filter == null ? new javax.swing.filechooser.FileFilter[0] : new javax.swing.filechooser.FileFilter[]{filter};
            }

            @Override
            public boolean isFreeBrowsingContext() {
                return false;
            }

            @Override
            public ExecutionContext getExecutionContext() {
                return ExecutionContext.LOCAL;
            }
        });
        if (sources.isEmpty()) {
            add(local, BorderLayout.CENTER);
            return;
        }
        tabs = new JTabbedPane();
        tabs.addTab("This computer", local);
        for (SingleSourceFileSelector s : sources) {
            tabs.addTab(s.getDescription(), s.getView());
            s.addSelectionChangedListener(this::fireChanged);
        }
        tabs.addChangeListener(e -> fireChanged());
        add(tabs, BorderLayout.CENTER);
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser(new File("."));
        chooser.setFileSelectionMode(mode.getJFileChooserConstant());
        chooser.setMultiSelectionEnabled(multipleSelection);
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setSelectedFiles(multipleSelection ? Arrays.asList(chooser.getSelectedFiles()) : List.of(chooser.getSelectedFile()));
        }
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    /** The stand-in runs everything on this computer, so the local files are always offered. */
    public void setEnabledLocationsFromExecutionEnvironment(AlgoExecutionEnvironment environment) {
    }

    /** The user picks these files on this computer: they replace the shown ones and the listeners are told. */
    public void setSelectedFiles(List<File> chosen) {
        files.clear();
        for (File f : chosen) {
            files.addElement(f);
        }
        if (tabs != null) {
            tabs.setSelectedIndex(0);
        }
        fireChanged();
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<>(listeners)) {
            l.stateChanged(event);
        }
    }

    /** The chosen files of the tab shown. */
    public List<ClcUrlBean> getSelectedUrls() {
        if (tabs != null && tabs.getSelectedIndex() > 0) {
            return sources.get(tabs.getSelectedIndex() - 1).getSelectedFiles();
        }
        List<ClcUrlBean> urls = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            urls.add(new ClcUrlBean(f.getName(), ClcUrlFactory.getLocalFileUrl(f).asString()));
        }
        return urls;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }
}
