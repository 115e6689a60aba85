// Stand-in for the workbench's OperationNotAllowedException: the navigation area refused an operation.
package com.zalvevio.api.base.persistence;

public class OperationNotAllowedException extends PersistenceException {
    private static final long serialVersionUID = 1L;

    public OperationNotAllowedException(String message) {
        super(message);
    }

    public OperationNotAllowedException(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationNotAllowedException(Throwable cause) {
        super(cause);
    }
}
