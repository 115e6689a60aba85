// Stand-in for the workbench's PersistenceBrowser: a field showing the objects chosen from the navigation area for a workflow input.
package com.zalvevio.progene.workflow.editor;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.PersistenceMultiStructureBrowser;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;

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
}
