/*
 * Offers a fixed set of choices for one SRA search field type in a combo box and turns the chosen
 * one into a search string. The constructor fills the box from the property list mapped to the
 * given field type. getSearchObject returns a view that reads the current selection each time it
 * is asked.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.genomics.base.sra.search.SraEditorConstants;
import com.zalvevio.genomics.base.sra.search.SraEditorConstants.SraSearchProperty;
import com.zalvevio.genomics.base.sra.search.SraEntrezSearchFieldType;

import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

final class SraPropertiesSearchField implements SraSearchField {

    private JComboBox<SraSearchProperty> component = new JComboBox<>();

    SraPropertiesSearchField(final SraEntrezSearchFieldType field) {
        // The list for this field type comes from a shared map, and the box is filled in that
        // list's order.
        List<SraSearchProperty> objects = SraEditorConstants.IDENTIFIERS_TO_PROPERTIES.get(field);
        for (SraSearchProperty entry : objects) {
            this.component.addItem(entry);
        }
    }

    @Override
    public int getFillMode() {
        // NONE keeps the combo box at its preferred size inside its grid cell.
        return GridBagConstraints.NONE;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public SraSearchFieldInputObject getSearchObject() {
        return new SraSearchFieldInputObject() {
            @Override
            public String getSearchString() {
                // The selection is read when the string is requested, not when the search object
                // is created, so later selection changes are reflected.
                SraSearchProperty selectedObject = (SraSearchProperty) component.getSelectedItem();
                return selectedObject.getSearchString();
            }
        };
    }

    @Override
    public void setActionListener(ActionListener listener) {
        // Selecting in the combo box does not trigger a search
    }

    @Override
    public boolean isValidInput() {
        return true; // always valid
    }

}
