// Stand-in for the workbench's ClcIcon: an icon by its name in the workbench's art.
package com.zalvevio.api.free.gui.icon;

import javax.swing.Icon;

public interface ClcIcon {
    String getIconName();

    Icon getIcon();
}
