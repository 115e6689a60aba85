/*
 * List-selector model that offers the distinct species found in a sequence list and keeps the
 * user's ordered choice across changes of that list. availableItems holds the sorted species
 * names. unselectedItems and selectedItems hold indices into that same list.
 * checkAvailableUpToDate reloads species through the injected executor only when the key's URL
 * differs from availableForUrl. The reload remaps both index lists by name and parks selected
 * species that vanish in lostSelections, so they can return if a later list contains them. Change
 * events fire only when the ordered selected species list actually changes, or on a non-identity
 * permutation.
 */
package com.zalvevio.genomics.smallrnaanalysis.species;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.math.permutation.Permutation;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.iterator.MovableSequenceIterator;
import com.zalvevio.api.base.util.primitive.ints.IntegerCollections;
import com.zalvevio.api.base.util.primitive.ints.IntegerList;
import com.zalvevio.api.clc.gui.components.listselector.AbstractListSelectorModel;
import com.zalvevio.api.clc.gui.components.listselector.IntegerListModel;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.genomics.base.smallrnaanalysis.MirBaseSequenceInterpreter;
import com.zalvevio.genomics.base.smallrnaanalysis.parameter.keys.SequenceListKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;

import org.apache.commons.lang3.StringUtils;

/**
 * The model for selecting species.
 */
public class SpeciesListSelectorModel extends AbstractListSelectorModel<String> {
	/** The sequence list from which species are determined */
	private final SequenceListKey sequenceListKey;
	private final ApplicationContext applicationContext;
	private final SpeciesListSelectorExecutor executor;

	private final ArrayListModel availableItems = new ArrayListModel();
	/**
	 * Both index lists point into availableItems, so after availableItems.replaceBy both must be
	 * replaced before any element is read through them.
	 */
	private final IntegerListModel<String> unselectedItems = new IntegerListModel<String>(availableItems, IntegerCollections.mutableListOf(), true);
	private final IntegerListModel<String> selectedItems = new IntegerListModel<String>(availableItems, IntegerCollections.mutableListOf(), false);

	/** Species that are not currently available; these are retained when available items are updated */
	private final Collection<String> lostSelections = new ArrayList<String>();

	/** The URL for which the available species is currently up-to-date; null when not up-to-date */
	private ClcUrlBean availableForUrl;

	public SpeciesListSelectorModel(SequenceListKey sequenceListKey,
			ApplicationContext applicationContext,
			SpeciesListSelectorExecutor executor)
	{
		this.sequenceListKey = sequenceListKey;
		this.applicationContext = applicationContext;
		this.executor = executor;
	}

	/**
	 * A null URL empties the available list without touching availableForUrl, so every selected
	 * species moves to lostSelections. Choosing the same list again later triggers no reload,
	 * because the URL still matches.
	 */
	private void checkAvailableUpToDate() {
		ClcUrlBean curSelection = (ClcUrlBean) sequenceListKey.get();
		if (curSelection == null) {
			doSetAvailable(Collections.<String>emptySet());
		}
		else if (availableForUrl == null || !availableForUrl.equals(curSelection)) {
			determineAndSetAvailable();
			availableForUrl = curSelection;
		}
	}

	/**
	 * The species are sorted alphabetically. An unresolvable sequence list yields no species, just
	 * like an empty one.
	 */
	private void determineAndSetAvailable() {
		SequenceList sequenceList = sequenceListKey.getSequenceList(applicationContext);
		Set<String> selectionOptionsSet;
		if (sequenceList != null) {
			LoadAvailableSpeciesExecutable executable = new LoadAvailableSpeciesExecutable(sequenceList);
			executor.execute("Loading species", executable);
			selectionOptionsSet = executable.getResult();
		}
		else {
			selectionOptionsSet = Collections.emptySet();
		}
		List<String> selectionOptionsList = new ArrayList<String>(selectionOptionsSet);
		Collections.sort(selectionOptionsList);
		doSetAvailable(selectionOptionsList);
	}

