/*
 * Runs a bundle start or import behind a busy message and reports the outcome to the user.
 * startBundle wraps a StartBundleInvoker in a runnable, and BusyWindow executes that runnable. A
 * ReferenceDataBundleException is shown as an error dialog. A STARTED response passes silently. A
 * NOTHING_TO_BUNDLE response queues a "Nothing to copy" notice onto the Swing event thread.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.free.gui.dialog.BusyWindow;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleResponse;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class StartBundleHelper {
	public static void startBundle(String busyMessage,
		JComponent anyComponent, StartBundleInvoker invoker) {
		final Window owner = SwingUtilities.getWindowAncestor(anyComponent);
		final StartBundleRunnable runnable = new StartBundleRunnable(anyComponent, invoker);

		// The component's window ancestor must be a Dialog or null; any other Window type makes
		// this cast throw ClassCastException.
		BusyWindow.showBusyMessage(busyMessage, (Dialog) owner, runnable);
	}

	private static class StartBundleRunnable implements Runnable {
		private final JComponent anyComponent;
		private final StartBundleInvoker invoker;

		public StartBundleRunnable(JComponent anyComponent, StartBundleInvoker invoker) {
			this.anyComponent = anyComponent;
			this.invoker = invoker;
		}
		@Override
		public void run() {
			try {
				final ReferenceDataBundleResponse response = invoker.invoke();
				onBundleResponse(response);
			} catch (ReferenceDataBundleException e) {
				ClcMessages.showError(anyComponent,
					"An error occurred", "Failed to start copying", e,
					null);
			}
		}

		private void onBundleResponse(ReferenceDataBundleResponse response) {
			final ReferenceDataBundleResponse.ReferenceDataBundleResponseType statusType = response.getStatusType();

			switch(statusType){
				// STARTED needs no message; any status other than these two throws
				// UnexpectedEnumException.
				case STARTED: break;
				// Deferred with invokeLater so the notice is shown on the Swing event thread
				// whichever thread runs this runnable.
				case NOTHING_TO_BUNDLE: SwingUtilities.invokeLater(new ShowNothingToBundleRunnable(anyComponent)); break;
				default: throw new UnexpectedEnumException(statusType);
			}
		}
	}

	private static class ShowNothingToBundleRunnable implements Runnable {
		private final JComponent anyComponent;

		public ShowNothingToBundleRunnable(JComponent anyComponent) {
			this.anyComponent = anyComponent;
		}

		@Override
		public void run() {
			final String message = "There was nothing to copy";
			ClcMessages.showInformation(anyComponent, message, "Nothing to copy");
		}
	}

	/**
	 * Lets each caller supply its own facade call while sharing the busy-window and result
	 * handling.
	 */
	public interface StartBundleInvoker {
		ReferenceDataBundleResponse invoke() throws ReferenceDataBundleException;
	}
}
