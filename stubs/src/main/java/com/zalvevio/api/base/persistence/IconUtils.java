// Stand-in for the workbench's IconUtils: an image drawn at a fraction of its pixel size.
package com.zalvevio.api.base.persistence;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import javax.swing.Icon;

public final class IconUtils {
    private IconUtils() {
    }

    /** An icon of the given logical size, painted from an image with scale times as many pixels. */
    public static class ScaledIcon implements Icon {
        private final Image image;
        private final int width;
        private final int height;

        public ScaledIcon(Image image, int width, int height, int scale) {
            this.image = image;
            this.width = width;
            this.height = height;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.drawImage(image, x, y, width, height, c);
        }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }
    }
}
