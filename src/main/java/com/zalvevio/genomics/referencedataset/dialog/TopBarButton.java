/*
 * Swing panel used as a selectable tab button in an AbstractTwoToneDialog, showing an icon on top,
 * the title in the middle and a smaller subtitle below, with a preferred width of 130. It listens
 * to its own mouse events: it shades on hover, and on release while unselected it asks the dialog
 * to select the panel named by its title. select and unselect set the selected flag and the
 * background. Hover and exit recolouring are skipped while selected, so the selection shade stays.
 */
package com.zalvevio.genomics.referencedataset.dialog;

import com.zalvevio.api.base.icon.IconLoader;
import com.zalvevio.api.free.gui.CLCStyles;
import com.zalvevio.api.free.gui.dialog.AbstractTwoToneDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class TopBarButton extends JPanel implements MouseListener {
	private static final int WIDTH = 130;
	private static final float TITLE_FONT_SIZE = 12f;
	private static final float SUB_TITLE_FONT_SIZE = 9f;
	private static final long serialVersionUID = 3932694628934706888L;
	private final Color baseColor = CLCStyles.COLOR_BASE;
	private final Color hoverColor = CLCStyles.COLOR_HOVER;
	private final Color lineColor = CLCStyles.COLOR_LINE;
	/**
	 * Passed to dialog.selectPanel on release to name the panel to select.
	 */
	private final String title;
	/**
	 * Changed only by select and unselect; while true, hover and release handling leave the button
	 * alone.
	 */
	private boolean selected = false;
	private final AbstractTwoToneDialog dialog;

	public TopBarButton(String title, String subTitle, Icon icon, AbstractTwoToneDialog dialog) {
		this.title = title;
		setLayout(new BorderLayout());
		this.dialog = dialog;

		JLabel pic = new JLabel(icon, SwingConstants.CENTER);
		add(pic, BorderLayout.NORTH);
		JLabel titleLabel= new JLabel(title, SwingConstants.CENTER);
		JLabel subTitleLabel = new JLabel(subTitle,SwingConstants.CENTER);
		titleLabel.setFont(titleLabel.getFont().deriveFont(TITLE_FONT_SIZE));
		subTitleLabel.setFont(subTitleLabel.getFont().deriveFont(SUB_TITLE_FONT_SIZE));
		add(titleLabel, BorderLayout.CENTER);
		add(subTitleLabel, BorderLayout.SOUTH);

		// Starts white rather than baseColor; the first unselect or mouse exit switches it to
		// baseColor.
		setBackground(Color.white);
		// Draws a 1-pixel line on the right edge only, with 2 pixels of empty padding above and
		// below.
		Border border = new CompoundBorder(new MatteBorder(0, 0, 0, 1, lineColor),
				new EmptyBorder(2, 0, 2, 0));
		setBorder(border);
		// The panel is its own listener, so the handlers below react to mouse events on it.
		addMouseListener(this);
	}

	public TopBarButton(String title, String subTitle, String iconPath, AbstractTwoToneDialog dialog) {
		this(title, subTitle, IconLoader.loadIcon(iconPath), dialog);
	}

	public void select() {
		setBackground(CLCStyles.getPaleSelectionColor());
		selected = true;
	}

	public void unselect() {
		setBackground(baseColor);
		selected = false;
	}

	@Override
	public Dimension getPreferredSize() {
		// Keeps the layout's preferred height but asks for width 130, so buttons request the same
		// width whatever their text.
		return new Dimension(WIDTH, super.getPreferredSize().height);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!selected) {
			setBackground(hoverColor);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (!selected) {
			setBackground(baseColor);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Acts on release rather than click and does not set selected itself; the flag changes only
	 * through select or unselect.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (!selected) {
			dialog.selectPanel(title);
		}
	}

}
