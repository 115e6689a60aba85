// Stand-in for the workbench's GuiExceptionHandler: reports a failed operation in a message.
package com.zalvevio.api.free.gui.dialog;

import java.awt.Component;

public class GuiExceptionHandler {
    public void showOperationFailedDialog(Component parent, Exception e, String title, String message) {
        ClcMessages.showError(parent, title, message + " (" + e.getMessage() + ")");
    }
}
