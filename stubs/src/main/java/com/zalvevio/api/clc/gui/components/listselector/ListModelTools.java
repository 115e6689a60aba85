// Stand-in for the workbench's ListModelTools.
package com.zalvevio.api.clc.gui.components.listselector;

import java.util.ArrayList;
import java.util.List;
import javax.swing.ListModel;

public final class ListModelTools {
    private ListModelTools() {
    }

    /** The model's elements, in order. */
    public static <T> List<T> asTypedList(ListModel<T> model) {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            result.add(model.getElementAt(i));
        }
        return result;
    }
}
