// Stand-in for the workbench's main frame services: the status line the main window shows messages in.
package com.zalvevio.api.free.workbench;

public class MainFrame {
    private String statusText = "";

    /** Shows the text in the status line, for the given milliseconds or until replaced. */
    public synchronized void postInformation(String text, boolean highlight, int millis) {
        statusText = text;
    }

    public synchronized String getStatusText() {
        return statusText;
    }
}
