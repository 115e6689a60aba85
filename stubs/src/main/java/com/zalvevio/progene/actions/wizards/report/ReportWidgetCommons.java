// Stand-in for the workbench's ReportWidgetCommons: what the report wizards' widgets share.
package com.zalvevio.progene.actions.wizards.report;

import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.progene.base.algo.report.CombinableReportType;
import com.zalvevio.progene.base.algo.report.OrderedReportStrategy;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;

public final class ReportWidgetCommons {
    private ReportWidgetCommons() {
    }

    /** The types of the selected input reports, in their combined order; null when the wizard does not know its input. */
    public static List<CombinableReportType> tryGetReportTypesFromSelectedInput(WizardState state, OrderedReportStrategy strategy) {
        if (state.getStepModel() == null || !state.getStepModel().knowsSelectedObjects()) {
            return null;
        }
        ClcObject[] selected = state.getStepModel().getSelectedObjects();
        List<CombinableReportType> types = new ArrayList<>();
        for (Report r : strategy.order(selected)) {
            types.add(CombinableReportType.of(r));
        }
        return types;
    }

    /** A label for the heading of a group of rows. */
    public static JLabel createHeadingLabel() {
        JLabel label = new JLabel();
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setOpaque(true);
        return label;
    }
}
