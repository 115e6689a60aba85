// Stand-in for the workbench's RootDrawingNode: a drawing placed on a canvas, drawn at its scale.
package com.zalvevio.api.clc.graphics.framework;

import java.awt.Dimension;
import java.awt.Graphics2D;

public abstract class RootDrawingNode {
    private double scaleX = 1;
    private double scaleY = 1;

    public void setScale(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    /** The size of the drawing at scale 1. */
    public abstract Dimension getSize();

    /** Draws at scale 1; the canvas applies the scale. */
    public abstract void paint(Graphics2D g);
}
