/*
 * Drives a two-step wizard that turns a user's file choice and per-element choices into an import
 * request. Committing the file step builds one preview for each data location that the facade
 * supports for this data set location. Those previews feed the second step. That step shows one
 * combo box per element role, plus a location combo box when there is more than one location, and
 * keeps a separate set of choices for each location. finish then packs the file, the selected
 * location and that location's actions into a request. The file step must commit before the second
 * step is used, because its maps stay null until then.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.datatypes.framework.history.ClcStack;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataFacadeInternal;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataSetBuilderInternal;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportFileStepModel;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportFileStepView;
import com.zalvevio.genomics.referencedata.util.ReferenceDataLocationComboBox;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Wizard model for importing a custom data set. 
 */
public class CustomReferenceDataImportWizardModel extends ClcWizardModel {

	/**
	 * The request created in {@link #finish()}. 
	 */
	private CustomReferenceDataImportRequest request;

	/**
	 * Lists the data locations this data set can be imported into. importFacade builds the
	 * previews for them.
	 */
	private final CustomReferenceDataFacadeInternal facade;
	private final CustomReferenceDataImportFacade importFacade;
	/**
	 * The target data set location, passed unchanged into the final request.
	 */
	private final CustomDataSetLocation dsLocation;

	/**
	 * Both steps are created once and reused. Going back and committing the file step again keeps
	 * the selected location if it is still offered, but resets all element choices.
	 */
	private final SelectFileStepModel selectFileStep = new SelectFileStepModel();
	private final SelectElementActionsStepModel selectElementActionsStep = new SelectElementActionsStepModel();

	public CustomReferenceDataImportWizardModel(
			CustomReferenceDataFacadeInternal facade,
			CustomReferenceDataImportFacade importFacade,
			CustomDataSetLocation dsLocation) {
		super(WorkbenchManager.getSharedInstance());
		this.facade = facade;
		this.importFacade = importFacade;
		this.dsLocation = dsLocation;
	}

	@Override
	protected ClcWizardStepModel getFirstStep() {
		return selectFileStep;
	}

	@Override
	public String getDescription() {
		return "Import Custom Data Set";
	}

	/**
	 * Reads state from both steps after the base finish. Only the element actions of the location
	 * selected at this moment go into the request.
	 */
	@Override
	public void finish() {
		super.finish();
		File sourceFile = selectFileStep.getSourceFile();
		ReferenceDataLocation targetLocation = selectElementActionsStep.getSelectedLocation();
		Collection<CustomReferenceDataImportElementAction> elementActions = selectElementActionsStep.getElementActions();
		request = new CustomReferenceDataImportRequest(sourceFile, dsLocation, targetLocation, elementActions);
	}

	/**
	 * Finishing is allowed only while the second step is current. The step history is not
	 * consulted.
	 */
	@Override
	public boolean isFinishable(ClcStack<ClcWizardStepModel> stepHistory) {
		return getCurrentStep() == selectElementActionsStep;
	}

	/**
	 * Null until finish has run.
	 */
	public CustomReferenceDataImportRequest getRequest() {
		return request;
	}


	private class SelectFileStepModel extends ReferenceDataImportFileStepModel {

		public SelectFileStepModel() {
			super("Custom data set (.cpc)", "cpc");
		}

		@Override
		protected ClcWizardStepView createView() {
			return new SelectFileStepView(this);
		}

		/**
		 * Builds one preview per supported location in the facade's order. The LinkedHashMap keeps
		 * that order, so the first location listed becomes the default selection. NullActivity
		 * means no progress is reported while previewing.
		 */
		public void generatePreview() throws InterruptedException, CustomReferenceDataImportException {
			File file = getSourceFile();
			List<ReferenceDataLocation> dataLocations = facade.getSupportedDataLocations(dsLocation);
			Map<ReferenceDataLocation, CustomReferenceDataImportPreview> dataLocationToPreview = new LinkedHashMap<ReferenceDataLocation, CustomReferenceDataImportPreview>();
			for (ReferenceDataLocation dataLocation : dataLocations) {
				CustomReferenceDataImportPreviewRequest previewRequest = new CustomReferenceDataImportPreviewRequest(file, dataLocation);
				Activity activity = NullActivity.INSTANCE;
				CustomReferenceDataImportPreview preview = importFacade.preview(previewRequest, activity);
				dataLocationToPreview.put(dataLocation, preview);
			}
			selectElementActionsStep.setDataLocationToPreview(dataLocationToPreview);
		}

		@Override
		public ClcWizardStepModel next() {
			return selectElementActionsStep;
		}
	}

