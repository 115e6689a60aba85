/*
 * Provides a date-range input of the form month/year "to" month/year, built from four text fields
 * on one panel. Each field checks its pattern when it gains focus and again when it loses focus: a
 * mismatching entry is cleared, and an empty field gets a default when focus leaves. Defaults run
 * from 01/2000 to the current month and year. getSearchString and isValidInput both first repair
 * the year fields, then read the texts, so either call can change what the fields show.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.free.gui.focus.ClcFocusLabel;
import com.zalvevio.api.free.gui.focus.ClcFocusPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.time.LocalDate;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

final class SraDateSearchField implements SraSearchField {

    private static final String DECEMBER_STRING = "12";

    private static final String JANUARY_STRING = "01";
    private static final String FIRST_YEAR = "2000";

    private JComponent panel;
    /**
     * Current year, fixed at construction; used as the default for the upper year field.
     */
    private final int year;

    private static final String YEAR_PATTERN = "\\d{4}";
    /**
     * String.matches needs the whole text to match, so "1", "01" and "12" pass while "13", "00"
     * and "001" fail.
     */
    private static final String MONTH_PATTERN = "0?[1-9]|1[0-2]";
    /**
     * Also accepts an empty month, which getSearchString later replaces with January or December.
     */
    private static final String MONTH_AND_EMPTY_PATTERN = "^$|" + MONTH_PATTERN;

    private JTextField monthFrom;
    private JTextField yearFrom;
    private JTextField monthTo;
    private JTextField yearTo;

    public SraDateSearchField() {
        // Read once, so the initial upper bound is the month and year when the field was built.
        final LocalDate date = LocalDate.now();
        year = date.getYear();
        final GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 2, 0, 2), 0, 0);
        panel = new ClcFocusPanel();
        panel.setLayout(new GridBagLayout());

        DecimalFormat formatter = new DecimalFormat("00");

        // The "00" pattern pads to two digits, so March becomes "03".
        String month = formatter.format(date.getMonth().getValue());

        constraints.gridx = 0;

        monthFrom = createTextField(JANUARY_STRING, JANUARY_STRING, MONTH_PATTERN, 3);
        panel.add(monthFrom, constraints);
        constraints.gridx = 1;

        yearFrom = createTextField(FIRST_YEAR, FIRST_YEAR, YEAR_PATTERN, 4);
        panel.add(yearFrom, constraints);
        constraints.gridx = 2;

        panel.add(new ClcFocusLabel("to"), constraints);

        constraints.gridx = 3;
        // Starts at the current month but falls back to "12" when left empty, so a cleared upper
        // month means the end of the year.
        monthTo = createTextField(month, DECEMBER_STRING, MONTH_PATTERN, 3);
        panel.add(monthTo, constraints);

        constraints.gridx = 4;

        yearTo = createTextField(String.valueOf(year), String.valueOf(year), YEAR_PATTERN, 4);
        panel.add(yearTo, constraints);

    }

    private static final JTextField createTextField(String startValue, final String listernerDefaultValue,
            final String pattern, int spaces) {
        // The column count is overridden below by the fixed 80x22 preferred size.
        final JTextField textField = new JTextField(startValue, spaces);
        final FocusListener focus = getFocusListener(pattern, listernerDefaultValue);
        // Validates as the text changes, against the same pattern as the focus listener.
        final DocumentListener doc = new SraDateValidationDocumentListener(textField, pattern);
        textField.addFocusListener(focus);
        textField.getDocument().addDocumentListener(doc);
        // 0 is SwingConstants.CENTER, so the digits are centred.
        textField.setHorizontalAlignment(0);
        textField.setPreferredSize(new Dimension(80, 22));
        return textField;
    }

    private static final void updateTextField(JTextField field, String listernerDefaultValue, final String pattern) {
        // Empty text gets the default, any other mismatch is cleared; e.g. yearTo "20" becomes ""
        // here, and stays empty until this runs again.
        if (field.getText().equals("")) {
            field.setText(listernerDefaultValue);
        } else if (!field.getText().matches(pattern)) {
            field.setText("");
        }
    }

    /**
     *
     * @param pattern
     * @return a focus listener to be used on the text fields that selects all
     * on focus gained and empties the text field if it does not match the
     * pattern.
     */
    private static final FocusListener getFocusListener(final String pattern, String defaultValue) {
        return new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                final JTextField source = (JTextField) e.getSource();
                updateTextField(source, defaultValue, pattern);
            }

            @Override
            public void focusGained(FocusEvent e) {
                final JTextField source = (JTextField) e.getSource();
                source.requestFocusInWindow();
                source.selectAll();
                // A mismatching entry is cleared on entry to the field, so editing starts from
                // blank.
                if (!source.getText().matches(pattern)) {
                    source.setText("");
                }
            }
        };
    }

    @Override
    public void setActionListener(ActionListener listener) {
        // Each listener is added to all four fields, so pressing Enter in any of them notifies it;
        // null is ignored.
        if (listener != null) {
            monthFrom.addActionListener(listener);
            yearFrom.addActionListener(listener);
            monthTo.addActionListener(listener);
            yearTo.addActionListener(listener);
        }

    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public SraSearchFieldInputObject getSearchObject() {
        return new SraSearchFieldInputObject() {
            @Override
            public String getSearchString() {
                // The year fields must be filled or cleared before their texts are read below.
                updateYearFields();// Fill in empty year fields with defaults

                // Input should be validated by the date search field, so no
                // further actions are taken (if an invalid date has passed
                // through it would of course still be incorrect, but the user
                // has made the input - not anything that the program has done).
                StringBuilder sb = new StringBuilder(yearFrom.getText());
                // With yearFrom "2010", an empty monthFrom, yearTo "2020" and monthTo "6", this
                // builds "2010/01:2020/6".
                sb.append("/");
                // An empty or invalid month falls back to January for the start and December for
                // the end, so the range spans whole years.
                sb.append(matches(monthFrom, MONTH_PATTERN) ? monthFrom.getText() : JANUARY_STRING);
                sb.append(":");
                sb.append(yearTo.getText());
                sb.append("/");
                sb.append(matches(monthTo, MONTH_PATTERN) ? monthTo.getText() : DECEMBER_STRING);
                return sb.toString();
            }
        };
    }

    @Override
    public int getFillMode() {
        // The panel keeps its preferred size instead of stretching in the search row.
        return GridBagConstraints.NONE;
    }

    @Override
    public boolean isValidInput() {
        // Empty years are filled with defaults first, so an untouched year never fails; a
        // malformed year is cleared and then fails the year pattern.
        updateYearFields();
        // Months may be empty here, since the search string supplies defaults for them.
        return matches(monthFrom, MONTH_AND_EMPTY_PATTERN) && matches(yearFrom, YEAR_PATTERN)
                && matches(monthTo, MONTH_AND_EMPTY_PATTERN) && matches(yearTo, YEAR_PATTERN);
    }

    /**
     *
     * @param comp
     * @param regexp
     * @return true if the component text matches
     */
    private final boolean matches(JTextField comp, String regexp) {
        // The whole text must match, as String.matches anchors the pattern at both ends.
        return comp.getText().matches(regexp);
    }

    /**
     * Fills empty year fields with their defaults and clears year fields that
     * do not match the year pattern
     */
    private final void updateYearFields() {
        // The lower year defaults to 2000 and the upper to the year captured at construction.
        updateTextField(yearFrom, FIRST_YEAR, YEAR_PATTERN);
        updateTextField(yearTo, String.valueOf(year), YEAR_PATTERN);
    }

}
