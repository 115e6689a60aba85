// Stand-in for the workbench's DefaultClcIcon: the art is the host's, so every icon is a blank placeholder.
package com.zalvevio.api.free.gui.icon;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class DefaultClcIcon implements ClcIcon, Icon {
    private final String name;
    private Icon icon;

    public DefaultClcIcon(String name) {
        this.name = name;
    }

    /** An icon drawn with the given picture. */
    public DefaultClcIcon(Icon icon) {
        this((String) null);
        this.icon = icon;
    }

    @Override
    public String getIconName() {
        return name;
    }

    @Override
    public Icon getIcon() {
        if (icon != null) {
            return icon;
        }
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

    @Override
    public String toString() {
        return name;
    }
}
