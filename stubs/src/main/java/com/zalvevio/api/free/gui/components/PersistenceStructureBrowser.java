// Stand-in for the workbench's PersistenceStructureBrowser: a field showing one object chosen from the navigation area.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PersistenceStructureBrowser extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JTextField field = new JTextField(20);
    private PersistenceStructure selected;

    public PersistenceStructureBrowser(WorkbenchManager manager) {
        super(new BorderLayout());
        field.setEditable(false);
        add(field, BorderLayout.CENTER);
        JButton browse = new JButton("...");
        browse.addActionListener(e -> {
            ClcObject[] chosen = NavigationAreaList.choose(this, getMultiSelector(), false);
            if (chosen != null && chosen.length == 1) {
                choose(chosen[0]);
            }
        });
        add(browse, BorderLayout.EAST);
    }

    /** What the field asks for. */
    public String getObjectDescription() {
        return "Select";
    }

    protected MultiSelectRestrictor getMultiSelector() {
        return null;
    }

    /** The user chose a structure. */
    protected void objectChosen(PersistenceStructure object) {
    }

    public PersistenceStructure getSelectedStructure() {
        return selected;
    }

    /** Shows the object; null clears the field. */
    public void setSelectedObject(ClcObject object) {
        selected = object instanceof PersistenceStructure ? (PersistenceStructure) object : null;
        field.setText(object == null ? "" : object.getName());
    }

    /** The user picks the object, when the restrictor allows it. */
    public void choose(ClcObject object) {
        MultiSelectRestrictor restrictor = getMultiSelector();
        if (restrictor == null || restrictor.canAddObject(new ClcObject[0], object)) {
            setSelectedObject(object);
            objectChosen(selected);
        }
    }
}
