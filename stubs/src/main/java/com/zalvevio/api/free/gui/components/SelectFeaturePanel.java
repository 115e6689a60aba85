// Stand-in for the workbench's SelectFeaturePanel: a list of annotation types to pick from; the picked ones are kept as a comma-separated text.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SelectFeaturePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private final JList<String> list = new JList<>();

    public SelectFeaturePanel(WorkbenchManager manager, String name) {
        super(new BorderLayout());
        setName(name);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** The types offered, in alphabetical order; the selection is cleared. */
    public void setAvailableFeatures(Set<String> types) {
        list.setListData(new TreeSet<>(types).toArray(new String[0]));
    }

    /** Selects the offered types named in the comma-separated text. */
    public void setSelectedFeatures(String text) {
        List<String> wanted = Arrays.asList(getSelectedFeatures(text));
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (wanted.contains(list.getModel().getElementAt(i))) {
                indices.add(i);
            }
        }
        list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
    }

    public String getSelectedFeaturesAsText() {
        return String.join(",", list.getSelectedValuesList());
    }

    /** The types of a comma-separated text. */
    public static String[] getSelectedFeatures(String text) {
        return text == null || text.isBlank() ? new String[0] : text.trim().split("\\s*,\\s*");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
    }
}
