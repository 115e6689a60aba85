// Stand-in for the workbench's PersistenceMultiStructureBrowser: a field that shows the objects chosen from the navigation area.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PersistenceMultiStructureBrowser extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JTextField field = new JTextField(20);
    private BasicClcObject[] selected = new BasicClcObject[0];

    public PersistenceMultiStructureBrowser(WorkbenchManager manager) {
        super(new BorderLayout());
        field.setEditable(false);
        add(field, BorderLayout.CENTER);
        JButton browse = new JButton("...");
        browse.addActionListener(e -> showBrowser(this));
        add(browse, BorderLayout.EAST);
    }

    /** Opens the chooser over the parent; the user's choice comes to objectsSelected. */
    public void showBrowser(Component parent) {
        ClcObject[] chosen = NavigationAreaList.choose(parent, getMultiSelector(), true);
        if (chosen != null) {
            choose(chosen);
        }
    }

    /** Lets go of the chosen objects when the wizard closes. */
    public void cleanup() {
        setSelectedObjects(null);
    }

    /** Called when the user picks objects. */
    public void objectsSelected(PersistenceStructure[] structures) {
    }

    protected MultiSelectRestrictor getMultiSelector() {
        return null;
    }

    /** Where the browser is used, for the navigation area's remembered folders. */
    protected com.zalvevio.api.free.framework.navigation.NavigatorUsageContext getNavigatorUsageContext() {
        return null;
    }

    public List<ClcObject> getSelectedObjectsAsList() {
        return new ArrayList<>(java.util.Arrays.asList(selected));
    }

    /** The chosen objects, which are also their entries of the navigation area. */
    public BasicClcObject[] getSelectedObjects() {
        return selected.clone();
    }

    /** Shows the objects, leaving out the nulls and those the restrictor refuses. */
    public void setSelectedObjects(ClcObject[] objects) {
        MultiSelectRestrictor restrictor = getMultiSelector();
        List<BasicClcObject> kept = new ArrayList<>();
        for (ClcObject o : objects == null ? new ClcObject[0] : objects) {
            if (o instanceof BasicClcObject && (restrictor == null || restrictor.canAddObject(kept.toArray(new ClcObject[0]), o))) {
                kept.add((BasicClcObject) o);
            }
        }
        selected = kept.toArray(new BasicClcObject[0]);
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
