// Stand-in for the workbench's HeadlessPlotExportProviderRegistry: the registered plot providers; exporting an object's plot without an editor draws it into an image (PNG) of the plot's size.
package com.zalvevio.api.clc.exportplugins.pdf;

import com.zalvevio.api.clc.graphics.framework.RootDrawingNode;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public final class HeadlessPlotExportProviderRegistry {
    private static final List<HeadlessPlotExportProvider> PROVIDERS = new ArrayList<>();

    private HeadlessPlotExportProviderRegistry() {
    }

    public static synchronized void register(HeadlessPlotExportProvider provider) {
        PROVIDERS.add(provider);
    }

    /** Writes the plot of the object to a PNG file; false when no provider can export it. */
    public static boolean export(ClcObject object, File file) throws IOException {
        HeadlessPlotExportProvider provider = null;
        synchronized (HeadlessPlotExportProviderRegistry.class) {
            for (HeadlessPlotExportProvider p : PROVIDERS) {
                if (provider == null && p.canExport(object)) {
                    provider = p;
                }
            }
        }
        if (provider == null) {
            return false;
        }
        RootDrawingNode plot = provider.createPlot(object);
        Dimension size = plot.getSize();
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        plot.paint(g);
        g.dispose();
        return ImageIO.write(image, "png", file);
    }

    /** Forgets the providers, as when the workbench starts again. */
    public static synchronized void reset() {
        PROVIDERS.clear();
    }
}
