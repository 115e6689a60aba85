// Stand-in for the workbench's PersistenceBrowser: a field showing the objects chosen from the navigation area for a workflow input.
package com.zalvevio.progene.workflow.editor;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.PersistenceMultiStructureBrowser;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class PersistenceBrowser extends PersistenceMultiStructureBrowser {
    private static final long serialVersionUID = 1L;

    public PersistenceBrowser(WorkbenchManager manager) {
        super(manager);
    }

    /** The URLs of the chosen objects, as reference URLs where they are reference data. */
    public List<ClcUrlBean> getSelectedUrlsTryResolveToReferences() {
        List<ClcUrlBean> result = new ArrayList<>();
        for (ClcObject o : getSelectedObjects()) {
            result.add(ReferenceDataItemLoader.getUrlBean(o));
        }
        return result;
    }

    /** Opens the chooser over the parent; the user's choice comes to objectsSelected. */
    public void showBrowser(Component parent) {
        setVisible(true);
        javax.swing.JDialog dialog = new javax.swing.JDialog(parent == null ? null : javax.swing.SwingUtilities.getWindowAncestor(parent), "Select from Navigation Area",
                java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        com.zalvevio.api.free.gui.components.NavigationAreaList list = new com.zalvevio.api.free.gui.components.NavigationAreaList(getMultiSelector());
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        ok.addActionListener(e -> {
            choose(list.getChosen());
            dialog.dispose();
        });
        javax.swing.JButton cancel = new javax.swing.JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(new javax.swing.JScrollPane(list), java.awt.BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        dialog.setSize(500, 400);
        dialog.setVisible(true);
    }
}
