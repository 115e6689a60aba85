/*
 * Swing toolbar for the custom reference data view, holding Import and Create buttons plus a
 * Refresh button that appears only when the session works against the server. Each button's
 * listener looks up the current data set location through the session's entry handler at click
 * time, then delegates to a facade or dialog. Import runs a wizard and, if it yields a request,
 * hands that to the import facade.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportCallback;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportFacade;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportRequest;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportWizardModel;
import com.zalvevio.genomics.referencedata.util.RDMToolBarBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class CustomReferenceDataToolbar extends RDMToolBarBase {

	private static final long serialVersionUID = 1L;
	private final ReferenceDataManagerSession session;
	private final CustomReferenceDataFacadeInternal facade;
	private final CustomReferenceDataImportFacade importFacade = CustomReferenceDataImportFacade.getInstance();

	/**
	 * One listener instance per button, created with the toolbar, so each button gets a fixed
	 * listener.
	 */
	private final CustomReferenceDataToolbar.ImportButtonListener importButtonListener = new CustomReferenceDataToolbar.ImportButtonListener();
	private final CustomReferenceDataToolbar.ReloadButtonListener reloadButtonListener = new CustomReferenceDataToolbar.ReloadButtonListener();
	private final CustomReferenceDataToolbar.CreateButtonListener createButtonListener = new CustomReferenceDataToolbar.CreateButtonListener();

	public CustomReferenceDataToolbar(ReferenceDataManagerSession session, CustomReferenceDataFacadeInternal facade) {
		this.session = session;
		this.facade = facade;

		final JButton importButton= new JButton("Import");
		importButton.setToolTipText("Import a custom data set from an exported file");
		importButton.addActionListener(importButtonListener);
		add(importButton);

		final ReferenceLocation referenceLocation = session.getReferenceLocation();
		// Refresh is shown only for SERVER, where other users may change the data sets; a LOCAL
		// session gets no Refresh button.
		final boolean reloadVisible = ReferenceLocation.SERVER == referenceLocation;
		if (reloadVisible) {
			final JButton reloadButton = new JButton("Refresh");
			reloadButton.setToolTipText("Refresh the list of custom data sets. This can be relevant if another user has worked on data sets.");
			reloadButton.addActionListener(reloadButtonListener);
			add(reloadButton);
		}

		final JButton createButton = new JButton("Create");
		createButton.setToolTipText("Begin creating a new custom data set");
		createButton.addActionListener(createButtonListener);
		add(createButton);

	}


	private class ImportButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The location is read on each click, not stored at construction, so it follows the
			// entry handler's current value.
			final CustomDataSetLocation dsLocation = getCustomDataSetLocation();
				final CustomReferenceDataImportWizardModel wizardModel = new CustomReferenceDataImportWizardModel(facade, importFacade, dsLocation);
				runWizard(wizardModel);
				final CustomReferenceDataImportRequest request = wizardModel.getRequest();
				// The wizard leaves a request only when it produced one; a null request means no
				// import is started.
				if (request != null) {
					final CustomReferenceDataImportCallback callback = CustomReferenceDataImportCallback.NULL_INSTANCE;
					// The import is started with the shared NULL_INSTANCE callback rather than a
					// toolbar-specific one.
					importFacade.startImporting(request, callback);
				}
		}


	}

	private class ReloadButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			final CustomDataSetLocation dsLocation = getCustomDataSetLocation();
			facade.reload(dsLocation);
		}

	}

	private class CreateButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			final CustomDataSetLocation dsLocation = getCustomDataSetLocation();
			// The toolbar itself is passed to the dialog together with the facade and the current
			// location.
			CustomReferenceSetDialog.create(facade, dsLocation, CustomReferenceDataToolbar.this);
		}

	}

	public CustomDataSetLocation getCustomDataSetLocation() {
		final CustomReferenceDataEntryHandler handler = getHandler();
		final CustomDataSetLocation dsLocation = handler.getCustomDataSetLocation();
		return dsLocation;
	}

	private CustomReferenceDataEntryHandler getHandler() {
		// Looks the handler up from the session on every call; no handler reference is kept on the
		// toolbar.
		final CustomReferenceDataEntryHandler entryHandler = CustomReferenceDataEntryHandler.getEntryHandlerOrFail(session);
		return entryHandler;
	}

}
