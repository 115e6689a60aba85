/*
 * Builds and shows a dialog for one preference page, looked up by class key in the workbench's
 * preference manager. The page's own view fills the dialog. OK asks the manager to save the page
 * and closes the dialog only when that succeeds. Cancel just closes it.
 */
package com.zalvevio.plugins.actions;

import com.zalvevio.api.free.framework.preferences.PreferenceManager;
import com.zalvevio.api.free.framework.preferences.PreferencePlugin;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Opens the preferences at one page: the page shows its settings, OK keeps what it shows and
 * Cancel leaves the settings as they were.
 */
public final class PreferenceAction {

	private PreferenceAction() {
	}

	/**
	 * @return the dialog, or null when no page has the class key
	 */
	public static JDialog openPreferencesFor(String classKey) {
		WorkbenchManager manager = WorkbenchManager.getSharedInstance();
		PreferenceManager preferenceManager = manager.getPreferenceManager();
		PreferencePlugin page = preferenceManager.getPluginById(classKey);
		// An unknown key gives null rather than an exception, so callers must check the result.
		if (page == null) {
			return null;
		}
		JDialog dialog = new JDialog(manager.getCurrentMainFrame(), "Preferences - " + page.getName());
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(page.getPreferenceView(), BorderLayout.CENTER);
		page.updateUI();
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			// When save returns false the dialog stays open, so the page can be corrected and OK
			// pressed again.
			if (preferenceManager.save(page)) {
				dialog.dispose();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(manager.getCurrentMainFrame());
		// The dialog is built without the modal flag, so setVisible returns at once and the
		// returned dialog is still open.
		dialog.setVisible(true);
		return dialog;
	}
}
