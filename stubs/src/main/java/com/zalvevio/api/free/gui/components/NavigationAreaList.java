// Stand-in for the workbench's navigation area chooser: the folders and objects of the mounted locations, listed by path, to pick from.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.project.FolderObject;

import java.awt.Component;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class NavigationAreaList extends JList<ClcObject> {
    private static final long serialVersionUID = 1L;
    private final transient Map<ClcObject, String> paths = new IdentityHashMap<>();
    private final transient Map<ClcObject, PersistenceStructure> structures = new IdentityHashMap<>();
    private final transient MultiSelectRestrictor restrictor;

    /** Folders (as folder objects) and objects below the mounted locations; the restrictor may hide folders. */
    public NavigationAreaList(MultiSelectRestrictor restrictor) {
        this.restrictor = restrictor;
        List<ClcObject> entries = new ArrayList<>();
        try {
            collect(PersistenceModelManager.getInstance(), "", restrictor, entries);
        } catch (PersistenceException e) {
            // A location that cannot be listed shows what was found before it.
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
            } else if (ps.getObject() != null) {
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
