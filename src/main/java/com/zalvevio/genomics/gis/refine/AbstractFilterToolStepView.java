/*
 * Base for a wizard step view whose filter UI runs in one of two modes: a simple mode built by
 * createSimpleFieldComponent, or an annotation mode built from data loaded from the input variant
 * track. getUI builds the layout lazily. Each rebuild puts a view-option panel with Load
 * Annotations and Simple View buttons ahead of the subclass's own components. Loading runs a
 * subclass Runnable under a busy dialog; SwitchFilterToolsUI stores the loaded provider, clears
 * simpleView and queues a reload on the Swing thread. A reload calls saveBeforeReload, rebuilds
 * the layout, then calls updateComponentsAfterReload, so subclasses can keep user input across a
 * mode switch.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.ProgressMeasurer;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.gui.dialog.BusyDialog;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.framework.components.filter.AttributesComponentProvider;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

abstract class AbstractFilterToolStepView extends ClcWizardStepView {

	/**
	 * Decides which of the two buttons is enabled; it stays true until a load completes and is set
	 * back by switchToSimpleView.
	 */
	private boolean simpleView = true;
	protected VariantTrack variantTrack;
	/**
	 * This initializer runs before the subclass's own field initializers, so implementations of
	 * createSimpleFieldComponent cannot rely on those fields.
	 */
	protected AttributesComponentProvider provider = createSimpleFieldComponent();
	protected ClcWizardStepLayout layout;

	AbstractFilterToolStepView(final ClcWizardStepModel model) {
		super(model);
	}

	protected abstract AttributesComponentProvider  createSimpleFieldComponent();


	/**
	 * Drops back to the simple view when the track differs from the stored one, but does not store
	 * vt itself. The reload goes through layout, so in that case getUI must already have run.
	 */
	final void checkForNewTrack(final VariantTrack vt) {
		if (variantTrack == null || !variantTrack.equals(vt)) {
			switchToSimpleView();
		}
	}

	abstract boolean isCommitable();

	/**
	 * Stores the input and returns true when no track is stored yet or the input is not equal to
	 * the stored one; repeated calls with an equal track return false and keep the stored track.
	 */
	protected final boolean checkAndSetNewVariantTrack(final VariantTrack inputTrack) {
		if (variantTrack == null || !variantTrack.equals(inputTrack)) {
			variantTrack = inputTrack;
			return true;
		}
		return false;
	}

	@Override
	public final JComponent getUI() {
		// The layout is built once; later calls return the same instance, which only reload
		// repopulates.
		if (layout == null) {
			layout = new ClcWizardStepLayout();
			addComponents();
		}
		return layout;
	}


	/**
	 * Creates the panel with the buttons for loading annotations and returning to the simple view.
	 */
	private JPanel createSwitchViewPanel() {
		final JPanel switchViewPanel = new JPanel();
		switchViewPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));
		final JButton loadAnnotationsButton = new JButton("Load Annotations");
		// Enabled states are read from simpleView when the panel is created, and reload recreates
		// the panel, so exactly one of the two buttons is active in each mode.
		loadAnnotationsButton.setEnabled(simpleView);
		loadAnnotationsButton.setToolTipText(StringTools.getTooltipText(
				"You can load the annotations from the input track. " +
				"When doing this the first time, it can take longer " +
				"depending on the input"));
		loadAnnotationsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Activity activity = new ProgressMeasurer();
				// Progress starts at 0.1, and a child activity created with 0.9 is shared by the
				// busy dialog and the loading task so both report the same progress.
				activity.setProgress(0.1);
				final Activity subActivty = activity.getChildActivity(0.9);
				BusyDialog.showBusyMessageWithProgress(
						"Loading Annotations",
						getModel().getModel().getManager().getCurrentMainFrame(),
						subActivty, createTrackLoading(subActivty));

			}
		});
		final JButton simpleViewButton = new JButton("Simple View");
		simpleViewButton.setEnabled(!simpleView);
		simpleViewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				switchToSimpleView();
			}
		});
		switchViewPanel.add(loadAnnotationsButton);
		switchViewPanel.add(simpleViewButton);
		return switchViewPanel;
	}

	protected abstract Runnable createTrackLoading(Activity activity);

	private void switchToSimpleView() {
		// A fresh simple provider replaces any loaded one, which discards the annotation-based
		// component.
		provider = createSimpleFieldComponent();
		simpleView = true;
		reload();
	}

	private void reload() {
		// Saving happens before removeAll so the subclass can still read values from the current
		// components.
		saveBeforeReload();
		layout.removeAll();
		addComponents();
		updateComponentsAfterReload();
		// The container's children changed while it may be on screen, so Swing needs revalidate
		// and repaint to lay it out again.
		layout.revalidate();
		layout.repaint();
	}



	protected abstract void saveBeforeReload();

	protected abstract void updateComponentsAfterReload();

	private void addComponents() {
		final JPanel switchViewPanel = createSwitchViewPanel();

		layout.addComponentGroup("View option", switchViewPanel);
		doAddComponents();
	}

	protected abstract void doAddComponents();

	/**
	 * Non-static so that run can write the outer provider and simpleView fields.
	 */
	protected abstract class SwitchFilterToolsUI implements Runnable {

		protected final Activity activity;

		protected SwitchFilterToolsUI(final Activity activity) {
			this.activity = activity;
		}

		@Override
		public final void run() {
			try {
				// If innerRun is interrupted, provider and simpleView stay unchanged, progress
				// never reaches 1.0, no reload is queued and only a warning is logged.
				provider = innerRun();
				simpleView = false;
				activity.setProgress(1.0);

				// reload touches Swing components, and this run may execute off the event thread,
				// so the reload is queued with invokeLater.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						reload();

					}
				});

			} catch (final InterruptedException e) {
				ClcLogger.getLogger(ClcLogger.UserInterface, SwitchFilterToolsUI.class)
						.warn("Unexpected interruption", e);
			}
		}

		protected abstract AttributesComponentProvider innerRun() throws InterruptedException;
	}
}
