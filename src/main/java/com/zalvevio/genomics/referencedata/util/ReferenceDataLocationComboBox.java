/*
 * Combo box of reference data locations that shows each one as a short label through a shared
 * renderer and returns the selection already typed. Only the local and server locations can be
 * described; either cloud location throws when rendered, so the options list must hold neither.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ReferenceDataLocationComboBox extends JComboBox<ReferenceDataLocation> {

    private static final long serialVersionUID = 1L;

    public ReferenceDataLocationComboBox(List<ReferenceDataLocation> options) {
        // Options are copied into an array at construction, so later changes to the list are not
        // reflected.
        super(options.toArray(new ReferenceDataLocation[options.size()]));
        setRenderer(ReferenceDataLocationCellRenderer.INSTANCE);
    }

    @Override
    public ReferenceDataLocation getSelectedItem() {
        return (ReferenceDataLocation) super.getSelectedItem();
    }

    public static String describe(ReferenceDataLocation location) {
        // Example: SERVER gives "Server"; a null location fails on the switch with
        // NullPointerException, which is why the renderer checks for null first.
        switch (location) {
            case LOCAL:
                return "Workbench";
            case SERVER:
                return "Server";
            case CLOUD_FROM_LOCAL:
            case CLOUD_FROM_SERVER:
                throw new CloudNotExpectedException(location);
            default:
                throw new UnexpectedEnumException(location);
        }
    }

    private static class ReferenceDataLocationCellRenderer extends BasicComboBoxRenderer {

        private static final long serialVersionUID = 1L;

        public static final ReferenceDataLocationCellRenderer INSTANCE = new ReferenceDataLocationCellRenderer();

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            BasicComboBoxRenderer label = (BasicComboBoxRenderer) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            ReferenceDataLocation location = (ReferenceDataLocation) value;
            // A null value, as with an empty selection, renders as an empty string.
            String description = location == null ? "" : describe(location);
            label.setText(description);
            return label;
        }

    }

}
