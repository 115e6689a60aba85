/*
 * Shows a modal dialog for choosing which elements of a custom reference data set to copy, under
 * which folder name and to which reference data location, and turns the confirmed choice into a
 * CustomReferenceDataBundleRequest. inputRequest builds the dialog, opens it and reads the request
 * once the blocking setVisible call returns. Edits to the name field and clicks on element check
 * boxes both call validateInput. It enables the confirm button only for a non-blank name that
 * passes ReferenceDataBundleNameValidator while at least one element is checked. The request stays
 * null unless confirm is pressed with at least one element checked.
 */
package com.zalvevio.genomics.referencedata.custom.bundle;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.clc.gui.events.AnyChangeDocumentListener;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.gui.dialog.ClcDialog;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleNameValidator;
import com.zalvevio.genomics.referencedata.util.ReferenceDataLocationComboBox;
import com.zalvevio.genomics.referencedata.util.ReferenceDataUIUtils;
import com.zalvevio.genomics.referencedata.util.ToggleCheckBox;
import com.zalvevio.genomics.referencedata.util.WarningLabel;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

public class CustomReferenceDataBundleDialog extends ClcDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Also used as the window title in init.
     */
    public static final String BUNDLE_CAPTION = "Copy to References";

    // INPUT
    private final CustomReferenceDataSet dataSet;
    private final Collection<CustomReferenceDataElement> elements;
    private final List<ReferenceDataLocation> supportedLocations;

    // PRIVATE
    private final Map<CustomReferenceDataElement, JCheckBox> elementToCheckBox;
    private JTextField bundleNameField;
    private ReferenceDataLocationComboBox targetComboBox;
    private WarningLabel warningLabel;

    // OUTPUT
    private CustomReferenceDataBundleRequest request;

    /**
     * The inputs must be assigned before init runs, because init builds the name field, combo box
     * and check boxes from them and then validates.
     */
    public CustomReferenceDataBundleDialog(Window owner, CustomReferenceDataSet dataSet, Collection<CustomReferenceDataElement> elements,
                                           List<ReferenceDataLocation> supportedLocations) {
        super(owner, "OK", "Cancel", null);

        // Created before init because createElementsComponent fills it and hands it to the toggle
        // check box, and confirmPressed and validation read it later.
        elementToCheckBox = new HashMap<>();


        this.dataSet = dataSet;
        this.elements = elements;
        this.supportedLocations = supportedLocations;

        // The default modality type is application-modal, so setVisible in open blocks until the
        // dialog closes; inputRequest depends on this to read the result right afterwards.
        setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
        init();
        // Positions the dialog relative to the owner's ancestor window rather than the owner
        // itself.
        setLocationRelativeTo(SwingUtilities.getWindowAncestor(owner));
    }

    //----------
    // INIT
    //----------

    private void init() {
        // Lays out two rows in one column: the fields panel on top, filling only horizontally, and
        // the element list below it.
        setTitle(BUNDLE_CAPTION);

        setSize(600, 400);
        setResizable(true);

        JPanel contents = new JPanel();
        contents.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTH;

        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.weightx = 1.0d;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Must run before validateInput at the end of init, since it creates the name field and
        // warning label that validation reads.
        JComponent fieldsComponent = createFieldsComponent();
        contents.add(fieldsComponent, constraints);

        constraints.gridy++;

        // Only the element row gets vertical weight, so on resize all extra height goes to the
        // scrollable list and the fields keep their preferred height.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1.0d;

        JComponent elementsComponent = createElementsComponent();
        contents.add(elementsComponent, constraints);

        setComponent(contents);

        // Runs once after all components exist so the confirm button and warning match the
        // starting state; with every box checked, only the default name can disable confirm here.
        validateInput();
    }

    private JComponent createFieldsComponent() {
        List<Pair<JLabel, ? extends JComponent>> labelsAndComponents = new ArrayList<>();

        // The name field starts with a default derived from the data set, so confirm can be
        // enabled before any typing.
        String defaultName = CustomReferenceDataBundler.getDefaultBundleName(dataSet);
        bundleNameField = new JTextField(defaultName);
        bundleNameField.getDocument().addDocumentListener(new BundleNameListener());
        labelsAndComponents.add(Pair.of(
                ReferenceDataUIUtils.newLabel("Folder name"),
                bundleNameField
        ));

        // Created even when hidden, because confirmPressed always reads its selected item as the
        // target; the row is shown only when there is more than one location to choose from.
        targetComboBox = new ReferenceDataLocationComboBox(supportedLocations);
        if (supportedLocations.size() > 1) {
            labelsAndComponents.add(Pair.of(
                    ReferenceDataUIUtils.newLabel("Copy to"),
                    targetComboBox)
            );
        }

        JPanel panel = ReferenceDataUIUtils.createLabelsAndComponentPanel(labelsAndComponents);

        // Added after the field rows so validation messages appear beneath them.
        warningLabel = new WarningLabel();
        warningLabel.addToLabelAndComponentPanel(panel);

        return panel;
    }

    /**
     * Builds a three-column grid: a header row at gridy 0 with the toggle box and column titles,
     * then one row per element from gridy 1 in input order.
     */
    private JComponent createElementsComponent() {
        JPanel elementsComponent = new JPanel(new GridBagLayout());

        int headerGridY = 0;

        // Placed in the check box column of the header row and given the same map that the loop
        // below fills.
        ToggleCheckBox toggleCheckbox = new ToggleCheckBox(elementToCheckBox);
        elementsComponent.add(toggleCheckbox, getCheckboxConstraints(headerGridY));

        elementsComponent.add(new JLabel("Workflow role"), getRoleConstraints(headerGridY));
        elementsComponent.add(new JLabel("Items"), getItemsConstraints(headerGridY));

        // One listener is shared by all element boxes; each click revalidates.
        SelectionCheckboxListener listener = new SelectionCheckboxListener();

        int gridY = 1;
        for (CustomReferenceDataElement element : elements) {
            JCheckBox checkBox = new JCheckBox();
            // Every element starts checked, so a new dialog is valid as soon as its name is.
            checkBox.setSelected(true);
            checkBox.addActionListener(listener);
            elementToCheckBox.put(element, checkBox);

            elementsComponent.add(checkBox, getCheckboxConstraints(gridY));

            // Element fields
            elementsComponent.add(new JLabel(element.getRole()), getRoleConstraints(gridY));
            // The truncated description keeps long item lists from widening the row, which matters
            // because horizontal scrolling is turned off below.
            elementsComponent.add(new JLabel(element.getItemsDescriptionTruncate()), getItemsConstraints(gridY));

            gridY++;
        }

        // Force top alignment for the elements so they don't fill all vertical space
        JPanel withFiller = new JPanel(new GridBagLayout());

        // Wraps the grid above a glue row: the grid fills only horizontally with no vertical
        // weight and the glue takes weighty 1, so rows stay packed at the top instead of spreading
        // over the viewport height.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;

        constraints.gridy = 0;
        withFiller.add(elementsComponent, constraints);

        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        constraints.gridy++;
        withFiller.add(Box.createVerticalGlue(), constraints);

        JScrollPane elementsComponentScrollPane = new JScrollPane(withFiller);
        elementsComponentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // With no horizontal scroll bar, content wider than the viewport is cut off rather than
        // scrolled sideways.
        elementsComponentScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        return elementsComponentScrollPane;
    }

    /**
     * Column weights 0.1, 0.3 and 1 split extra width in that ratio; with 140 spare pixels the
     * check box, role and items columns grow by 10, 30 and 100.
     */
    private static GridBagConstraints getCheckboxConstraints(int gridy) {
        GridBagConstraints constraints = getElementsConstraints(gridy);
        constraints.weightx = 0.1d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 0;

        return constraints;
    }

    private static GridBagConstraints getRoleConstraints(int gridy) {
        GridBagConstraints constraints = getElementsConstraints(gridy);
        constraints.weightx = 0.3d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 1;

        return constraints;
    }

    private static GridBagConstraints getItemsConstraints(int gridy) {
        GridBagConstraints constraints = getElementsConstraints(gridy);
        constraints.weightx = 1d;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 2;

        return constraints;
    }

    /**
     * Shared base for the three column helpers: it sets the row and a north anchor, and each
     * helper adds its column, weight and fill.
     */
    private static GridBagConstraints getElementsConstraints(int gridy) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.gridy = gridy;

        return constraints;
    }

    //----------
    // METHODS
    //----------

    @Override
    protected void confirmPressed() {
        // Walks the input collection rather than the map, so the selected elements keep their
        // input order.
        Collection<CustomReferenceDataElement> selectedElements = new ArrayList<>();
        for (CustomReferenceDataElement element : elements) {
            JCheckBox checkBox = elementToCheckBox.get(element);
            if (checkBox.isSelected()) {
                selectedElements.add(element);
            }
        }

        // With nothing checked no request is built, so getRequest returns null even though confirm
        // was pressed; validation keeps confirm disabled in that state.
        if (selectedElements.size() > 0) {
            String bundleName = bundleNameField.getText();
            ReferenceDataLocation target = targetComboBox.getSelectedItem();
            request = new CustomReferenceDataBundleRequest(dataSet, bundleName, selectedElements, target);
        }

        super.confirmPressed();
    }

    /**
     * Blocks until the dialog closes, because of the modality set in the constructor.
     */
    public void open() {
        setVisible(true);
    }

    /**
     * Null unless confirm was pressed with at least one element checked.
     */
    public CustomReferenceDataBundleRequest getRequest() {
        return request;
    }

    //----------
    // PRIVATE
    //----------

    private void validateInput() {
        // Three cases: null enables confirm and clears the warning, a blank string disables
        // confirm with no message, and any other text disables it and shows that text.
        String validationError = describeValidationError();

        JButton confirmButton = getConfirmButton();
        if (validationError == null) {
            warningLabel.clear();
            confirmButton.setEnabled(true);
        } else {
            if (StringUtils.isBlank(validationError)) {
                warningLabel.clear();
            } else {
                warningLabel.showError(validationError);
            }
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Checks run in order and the first failure wins: a blank name gives an empty string, and a
     * rejected name gives the validator's message. Otherwise the result is null only if some
     * element box is checked, so a valid name with every box unchecked returns an empty string and
     * disables confirm silently.
     */
    private String describeValidationError() {
        String bundleName = bundleNameField.getText();
        if (StringUtils.isBlank(bundleName)) {
            return "";
        }

        // A null result from the validator means the name is acceptable.
        String bundleNameValidationError = ReferenceDataBundleNameValidator.describeErrorByBundleName(bundleName);
        if (bundleNameValidationError != null) {
            return bundleNameValidationError;
        }

        // Reads the boxes from the map; order does not matter, because one checked box is enough.
        for (JCheckBox checkBox : elementToCheckBox.values()) {
            if (checkBox.isSelected()) {
                return null;
            }
        }

        return "";
    }

    //----------
    // NESTED
    //----------

    private class BundleNameListener extends AnyChangeDocumentListener {

        /**
         * Any change to the name document revalidates.
         */
        @Override
        protected void update() {
            validateInput();
        }
    }

    private class SelectionCheckboxListener implements ActionListener {

        /**
         * Each element box click revalidates, so unchecking the last box disables confirm.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            validateInput();
        }
    }

    //----------
    // STATIC METHODS
    //----------

    public static CustomReferenceDataBundleRequest inputRequest(Window owner, CustomReferenceDataSet dataSet,
                                                                Collection<CustomReferenceDataElement> elements,
                                                                List<ReferenceDataLocation> supportedLocations) {
        // Blocks in open until the dialog closes, then returns the request, which is null on
        // cancel or when nothing was checked.
        CustomReferenceDataBundleDialog dialog = new CustomReferenceDataBundleDialog(
                owner, dataSet, elements, supportedLocations
        );
        dialog.open();
        return dialog.getRequest();
    }

}