	private static class SelectFileStepView extends ReferenceDataImportFileStepView {

		public SelectFileStepView(SelectFileStepModel model) {
			super(model);
		}

		@Override
		public SelectFileStepModel getModel() {
			return (SelectFileStepModel) super.getModel();
		}

		/**
		 * Returning false keeps the wizard on the file step. An interruption returns false
		 * silently. A read or interpretation failure shows an error dialog first.
		 */
		@Override
		public boolean commit() {
			SelectFileStepModel model = getModel();
			// If we find any errors or the operation is cancelled, we'll return false (veto).
			try {
				model.generatePreview();
				return true;
			} catch (InterruptedException e) {
				// Ignore.
			} catch (CustomReferenceDataImportException e) {
				String message = "Could not read or interpret data set";
				ClcMessages.showEndUserError(getUI(), "Failed to read data set", message, e, null);
			}
			return false;
		}
	}

	private class SelectElementActionsStepModel extends ClcWizardStepModel {

		private SelectElementActionsStepView view;
		private Map<ReferenceDataLocation, CustomReferenceDataImportPreview> dataLocationToPreview;
		/**
		 * For each location, maps an element role to the option currently chosen for it.
		 */
		private Map<ReferenceDataLocation, Map<String, CustomReferenceDataImportElementOption>> dataLocationToRoleToOption;
		/**
		 * The location whose preview and choices every getter and setter below works on.
		 */
		private ReferenceDataLocation selectedLocation;

		public SelectElementActionsStepModel() {
			// The choice maps are keyed by role, so two elements with the same role in one set
			// would overwrite each other's choice.
			CustomReferenceDataSetBuilderInternal.assertRolesUniquePerSet(); // sanity
		}

		@Override
		public String getDescription() {
			return "Handling elements";
		}

		@Override
		public String getUniqueStepID() {
			return "select_element_actions";
		}

		@Override
		public ClcWizardStepView getView() {
			if (view == null) {
				view = new SelectElementActionsStepView(this);
			}
			return view;
		}

		/**
		 * Keeps the previous location if the new map still contains it; otherwise it falls back to
		 * the map's first key. Example: previous location B with new keys [A, C] selects A. All
		 * choice maps are then rebuilt from scratch, and fireModelChanged lets the view redraw.
		 */
		public void setDataLocationToPreview(Map<ReferenceDataLocation, CustomReferenceDataImportPreview> dataLocationToPreview) {
			this.dataLocationToPreview = dataLocationToPreview;
			if (selectedLocation == null || !dataLocationToPreview.containsKey(selectedLocation)) {
				selectedLocation = dataLocationToPreview.keySet().iterator().next();
			}
			dataLocationToRoleToOption = new HashMap<ReferenceDataLocation, Map<String, CustomReferenceDataImportElementOption>>();
			for (Entry<ReferenceDataLocation, CustomReferenceDataImportPreview> locationAndPreview : dataLocationToPreview.entrySet()) {
				ReferenceDataLocation location = locationAndPreview.getKey();
				CustomReferenceDataImportPreview preview = locationAndPreview.getValue();
				Map<String, CustomReferenceDataImportElementOption> roleToOption = new HashMap<String, CustomReferenceDataImportElementOption>();
				Collection<CustomReferenceDataImportElementPreview> elementPreviews = preview.getElementPreviews();
				for (CustomReferenceDataImportElementPreview elementPreview : elementPreviews) {
					CustomReferenceDataElement element = elementPreview.getElement();
					List<CustomReferenceDataImportElementOption> options = elementPreview.getOptions();
					// The first option is the default. This requires every element preview to
					// offer at least one option.
					CustomReferenceDataImportElementOption preferredOption = options.get(0);
					roleToOption.put(element.getRole(), preferredOption);
				}
				dataLocationToRoleToOption.put(location, roleToOption);
			}

			fireModelChanged();
		}

		/**
		 * Writes only into the map of the currently selected location. Choices made under other
		 * locations are left alone.
		 */
		public void setOption(CustomReferenceDataElement element, CustomReferenceDataImportElementOption option) {
			Map<String, CustomReferenceDataImportElementOption> roleToOption = dataLocationToRoleToOption.get(selectedLocation);
			roleToOption.put(element.getRole(), option);
		}

