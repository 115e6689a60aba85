// Stand-in for the workbench's ClcStack: a stack, last pushed first.
package com.zalvevio.api.free.datatypes.framework.history;

import java.util.ArrayDeque;

public class ClcStack<T> extends ArrayDeque<T> {
    private static final long serialVersionUID = 1L;
}
