/*
 * Wizard widget that edits a multiplexing tag-structure key as a list of tags. The list model is
 * built for the key's tag context, and every change to it notifies the wizard state. Mate keys get
 * a panel with a note that they matter only for paired reads. updateWidget reloads the panel from
 * the key's stored value, and updateParameters writes the list back as a serialized string or
 * reports an error.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.clc.algo.parameter.keys.multiplexing.MultiPlexTagStructureKey;
import com.zalvevio.api.clc.gui.wizard.WizardErrorHandler;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetContainer;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingByTagLinker;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.framework.components.wizard.AbstractKeyWizardWidget;
import com.zalvevio.genomics.actions.multiplexing.MultiPlexByTagLinkerPanel;

import java.awt.Component;

import javax.swing.JLabel;

public class MultiPlexByTagLinkerWidget extends AbstractKeyWizardWidget<String, MultiPlexTagStructureKey> {
    /**
     * Edited by the panel; its contents are what updateParameters serializes into the key.
     */
    private final MultiPlexingTagListModel listModel;
    private final MultiPlexByTagLinkerPanel listAndWarningPanel;

    public MultiPlexByTagLinkerWidget(WizardState state, MultiPlexTagStructureKey key) {
        super(state, key);
        this.listModel = new MultiPlexingTagListModel(key.getTagContext());
        if (key.isMate()) {
            this.listAndWarningPanel = new MultiPlexByTagLinkerWidget.NotifyAboutPairedMultiPlexByTagLinkerPanel(this.listModel);
        } else {
            this.listAndWarningPanel = new MultiPlexByTagLinkerWidget.WorkflowMultiPlexByTagLinkerPanel(this.listModel);
        }

        // Any edit to the list calls widgetChanged on the wizard state, so the wizard re-reads
        // this widget.
        this.listModel.addListener(new MultiPlexByTagLinkerWidget.WidgetMultiPlexingTagListModel(state));
    }

    public void addTo(WizardWidgetContainer wwc) {
        wwc.add(this.listAndWarningPanel, WizardWidgetContainer.Modifier.BOTH_EXPAND);
    }

    public void updateWidget() {
        this.listAndWarningPanel.setPanelEnabled(this.state.isEnabled());
        // The panel is refreshed from a model parsed from the key's current value, so it shows
        // what the key holds, and is enabled according to the wizard state.
        MultiPlexingTagListModel tableModel = MultiPlexingTagListModel.createInstanceFromString((MultiPlexTagStructureKey) this.key);
        this.listAndWarningPanel.update(tableModel);
    }

    public void updateParameters(WizardErrorHandler errorHandler) {
        // The mate tag list may be empty; the first one may not
        if (this.listModel.getSize() == 0 && !((MultiPlexTagStructureKey) this.key).isMate()) {
            InputError inputError = new InputError(InputError.Type.ILLEGAL_INPUT, "Select at least one tag.", new Component[]{this.listAndWarningPanel});
            errorHandler.put(inputError);
        } else {
            String asString = this.listModel.serializeToString();
            ((MultiPlexTagStructureKey) this.key).put(asString);
        }

    }

    /**
     * Panel for mate keys: the workflow panel plus an info label placed at the top through the
     * "North" constraint.
     */
    private class NotifyAboutPairedMultiPlexByTagLinkerPanel extends MultiPlexByTagLinkerWidget.WorkflowMultiPlexByTagLinkerPanel {
        private static final long serialVersionUID = 1L;

        public NotifyAboutPairedMultiPlexByTagLinkerPanel(MultiPlexingTagListModel listModel) {
            super(listModel);
            JLabel label = new JLabel("This is only relevant if the reads are paired.");
            label.setIcon(new DefaultClcIcon("messages/info"));
            this.add(label, "North");
        }
    }

    private class WorkflowMultiPlexByTagLinkerPanel extends MultiPlexByTagLinkerPanel {
        private static final long serialVersionUID = 1L;

        public WorkflowMultiPlexByTagLinkerPanel(MultiPlexingTagListModel listModel) {
            super(listModel);
        }

        /**
         * Descriptions are produced for the workflow context rather than the default.
         */
        protected MultiPlexingByTagLinker.DescriptionContext getDescriptionContext() {
            return MultiPlexingByTagLinker.DescriptionContext.WORKFLOW;
        }
    }

    /**
     * Despite its name this is a change listener; each change in the list model reports this
     * widget to the wizard state.
     */
    private class WidgetMultiPlexingTagListModel extends MultiPlexingTagListModel.AnyChangeListener {
        private final WizardState state;

        public WidgetMultiPlexingTagListModel(WizardState state) {
            this.state = state;
        }

        public void onAnyChange() {
            this.state.widgetChanged(MultiPlexByTagLinkerWidget.this);
        }
    }
}
