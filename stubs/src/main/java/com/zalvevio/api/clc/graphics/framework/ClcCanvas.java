// Stand-in for the workbench's ClcCanvas: draws its drawings one below the other, at their scale.
package com.zalvevio.api.clc.graphics.framework;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

public class ClcCanvas extends JComponent {
    private static final long serialVersionUID = 1L;
    public static final int STRETCH_NONE = 0;
    public static final int STRETCH_FIXED_ASPECT_RATIO = 1;

    private final List<RootDrawingNode> children = new ArrayList<>();
    private final ClcScrollPane scrollPane = new ClcScrollPane(this);
    private int stretchMode = STRETCH_NONE;

    public void addChild(RootDrawingNode node) {
        children.add(node);
        revalidate();
        repaint();
    }

    public List<RootDrawingNode> getChildren() {
        return new ArrayList<>(children);
    }

    public ClcScrollPane getScrollPane() {
        return scrollPane;
    }

    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
    }

    public int getStretchMode() {
        return stretchMode;
    }

    @Override
    public Dimension getPreferredSize() {
        int w = 0;
        int h = 0;
        for (RootDrawingNode n : children) {
            w = Math.max(w, (int) (n.getSize().width * n.getScaleX()));
            h += (int) (n.getSize().height * n.getScaleY());
        }
        return new Dimension(w, h);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        for (RootDrawingNode n : children) {
            Graphics2D child = (Graphics2D) g2.create();
            child.scale(n.getScaleX(), n.getScaleY());
            n.paint(child);
            child.dispose();
            g2.translate(0, n.getSize().height * n.getScaleY());
        }
        g2.dispose();
    }
}