	/**
	 * Remaps selections by name. Example: selected [b, x] and new items [a, b, c] keeps b at index
	 * 1 and records x as lost, but since b survived, the lost list is cleared and x is forgotten.
	 * If only x had been selected, it stays lost, and a later list [x, y] with nothing selected
	 * restores it at index 0.
	 */
	private void doSetAvailable(Collection<String> items) {
		List<String> newItems = new ArrayList<String>(items);

		// Figure out which selected species should be retained
		IntegerList newSelectedItems = IntegerCollections.mutableListOf();
		int n = selectedItems.getSize();
		for (int i = 0; i < n; i++) {
			String selectedItem = selectedItems.getElementAt(i);
			int newIndex = newItems.indexOf(selectedItem);
			if (0 <= newIndex) {
				newSelectedItems.add(newIndex);
			}
			else if (!lostSelections.contains(selectedItem)) {
				lostSelections.add(selectedItem);
			}
		}

		// If we lost all the selected items previously, restore them (if possible)
		// UNLESS any species is currently selected
		if (lostSelections.size() > 0) {
			if (newSelectedItems.isEmpty()) {
				for (String lostSelection : lostSelections) {
					int newIndex = newItems.indexOf(lostSelection);
					if (0 <= newIndex) {
						newSelectedItems.add(newIndex);
					}
				}
			}
			else {
				// Forget the lost selection now that something has been reselected
				lostSelections.clear();
			}
		}

		// Do the same to unselected items
		IntegerList newUnselectedItems = IntegerCollections.mutableListOf();
		int n1 = unselectedItems.getSize();
		for (int i = 0; i < n1; i++) {
			String unselectedItem = unselectedItems.getElementAt(i);
			int newIndex = newItems.indexOf(unselectedItem);
			if (0 <= newIndex) {
				newUnselectedItems.add(newIndex);
			}
		}
		// Indices in neither list are appended to the unselected list, so newly available species
		// follow the previously unselected ones, which keep their old order.
		int n2 = newItems.size();
		for (int i = 0; i < n2; i++) {
			if (!newSelectedItems.contains(i) && !newUnselectedItems.contains(i)) {
				newUnselectedItems.add(i);
			}
		}

		// Captured before the backing list is replaced, because the selected names are read
		// through indices into availableItems.
		List<String> oldSelectedSpecies = getSelectedSpecies();

		// Set the new items
		availableItems.replaceBy(newItems);
		unselectedItems.replaceBy(newUnselectedItems);
		selectedItems.replaceBy(newSelectedItems);
		availableItems.fireAllChanged();
		unselectedItems.fireAllChanged();
		selectedItems.fireAllChanged();

		List<String> newSelectedSpecies = getSelectedSpecies();
		if (!newSelectedSpecies.equals(oldSelectedSpecies)) {
			fireChangeEvent();
		}
	}

	/**
	 * isEagerLoadOfSpecies returns true, so this always reloads when the sequence-list URL
	 * changed.
	 */
	public void updateIfEager() {
		if (isEagerLoadOfSpecies()) {
			checkAvailableUpToDate();
		}
	}

	@Override
	public void setAvailableItems(Collection<? extends String> items) {
		throw new UnsupportedOperationException("Did not expect this to be called");
	}

	/**
	 * When the species list matches the current URL, names are mapped onto existing indices.
	 * Otherwise the given selection becomes the entire available list, and availableForUrl is
	 * cleared so the next check reloads.
	 */
	public void setSelection(Collection<? extends String> selection) {
		ClcUrlBean curSelection = (ClcUrlBean) sequenceListKey.get();
		List<String> oldSelectedSpecies = getSelectedSpecies();
		if (availableForUrl != null && availableForUrl.equals(curSelection)) {
			setSelectionWhenAvailableUpToDate(selection);
		}
		else {
			setSelectionWhenAvailableNotUpToDate(selection);
		}
		List<String> newSelectedSpecies = getSelectedSpecies();
		if (!newSelectedSpecies.equals(oldSelectedSpecies)) {
			fireChangeEvent();
		}
	}

	/**
	 * Example: available [a, b, c] and selection [c, a, z] first give selected [0, 2] and
	 * unselected [1]. The reordering pass then gives [2, 0], following the selection's order. z is
	 * dropped because it is not available.
	 */
	private void setSelectionWhenAvailableUpToDate(Collection<? extends String> selection) {
		List<String> newSelection = new ArrayList<String>(selection);

		// Make lists of selected and unselected elements
		IntegerList newSelectedItems = IntegerCollections.mutableListOf();
		IntegerList newUnselectedItems = IntegerCollections.mutableListOf();
		int n = availableItems.getSize();
		for (int i = 0; i < n; i++) {
			if (selection.contains(availableItems.getElementAt(i))) {
				newSelectedItems.add(i);
			}
			else {
				newUnselectedItems.add(i);
			}
		}
		unselectedItems.replaceBy(newUnselectedItems);
		selectedItems.replaceBy(newSelectedItems);

		// Then, make a new selectedItems that matches the order in newSelection
		IntegerList orderedSelectedItems = IntegerCollections.mutableListOf();
		for (int k = 0; k < newSelection.size(); k++) {
			String item = newSelection.get(k);
			int n1 = selectedItems.getSize();
			for (int i = 0; i < n1; i++) {
				if (item.equals(selectedItems.getElementAt(i))) {
					orderedSelectedItems.add(selectedItems.getBaseIndex(i));
					break;
				}
			}
		}
		selectedItems.replaceBy(orderedSelectedItems);

		unselectedItems.fireAllChanged();
		selectedItems.fireAllChanged();
	}

