/*
 * A JPanel on a GridBagLayout that stacks components top to bottom in rows. Each row holds either
 * one component spanning both columns or a left/right pair. Three reusable constraint objects
 * share one row index, and incY moves all of them down after every add. clear() removes every
 * component and rebuilds the constraints at row 0.
 */
package com.zalvevio.genomics.actions.trim;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** Panel that lays out components in left-aligned rows of one or two columns.
 */

public final class LeftAlignedLayout extends JPanel {

	private static final long serialVersionUID = -7888512134187682665L;
	/**
	 * These three constraints are kept on the same gridy by incY, so they must only be changed
	 * together or rebuilt by clear().
	 */
	private  GridBagConstraints left;
    private  GridBagConstraints right;
    private  GridBagConstraints wholewidth;

    /**
     * FILL_TO_FIT equals GridBagConstraints.NONE and FILL_ACROSS equals HORIZONTAL, because id
     * returns its argument unchanged; callers pass these as the fill argument.
     */
    public static final int FILL_TO_FIT = id(GridBagConstraints.NONE);
	public static final int FILL_ACROSS = id(GridBagConstraints.HORIZONTAL);

    private static int id(int i) {
    	return i;
    }


	public LeftAlignedLayout() {
        setLayout(new GridBagLayout());
        clear();
    }

	/**
	 * When alignNorth is true, the left column and full-width rows anchor top-left. The right
	 * column keeps its WEST anchor.
	 */
	public LeftAlignedLayout(boolean alignNorth) {
        this();
        if (alignNorth) {
            left.anchor = GridBagConstraints.NORTHWEST;
            wholewidth.anchor = GridBagConstraints.NORTHWEST;
        }
    }

	public void setTitledBorder(String title) {
	  setBorder(BorderFactory.createTitledBorder(title));
	}

    public void addComp(JComponent comp) {
        add(comp, wholewidth);
        incY();
    }

    public void addComp(JComponent comp, int fill) {
		// The fill is overridden for this single add and then restored to HORIZONTAL, so later
		// addComp(comp) calls keep the default.
		wholewidth.fill = fill;
        add(comp, wholewidth);
        incY();
		//reset back to the default
		wholewidth.fill = GridBagConstraints.HORIZONTAL;
    }

    public void addComps(JComponent comp1, JComponent comp2, int fill) {
        add(comp1, left);
		right.fill = fill;
		// Only FILL_ACROSS gives the right column weightx 1.0, so it takes up spare width.
		// GridBagLayout copies constraints on add, so the reset below does not affect comp2.
		if (fill == FILL_ACROSS)
			right.weightx = 1.0;
        add(comp2, right);
		//reset back to the default
		right.fill = FILL_TO_FIT;
		right.weightx = 0.0;
        incY();
    }

	public void addComps(JComponent comp1, JComponent comp2) {
		addComps(comp1, comp2, FILL_TO_FIT);
    }

    private void incY() {
        left.gridy++;
        right.gridy++;
        wholewidth.gridy++;
    }

    public void clear() {
        this.removeAll();
        // Paired rows get a top inset of CENTRAL_V_GAP and full-width rows get none. All rows have
        // 2px left padding, and the right column and full-width rows also have 2px right padding.
        left = new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(CENTRAL_V_GAP, 2, 0, 0), 0, 0);
        right = new GridBagConstraints(1, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(CENTRAL_V_GAP, 2, 0, 2), 0, 0);
        wholewidth = new GridBagConstraints(0, 0, 2, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0);
    }

	static final int CENTRAL_V_GAP = 1;
}