		/**
		 * Scans the selected location's element previews for a matching role. It throws
		 * IllegalArgumentException when none matches.
		 */
		public List<CustomReferenceDataImportElementOption> getAvailableOptions(CustomReferenceDataElement element) {
			String role = element.getRole();
			CustomReferenceDataImportPreview preview = dataLocationToPreview.get(selectedLocation);
			Collection<CustomReferenceDataImportElementPreview> elementPreviews = preview.getElementPreviews();
			for (CustomReferenceDataImportElementPreview elementPreview : elementPreviews) {
				if (role.equals(elementPreview.getElement().getRole())) {
					return elementPreview.getOptions();
				}
			}
			throw new IllegalArgumentException("No options for " + role);
		}

		public CustomReferenceDataImportElementOption getOption(CustomReferenceDataElement element) {
			Map<String, CustomReferenceDataImportElementOption> roleToOption = dataLocationToRoleToOption.get(selectedLocation);
			return roleToOption.get(element.getRole());
		}

		public List<ReferenceDataLocation> getAvailableDataLocations() {
			return new ArrayList<ReferenceDataLocation>(dataLocationToPreview.keySet());
		}

		public CustomReferenceDataImportPreview getPreview() {
			return dataLocationToPreview.get(selectedLocation);
		}

		public ReferenceDataLocation getSelectedLocation() {
			return selectedLocation;
		}

		/**
		 * Only swaps the reference. It does not rebuild choices or fire a model change; the view
		 * repopulates its combos itself.
		 */
		public void setSelectionLocation(ReferenceDataLocation newLocation) {
			this.selectedLocation = newLocation;
		}

		/**
		 * Builds one action per role of the selected location. The order follows HashMap
		 * iteration, not the preview's element order.
		 */
		public Collection<CustomReferenceDataImportElementAction> getElementActions() {
			Map<String, CustomReferenceDataImportElementOption> roleToOption = dataLocationToRoleToOption.get(selectedLocation);
			Collection<CustomReferenceDataImportElementAction> result = new ArrayList<CustomReferenceDataImportElementAction>(roleToOption.size());
			for (Entry<String, CustomReferenceDataImportElementOption> entry : roleToOption.entrySet()) {
				String role = entry.getKey();
				CustomReferenceDataImportElementOption option = entry.getValue();
				result.add(new CustomReferenceDataImportElementAction(role, option));
			}
			return result;
		}
	}

	private class SelectElementActionsStepView extends ClcWizardStepView {

		private final JPanel rootComponent = new JPanel(new GridBagLayout());
		private ReferenceDataLocationComboBox dataLocationComboBox;
		/**
		 * Maps each element row to its combo box. It is rebuilt in createElementsComponent and
		 * read by populateOptions and recordOptions.
		 */
		private final Map<CustomReferenceDataElement, JComboBox<CustomReferenceDataImportElementOption>> elementToCurrentOption = new HashMap<CustomReferenceDataElement, JComboBox<CustomReferenceDataImportElementOption>>();

		public SelectElementActionsStepView(SelectElementActionsStepModel model) {
			super(model);
		}

		/**
		 * Copies the combo selections into the model before the wizard leaves this step or
		 * finishes.
		 */
		@Override
		public boolean commit() {
			recordOptions();
			return true;
		}

		@Override
		public JComponent getUI() {
			return rootComponent;
		}

		/**
		 * Rebuilds the whole panel from the model on each call. The location chooser appears only
		 * when more than one location is available. The final glue, with weighty 1.0, takes all
		 * spare vertical space so the rows stay at the top.
		 */
		@Override
		public void updateUI() {
			rootComponent.removeAll();
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.gridy = 0;

			List<ReferenceDataLocation> dataLocations = selectElementActionsStep.getAvailableDataLocations();
			dataLocationComboBox = new ReferenceDataLocationComboBox(dataLocations);
			// The selection is set before the listener is attached, so this initial selection does
			// not trigger ChangeLocationListener.
			dataLocationComboBox.setSelectedItem(selectElementActionsStep.getSelectedLocation());

			if (dataLocations.size() > 1) {
				List<Pair<JLabel, ? extends JComponent>> labelAndComponents = Collections.singletonList(Pair.of(new JLabel("Data Location"), dataLocationComboBox));
				JPanel dataLocationLabelAndCombo = ReferenceDataUIUtils.createLabelsAndComponentPanel(labelAndComponents);
				dataLocationComboBox.addActionListener(new ChangeLocationListener());
				rootComponent.add(dataLocationLabelAndCombo, constraints);
				constraints.gridy++;
			}

			JComponent elementsComponent = createElementsComponent();
			rootComponent.add(elementsComponent, constraints);
			constraints.gridy++;

			constraints.fill = GridBagConstraints.BOTH;
			constraints.weighty = 1.0;
			rootComponent.add(Box.createVerticalGlue(), constraints);
		}

