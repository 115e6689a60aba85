// Stand-in for the workbench's main window: a menu bar of the registered groups and actions, the navigation area and a list of the workspace's objects.
package com.zalvevio.launcher;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceListenerAdapter;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.actions.framework.StaticActionGroupDefinitions;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.plugins.persistencemodelnavigator.PersistenceModelNavigator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public final class MainWindow extends JFrame {
    private static final long serialVersionUID = 1L;
    private final WorkbenchManager manager;
    private final DefaultListModel<ClcObject> objects = new DefaultListModel<>();
    private final JList<ClcObject> list = new JList<>(objects);

    private MainWindow(WorkbenchManager manager) {
        super("Workbench");
        this.manager = manager;
        JMenuBar bar = new JMenuBar();
        for (ActionGroup g : StaticActionGroupDefinitions.MENU_BAR) {
            JMenu menu = menu(g);
            if (g == StaticActionGroupDefinitions.FILE_TOP_GROUP) {
                JMenuItem open = new JMenuItem("Open Data File...");
                open.addActionListener(e -> openFiles());
                menu.add(open, 0);
            }
            bar.add(menu);
        }
        // The preferences dialog: one page per registered preference page.
        JMenu preferences = new JMenu("Preferences");
        for (com.zalvevio.api.free.framework.preferences.PreferencePlugin page : manager.getPreferenceManager().getPlugins()) {
            JMenuItem item = new JMenuItem(page.getName());
            item.addActionListener(e -> openPreferences(page));
            preferences.add(item);
        }
        bar.add(preferences);
        setJMenuBar(bar);
        // A double click opens the object in its default editor.
        list.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    manager.getWorkspaceManager().getCurrentWorkspace().edit(new ClcObject[]{list.getSelectedValue()});
                }
            }
        });
        // The navigation area, the current navigator: the mounted locations, above the workspace list.
        NavigationTreeModel locations = new NavigationTreeModel();
        JTree navigation = new JTree(locations);
        navigation.setRootVisible(false);
        navigation.setShowsRootHandles(true);
        PersistenceModelNavigator navigator = new PersistenceModelNavigator() {
            @Override
            public synchronized void setSelectedStructure(PersistenceStructure structure) {
                super.setSelectedStructure(structure);
                // What the plug-in selects is shown selected, in the locations as they are now.
                SwingUtilities.invokeLater(() -> {
                    TreePath path = structure == null ? null : NavigationTreeModel.pathOf(structure);
                    if (path != null && !path.equals(navigation.getSelectionPath())) {
                        locations.reload();
                        navigation.setSelectionPath(path);
                        navigation.scrollPathToVisible(path);
                    }
                });
            }
        };
        navigation.addTreeSelectionListener(e -> navigator.setSelectedStructure(
                e.getNewLeadSelectionPath() == null ? null : (PersistenceStructure) e.getNewLeadSelectionPath().getLastPathComponent()));
        manager.getWorkspaceManager().getCurrentWorkspace().setCurrentNavigator(navigator);
        PersistenceModelManager.getInstance().addListener(new PersistenceListenerAdapter() {
            @Override
            public void contentChanged() {
                SwingUtilities.invokeLater(locations::reload);
            }

            @Override
            public void structuresRemoved(PersistenceStructure[] removedStructures) {
                SwingUtilities.invokeLater(locations::reload);
            }
        });
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(navigation), new JScrollPane(list)), BorderLayout.WEST);
        getContentPane().add(editorTabs, BorderLayout.CENTER);
        // While nothing is open the editor area shows the start page of the plug-in that supplies one.
        if (manager.getEmptyPanelPlugin() != null) {
            editorTabs.addTab("Start", manager.getEmptyPanelPlugin().createEmptyPanel());
        }
        manager.getWorkspaceManager().getCurrentWorkspace().addEditListener(o -> SwingUtilities.invokeLater(() -> addObject(o)));
        manager.getWorkspaceManager().getCurrentWorkspace().addEditorListener(e -> SwingUtilities.invokeLater(() -> addEditor(e, "")));
        manager.getWorkspaceManager().getCurrentWorkspace().getCurrentEditorArea()
                .addSplitListener(e -> SwingUtilities.invokeLater(() -> addEditor(e, " (below)")));
        setSize(900, 600);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public static MainWindow open(WorkbenchManager manager) {
        MainWindow[] window = new MainWindow[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                window[0] = new MainWindow(manager);
                manager.setCurrentMainFrame(window[0]);
                manager.setActionStarter(a -> window[0].invoke(a, null));
                window[0].setVisible(true);
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return window[0];
    }

    private final javax.swing.JTabbedPane editorTabs = new javax.swing.JTabbedPane();

    /** The folders and objects of the mounted locations, listed anew when asked. */
    private static final class NavigationTreeModel implements TreeModel {
        private final List<TreeModelListener> listeners = new ArrayList<>();

        private static List<PersistenceStructure> children(Object parent) {
            List<PersistenceStructure> result = new ArrayList<>();
            try {
                ((PersistenceContainer) parent).list().forEachRemaining(result::add);
            } catch (PersistenceException e) {
                // A folder that cannot be listed shows nothing.
            }
            return result;
        }

        /** The path to the structure from the root, through the folders it is in. */
        static TreePath pathOf(PersistenceStructure structure) {
            List<Object> path = new ArrayList<>();
            for (PersistenceStructure s = structure; s != null; s = s.getParent()) {
                path.add(0, s);
            }
            return new TreePath(path.toArray());
        }

        /** Shows the locations as they are now. */
        void reload() {
            for (TreeModelListener l : new ArrayList<>(listeners)) {
                l.treeStructureChanged(new TreeModelEvent(this, new Object[]{getRoot()}));
            }
        }

        @Override
        public Object getRoot() {
            return PersistenceModelManager.getInstance();
        }

        @Override
        public Object getChild(Object parent, int index) {
            return children(parent).get(index);
        }

        @Override
        public int getChildCount(Object parent) {
            return isLeaf(parent) ? 0 : children(parent).size();
        }

        @Override
        public boolean isLeaf(Object node) {
            return !(node instanceof PersistenceContainer);
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            return children(parent).indexOf(child);
        }

        @Override
        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(l);
        }

        @Override
        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(l);
        }
    }

    /** Shows an opened editor in the editor area, in place of the start page. */
    void addEditor(com.zalvevio.api.free.editors.framework.Editor editor, String suffix) {
        int start = editorTabs.indexOfTab("Start");
        if (start >= 0) {
            editorTabs.removeTabAt(start);
        }
        List<String> names = new ArrayList<>();
        for (ClcObject o : editor.getEditingObjects(false)) {
            names.add(o.getName());
        }
        editorTabs.addTab(String.join(", ", names) + " - " + editor.getName() + suffix, editor.getComponent());
        editorTabs.setSelectedIndex(editorTabs.getTabCount() - 1);
    }

    /** Shows the page with its current settings; OK keeps what it shows (the page may refuse), Cancel leaves them. */
    javax.swing.JDialog openPreferences(com.zalvevio.api.free.framework.preferences.PreferencePlugin page) {
        javax.swing.JDialog dialog = new javax.swing.JDialog(this, "Preferences - " + page.getName());
        dialog.getContentPane().add(page.getPreferenceView(), BorderLayout.CENTER);
        page.updateUI();
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        ok.addActionListener(e -> {
            if (manager.getPreferenceManager().save(page)) {
                dialog.dispose();
            }
        });
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setVisible(true);
        return dialog;
    }

    void addObject(ClcObject o) {
        if (!objects.contains(o)) {
            objects.addElement(o);
        }
    }

    List<ClcObject> getObjects() {
        return Collections.list(objects.elements());
    }

    private void openFiles() {
        JFileChooser chooser = new JFileChooser(new File("."));
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            for (File f : chooser.getSelectedFiles()) {
                try {
                    manager.getWorkspaceManager().getCurrentWorkspace().add(new ClcObject[]{DataFiles.read(f.toPath())});
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(this, ex.getMessage(), "Open Data File", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private JMenu menu(ActionGroup group) {
        JMenu menu = new JMenu(group.getName().isEmpty() ? group.getClassKey() : group.getName());
        menu.setEnabled(group.isEnabled());
        for (Object e : Launcher.menuEntries(group)) {
            if (e instanceof ActionGroup) {
                menu.add(menu((ActionGroup) e));
            } else {
                ClcAction action = (ClcAction) e;
                JMenuItem item = new JMenuItem(action.getName());
                item.addActionListener(ev -> invoke(action, ev));
                menu.add(item);
            }
        }
        return menu;
    }

    private void invoke(ClcAction action, ActionEvent event) {
        try {
            if (action instanceof AlgoAction) {
                new WizardDialog(this, manager, (AlgoAction) action, new ArrayList<>(getObjects()), list.getSelectedValuesList()).setVisible(true);
            } else {
                action.actionPerformed(event);
            }
        } catch (RuntimeException ex) {
            JOptionPane.showMessageDialog(this, String.valueOf(ex.getMessage()), action.getName(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
