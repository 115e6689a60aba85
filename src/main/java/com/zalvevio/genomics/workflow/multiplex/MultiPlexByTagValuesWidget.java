/*
 * Binds a tag-values table in a wizard step to a parameter key that holds the whole table as one
 * serialized string. The inner widget reads the table by deserializing the key each time, and
 * writes it back by serializing the model and putting the string into the key. Read and mate
 * structures and the strand and mismatch flags come from sub-keys of the same key. On parameter
 * update, an empty table resets the key to its default, an invalid table reports an input error,
 * and only a valid table is committed. A Preview button is appended that asks for read objects and
 * runs a preview on them.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.clc.algo.parameter.keys.multiplexing.MultiPlexTagValuesKey;
import com.zalvevio.api.clc.gui.wizard.WizardErrorHandler;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetContainer;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagValuesModel;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.ObjectSelectorDialog;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.framework.components.wizard.AbstractKeyWizardWidget;
import com.zalvevio.genomics.actions.multiplexing.MultiPlexingByTagAction;
import com.zalvevio.genomics.multiplexing.MultiPlexTagValuesWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class MultiPlexByTagValuesWidget extends AbstractKeyWizardWidget<String, MultiPlexTagValuesKey> {
	/**
	 * Created once per wizard widget and shared by addTo, updateWidget and updateParameters, so
	 * all three act on the same component and table.
	 */
	private final WizardWidgetMultiPlexTagValuesWidget valuesWidget = new WizardWidgetMultiPlexTagValuesWidget();

	public MultiPlexByTagValuesWidget(WizardState state, MultiPlexTagValuesKey key) {
		super(state, key);
	}

	@Override
	public void addTo(WizardWidgetContainer wwc) {
		wwc.add(valuesWidget.getComponent(), WizardWidgetContainer.Modifier.BOTH_EXPAND);
	}

	@Override
	public void updateWidget() {
		valuesWidget.update();
	}

	@Override
	public void updateParameters(WizardErrorHandler errorHandler) {
		// An empty table is not validated; the key falls back to its default value instead.
		if (valuesWidget.isEmpty()) {
			key.putDefault();
		} else {
			String validateMessage = valuesWidget.validate();
			if (validateMessage != null) {
				// The error carries the table component so the wizard can point the user at the
				// widget that caused it.
				InputError inputError = InputError.createIllegalInputError(validateMessage, new Component[] { valuesWidget.getComponent() });
				errorHandler.put(inputError);
			} else {
				// Reached only when validate returned null, so no commit happens while an error is
				// being reported.
				valuesWidget.forceCommit();
			}
		}
	}

	/**
	 * Fills in the abstract hooks of the generic tag-values widget so that it reads and writes the
	 * outer class's key rather than holding its own state.
	 */
	private class WizardWidgetMultiPlexTagValuesWidget extends MultiPlexTagValuesWidget {
		@Override
		protected WorkbenchManager getManager() {
			return MultiPlexByTagValuesWidget.this.getManager();
		}

		@Override
		protected MultiPlexingTagValuesModel getTagValuesModel() {
			// Rebuilt from the key string on every call, so the model always reflects the key's
			// current value.
			return MultiPlexingTagValuesModel.deserializeFromString(key);
		}

		@Override
		protected void commitTagValuesModel(MultiPlexingTagValuesModel valuesModel) {
			// Inverse of deserializeFromString in getTagValuesModel, so a committed model can be
			// read back unchanged through the same key.
			String s = valuesModel.serializeToString();
			key.put(s);
		}

		@Override
		protected boolean isPaired() {
			// Always true, so this widget always works with a mate structure alongside the read
			// structure.
			return true;
		}

		@Override
		protected MultiPlexingTagListModel getTagStructureModel() {
			return MultiPlexingTagListModel.createInstanceFromString(key.getStructureKey());
		}

		@Override
		protected MultiPlexingTagListModel getMateTagStructureModel() {
			return MultiPlexingTagListModel.createInstanceFromString(key.getMateStructureKey());
		}

		@Override
		protected boolean isBothStrands() {
			// Unboxing needs a non-null value in the sub-key; a null would throw
			// NullPointerException here.
			Boolean r = key.getSearchBothStrandsKey().get();
			return r.booleanValue();
		}

		@Override
		protected boolean isMismatchTolerant() {
			Boolean r = key.getMismatchTolerantKey().get();
			return r.booleanValue();
		}

		@Override
		protected List<? extends JButton> createButtons(JTable table) {
			List<JButton> result = new ArrayList<>();
			// The superclass buttons keep their order and the preview button is added after them.
			result.addAll(super.createButtons(table));

			JButton previewButton = createPreviewButton(table);
			result.add(previewButton);

			return result;
		}

		private JButton createPreviewButton(JTable table) {
			PreviewAction previewAction = new PreviewAction();
			final JButton previewButton = new JButton(previewAction);

			TableModel model = table.getModel();
			// Every change to the table model re-runs isValid, so the button is enabled only while
			// the current table content passes that check.
			model.addTableModelListener(e -> previewButton.setEnabled(isValid()));

			return previewButton;
		}

		@Override
		protected void onPreviewWillHaveChanged() {
			super.onPreviewWillHaveChanged();
		}

		private class PreviewAction extends AbstractAction {
			private static final long serialVersionUID = 1L;

			public PreviewAction() {
				super("Preview", new DefaultClcIcon("actions/multiplex"));
			}

			@Override
			public void actionPerformed(ActionEvent e) {

				WorkbenchManager manager = MultiPlexByTagValuesWidget.this.getManager();
				JFrame frame = manager.getCurrentMainFrame();
				// Uses the same restrictor as MultiPlexingByTagAction, so the selectable objects
				// match what that action accepts.
				ObjectSelectorDialog dialog = new ObjectSelectorDialog(frame, "OK", "Cancel", manager, MultiPlexingByTagAction.createRestrictor());
				// A modal dialog makes setVisible block until the dialog closes, so
				// getLastUserResponse below reads the user's final choice.
				dialog.setModal(true);
				dialog.setSize(520, 640);
				dialog.setLocationRelativeTo(frame);
				dialog.setTitle("Select reads for preview");
				dialog.setVisible(true);
				// Cancelling or confirming an empty selection does nothing; the preview runs only
				// on a confirmed selection of one or more objects.
				if (ClcDialog.UserResponse.USER_CONFIRMED == dialog.getLastUserResponse()) {
					ClcObject[] selectedObjects = dialog.getSelectedObjects();
					if (selectedObjects.length >= 1) {
						runPreview(selectedObjects);
					}
				}

			}
		}
	}

	private WorkbenchManager getManager() {
		// All dialogs and lookups here go through this one shared manager instance.
		return WorkbenchManager.getSharedInstance();
	}
}
