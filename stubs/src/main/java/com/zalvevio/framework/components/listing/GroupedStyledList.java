// Stand-in for the workbench's GroupedStyledList: a list of captioned groups, each followed by its entries; entries can be selected.
package com.zalvevio.framework.components.listing;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.clc.gui.listing.GroupedStyledListContentsProvider;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class GroupedStyledList<G, E> extends JPanel {
    private static final long serialVersionUID = 1L;

    private final transient GroupedStyledListContentsProvider<G, E> provider;
    private final DefaultListModel<Row> model = new DefaultListModel<>();
    private final JList<Row> list = new JList<>(model);
    private final transient List<GroupedStyledListSelectionListener<E>> listeners = new ArrayList<>();

    /** A row: a group's caption, or an entry. */
    private final class Row {
        private final Object item;
        private final boolean group;

        Row(Object item, boolean group) {
            this.item = item;
            this.group = group;
        }

        @Override
        public String toString() {
            String caption = captionOf(item);
            return group ? caption.toUpperCase() : "    " + caption;
        }
    }

    public GroupedStyledList(GroupedStyledListContentsProvider<G, E> provider) {
        super(new BorderLayout());
        this.provider = provider;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                fireSelection();
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** The caption of a reference data entry or group, else the item's text. */
    private static String captionOf(Object item) {
        if (item instanceof ReferenceDataDialogEntry) {
            return ((ReferenceDataDialogEntry) item).getCaption();
        }
        if (item instanceof ReferenceDataDialogEntryGroup) {
            return ((ReferenceDataDialogEntryGroup) item).getCaption();
        }
        return String.valueOf(item);
    }

    public void addListener(GroupedStyledListSelectionListener<E> listener) {
        listeners.add(listener);
    }

    /** Reads the groups and entries again; the selected entry stays selected when it is still there. */
    public void populate() {
        E selected = getSelectedEntryModel();
        model.clear();
        for (G group : provider.getGroups()) {
            model.addElement(new Row(group, true));
            for (E entry : provider.getEntries(group)) {
                model.addElement(new Row(entry, false));
            }
        }
        if (selected != null) {
            selectEntry(selected);
        }
    }

    @SuppressWarnings("unchecked")
    public E getSelectedEntryModel() {
        Row row = list.getSelectedValue();
        return row == null || row.group ? null : (E) row.item;
    }

    /** Selects the entry that is the same as the given one; false when there is none. */
    public boolean selectEntry(E entry) {
        for (int i = 0; i < model.size(); i++) {
            Row row = model.get(i);
            if (!row.group && same(row.item, entry)) {
                list.setSelectedIndex(i);
                list.ensureIndexIsVisible(i);
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof ReferenceDataDialogEntry && b instanceof ReferenceDataDialogEntry) {
            return ((ReferenceDataDialogEntry) a).isSameAs((ReferenceDataDialogEntry) b);
        }
        return a.equals(b);
    }

    /** Selects the first entry. */
    public void selectFirst() {
        for (int i = 0; i < model.size(); i++) {
            if (!model.get(i).group) {
                list.setSelectedIndex(i);
                return;
            }
        }
    }

    /** Selects the first entry of the first group that has one. */
    public void selectFirstGroup() {
        selectFirst();
    }

    public SelectPreviousOutcome selectPrevious() {
        int index = list.getSelectedIndex();
        if (index < 0) {
            return SelectPreviousOutcome.NOTHING_SELECTED;
        }
        for (int i = index - 1; i >= 0; i--) {
            if (!model.get(i).group) {
                list.setSelectedIndex(i);
                return SelectPreviousOutcome.SELECTED_PREVIOUS;
            }
        }
        return SelectPreviousOutcome.ALREADY_AT_FIRST;
    }

    /** Moves the selection to the next entry. */
    public void selectNext() {
        for (int i = list.getSelectedIndex() + 1; i < model.size(); i++) {
            if (!model.get(i).group) {
                list.setSelectedIndex(i);
                return;
            }
        }
    }

    /** Shows the changed, added and deleted entries; true when entries of this list were added. */
    public boolean onEntryEvent(ReferenceDataDialogEntryEvent event) {
        populate();
        for (Pair<?, ReferenceDataDialogEntry> added : event.getAddedEntries()) {
            for (int i = 0; i < model.size(); i++) {
                if (!model.get(i).group && same(model.get(i).item, added.right())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean requestFocusInWindow() {
        return list.requestFocusInWindow();
    }

    private void fireSelection() {
        E selected = getSelectedEntryModel();
        for (GroupedStyledListSelectionListener<E> l : new ArrayList<>(listeners)) {
            if (selected == null) {
                l.onNoEntrySelected();
            } else {
                l.onEntrySelected(selected);
            }
        }
    }

    /** The captions of the rows, groups in capitals and entries indented, as shown. */
    public List<String> getRowTexts() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            result.add(model.get(i).toString());
        }
        return result;
    }
}
