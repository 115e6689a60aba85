// Stand-in for the fusion plot: the two partner genes as boxes joined at the breakpoint, with the supporting read count.
package com.zalvevio.genomics.base.algo.fusion.report;

import com.zalvevio.api.clc.graphics.framework.RootDrawingNode;
import com.zalvevio.genomics.base.algo.fusion.readcount.FusionDataProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class RnaFusionRootNode extends RootDrawingNode {
    private final FusionDataProvider provider;

    public RnaFusionRootNode(FusionDataProvider provider) {
        this.provider = provider;
    }

    public FusionDataProvider getProvider() {
        return provider;
    }

    /** The texts the plot shows, top to bottom. */
    public String[] getLabels() {
        String[] partners = provider.getPartners();
        return new String[]{provider.getTitle(), partners[0], partners[1], provider.getSupportingReads() + " supporting reads"};
    }

    @Override
    public Dimension getSize() {
        return new Dimension(420, 120);
    }

    @Override
    public void paint(Graphics2D g) {
        String[] labels = getLabels();
        g.setColor(Color.BLACK);
        g.drawString(labels[0], 10, 15);
        g.setColor(new Color(70, 120, 200));
        g.fillRect(10, 40, 190, 20);
        g.setColor(new Color(200, 120, 70));
        g.fillRect(200, 40, 190, 20);
        g.setColor(Color.BLACK);
        g.drawLine(200, 30, 200, 70);
        g.drawString(labels[1], 10, 85);
        g.drawString(labels[2], 200, 85);
        g.drawString(labels[3], 10, 110);
    }
}
