// Stand-in for the workbench's navigation area chooser: the folders and objects of the mounted locations, listed by path, and the workspace's objects, to pick from.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.project.FolderObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class NavigationAreaList extends JList<ClcObject> {
    private static final long serialVersionUID = 1L;
    private final transient Map<ClcObject, String> paths = new IdentityHashMap<>();
    private final transient Map<ClcObject, PersistenceStructure> structures = new IdentityHashMap<>();
    private final transient MultiSelectRestrictor restrictor;

    /**
     * Folders (as folder objects) and objects below the mounted locations, then the objects open in the workspace;
     * the restrictor may hide folders, and objects it does not let be picked are left out.
     */
    public NavigationAreaList(MultiSelectRestrictor restrictor) {
        this.restrictor = restrictor;
        List<ClcObject> entries = new ArrayList<>();
        try {
            collect(PersistenceModelManager.getInstance(), "", restrictor, entries);
        } catch (PersistenceException e) {
            // A location that cannot be listed shows what was found before it.
        }
        for (ClcObject o : WorkbenchManager.getSharedInstance().getWorkspaceManager().getCurrentWorkspace().getOpenedObjects()) {
            PersistenceStructure ps = new PersistenceStructure(o);
            if (!paths.containsKey(o) && (restrictor == null || restrictor.persistenceStructureSelected(ps))) {
                paths.put(o, o.getName());
                structures.put(o, ps);
                entries.add(o);
            }
        }
        setListData(entries.toArray(new ClcObject[0]));
        setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, paths.get(value), index, selected, focus);
            }
        });
    }

    private void collect(PersistenceContainer container, String path, MultiSelectRestrictor restrictor, List<ClcObject> entries) throws PersistenceException {
        for (Iterator<PersistenceStructure> it = container.list(); it.hasNext(); ) {
            PersistenceStructure ps = it.next();
            String childPath = path.isEmpty() ? ps.getName() : path + "/" + ps.getName();
            if (ps instanceof PersistenceContainer) {
                PersistenceContainer child = (PersistenceContainer) ps;
                if (restrictor == null || restrictor.showContainer(child)) {
                    FolderObject folder = new FolderObject(child);
                    paths.put(folder, childPath + "/");
                    structures.put(folder, child);
                    entries.add(folder);
                }
                collect(child, childPath, restrictor, entries);
            } else if (ps.getObject() != null && (restrictor == null || restrictor.persistenceStructureSelected(ps))) {
                paths.put(ps.getObject(), childPath);
                structures.put(ps.getObject(), ps);
                entries.add(ps.getObject());
            }
        }
    }

    /** The selected entries that the restrictor lets be picked. */
    public ClcObject[] getChosen() {
        List<ClcObject> result = new ArrayList<>();
        for (ClcObject o : getSelectedValuesList()) {
            if (restrictor == null || restrictor.persistenceStructureSelected(structures.get(o))) {
                result.add(o);
            }
        }
        return result.toArray(new ClcObject[0]);
    }

    /**
     * Lets the user choose in a modal dialog over the parent, one or more entries; those the restrictor lets be
     * chosen, or null when the dialog is cancelled.
     */
    public static ClcObject[] choose(Component parent, MultiSelectRestrictor restrictor, boolean multiple) {
        JDialog dialog = new JDialog(parent == null ? null : SwingUtilities.getWindowAncestor(parent), "Select from Navigation Area",
                java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        NavigationAreaList list = new NavigationAreaList(restrictor);
        list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        ClcObject[][] chosen = new ClcObject[1][];
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            chosen[0] = Arrays.stream(list.getChosen()).filter(o -> restrictor == null || restrictor.canAddObject(new ClcObject[0], o))
                    .toArray(ClcObject[]::new);
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(500, 400);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
        return chosen[0];
    }

    /** The entry shown with this path, or null. */
    public ClcObject find(String path) {
        for (Map.Entry<ClcObject, String> e : paths.entrySet()) {
            if (e.getValue().equals(path)) {
                return e.getKey();
            }
        }
        return null;
    }
}
