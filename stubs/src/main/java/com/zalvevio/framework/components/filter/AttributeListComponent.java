// Stand-in for the workbench's AttributeListComponent: annotation names picked from those found.
package com.zalvevio.framework.components.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class AttributeListComponent implements AttributeFieldComponent {
    private final List<String> names = new ArrayList<>();
    private final JList<String> list;
    private final JScrollPane pane;

    public AttributeListComponent(Set<Object> attributes) {
        for (Object o : new TreeSet<>(attributes)) {
            names.add(String.valueOf(o));
        }
        list = new JList<>(names.toArray(new String[0]));
        pane = new JScrollPane(list);
    }

    @Override
    public JComponent getComponent() {
        return pane;
    }

    @Override
    public List<String> getValues() {
        return list.getSelectedValuesList();
    }

    /** Picks those of the values that are in the list. */
    @Override
    public void setValues(List<String> values) {
        List<Integer> picked = new ArrayList<>();
        for (String v : values == null ? List.<String>of() : values) {
            if (names.contains(v)) {
                picked.add(names.indexOf(v));
            }
        }
        list.setSelectedIndices(picked.stream().mapToInt(Integer::intValue).toArray());
    }
}
