// Stand-in for the workbench's Cleanupable: something that lets go of what it holds when it is closed.
package com.zalvevio.api.base.misc;

public interface Cleanupable {
    void cleanup();
}