		/**
		 * Row 0 holds the headers, and each element takes one row from row 1 down. The combo boxes
		 * start empty and are filled by populateOptions.
		 */
		private JComponent createElementsComponent() {
			JPanel elementsComponent = new JPanel(new GridBagLayout());

			int headerGridY = 0;
			elementsComponent.add(new JLabel("Workflow role"), getRoleConstraints(headerGridY));
			elementsComponent.add(new JLabel("Action"), getImportActionConstraints(headerGridY));

			// Drops combos from an earlier build, so recordOptions and populateOptions touch only
			// the rows now shown.
			elementToCurrentOption.clear();
			int currentGridY = 1;
			// Rows come from the location selected at build time. A later location switch only
			// refills these combos, and looking up a role missing from the new location's preview
			// throws IllegalArgumentException.
			CustomReferenceDataImportPreview preview = selectElementActionsStep.getPreview();
			Collection<CustomReferenceDataImportElementPreview> elementPreviews = preview.getElementPreviews();
			for (CustomReferenceDataImportElementPreview elementPreview : elementPreviews) {
				CustomReferenceDataElement element = elementPreview.getElement();

				elementsComponent.add(new JLabel(element.getRole()), getRoleConstraints(currentGridY));
				JComboBox<CustomReferenceDataImportElementOption> optionComboBox = new JComboBox<CustomReferenceDataImportElementOption>();
				elementsComponent.add(optionComboBox, getImportActionConstraints(currentGridY));
				elementToCurrentOption.put(element, optionComboBox);

				currentGridY++;
			}
			populateOptions();

			JScrollPane elementsComponentScrollPane = new JScrollPane(elementsComponent);
			elementsComponentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			elementsComponentScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			return elementsComponentScrollPane;
		}

		/**
		 * The role column takes 0.6 of the spare width and the action column takes 0.4.
		 */
		private GridBagConstraints getRoleConstraints(int gridy) {
			GridBagConstraints constraints = getElementsConstraints(gridy);
			constraints.weightx = 0.6;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridx = 0;
			return constraints;
		}

		private GridBagConstraints getImportActionConstraints(int gridy) {
			GridBagConstraints constraints = getElementsConstraints(gridy);
			constraints.weightx = 0.4;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridx = 1;
			return constraints;
		}

		private GridBagConstraints getElementsConstraints(int gridy) {
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.gridy = gridy;
			return constraints;
		}

		/**
		 * Refills each combo with the selected location's options and selects the option stored
		 * for that role.
		 */
		private void populateOptions() {
			for (Entry<CustomReferenceDataElement, JComboBox<CustomReferenceDataImportElementOption>> entry : elementToCurrentOption.entrySet()) {
				CustomReferenceDataElement element = entry.getKey();
				JComboBox<CustomReferenceDataImportElementOption> comboBox = entry.getValue();
				// Clearing is needed because the same combos are refilled when the location
				// changes.
				comboBox.removeAllItems();
				List<CustomReferenceDataImportElementOption> availableOptions = selectElementActionsStep.getAvailableOptions(element);
				for (CustomReferenceDataImportElementOption availableOption : availableOptions) {
					comboBox.addItem(availableOption);
				}
				CustomReferenceDataImportElementOption selection = selectElementActionsStep.getOption(element);
				comboBox.setSelectedItem(selection);
			}
		}

		/**
		 * Stores into whichever location the model currently has selected. It must therefore run
		 * before that location changes.
		 */
		private void recordOptions() {
			for (Entry<CustomReferenceDataElement, JComboBox<CustomReferenceDataImportElementOption>> entry : elementToCurrentOption.entrySet()) {
				CustomReferenceDataElement element = entry.getKey();
				JComboBox<CustomReferenceDataImportElementOption> comboBox = entry.getValue();
				CustomReferenceDataImportElementOption selection = (CustomReferenceDataImportElementOption) comboBox.getSelectedItem();
				selectElementActionsStep.setOption(element, selection);
			}
		}


		private class ChangeLocationListener implements ActionListener {

			/**
			 * Order matters here. Choices are saved under the old location, the location is
			 * switched, and then the combos are refilled. Saving after the switch would write the
			 * old location's choices into the new location's map.
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// Save current selected options.
				recordOptions();
				ReferenceDataLocation newLocation = dataLocationComboBox.getSelectedItem();
				selectElementActionsStep.setSelectionLocation(newLocation);
				populateOptions();
			}
		}
	}
}
