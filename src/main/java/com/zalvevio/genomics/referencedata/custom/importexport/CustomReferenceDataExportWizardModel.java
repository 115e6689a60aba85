/*
 * Two-step Swing wizard for exporting a custom reference data set. The first step lists each
 * element of the set with a checkbox, its workflow role and its export type; the second step picks
 * the target .cpc file. SelectElementsStepView copies the ticked elements into
 * SelectElementsStepModel on commit. finish() then combines those elements, the data set and the
 * chosen file into a CustomReferenceDataExportRequest, which callers read through getRequest().
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.free.datatypes.framework.history.ClcStack;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataExportFileStepModel;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.apache.commons.text.StringEscapeUtils;

public class CustomReferenceDataExportWizardModel extends ClcWizardModel {

    private final CustomReferenceDataSet dataSet;

    private final SelectElementsStepModel selectElementsStep;

    private final ReferenceDataExportFileStepModel saveInFileStep;

    /**
     * Stays null until finish() runs, so getRequest() returns null for a wizard that was cancelled
     * or not yet finished.
     */
    private CustomReferenceDataExportRequest request;

    public CustomReferenceDataExportWizardModel(CustomReferenceDataSet dataSet) {
        super(WorkbenchManager.getSharedInstance());
        this.dataSet = dataSet;

        selectElementsStep = new SelectElementsStepModel();
        // The data set name is HTML-escaped before it is handed to the file step, together with
        // the file type description and the cpc extension.
        saveInFileStep = new ReferenceDataExportFileStepModel("Custom data set (.cpc)", "cpc", StringEscapeUtils.escapeHtml4(dataSet.getName()));
    }

    @Override
    protected ClcWizardStepModel getFirstStep() {
        return selectElementsStep;
    }

    @Override
    public String getDescription() {
        return "Export Custom Data Set";
    }

    @Override
    public boolean isFinishable(ClcStack<ClcWizardStepModel> stepHistory) {
        // Finishing is allowed only from the file step, so the element selection step must have
        // been passed; on that step a non-null target file is also required.
        if (getCurrentStep() != saveInFileStep) {
            return false;
        }
        File targetFile = saveInFileStep.getTargetFile();
        return targetFile != null;
    }

    @Override
    public void finish() {
        super.finish();
        // Built after super.finish() from the step models' current values; if the selection view
        // never committed, the initial empty set is used.
        request = new CustomReferenceDataExportRequest(dataSet, selectElementsStep.getSelectedElements(), saveInFileStep.getTargetFile());
    }

    public CustomReferenceDataExportRequest getRequest() {
        return request;
    }

    private class SelectElementsStepModel extends ClcWizardStepModel {

        /**
         * Created on the first getView() call and then reused, so the checkboxes keep their state
         * when the user steps back and forth.
         */
        private SelectElementsStepView view;

        /**
         * Empty until the view commits; each commit replaces it rather than merging.
         */
        private Collection<CustomReferenceDataElement> selectedElements = Collections.emptySet();

        @Override
        public String getUniqueStepID() {
            return "select_elements";
        }

        @Override
        public String getDescription() {
            return "Select data to bundle in export";
        }

        @Override
        public ClcWizardStepView getView() {
            if (view == null) {
                view = new SelectElementsStepView(this);
            }
            return view;
        }

        @Override
        public ClcWizardStepModel next() {
            return saveInFileStep;
        }

        public Collection<CustomReferenceDataElement> getSelectedElements() {
            return selectedElements;
        }

        public void setSelectedElements(Collection<CustomReferenceDataElement> selectedElements) {
            this.selectedElements = selectedElements;
        }

    }

    private class SelectElementsStepView extends ClcWizardStepView {

        /**
         * One checkbox per element of the data set, filled while the UI is built in the
         * constructor; commit reads the ticks back from here.
         */
        private final Map<CustomReferenceDataElement, JCheckBox> elementToCheckBox = new HashMap<>();

        private final JComponent component;

        public SelectElementsStepView(SelectElementsStepModel model) {
            super(model);
            component = createUI();
        }

        @Override
        public SelectElementsStepModel getModel() {
            return (SelectElementsStepModel) super.getModel();
        }

        @Override
        public boolean commit() {
            // Rebuilt on every commit in HashMap iteration order, not the data set's order.
            // Disabled checkboxes start unticked and cannot be ticked by the user, so
            // NOT_REFERENCE elements are never selected.
            Collection<CustomReferenceDataElement> selected = new ArrayList<>();
            for (Map.Entry<CustomReferenceDataElement, JCheckBox> entry : elementToCheckBox.entrySet()) {
                CustomReferenceDataElement element = entry.getKey();
                JCheckBox checkbox = entry.getValue();
                if (checkbox.isSelected()) {
                    selected.add(element);
                }
            }
            getModel().setSelectedElements(selected);
            // Always accepts, so moving on to the file step never fails here, even with nothing
            // selected.
            return true;
        }

        @Override
        public void updateUI() {
        }

        @Override
        public JComponent getUI() {
            return component;
        }

        private JComponent createUI() {
            // Three rows stacked in one column: the element grid in row 0, the explanation in row
            // 1 and vertical glue in row 2.
            JPanel withFiller = new JPanel(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
            constraints.gridy = 0;

            JComponent elementsComponent = createElementsComponent();
            withFiller.add(elementsComponent, constraints);
            constraints.gridy++;

            JComponent explanationComponent = createExportTypeExplanation();
            withFiller.add(explanationComponent, constraints);

            // Only the glue gets vertical weight, so spare height goes below the content and the
            // grid and explanation stay at the top.
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weighty = 1.0;
            constraints.gridy++;
            withFiller.add(Box.createVerticalGlue(), constraints);

            JScrollPane elementsComponentScrollPane = new JScrollPane(withFiller);
            elementsComponentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // Only vertical scrolling is offered; content wider than the viewport is not scrolled
            // sideways.
            elementsComponentScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            return elementsComponentScrollPane;
        }

        private JComponent createElementsComponent() {
            JPanel elementsComponent = new JPanel(new GridBagLayout());

            // Row 0 holds the column headers; element rows start at 1 and use the same column
            // constraints, so the headers line up with their columns.
            int headerGridY = 0;
            elementsComponent.add(new JLabel("Export"), getCheckboxConstraints(headerGridY));
            elementsComponent.add(new JLabel("Workflow role"), getRoleConstraints(headerGridY));
            elementsComponent.add(new JLabel("Reference Data Type"), getReferenceDataTypeConstraints(headerGridY));

            int gridY = 1;
            Collection<CustomReferenceDataElement> elements = dataSet.getElements();
            for (CustomReferenceDataElement element : elements) {
                // The type depends on the contributions registered at this moment, so the same
                // element can show a different type once a download contribution is registered or
                // removed.
                CustomReferenceDataElementExportType exportType = CustomReferenceDataElementExportType.determineType(element);

                JCheckBox checkBox = new JCheckBox();
                // Example: a DOWNLOADABLE_REFERENCE element gets an enabled, unticked box, a
                // BUNDLE_REFERENCE element an enabled, ticked one, and a NOT_REFERENCE element a
                // disabled, unticked one.
                checkBox.setEnabled(exportType.isExportable());
                checkBox.setSelected(exportType.isExportByDefault());
                elementToCheckBox.put(element, checkBox);

                elementsComponent.add(checkBox, getCheckboxConstraints(gridY));
                elementsComponent.add(new JLabel(element.getRole()), getRoleConstraints(gridY));
                elementsComponent.add(new JLabel(exportType.getDescription()), getReferenceDataTypeConstraints(gridY));
                gridY++;
            }
            return elementsComponent;
        }

        private JComponent createExportTypeExplanation() {
            JPanel explanationComponent = new JPanel(new GridBagLayout());
            explanationComponent.setBorder(new EmptyBorder(5, 5, 5, 5));
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
            constraints.gridx = 0;
            // gridy starts at GridBagConstraints.RELATIVE, which is -1, so the two increments
            // bring it to 0 and then 1 before the heading is placed.
            constraints.gridy++;
            explanationComponent.add(createSpacer());
            constraints.gridy++;

            JLabel headingLabel = new JLabel("Explanation of reference data types:");
            explanationComponent.add(headingLabel, constraints);

            // A TreeSet of enum constants orders them by declaration order and drops duplicates,
            // so each type present is explained once, DOWNLOADABLE_REFERENCE first; types that no
            // element has are not listed.
            Set<CustomReferenceDataElementExportType> distinctTypes = new TreeSet<>();
            Collection<CustomReferenceDataElement> elements = dataSet.getElements();
            // determineType runs again for each element here, a second pass over the same elements
            // as the grid.
            for (CustomReferenceDataElement element : elements) {
                CustomReferenceDataElementExportType exportType = CustomReferenceDataElementExportType.determineType(element);
                distinctTypes.add(exportType);
            }
            for (CustomReferenceDataElementExportType exportType : distinctTypes) {
                // Two increments per type leave a row between the explanation labels; with two
                // types present, for example, the labels land in rows 3 and 5.
                constraints.gridy++;
                explanationComponent.add(createSpacer());
                String description = exportType.getDescription();
                String explanation = explain(exportType);
                String line = description + ": " + explanation;
                constraints.gridy++;
                JComponent explanationLabel = ReferenceDataUIUtils.createMultiLineLabel(line);
                explanationComponent.add(explanationLabel, constraints);
            }
            return explanationComponent;
        }

        private JComponent createSpacer() {
            JPanel panel = new JPanel();
            // A fixed 10 by 20 pixel block; minimum, preferred and maximum sizes are all set, so
            // layouts neither stretch nor shrink it.
            Dimension dimension = new Dimension(10, 20);
            panel.setMinimumSize(dimension);
            panel.setPreferredSize(dimension);
            panel.setMaximumSize(dimension);
            return panel;
        }

        /**
         * The column weights 0.1, 0.4 and 0.5 add up to 1, so extra width is shared 10/40/50
         * between the checkbox, role and type columns.
         */
        private GridBagConstraints getCheckboxConstraints(int gridy) {
            GridBagConstraints constraints = getElementsConstraints(gridy);
            constraints.weightx = 0.1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridx = 0;
            return constraints;
        }

        private GridBagConstraints getRoleConstraints(int gridy) {
            GridBagConstraints constraints = getElementsConstraints(gridy);
            constraints.weightx = 0.4;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridx = 1;
            return constraints;
        }

        private GridBagConstraints getReferenceDataTypeConstraints(int gridy) {
            GridBagConstraints constraints = getElementsConstraints(gridy);
            constraints.weightx = 0.5;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridx = 2;
            return constraints;
        }

        private GridBagConstraints getElementsConstraints(int gridy) {
            GridBagConstraints constraints = new GridBagConstraints();
            // NORTH anchoring keeps cells of different heights top-aligned within a row.
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.gridy = gridy;
            return constraints;
        }
    }

    /**
     * Text shown after each type's description in the explanation panel; the default branch throws
     * for any constant not handled above.
     */
    private static String explain(CustomReferenceDataElementExportType exportType) {
        switch (exportType) {
        case DOWNLOADABLE_REFERENCE:
            return "the data is available in the QIAGEN Sets tab, so it is not necessary to include it in the export as it can be downloaded by the recipient of the exported file.";
        case BUNDLE_REFERENCE:
            return "This reference data is not included in the QIAGEN repository and should be included in the export file unless the recipient already has it.";
        case NOT_REFERENCE:
            return "A file that does not belong to the CLC_References folder has been chosen as part of the custom data set. Use 'Copy to References' to copy it to CLC_References first.";
        default:
            throw new UnexpectedEnumException(exportType);
        }
    }
}
