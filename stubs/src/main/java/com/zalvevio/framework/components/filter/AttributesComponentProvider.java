// Stand-in for the workbench's AttributesComponentProvider: makes the component annotation names are chosen in.
package com.zalvevio.framework.components.filter;

public interface AttributesComponentProvider {
    AttributeFieldComponent get();
}
