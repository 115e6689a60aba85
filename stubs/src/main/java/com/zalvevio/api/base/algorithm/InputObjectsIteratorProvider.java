// Stand-in for the workbench's source of an algorithm's input objects.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.free.datatypes.ClcObject;

public interface InputObjectsIteratorProvider {
    KnownEndIterator<ClcObject> getInputObjectsIterator();
}
