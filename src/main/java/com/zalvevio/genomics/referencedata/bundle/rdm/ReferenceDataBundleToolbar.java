/*
 * Shows two toolbar buttons that start a reference data import, either from a folder in the
 * navigation area or from an exported file. Each click reads the session's current reference
 * location and runs the matching wizard. If the wizard produces a request, the request is wrapped
 * in an invoker that calls the shared facade. The invoker is then handed to StartBundleHelper,
 * which runs it behind a busy message. The two import paths differ only in the wizard model, the
 * request type and the facade method they call.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleCallback;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFromContainerRequest;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleResponse;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportCallback;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportRequest;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportWizardModel;
import com.zalvevio.genomics.referencedata.util.RDMToolBarBase;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Bundle "From navigation" and "Import from file" toolbar buttons
 *
 */
class ReferenceDataBundleToolbar extends RDMToolBarBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Read on every click, so the target follows the session's current reference location instead
	 * of one fixed when the toolbar was built.
	 */
	private final ReferenceDataManagerSession session;
	/**
	 * Shared by both wizards and both invokers, and the object that actually starts the copy or
	 * import.
	 */
	private final ReferenceDataBundleFacade facade;

	private final JButton importButton = new JButton("Copy from Navigation Area");
	private final JButton importFromFileButton = new JButton("Import from file");

	private final ImportButtonListener importButtonListener;
	private final ImportFromFileButtonListener importFromFileButtonListener;

	public ReferenceDataBundleToolbar(ReferenceDataManagerSession session,
		ReferenceDataBundleFacade facade) {
		importButtonListener = new ImportButtonListener();
		importFromFileButtonListener = new ImportFromFileButtonListener();
		this.session = session;
		this.facade = facade;

		importButton.setToolTipText("Import data by selecting a folder from the navigation area. The data must have the desired layout beforehand.");
		importButton.addActionListener(importButtonListener);
		add(importButton);

		importFromFileButton.addActionListener(importFromFileButtonListener);
		importFromFileButton.setToolTipText("Import data that has been exported to a file");
		add(importFromFileButton);
	}

	/**
	 * Runs the navigation wizard against the current target; a null request from the wizard means
	 * no import is started.
	 */
	private class ImportButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			final ReferenceDataLocation target = getReferenceDataLocation();
			final ImportFromNavigationWizardModel wizardModel = new ImportFromNavigationWizardModel(facade, target);
			runWizard(wizardModel);
			// The request is read only after runWizard returns, so it reflects what the wizard
			// ended with.
			final ReferenceDataBundleFromContainerRequest request = wizardModel.getRequest();
			
			if(request != null){
				// Busy text names the destination, for example "Preparing to import to " followed
				// by the request's bundle name.
				final String busyMessage = "Preparing to import to "+request.getBundleName();
				final StartBundleHelper.StartBundleInvoker invoker = new ImportFromNavigationInvoker(request);
				invokeImport(busyMessage, invoker);
			}
		}

		/**
		 * Deferred call; the facade is reached only when StartBundleHelper runs this under the
		 * busy window.
		 */
		private class ImportFromNavigationInvoker implements StartBundleHelper.StartBundleInvoker {
			private final ReferenceDataBundleFromContainerRequest request;

			public ImportFromNavigationInvoker(ReferenceDataBundleFromContainerRequest request) {
				this.request = request;
			}
			@Override
			public ReferenceDataBundleResponse invoke() throws ReferenceDataBundleException {
				// Passes the no-op callback, so no progress is reported here and only the returned
				// response status is acted on.
				return facade.startBundlingFromContainer(request, ReferenceDataBundleCallback.NULL_INSTANCE);
			}
		}
	}

	/**
	 * Same flow as the navigation button, but with the file import wizard and a request that
	 * carries a source file.
	 */
	private class ImportFromFileButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			final ReferenceDataLocation target = getReferenceDataLocation();
			final ReferenceDataBundleImportWizardModel wizardModel = new ReferenceDataBundleImportWizardModel
				(facade, target);
			runWizard(wizardModel);
			final ReferenceDataBundleImportRequest request = wizardModel.getRequest();
			
			if(request != null){
				// Busy text uses the source file's getName() rather than the request as a whole.
				final String busyMessage = "Preparing to import from "+request.getSourceFile().getName();
				final StartBundleHelper.StartBundleInvoker invoker = new ImportFromFileInvoker(request);
				invokeImport(busyMessage, invoker);
			}
		}

		private class ImportFromFileInvoker implements StartBundleHelper.StartBundleInvoker {
			private final ReferenceDataBundleImportRequest request;

			public ImportFromFileInvoker(ReferenceDataBundleImportRequest request) {
				this.request = request;
			}

			@Override
			public ReferenceDataBundleResponse invoke() throws ReferenceDataBundleException {
				// Also uses the no-op callback; any failure surfaces as
				// ReferenceDataBundleException to StartBundleHelper.
				return facade.importBundleFromFile(request, ReferenceDataBundleImportCallback.NULL_INSTANCE);
			}

		}
	}

	/**
	 * Passes this toolbar so StartBundleHelper can find the owning window for the busy message and
	 * for the error and information dialogs.
	 */
	private void invokeImport(String busyMessage, StartBundleHelper.StartBundleInvoker invoker) {
		StartBundleHelper.startBundle(busyMessage, this, invoker);
	}



	/**
	 * Converts the session's ReferenceLocation into the ReferenceDataLocation type that both
	 * wizard models take.
	 */
	private ReferenceDataLocation getReferenceDataLocation() {
		ReferenceLocation referenceLocation = session.getReferenceLocation();
		return ReferenceLocationTranslator.translateToReferenceDataLocation(referenceLocation);
	}
}
