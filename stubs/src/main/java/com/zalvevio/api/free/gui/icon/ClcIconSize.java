// Stand-in for the workbench's ClcIconSize: the sizes icons are drawn at, smallest first.
package com.zalvevio.api.free.gui.icon;

public enum ClcIconSize {
    SMALL(16), MEDIUM(24), LARGE(32);

    /** The 16 pixel size, by its size. */
    public static final ClcIconSize size16 = SMALL;

    private final int size;

    ClcIconSize(int size) {
        this.size = size;
    }

    /** The width and height in pixels. */
    public int getSize() {
        return size;
    }
}
