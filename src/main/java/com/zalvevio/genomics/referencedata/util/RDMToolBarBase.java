/*
 * Abstract base for right-aligned toolbar panels with a line border that lets subclasses open a
 * wizard dialog owned by the window holding the toolbar.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.free.gui.CLCStyles;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public abstract class RDMToolBarBase extends JPanel {

	private static final long serialVersionUID = 1L;

	public RDMToolBarBase() {
		setLayout(new FlowLayout(FlowLayout.RIGHT));
		setBorder(new LineBorder(CLCStyles.COLOR_LINE));
	}
	
	protected void runWizard(ClcWizardModel wizardModel) {
		Window window = SwingUtilities.getWindowAncestor(this);
		// Precondition: the enclosing window must be a Dialog, or the cast throws
		// ClassCastException.
		ClcWizardDialog dialog = new ClcWizardDialog((Dialog)window, wizardModel);
		dialog.setVisible(true);
	}

}