	/**
	 * Every given value is selected and nothing is unselected, so the user sees exactly the stored
	 * values until the list is reloaded.
	 */
	private void setSelectionWhenAvailableNotUpToDate(Collection<? extends String> selection) {
		availableItems.replaceBy(selection);
		availableForUrl = null;
		IntegerList newSelectedItems = IntegerCollections.mutableListOf();
		for (int i = 0; i < selection.size(); i++) {
			newSelectedItems.add(i);
		}
		selectedItems.replaceBy(newSelectedItems);
		unselectedItems.replaceBy(IntegerCollections.EMPTY_LIST);
		availableItems.fireAllChanged();
		unselectedItems.fireAllChanged();
		selectedItems.fireAllChanged();
	}

	@Override
	public ListModel<String> getAvailableItems() {
		// Reading the available or unselected items can trigger a species load, but reading the
		// selected items cannot.
		checkAvailableUpToDate();
		return availableItems;
	}

	@Override
	public ListModel<String> getSelectedItems() {
		return selectedItems;
	}

	@Override
	public ListModel<String> getUnselectedItems() {
		checkAvailableUpToDate();
		return unselectedItems;
	}

	@Override
	public void select(int start, int end) {
		move(unselectedItems, start, end, selectedItems);
		onUserSelection();
	}

	@Override
	public void deselect(int start, int end) {
		move(selectedItems, start, end, unselectedItems);
		onUserSelection();
	}

	/** Called when the user changes the selection */
	private void onUserSelection() {
		// If species are reselected, there is no point in restoring earlier selections
		lostSelections.clear();
	}

	@Override
	public void permuteSelected(Permutation p) {
		if (!p.isRearrangement()) {
			throw new IllegalArgumentException("Cannot add or remove items with permutation");
		}
		if (p.isIdentity()) {
			return;
		}
		selectedItems.permute(p);
		fireChangeEvent();
	}

	private List<String> getSelectedSpecies() {
		int size = selectedItems.getSize();
		List<String> result = new ArrayList<String>(size);
		for (int i = 0; i < size; i++) {
			String s = selectedItems.getElementAt(i);
			result.add(s);
		}
		return result;
	}

	/** Executes a {@link SpeciesListSelectorExecutable} in some mode */
	public interface SpeciesListSelectorExecutor {
		void execute(String message, SpeciesListSelectorExecutable executable);
	}

	public interface SpeciesListSelectorExecutable {
		void run(Activity activity) throws InterruptedException;
	}

	private static class ArrayListModel extends AbstractListModel<String> {
		private static final long serialVersionUID = 1L;

		private final List<String> list = new ArrayList<String>();

		@Override
		public int getSize() {
			return list.size();
		}

		@Override
		public String getElementAt(int index) {
			return list.get(index);
		}

		public void replaceBy(Collection<? extends String> c) {
			list.clear();
			list.addAll(c);
		}

		public void fireAllChanged() {
			// For an empty list this fires the range 0 to -1.
			fireContentsChanged(this, 0, getSize() - 1);
		}
	}

	/**
	 * Collects the distinct, non-blank species of all sequences into a set, which getResult
	 * exposes after run.
	 */
	private static class LoadAvailableSpeciesExecutable implements SpeciesListSelectorExecutable {
		private final SequenceList sequenceList;
		private final Set<String> result = new HashSet<String>();

		public LoadAvailableSpeciesExecutable(SequenceList sequenceList) {
			this.sequenceList = sequenceList;
		}

		@Override
		public void run(Activity activity) throws InterruptedException {
			// Progress is reported and stopping is checked at indices 0, 1000, 2000 and so on; for
			// 2500 sequences that is three times. checkStop may end the load with
			// InterruptedException.
			int progressFrequency = 1000;
			int sequenceCount = sequenceList.size();
			int curIndex = 0;
			MovableSequenceIterator iterator = sequenceList.getSequenceIterator();
			while (iterator.hasNext()) {
				Sequence sequence = iterator.next();
				String species = MirBaseSequenceInterpreter.getSpecies(sequence);
				if (StringUtils.isNotBlank(species)) {
					result.add(species);
				}
				// Report progress and check for cancellation periodically
				if (curIndex % progressFrequency == 0) {
					activity.setProgress(curIndex, sequenceCount);
					activity.checkStop();
				}
				curIndex++;
			}
		}

		public Set<String> getResult() {
			return result;
		}
	}

	/**
	 * The constant true makes updateIfEager always check for a reload, and makes the busy window
	 * look for a dialog open on top of the wizard.
	 */
	public static boolean isEagerLoadOfSpecies() {
		return true;
	}
}
