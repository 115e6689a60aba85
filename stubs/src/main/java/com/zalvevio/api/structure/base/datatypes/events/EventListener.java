// Stand-in for the workbench's EventListener: receives events of a type.
package com.zalvevio.api.structure.base.datatypes.events;

public interface EventListener<T> {
    void eventReceived(T event);
}
