// Stand-in for the workbench's exception handler register: the handler that reports a kind of exception to the user.
package com.zalvevio.api.free.gui.dialog;

public class ExceptionHandlerRegister {
    private final GuiExceptionHandler handler = new GuiExceptionHandler();

    /** The handler for the exception type; the stand-in has one for all. */
    public GuiExceptionHandler getHandler(Class<? extends Throwable> type) {
        return handler;
    }
}
