/*
 * Extends the paired-status dialog with a text field for a custom read structure. The constructor
 * fills the field from the main and mate structures. It keeps the field enabled only when every
 * selected run reports the same known set of read names. A run with unknown structure, or
 * differing sets, disables the field and leaves availableReads null. Every edit re-runs
 * validation, which checks for blank text, then the pattern, then read availability, then the
 * comma count against the paired status. On confirm, the paired status is committed to the
 * callback, then the read structures if the field is enabled, and done is called last.
 */
package com.zalvevio.genomics.sra.action;

import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.IlluminaReadStructureParser;
import com.zalvevio.api.clc.gui.components.WarningLabel;
import com.zalvevio.api.clc.gui.events.AnyChangeDocumentListener;
import com.zalvevio.genomics.base.sra.SraCaptions;
import com.zalvevio.genomics.base.sra.search.SraAvailableReadStructure;
import com.zalvevio.plugins.editors.structural.sequencelist.PairedStatusDialog;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

import org.apache.commons.lang3.StringUtils;

public class SraDownloadCustomizeDialog extends PairedStatusDialog {
    /**
     * A null marker for runs whose structure is unknown. HashSet accepts null, so all such runs
     * collapse into one distinct combination, and the != and == null checks below test against it.
     */
    private static final Set<String> READ_NAMES_UNKNOWN = null;

    private static final long serialVersionUID = 1L;
    private final JTextField readStructureField;
    /**
     * Holds the read names of the single shared combination, or null when they are unknown or
     * mixed. A null value skips the availability and paired-count checks.
     */
    private final Collection<String> availableReads;
    /**
     * Receives, in order, the paired status, the read structures when the field is enabled, and
     * then done.
     */
    private final ResultCallback resultCallback;

