/*
 * Holds the navigator's single selected structure and derives from it the current objects and the
 * current persistence model. All access is synchronized on the navigator, so one thread can set
 * the selection while another reads it.
 */
package com.zalvevio.plugins.persistencemodelnavigator;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.framework.navigation.PersistenceNavigator;

/**
 * The navigator of the mounted locations: one structure is selected at a time, and the actions
 * work on its object and its location.
 */
public class PersistenceModelNavigator implements PersistenceNavigator {

	private PersistenceStructure selected;

	@Override
	public synchronized void setSelectedStructure(PersistenceStructure structure) {
		selected = structure;
	}

	public synchronized PersistenceStructure getSelectedStructure() {
		return selected;
	}

	/**
	 * The selected object; a selected folder or location has none.
	 */
	@Override
	public synchronized ClcObject[] getCurrentObjects() {
		// Returns an empty array, never null, when nothing is selected or the selected structure
		// holds no object.
		if (selected == null || selected.getObject() == null) {
			return new ClcObject[0];
		}
		return new ClcObject[] {selected.getObject()};
	}

	@Override
	public synchronized PersistenceModel getCurrentPersistenceModel() {
		PersistenceStructure current = selected;
		// Walks up the parents until it finds a PersistenceModel. The selection itself counts if
		// it is one.
		while (current != null && !(current instanceof PersistenceModel)) {
			current = current.getParent();
		}
		// When no ancestor is a model, a selected container supplies its model directly. Otherwise
		// the result is null.
		if (current == null && selected instanceof PersistenceContainer) {
			return ((PersistenceContainer) selected).getPersistenceModel();
		}
		return (PersistenceModel) current;
	}
}
