// Stand-in for the workbench's HtmlString: a table cell value shown as HTML.
package com.zalvevio.api.base.tools;

import java.io.Serializable;

public class HtmlString implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String html;

    public HtmlString(String html) {
        this.html = html;
    }

    public String getHtml() {
        return html;
    }

    @Override
    public String toString() {
        return html;
    }
}
