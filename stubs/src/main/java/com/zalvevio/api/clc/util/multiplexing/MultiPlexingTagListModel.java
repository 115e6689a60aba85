// Stand-in for the workbench's MultiPlexingTagListModel: the tag structure of a read, the elements in read order; written as text "Linker:4;Barcode:6;Sequence:1-1000".
package com.zalvevio.api.clc.util.multiplexing;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.AbstractListModel;

public class MultiPlexingTagListModel extends AbstractListModel<MultiPlexingByTagLinker> implements Iterable<MultiPlexingByTagLinker> {
    private static final long serialVersionUID = 1L;

    /** Where the structure is edited: a tool's own wizard or a workflow. */
    public enum TagContext { STANDALONE, WORKFLOW }

    /** Told of every change of the list. */
    public abstract static class AnyChangeListener {
        public abstract void onAnyChange();
    }

    private final TagContext context;
    private final List<MultiPlexingByTagLinker> linkers = new ArrayList<>();
    private final List<AnyChangeListener> listeners = new ArrayList<>();

    public MultiPlexingTagListModel() {
        this(TagContext.STANDALONE);
    }

    public MultiPlexingTagListModel(TagContext context) {
        this.context = context;
    }

    /**
     * The structure written in the text; a text that names no elements (such as empty, "paired" or
     * "unpaired") gives the default structure, a 4 base barcode before the sequence.
     */
    public static MultiPlexingTagListModel createInstanceFromString(String s) {
        MultiPlexingTagListModel model = new MultiPlexingTagListModel();
        for (String part : s == null ? new String[0] : s.split(";")) {
            String[] f = part.trim().split(":");
            MultiPlexingByTagLinker.StandardType type = null;
            for (MultiPlexingByTagLinker.StandardType t : MultiPlexingByTagLinker.TYPES) {
                type = t.getName().equalsIgnoreCase(f[0].trim()) ? t : type;
            }
            if (type == null || f.length < 2) {
                continue;
            }
            MultiPlexingByTagLinker linker = new MultiPlexingByTagLinker();
            linker.setType(type);
            String[] range = f[1].trim().split("-");
            if (type.getFormat() == MultiPlexingByTagLinker.LinkerTypeDataFormat.FIXEDLENGTH) {
                linker.setFixedLength(Integer.parseInt(range[0]));
            } else {
                // A length range: no fixed length.
                linker.setFixedLength(0);
                linker.setMinLength(Integer.parseInt(range[0]));
                linker.setMaxLength(Integer.parseInt(range[range.length - 1]));
            }
            model.linkers.add(linker);
        }
        if (model.linkers.isEmpty()) {
            MultiPlexingByTagLinker barcode = new MultiPlexingByTagLinker();
            MultiPlexingByTagLinker sequence = new MultiPlexingByTagLinker();
            sequence.setType(MultiPlexingByTagLinker.SEQUENCE);
            sequence.setFixedLength(0);
            model.linkers.add(barcode);
            model.linkers.add(sequence);
        }
        return model;
    }

    public static MultiPlexingTagListModel createInstanceFromString(Key<String> key) {
        return createInstanceFromString(key.get());
    }

    public String serializeToString() {
        List<String> parts = new ArrayList<>();
        for (MultiPlexingByTagLinker l : linkers) {
            parts.add(l.toString());
        }
        return String.join(";", parts);
    }

    public TagContext getContext() {
        return context;
    }

    @Override
    public int getSize() {
        return linkers.size();
    }

    @Override
    public MultiPlexingByTagLinker getElementAt(int index) {
        return linkers.get(index);
    }

    public MultiPlexingByTagLinker getLinker(int index) {
        return linkers.get(index);
    }

    @Override
    public Iterator<MultiPlexingByTagLinker> iterator() {
        return new ArrayList<>(linkers).iterator();
    }

    public void addLinker(MultiPlexingByTagLinker linker) {
        linkers.add(linker);
        fireIntervalAdded(this, linkers.size() - 1, linkers.size() - 1);
        changed();
    }

    /** The linker, changed in place, is shown anew. */
    public void editLinker(MultiPlexingByTagLinker linker) {
        int i = linkers.indexOf(linker);
        if (i >= 0) {
            fireContentsChanged(this, i, i);
            changed();
        }
    }

    public void updateLinker(int index, MultiPlexingByTagLinker linker) {
        linkers.set(index, linker);
        fireContentsChanged(this, index, index);
        changed();
    }

    public void removeLinker(MultiPlexingByTagLinker linker) {
        int i = linkers.indexOf(linker);
        if (i >= 0) {
            linkers.remove(i);
            fireIntervalRemoved(this, i, i);
            changed();
        }
    }

    public void moveUp(MultiPlexingByTagLinker linker) {
        int i = linkers.indexOf(linker);
        if (i > 0) {
            linkers.add(i - 1, linkers.remove(i));
            fireContentsChanged(this, i - 1, i);
            changed();
        }
    }

    public void moveDown(MultiPlexingByTagLinker linker) {
        int i = linkers.indexOf(linker);
        if (i >= 0 && i < linkers.size() - 1) {
            linkers.add(i + 1, linkers.remove(i));
            fireContentsChanged(this, i, i + 1);
            changed();
        }
    }

    public void clear() {
        int n = linkers.size();
        linkers.clear();
        if (n > 0) {
            fireIntervalRemoved(this, 0, n - 1);
        }
        changed();
    }

    public boolean containsBarcode() {
        return getBarcodesCount() > 0;
    }

    public boolean containsSequence() {
        for (MultiPlexingByTagLinker l : linkers) {
            if (l.getType() == MultiPlexingByTagLinker.SEQUENCE) {
                return true;
            }
        }
        return false;
    }

    public int getBarcodesCount() {
        int n = 0;
        for (MultiPlexingByTagLinker l : linkers) {
            n += l.getType() == MultiPlexingByTagLinker.BARCODE ? 1 : 0;
        }
        return n;
    }

    /** The length of the barcode of that number, counting barcodes only. */
    public int getBarcodeLength(int barcodeIndex) {
        int n = 0;
        for (MultiPlexingByTagLinker l : linkers) {
            if (l.getType() == MultiPlexingByTagLinker.BARCODE && n++ == barcodeIndex) {
                return l.getFixedLength();
            }
        }
        throw new IndexOutOfBoundsException("No barcode " + barcodeIndex);
    }

    public List<? extends MultiPlexingByTagLinker.LinkerType> getAvailableLinkerTypes() {
        return MultiPlexingByTagLinker.TYPES;
    }

    /** The help page of the structure's editor; null for the tool's own page. */
    public String getHelpId() {
        return context == TagContext.WORKFLOW ? "Demultiplex_Reads_in_Workflows" : null;
    }

    public String getHelpSetName() {
        return null;
    }

    public void addListener(AnyChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnyChangeListener listener) {
        listeners.remove(listener);
    }

    private void changed() {
        for (AnyChangeListener l : new ArrayList<>(listeners)) {
            l.onAnyChange();
        }
    }
}
