/*
 * Wizard step view where the user lists annotation names, one per line, by typing them into a text
 * area or loading them from a file. A checkbox chooses whether matched names are filtered away.
 * The Swing panel is built lazily on the first getUI call, and building it ends with updateUI,
 * which fills the controls from the current parameters. commit reads the controls back, turning
 * the text into trimmed lines. Every parameter access wraps the step model's parameters in a new
 * NamesFilterParameters, so the model must be an AlgoWizardStepModel.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.gui.StandardLayout;
import com.zalvevio.api.free.gui.components.FileChooserFactory;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepLayout;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepView;
import com.zalvevio.genomics.base.gis.refine.impl.NamesFilterParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.slf4j.Logger;

public class NamesFilterView extends ClcWizardStepView {

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.UserInterface, "NamesFilterView");
    /**
     * Stays null until the first getUI call builds it.
     */
    private ClcWizardStepLayout parameterPanel;

    private JTextArea namesArea = new JTextArea();
    /**
     * Its selected state is stored as filterAwayNamesMatched on commit and restored from it by
     * updateUI.
     */
    JCheckBox removeMatchedNames = new JCheckBox("Filter away names matched");

    public NamesFilterView(ClcWizardStepModel model) {
        super(model);
    }

    @Override
    public boolean commit() {
        // Always returns true, so committing never holds the wizard back. Text containing only
        // whitespace is stored as an empty name list.
        List<String> names = getNames();
        getParams().setNames(names);
        getParams().setFilterAwayNamesMatched(removeMatchedNames.isSelected());
        return true;
    }

    @Override
    public JComponent getUI() {
        // Builds the panel once; later calls return the same instance.
        if (parameterPanel == null) {
            initUI();
        }
        return parameterPanel;
    }

    @Override
    public void updateUI() {
        // Names are joined with the platform line separator, but getNames splits on "\n" only. On
        // systems using "\r\n", each piece keeps a trailing "\r", which trim then removes.
        final String newline = System.getProperty("line.separator");
        StringBuilder text = new StringBuilder();
        List<String> names = getParams().getNames();
        for (String name : names) {
            // Puts a separator before each name except the first, so [A, B] becomes "A" +
            // separator + "B" with nothing trailing.
            if (text.toString().length() != 0) {
                text.append(newline);
            }
            text.append(name);
        }

        namesArea.setText(text.toString());
        // The checkbox mirrors the stored flag so a reopened step shows the earlier choice.
        removeMatchedNames.setSelected(getParams().getFilterAwayNamesMatched());

    }

    private NamesFilterParameters getParams() {
        // The cast throws ClassCastException if the step model is not an AlgoWizardStepModel;
        // NamesFilterAction always supplies one.
        return new NamesFilterParameters(((AlgoWizardStepModel) getModel())
                .getParameters());
    }

    private void initUI() {

        parameterPanel = new ClcWizardStepLayout();
        StandardLayout s = new StandardLayout();

        final String toolTip = "Only annotations with the specified names will be part of the resulting track";
        JScrollPane areaScrollPane = new JScrollPane(namesArea);
        areaScrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Preferred size of 250 by 150 pixels; the vertical scrollbar appears only when the text
        // overflows.
        areaScrollPane.setPreferredSize(new Dimension(250, 150));


        areaScrollPane.setToolTipText(toolTip);
        s.addComp(areaScrollPane);

        // Red error label, cleared at the start of each import so an old message does not linger.
        final JLabel errorLabel = new JLabel();
        errorLabel.setForeground(Color.RED);
        final JButton importButton = new JButton("Insert names from file...");
        importButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                errorLabel.setText("");
                // Builds the chooser with read-only set, since it is used only to pick a file to
                // read.
                final JFileChooser fc = new FileChooserFactory.JFileChooserBuilder().setReadOnly(true).done();
                int returnVal = fc.showOpenDialog(parameterPanel);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();

                    // Refuse files that are too large to load into the text area
                    if (file.length() > 20000000) {
                        // The limit is 20,000,000 bytes, as measured by File.length. The label
                        // shows the file's name, and the text area keeps its current content.
                        errorLabel.setText(file.getName() + " is too big!");
                        return;
                    }

                    StringBuilder sb = new StringBuilder();

                    try {
                        // FileReader decodes with the platform default charset.
                        BufferedReader r = new BufferedReader(new FileReader(file));

                        String line;
                        int lineNo = 0;
                        final String newLine = System.getProperty("line.separator");
                        while ((line = r.readLine()) != null) {
                            ++lineNo;
                            // A line longer than 1000 characters aborts the whole import. Lines
                            // already read are discarded, the text area is cleared, and the error
                            // gives the 1-based line number, e.g. "Line number 3 was too long!".
                            if (line.length() > 1000) {
                                errorLabel.setText("Line number " + lineNo + " was too long!");
                                namesArea.setText("");
                                r.close();
                                return;
                            }
                            sb.append(line);
                            // Every line is re-terminated, so the text ends with a separator.
                            // String.split in getNames drops trailing empty strings, so that last
                            // separator yields no empty name.
                            sb.append(newLine);
                        }
                        // Replaces whatever the text area held before rather than adding to it.
                        namesArea.setText(sb.toString());
                        r.close();
                    } catch (Exception e) {
                        LOGGER.error("", e);
                        errorLabel.setText(e.getMessage());
                    }

                }
            }
        });

        s.addComp(importButton);
        s.addComp(errorLabel);

        parameterPanel.addComponentGroup("List of annotation names", s);

        StandardLayout filterLayout = new StandardLayout();
        // Negative indent of 30 pulls the checkbox left relative to the layout's default.
        filterLayout.addCompWithIndent(removeMatchedNames, -30);
        

        parameterPanel.addComponentGroup("Filter options", filterLayout, 2);

        // Run last so the newly built controls show the current parameter values.
        updateUI();
    }

    private List<String> getNames() {
        final String newline = "\n";
        String text = namesArea.getText();
        // Blank lines between names survive as empty strings after trimming, so "A\n\nB" gives [A,
        // "", B]. Trailing empty strings are dropped by split.
        String[] lines = text.split(newline);
        int totalLength = 0;
        for (int i = 0; i < lines.length; ++i) {
            lines[i] = lines[i].trim();
            totalLength += lines[i].length();
        }
        // Only whitespace entered: no names
        if (totalLength == 0) {
            return Collections.emptyList();
        }
        // Arrays.asList wraps the array in a fixed-size list. Empty text "" splits to [""], whose
        // total length is 0, so it returns the empty list instead.
        return Arrays.asList(lines);
    }

}