    public SraDownloadCustomizeDialog(Frame owner, PairedStatusDialog.PairedStatus pairedListInfo, Color background,
                                      List<List<? extends SraAvailableReadStructure>> allAvailableReadStructures,
                                      List<String> mainReadStructure, List<String> mateReadStructure,
                                      ResultCallback resultCallback) {
        super(owner, pairedListInfo, background);
        this.resultCallback = resultCallback;
        panel.add(new JLabel(SraCaptions.IMPORT_READ_STRUCTURE));
        readStructureField = new JTextField();
        CC cc = new CC();
        cc.setSpanX(3);
        panel.add(readStructureField, cc);
        readStructureField.setToolTipText("<html><div>Define a custom read structure for how the reads (R1, R2, " +
                "I1, I2) from files are imported.<br>" + "Two comma-separated values imports to a paired " +
                "sequence list."
                + " E.g.:<br>" + "'R1, R2' imports paired reads." + "<br>" + "'R2' imports only R2 ignoring R1." +
                "<br>" + "'R2 R1, R3' imports paired reads from R1 and R3, where R2 has molecular indices and is " +
                "added to the beginning of R1.<br>" + "'I1 I2 R1, R2' imports paired reads from R1 and R2, " +
                "where I1 and I2 indices are added to the beginning of R1." + "<br>" + "'I2 R1, I1 R2' imports " +
                "paired reads from R1 and R2, where I2 indices are added to the beginning of R1<br>"
                + "and I1 indices are added to the beginning of R2.</div></html>");
        // The field is pre-filled only when a main structure exists; a mate without a main is
        // ignored. Main and mate are formatted together so the field shows both groups.
        if (mainReadStructure != null) {
            if (mateReadStructure != null) {
                String mainAndMate = IlluminaReadStructureParser.formatReadStructureAsString(
                        List.of(mainReadStructure, mateReadStructure));
                readStructureField.setText(mainAndMate);
            } else {
                String main = IlluminaReadStructureParser.formatReadStructureAsString(
                        List.of(mainReadStructure));
                readStructureField.setText(main);
            }
        }
        // Revalidates on every document change through the inherited checkValidationErrors.
        readStructureField.getDocument().addDocumentListener(new AnyChangeDocumentListener() {
            @Override
            protected void update() {
                checkValidationErrors();
            }
        });

        Set<Set<String>> readNameCombinations = getDistinctReadNameCombinations(allAvailableReadStructures);
        JLabel readStructureExplanationLabel;

        // Set equality ignores order. Runs with [R1, R2] and [R2, R1] give one combination and the
        // field stays enabled. [R1, R2] and [R1, R2, I1] give two, as does one known run plus one
        // with unknown structure, and the field is disabled.
        if (readNameCombinations.size() == 1) {
            Collection<String> readNames = readNameCombinations.iterator().next();
            this.availableReads = readNames;

            if (readNames != READ_NAMES_UNKNOWN) {
                readStructureExplanationLabel = new JLabel("Available: " + String.join(" ", readNames));
                // all distinct combinations are the same - we can just take the first one.
                List<? extends SraAvailableReadStructure> firstAvailableReadStructures =
                        allAvailableReadStructures.get(0);
                StringBuilder sb = new StringBuilder();
                sb.append("<html>");
                // The tooltip table is built from the first run's structures only, which is valid
                // because all runs share the same read names. With several runs the heading says
                // so.
                if (allAvailableReadStructures.size() > 1) {
                    sb.append("The structure of the reads " + "(first selection):");
                } else {
                    sb.append("The structure of the reads:");
                }
                SraAvailableReadsTableCreator.appendAvailableReadStructureTable(firstAvailableReadStructures, sb);
                sb.append("If left blank: the reads will be imported as paired if 'Paired sequences'" +
                        " is checked, single otherwise");
                sb.append("</html>");
                String tableHtml = sb.toString();
                readStructureExplanationLabel.setToolTipText(tableHtml);
            } else {
                // The single combination is the unknown marker, so there is nothing to validate
                // against and the field is disabled. availableReads is already null from the
                // assignment above.
                readStructureField.setEnabled(false);
                readStructureExplanationLabel = new JLabel("The read structure could not be determined");
                readStructureExplanationLabel.setIcon(WarningLabel.INFO_ICON);
                readStructureExplanationLabel.setToolTipText("The reads will be imported as paired if " +
                        "'Paired sequences' is checked, single otherwise");
            }

        } else {
            readStructureField.setEnabled(false);
            this.availableReads = READ_NAMES_UNKNOWN;
            readStructureExplanationLabel = new JLabel("Multiple read structures");
            readStructureExplanationLabel.setIcon(WarningLabel.INFO_ICON);
            readStructureExplanationLabel.setToolTipText("The selected runs have different read structures. " +
                    "To configure the import read structure, set it for one run at a time.");
        }
        panel.add(Box.createHorizontalGlue());
        // A new CC instance is used for each add, since the layout keeps a reference to it.
        cc = new CC();
        cc.setSpanX(3);
        panel.add(readStructureExplanationLabel, cc);

        // show errors on a new row:
        panel.remove(errorLabel);
        // errorLabel is removed and re-added last with a span of four, so it sits on its own row
        // below the explanation. pack then resizes the dialog for the added rows.
        cc = new CC();
        cc.setSpanX(4);
        panel.add(errorLabel, cc);
        pack();
    }

    /**
     * Each run's read names go into a LinkedHashSet, so duplicates within one run collapse. A null
     * entry for a run adds the unknown marker.
     */
    private static Set<Set<String>> getDistinctReadNameCombinations(
            List<List<? extends SraAvailableReadStructure>> allAvailableReadStructures) {
        Set<Set<String>> distinctCombinations = new HashSet<>();
        for (List<? extends SraAvailableReadStructure> availableReadStructures : allAvailableReadStructures) {
            if (availableReadStructures != null) {
                Collection<String> readNames = getReadNames(availableReadStructures);
                distinctCombinations.add(new LinkedHashSet<>(readNames));
            } else {
                // unknown read names are marked with a distinct token
                distinctCombinations.add(READ_NAMES_UNKNOWN);
            }
        }
        return distinctCombinations;
    }

    private static Collection<String> getReadNames(
            List<? extends SraAvailableReadStructure> availableReadStructures) {
        Collection<String> result = new ArrayList<>(availableReadStructures.size());
        for (SraAvailableReadStructure rs : availableReadStructures) {
            result.add(rs.getRead());
        }
        return result;
    }

