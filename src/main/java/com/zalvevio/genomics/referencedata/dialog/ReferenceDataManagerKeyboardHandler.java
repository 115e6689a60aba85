/*
 * Installs keyboard navigation on the dialog's root pane. A ListKeyboardHandler moves within
 * whatever list the dialog currently shows, and Ctrl+Tab and Ctrl+Shift+Tab cycle through
 * contributions. Those two keystrokes are first removed from the root pane's focus traversal keys
 * so they reach the input map instead of moving focus. The dialog constructs and sets it up after
 * init(), and it asks the dialog for the current list on every use.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.clc.gui.search.SearchWidget;
import com.zalvevio.framework.components.listing.GroupedStyledList;
import com.zalvevio.framework.components.listing.ListKeyboardHandler;
import com.zalvevio.framework.components.listing.SelectPreviousOutcome;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Deals with key events for the convenience of having navigation from the keyboard and not the mouse.
 */
class ReferenceDataManagerKeyboardHandler {

	private static final KeyStroke KEY_CTRL_TAB = KeyStroke.getKeyStroke("control TAB");
	private static final KeyStroke KEY_CTRL_SHIFT_TAB = KeyStroke.getKeyStroke("control shift TAB");

	private final ReferenceDataManagerDialog dialog;

	private final JRootPane rootPane;

	public ReferenceDataManagerKeyboardHandler(ReferenceDataManagerDialog dialog) {
		this.dialog = dialog;
		this.rootPane = dialog.getRootPane();
	}

	/**
	 * Traversal keys are removed before mapping; otherwise focus traversal would consume the
	 * keystrokes. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fires the binding whichever descendant has
	 * focus.
	 */
	public void setup() {
		ListKeyboardHandler listKeyboardHandler = new ReferenceDataManagerListKeyboardHandler();
		listKeyboardHandler.setup();

		removeFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KEY_CTRL_TAB);
		removeFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, KEY_CTRL_SHIFT_TAB);

		mapKeyStrokeToAction(KEY_CTRL_TAB, "select_next_contribution", new SelectNextContributionAction(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		mapKeyStrokeToAction(KEY_CTRL_SHIFT_TAB, "select_previous_contribution",
				new SelectPreviousContributionAction(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Copies the current key set, drops the keystroke from the copy and installs the copy, since
	 * the set is replaced as a whole through setFocusTraversalKeys.
	 */
	private void removeFocusTraversalKeys(int id, KeyStroke keyStroke) {
		Set<AWTKeyStroke> oldFocusTraversalKeys = rootPane.getFocusTraversalKeys(id);
		Set<AWTKeyStroke> newFocusTraversalKeys = new HashSet<AWTKeyStroke>(oldFocusTraversalKeys);
		newFocusTraversalKeys.remove(keyStroke);
		rootPane.setFocusTraversalKeys(id, newFocusTraversalKeys);
	}

	private void mapKeyStrokeToAction(KeyStroke keyStroke, String actionMapKey, Action action, int condition) {
		rootPane.getInputMap(condition).put(keyStroke, actionMapKey);
		rootPane.getActionMap().put(actionMapKey, action);
	}

	private class ReferenceDataManagerListKeyboardHandler extends ListKeyboardHandler {
		public ReferenceDataManagerListKeyboardHandler() {
			super(rootPane, new DialogAsListSource());
		}

		@Override
		protected void selectPrevious() {
			GroupedStyledList<?, ?> currentList = dialog.getCurrentList();
			if (currentList != null) {
				SelectPreviousOutcome selectPreviousOutcome = currentList.selectPrevious();
				if (SelectPreviousOutcome.ALREADY_AT_FIRST == selectPreviousOutcome) {
					// If this is the first item in the list, move focus back to SearchWidget
					ReferenceDataManagerContributionPanel currentPanel = dialog.getCurrentPanel();
					SearchWidget<?> searchWidget = currentPanel.getSearchWidget();
					if (searchWidget != null) {
						searchWidget.requestFocus();
					}
				}
			}
		}
	}

	/**
	 * Re-read on every call, so list navigation follows contribution switches without being set up
	 * again.
	 */
	private class DialogAsListSource implements Source<GroupedStyledList<?, ?>> {
		@Override
		public GroupedStyledList<?, ?> get() {
			return dialog.getCurrentList();
		}
	}
	
	private class SelectNextContributionAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			dialog.selectNextContribution();
		}
	}
	
	private class SelectPreviousContributionAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			dialog.selectPreviousContribution();
		}
	}
}
