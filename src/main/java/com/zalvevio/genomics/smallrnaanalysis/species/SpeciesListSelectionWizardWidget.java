/*
 * Wizard step that lets the user pick species for a list-selection parameter, using a
 * SpeciesListSelectorModel whose choices come from the sequence list named by the key's source
 * key. The constructor builds the model with an inner executor that shows a modal busy window
 * while species load. It wraps the model in a list selector field and forwards the model's change
 * events to the wizard state. updateWidget pushes the parameter's values into the model, and
 * updateParameters copies the model's selection back into the key, then posts an error if the
 * value count falls outside the key's multiplicity.
 */
package com.zalvevio.genomics.smallrnaanalysis.species;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.DoubleInt;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.MapperTools;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.gui.components.listselector.ListModelTools;
import com.zalvevio.api.clc.gui.components.listselector.ListSelectorField;
import com.zalvevio.api.clc.gui.wizard.WizardErrorHandler;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetContainer;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.gui.dialog.BusyWindow;
import com.zalvevio.genomics.base.smallrnaanalysis.parameter.keys.ListSelectionKey;
import com.zalvevio.genomics.base.smallrnaanalysis.parameter.keys.SequenceListKey;

import java.awt.Component;
import java.awt.Window;
import java.util.Collections;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;

public class SpeciesListSelectionWizardWidget implements WizardWidget {
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Plugin, SpeciesListSelectionWizardWidget.class);

	/** Executes work with the SpeciesListSelectorModel */
	private final SpeciesListSelectorModel.SpeciesListSelectorExecutor selectorExecutor = new SpeciesListSelectorExecutorImpl();
	
	private final WizardState state;
	private final ListSelectionKey speciesSelectionKey;
	private final SpeciesListSelectorModel selectorModel;
	private final ListSelectorField<String> selectorField;

	public SpeciesListSelectionWizardWidget(ApplicationContext context, WizardState state, ListSelectionKey speciesSelectionKey) {
		this.state = state;
		this.speciesSelectionKey = speciesSelectionKey;
		SequenceListKey sequenceListKey = speciesSelectionKey.getSourceSequenceListKey();
		selectorModel = new SpeciesListSelectorModel(sequenceListKey, context, selectorExecutor);
		selectorField = new ListSelectorField<String>(selectorModel, MapperTools.<String>idMapper(), "Select: " + speciesSelectionKey.getShortDescription());
		// Add tooltip
		String textForToolTip = state.getWizardWidgetConfiguration().getToolTipStrategy().getTextForTooltip((Key) speciesSelectionKey);
		selectorField.setToolTipText(StringTools.getTooltipText(textForToolTip));
		// The wizard state is told this widget changed each time the model fires, which the model
		// does only when the ordered list of selected species really differs or a non-identity
		// permutation is applied.
		selectorModel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				state.widgetChanged(SpeciesListSelectionWizardWidget.this);
			}
		});
	}

	@Override
	public void addTo(WizardWidgetContainer wwc) {
		wwc.addLabeled(speciesSelectionKey.getShortDescription(), selectorField, WizardWidgetContainer.Modifier.HORZ_EXPAND);
	}

	@Override
	public void updateWidget() {
		// The saved values go in first: if the species list is stale they temporarily become the
		// whole available list, and updateIfEager then reloads from the sequence list, keeping the
		// values that still exist and remembering the rest as lost selections.
		selectorModel.setSelection(speciesSelectionKey.getAll());
		selectorModel.updateIfEager();
		selectorField.setEnabled(state.isEnabled());
	}

	@Override
	public void updateParameters(WizardErrorHandler errorHandler) {
		// Refreshing before reading makes the stored values reflect the sequence list currently
		// chosen rather than a stale one.
		selectorModel.updateIfEager();
		speciesSelectionKey.putAll(ListModelTools.asTypedList(selectorModel.getSelectedItems()));
		// Validation reads the count back from the key just written, not from the field.
		postValueCountErrors(errorHandler, selectorField);
	}

	@Override
	public Set<String> getParameterKeys() {
		return Collections.singleton(speciesSelectionKey.getUniqueKey());
	}

	/**
	 * Checks the first matching case in order, for a multiplicity n1..n2. With 1..1, 0 values
	 * gives "must be specified" and 3 gives "allows only a single value". With 2..5, 1 value gives
	 * "requires 2 values" and 6 gives "allows only 5 values". With 3..3, 0 values gives "requires
	 * exactly 3 values". A count below n1 is posted as missing input, and a count above n2 as
	 * illegal input.
	 */
	private final void postValueCountErrors(WizardErrorHandler handler, Component... components) {
		// If disabled - just return immediately
		if (!state.isEnabled()) {
			return;
		}

		// Check that the value count is within the allowed interval
		int valueCount = speciesSelectionKey.getAll().size();
		DoubleInt d = speciesSelectionKey.getMultiplicity();
		if (d.n1 <= valueCount && valueCount <= d.n2) {
			return;
		}

		// The actual reason for the error
		String message;
		if (valueCount < 1 && d.n1 == 1) {
			message = "must be specified";
		}
		else if (d.n2 == 1 && 1 < valueCount) {
			message = "allows only a single value";
		}
		else if (d.n1 == d.n2) {
			message = "requires exactly " + StringTools.getNumberAsString(d.n1) + " values";
		}
		else if (valueCount < d.n1) {
			message = "requires " + StringTools.getNumberAsString(d.n1) + " values";
		}
		else {
			message = "allows only " + StringTools.getNumberAsString(d.n2) + " values";
		}

		// if selection is missing
		if (valueCount < d.n1) {
			handler.put(InputError.createMissingInputError(speciesSelectionKey.getShortDescription() + " " + message, components));
		}
		else {
			handler.put(InputError.createIllegalInputError(speciesSelectionKey.getShortDescription() + " " + message, components));
		}
	}

	/**
	 * Runs the load synchronously on the calling thread with a NullActivity, so progress and stop
	 * requests have no effect. The busy window is hidden and disposed in finally even if the load
	 * throws. After an interruption is logged, the caller still reads whatever species were
	 * collected so far.
	 */
	private class SpeciesListSelectorExecutorImpl implements SpeciesListSelectorModel.SpeciesListSelectorExecutor {
		@Override
		public void execute(String message, SpeciesListSelectorModel.SpeciesListSelectorExecutable executable) {
			JDialog parent = findParentForBusyWindow();
			BusyWindow busyWindow = new BusyWindow(message, parent, true);
			try {
				BusyWindow.repaintInEventThread(busyWindow);
				Activity activity = NullActivity.INSTANCE;
				executable.run(activity);
			} catch (InterruptedException e) {
				LOGGER.warn("Unexpected interruption", e);
			} finally {
				busyWindow.setVisible(false);
				busyWindow.dispose();
			}
		}

		/**
		 * Returns null when the field is not inside a window. Because isEagerLoadOfSpecies returns
		 * true, it prefers the first visible JDialog owned by the wizard dialog, so the busy
		 * window sits over a dialog already open on top, and otherwise falls back to the wizard
		 * dialog.
		 */
		private JDialog findParentForBusyWindow() {
			JDialog wizardDialog = (JDialog) SwingUtilities.getWindowAncestor(selectorField);
			if (!SpeciesListSelectorModel.isEagerLoadOfSpecies()) {
				return wizardDialog;
			}
			if (wizardDialog == null) {
				return null;
			}
			Window[] ownedWindows = wizardDialog.getOwnedWindows();
			for (Window ownedWindow : ownedWindows) {
				if (ownedWindow.isVisible() && ownedWindow instanceof JDialog) {
					return (JDialog) ownedWindow;
				}
			}
			return wizardDialog;
		}
	}
}
