// Stand-in for the workbench's ClcIcon: an icon by its name in the workbench's art.
package com.zalvevio.api.free.gui.icon;

import javax.swing.Icon;

public interface ClcIcon extends Icon {
    String getIconName();

    Icon getIcon();

    @Override
    default void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
        getIcon().paintIcon(c, g, x, y);
    }

    @Override
    default int getIconWidth() {
        return getIcon().getIconWidth();
    }

    @Override
    default int getIconHeight() {
        return getIcon().getIconHeight();
    }
}
