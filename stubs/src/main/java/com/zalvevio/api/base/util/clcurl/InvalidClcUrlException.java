// Stand-in for the workbench's InvalidClcUrlException: a text that is not a URL the workbench knows.
package com.zalvevio.api.base.util.clcurl;

public class InvalidClcUrlException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidClcUrlException(String message) {
        super(message);
    }
}