    /**
     * Returns the first problem found, or null when the text is acceptable. It also returns null
     * while the field is still unassigned.
     */
    private String getReadStructureValidationErrorOrNull() {
        if (readStructureField == null) {
            return null;
        }
        String text = readStructureField.getText();
        if (StringUtils.isBlank(text)) {
            // It is OK that the read structure is blank
            return null;
        }

        List<String> readStructureValues = IlluminaReadStructureParser.splitReadStructure(text);

        String patternValidateMessage =
                IlluminaReadStructureParser.validateReadStructureExceptCount(readStructureValues);
        // Pattern errors are reported before availability is checked, so malformed text never
        // reaches the parser below.
        if (patternValidateMessage != null) {
            return patternValidateMessage;
        }
        if (availableReads == null) {
            // no data to use for meaningful validation
            return null;
        }
        // Example: if the parsed structures contain I1 but the runs offer only R1 and R2, the
        // result is "Unavailable read: I1".
        List<List<String>> parsedReadStructures = IlluminaReadStructureParser.parseReadStructureFromString(text);
        for (List<String> each : parsedReadStructures) {
            for (String read : each) {
                if (!availableReads.contains(read)) {
                    return "Unavailable read: " + read;
                }
            }
        }
        // import the reads from the file(s) as paired or not
        PairedStatusDialog.PairedStatus pairedStatus = getPairedStatus();
        // Paired import needs exactly two comma-separated groups and single import exactly one.
        // The check is skipped when no paired status is available.
        if (pairedStatus != null) {
            if (pairedStatus.isPaired() && parsedReadStructures.size() != 2) {
                return "A single comma is expected when importing paired end reads.";
            }
            if (!pairedStatus.isPaired() && parsedReadStructures.size() != 1) {
                return "No commas are expected when importing single end reads.";
            }
        }
        return null;
    }

    @Override
    protected String getValidationErrorOrNull() {
        // Errors from the inherited paired-status checks take precedence over read-structure
        // errors.
        String superValidationError = super.getValidationErrorOrNull();
        if (superValidationError != null) {
            return superValidationError;
        }
        String readStructureValidationError = getReadStructureValidationErrorOrNull();
        if (readStructureValidationError != null) {
            return readStructureValidationError;
        }
        return null;
    }

    @Override
    protected boolean canConfirm() {
        // Any read-structure error blocks confirmation before the inherited checks are consulted.
        String validationError = getReadStructureValidationErrorOrNull();
        if (validationError != null) {
            return false;
        }
        return super.canConfirm();
    }

    @Override
    protected void confirmPressed() {
        super.confirmPressed();
        PairedStatusDialog.PairedStatus newPairedStatus = getResult();
        resultCallback.commitPairedStatus(newPairedStatus);
        // A disabled field commits nothing, so the callback keeps whatever structures it had.
        // Blank text commits both as null. Example: "R1, R2" gives main [R1] and mate [R2], while
        // "R2" gives main [R2] and mate null. Groups beyond the second are not committed.
        if (readStructureField.isEnabled()) {
            List<String> newMainReadStructure = null;
            List<String> newMateReadStructure = null;
            String text = readStructureField.getText();
            if (StringUtils.isNotBlank(text)) {
                List<List<String>> parsedReadStructures = IlluminaReadStructureParser.parseReadStructureFromString(text);
                if (parsedReadStructures.size() > 1) {
                    newMateReadStructure = parsedReadStructures.get(1);
                }
                if (parsedReadStructures.size() > 0) {
                    newMainReadStructure = parsedReadStructures.get(0);
                }
            }
            resultCallback.commitReadStructures(newMainReadStructure, newMateReadStructure);
        }
        resultCallback.done();
    }

    /**
     * The dialog calls these in order on confirm. commitReadStructures is skipped when the
     * read-structure field is disabled.
     */
    public interface ResultCallback {
        void commitPairedStatus(PairedStatusDialog.PairedStatus newStatus);

        void commitReadStructures(List<String> newMainReadStructure,
                                  List<String> newMateReadStructure);

        void done();
    }

}
