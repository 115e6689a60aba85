// Stand-in for the workbench's AttributeTextAreaComponent: annotation names typed in, one a line.
package com.zalvevio.framework.components.filter;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AttributeTextAreaComponent implements AttributeFieldComponent {
    private final JTextArea area = new JTextArea(6, 20);
    private final JScrollPane pane = new JScrollPane(area);

    @Override
    public JComponent getComponent() {
        return pane;
    }

    /** The lines that are not blank, trimmed. */
    @Override
    public List<String> getValues() {
        List<String> values = new ArrayList<>();
        for (String line : area.getText().split("\n")) {
            if (!line.isBlank()) {
                values.add(line.trim());
            }
        }
        return values;
    }

    @Override
    public void setValues(List<String> values) {
        area.setText(values == null ? "" : String.join("\n", values));
    }
}
