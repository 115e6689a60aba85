// Stand-in for the workbench's MultiSelectRestrictor: decides which objects may be chosen as input.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.icon.ClcIcon;

public interface MultiSelectRestrictor {
    boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject);

    /** Whether the selection is complete enough to go on: by default, something is selected. */
    default boolean verifySelection(ClcObject[] objs) {
        return objs.length > 0;
    }

    default String getRestrictionDescription() {
        return "Select input";
    }

    /** Whether an entry of the navigation area may be picked. */
    default boolean persistenceStructureSelected(PersistenceStructure persistenceStructure) {
        return persistenceStructure.getObject() == null || canAddObject(new ClcObject[0], persistenceStructure.getObject());
    }

    /** Whether the folder is shown in the chooser. */
    default boolean showContainer(PersistenceContainer container) {
        return true;
    }

    /** The chooser's icon, or null. */
    default ClcIcon getIcon() {
        return null;
    }

    /** Why the last object or selection was refused, or an empty text. */
    default String getLastRefusal() {
        return "";
    }
}
