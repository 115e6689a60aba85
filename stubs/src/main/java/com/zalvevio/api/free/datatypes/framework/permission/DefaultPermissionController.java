// Stand-in for the workbench's DefaultPermissionController: marks an algorithm that takes the default permission checks.
package com.zalvevio.api.free.datatypes.framework.permission;

public interface DefaultPermissionController {
}
