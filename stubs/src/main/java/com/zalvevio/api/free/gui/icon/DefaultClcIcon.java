// Stand-in for the workbench's DefaultClcIcon: the art is the host's, so every icon is a blank placeholder.
package com.zalvevio.api.free.gui.icon;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class DefaultClcIcon implements ClcIcon {
    private final String name;

    public DefaultClcIcon(String name) {
        this.name = name;
    }

    @Override
    public String getIconName() {
        return name;
    }

    @Override
    public Icon getIcon() {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
            }

            @Override
            public int getIconWidth() {
                return 16;
            }

            @Override
            public int getIconHeight() {
                return 16;
            }
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
