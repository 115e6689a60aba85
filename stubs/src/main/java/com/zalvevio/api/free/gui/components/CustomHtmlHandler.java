// Stand-in for the workbench's CustomHtmlHandler: shows values of a type in table cells as HTML, and handles their links.
package com.zalvevio.api.free.gui.components;

import javax.swing.event.HyperlinkEvent;
import javax.swing.table.TableModel;

public interface CustomHtmlHandler<T> {
    void hyperlinkUpdate(T value, HyperlinkEvent event, TableModel model);

    String getHtml(T value);
}
