// Stand-in for the workbench's ObjectSelectorDialog: picks objects of the workspace that the restrictor allows.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ObjectSelectorDialog extends ClcDialog {
    private static final long serialVersionUID = 1L;
    private final MultiSelectRestrictor restrictor;
    private final JList<ClcObject> list;
    private ClcObject[] selected = new ClcObject[0];

    public ObjectSelectorDialog(Window owner, String okText, String cancelText, WorkbenchManager manager, MultiSelectRestrictor restrictor) {
        super(owner, okText, cancelText, null);
        this.restrictor = restrictor;
        list = new JList<>(manager.getWorkspaceManager().getCurrentWorkspace().getOpenedObjects().toArray(new ClcObject[0]));
        setComponent(new JScrollPane(list));
    }

    /** Takes the picked objects the restrictor allows, one after the other. */
    @Override
    protected void confirmPressed() {
        List<ClcObject> kept = new ArrayList<>();
        for (ClcObject o : list.getSelectedValuesList()) {
            if (restrictor.canAddObject(kept.toArray(new ClcObject[0]), o)) {
                kept.add(o);
            }
        }
        selected = kept.toArray(new ClcObject[0]);
        super.confirmPressed();
    }

    /** The objects picked when the user confirmed. */
    public ClcObject[] getSelectedObjects() {
        return selected.clone();
    }
}
