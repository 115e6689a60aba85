// Stand-in for the workbench's PersistenceMultiStructureBrowser: a field that shows the objects chosen from the navigation area.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PersistenceMultiStructureBrowser extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JTextField field = new JTextField(20);
    private ClcObject[] selected = new ClcObject[0];

    public PersistenceMultiStructureBrowser(WorkbenchManager manager) {
        super(new BorderLayout());
        field.setEditable(false);
        add(field, BorderLayout.CENTER);
    }

    /** Called when the user picks objects. */
    public void objectsSelected(PersistenceStructure[] structures) {
    }

    protected MultiSelectRestrictor getMultiSelector() {
        return null;
    }

    public ClcObject[] getSelectedObjects() {
        return selected.clone();
    }

    /** Shows the objects, leaving out the nulls and those the restrictor refuses. */
    public void setSelectedObjects(ClcObject[] objects) {
        MultiSelectRestrictor restrictor = getMultiSelector();
        List<ClcObject> kept = new ArrayList<>();
        for (ClcObject o : objects) {
            if (o != null && (restrictor == null || restrictor.canAddObject(kept.toArray(new ClcObject[0]), o))) {
                kept.add(o);
            }
        }
        selected = kept.toArray(new ClcObject[0]);
        List<String> names = new ArrayList<>();
        for (ClcObject o : selected) {
            names.add(o.getName());
        }
        field.setText(String.join(", ", names));
    }

    /** The user picks the objects: they are shown and the selection is reported. */
    public void choose(ClcObject[] objects) {
        setSelectedObjects(objects);
        PersistenceStructure[] structures = new PersistenceStructure[selected.length];
        for (int i = 0; i < selected.length; i++) {
            structures[i] = new PersistenceStructure(selected[i]);
        }
        objectsSelected(structures);
    }
}
