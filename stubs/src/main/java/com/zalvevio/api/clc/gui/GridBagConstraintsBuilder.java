// Stand-in for the workbench's GridBagConstraintsBuilder: builds GridBagConstraints step by step; the reuse methods keep the settings for the next cell.
package com.zalvevio.api.clc.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagConstraintsBuilder {
    private final GridBagConstraints c = new GridBagConstraints();

    public GridBagConstraintsBuilder(int gridx, int gridy) {
        c.gridx = gridx;
        c.gridy = gridy;
    }

    public GridBagConstraints build() {
        return (GridBagConstraints) c.clone();
    }

    public GridBagConstraintsBuilder reuse() {
        return this;
    }

    /** The next row, the other settings kept. */
    public GridBagConstraintsBuilder reuseIncrY() {
        c.gridy++;
        return this;
    }

    /** The next column, the other settings kept. */
    public GridBagConstraintsBuilder reuseIncrX() {
        c.gridx++;
        return this;
    }

    public GridBagConstraintsBuilder size(int width, int height) {
        c.gridwidth = width;
        c.gridheight = height;
        return this;
    }

    public GridBagConstraintsBuilder width(int width) {
        c.gridwidth = width;
        return this;
    }

    public GridBagConstraintsBuilder weightx(double weight) {
        c.weightx = weight;
        return this;
    }

    public GridBagConstraintsBuilder weighty(double weight) {
        c.weighty = weight;
        return this;
    }

    public GridBagConstraintsBuilder weights(double x, double y) {
        return weightx(x).weighty(y);
    }

    public GridBagConstraintsBuilder insets(int top, int left, int bottom, int right) {
        c.insets = new Insets(top, left, bottom, right);
        return this;
    }

    public GridBagConstraintsBuilder anchorCenter() {
        c.anchor = GridBagConstraints.CENTER;
        return this;
    }

    public GridBagConstraintsBuilder anchorLineStart() {
        c.anchor = GridBagConstraints.LINE_START;
        return this;
    }

    public GridBagConstraintsBuilder fillNone() {
        c.fill = GridBagConstraints.NONE;
        return this;
    }

    public GridBagConstraintsBuilder fillBoth() {
        c.fill = GridBagConstraints.BOTH;
        return this;
    }

    public GridBagConstraintsBuilder fillHorizontal() {
        c.fill = GridBagConstraints.HORIZONTAL;
        return this;
    }
}
