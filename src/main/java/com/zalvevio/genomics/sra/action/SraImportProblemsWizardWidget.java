/*
 * Shows a read-only table that pairs each SRA run accession with its reported problem, and below
 * it a legend that explains each distinct kind of problem. The constructor builds the table rows
 * and the HTML legend from the list of pairs. addTo later lays both out in one panel and notifies
 * the wizard state. The widget only displays information: its update hooks do nothing and it
 * reports no parameter keys.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.util.CreateSet;
import com.zalvevio.api.clc.gui.wizard.WizardErrorHandler;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;
import com.zalvevio.api.clc.gui.wizard.WizardWidgetContainer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

final class SraImportProblemsWizardWidget implements WizardWidget {

    private final JTable table;
    private TableModel model;
    /**
     * Kept so that addTo can report the change back to the wizard once the panel has been added.
     */
    private WizardState state;
    /**
     * HTML list of the distinct reasons, built once in the constructor and shown as a label by
     * addTo.
     */
    private String reasons;

    SraImportProblemsWizardWidget(WizardState state, List<Pair<String, String>> data) {
        this.state = state;
        String[] columns = new String[] {"SRA Run Accession", "Problem"};
        // Holds each distinct reason once, so a reason shared by many runs gives a single legend
        // entry.
        Set<String> uniqueReasons = CreateSet.of();
        // One row per input pair: the left value fills the accession column and the right value
        // fills the problem column.
        String[][] rows = new String[data.size()][2];
        for (int i = 0; i < data.size(); i++) {
            Pair<String, String> pair = data.get(i);
            rows[i][0] = pair.left();
            rows[i][1] = pair.right();
            String reason = pair.right();
            // Any reason that starts with this prefix is reduced to the bare prefix. For example,
            // "Unsupported platform X" and "Unsupported platform Y" share one legend entry, while
            // the table still shows each full text.
            if (reason.startsWith("Unsupported platform")) {
                reason = "Unsupported platform";
            }
            uniqueReasons.add(reason);
        }
        // The anonymous subclass returns false from isCellEditable, so no cell can be edited from
        // the table.
        model = new DefaultTableModel(rows, columns) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table = new JTable(model);
        table.setRowHeight(23);
        // Gives every column the same preferred width of 150.
        Collections.list(table.getColumnModel().getColumns()).forEach(x -> x.setPreferredWidth(150));
        table.setFillsViewportHeight(true);

        StringBuilder reasonsBuilder = new StringBuilder();
        // Wrapping the text in html tags makes JLabel render it as HTML, which produces a bulleted
        // list.
        reasonsBuilder.append("<html><ul>");
        for (String s : uniqueReasons) {
            reasonsBuilder.append("<li>");
            reasonsBuilder.append(s);
            reasonsBuilder.append(": ");
            // Looks up the explanation keyed by the reason, after any prefix collapse.
            reasonsBuilder.append(SraDownloadAlgoAction.DEFINITIONS.get(s));
            reasonsBuilder.append("</li>");
        }
        reasonsBuilder.append("</ul></html>");
        reasons = reasonsBuilder.toString();
    }


    @Override
    public void addTo(WizardWidgetContainer wwc) {
        JScrollPane pane = new JScrollPane(table);
        pane.setBorder(new CompoundBorder(new EmptyBorder(new Insets(5, 0, 5, 0)), LineBorder.createGrayLineBorder()));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        cs.fill = GridBagConstraints.BOTH;
        cs.anchor = GridBagConstraints.PAGE_START;
        cs.gridy = 0;
        cs.gridx = 0;
        cs.gridwidth = 1;
        cs.gridheight  = 1;
        // The table sits in row 0 and takes all the extra vertical space, because its weighty is
        // 1.
        cs.weighty = 1;
        cs.weightx = 1;
        panel.add(pane,  cs);

        JLabel reasonsLabel = new JLabel(reasons);
        reasonsLabel.setBorder(LineBorder.createGrayLineBorder());
        cs.gridy = 1;
        // The legend row gets no extra height and stretches only horizontally, so it stays pinned
        // below the table.
        cs.weighty = 0;
        cs.anchor= GridBagConstraints.PAGE_END;
        cs.fill = GridBagConstraints.HORIZONTAL;
        panel.add(reasonsLabel, cs);
        panel.setPreferredSize(new Dimension(200, 200));
        // The label is empty, so the panel is added with no caption and expands in both
        // directions.
        wwc.addLabeled("", panel, WizardWidgetContainer.Modifier.BOTH_EXPAND);
        // Tells the wizard state that this widget changed, after it has been placed in the
        // container.
        this.state.widgetChanged(this);
    }

    @Override
    public void updateWidget() {

    }

    @Override
    public void updateParameters(WizardErrorHandler errorHandler) {

    }

    @Override
    public Set<String> getParameterKeys() {
        // Returns no keys, because the widget contributes no values to the wizard parameters.
        return Collections.emptySet();
    }

}
