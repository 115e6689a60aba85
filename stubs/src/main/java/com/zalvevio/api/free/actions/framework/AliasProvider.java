// Stand-in for the workbench's AliasProvider: other names an action can be found under.
package com.zalvevio.api.free.actions.framework;

import java.util.Collection;

public interface AliasProvider {
    Collection<String> getAliases();
}
