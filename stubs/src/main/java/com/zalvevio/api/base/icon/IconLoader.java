// Stand-in for the workbench's IconLoader: the images are the host's art, so each is a blank placeholder of a fixed size.
package com.zalvevio.api.base.icon;

import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

public class IconLoader {
    private IconLoader() {
    }

    /** A blank image named by the path. */
    public static ImageIcon loadIcon(String path) {
        ImageIcon icon = new ImageIcon(new BufferedImage(400, 120, BufferedImage.TYPE_INT_ARGB));
        icon.setDescription(path);
        return icon;
    }
}
