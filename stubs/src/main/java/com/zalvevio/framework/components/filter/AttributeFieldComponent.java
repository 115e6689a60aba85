// Stand-in for the workbench's AttributeFieldComponent: a component in which annotation names are entered or picked.
package com.zalvevio.framework.components.filter;

import java.util.List;
import javax.swing.JComponent;

public interface AttributeFieldComponent {
    JComponent getComponent();

    List<String> getValues();

    void setValues(List<String> values);
}
