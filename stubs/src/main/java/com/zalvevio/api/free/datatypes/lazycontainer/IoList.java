// Stand-in for the workbench's IoList: a list whose elements may be read from disk as they are needed.
package com.zalvevio.api.free.datatypes.lazycontainer;

import java.util.ArrayList;
import java.util.List;

public interface IoList<T> extends List<T> {
    /** An IoList held in memory. */
    class InMemory<T> extends ArrayList<T> implements IoList<T> {
        private static final long serialVersionUID = 1L;
    }
}
