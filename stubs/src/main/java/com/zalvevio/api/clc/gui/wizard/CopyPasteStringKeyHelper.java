// Stand-in for the workbench's CopyPasteStringKeyHelper: Copy and Paste buttons that move a widget's values through the clipboard as lines of text.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.free.gui.dialog.ClcMessages;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class CopyPasteStringKeyHelper {
    /** What a paste did: the title and message shown, and whether the values changed. */
    public static class PasteResult {
        private final String title;
        private final String message;
        private final boolean changed;

        public PasteResult(String title, String message, boolean changed) {
            this.title = title;
            this.message = message;
            this.changed = changed;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public boolean isChanged() {
            return changed;
        }

        /** The result of a paste by whether it left the values as they were and whether it skipped some of the pasted ones. */
        public static PasteResult of(boolean sameContents, boolean skipped, PossiblePasteResults results) {
            if (sameContents) {
                return skipped ? results.getSomeMatchesNoChanges() : results.getNoChanges();
            }
            return skipped ? results.getSomeMatchesChanges() : new PasteResult("Pasted", "The pasted values have been added.", true);
        }
    }

    /** The results a helper reports. */
    public static class PossiblePasteResults {
        private final PasteResult noChanges;
        private final PasteResult noMatches;
        private final PasteResult someMatchesChanges;
        private final PasteResult someMatchesNoChanges;

        PossiblePasteResults(PasteResult noChanges, PasteResult noMatches, PasteResult someMatchesChanges, PasteResult someMatchesNoChanges) {
            this.noChanges = noChanges;
            this.noMatches = noMatches;
            this.someMatchesChanges = someMatchesChanges;
            this.someMatchesNoChanges = someMatchesNoChanges;
        }

        public PasteResult getNoChanges() {
            return noChanges;
        }

        public PasteResult getNoMatches() {
            return noMatches;
        }

        public PasteResult getSomeMatchesChanges() {
            return someMatchesChanges;
        }

        public PasteResult getSomeMatchesNoChanges() {
            return someMatchesNoChanges;
        }
    }

    public static class PossiblePasteResultsBuilder {
        private PasteResult noChanges;
        private PasteResult noMatches;
        private PasteResult someMatchesChanges;
        private PasteResult someMatchesNoChanges;

        public PossiblePasteResultsBuilder noChanges(PasteResult r) {
            noChanges = r;
            return this;
        }

        public PossiblePasteResultsBuilder noMatches(PasteResult r) {
            noMatches = r;
            return this;
        }

        public PossiblePasteResultsBuilder someMatchesChanges(PasteResult r) {
            someMatchesChanges = r;
            return this;
        }

        public PossiblePasteResultsBuilder someMatchesNoChanges(PasteResult r) {
            someMatchesNoChanges = r;
            return this;
        }

        public PossiblePasteResults finish() {
            return new PossiblePasteResults(noChanges, noMatches, someMatchesChanges, someMatchesNoChanges);
        }
    }

    /** The values, one line each. */
    public abstract List<? extends String> getStringsToCopy();

    /** Takes pasted values in. */
    public abstract PasteResult pasteStrings(List<? extends String> strings) throws IllegalArgumentException;

    /** The widget's component, that messages are shown over. */
    public abstract JComponent getComponent();

    /** Takes pasted text in, one value a line. */
    public PasteResult pasteContentsOfClipboard(String s) throws IllegalArgumentException {
        List<String> lines = new ArrayList<>();
        for (String l : s.split("\\R")) {
            if (!l.isBlank()) {
                lines.add(l.trim());
            }
        }
        return pasteStrings(lines);
    }

    /** The value of the named parameter when the text is copied from a history entry ("name = value" lines, values separated by ", "), else the text. */
    protected static String tryGetFromHistoryParameter(String s, String parameterName) {
        for (String l : s.split("\\R")) {
            String t = l.trim();
            if (t.startsWith(parameterName + " = ")) {
                return String.join("\n", Arrays.asList(t.substring(parameterName.length() + 3).split(",\\s*")));
            }
        }
        return s;
    }

    /** Adds the Copy and Paste buttons. */
    public void addToButtonsPanel(JPanel panel) {
        JButton copy = new JButton("Copy");
        copy.addActionListener(e -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(String.join("\n", getStringsToCopy())), null));
        JButton paste = new JButton("Paste");
        paste.addActionListener(e -> {
            try {
                String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                PasteResult r = pasteContentsOfClipboard(text);
                ClcMessages.showInformation(getComponent(), r.getMessage(), r.getTitle());
            } catch (IllegalArgumentException ex) {
                ClcMessages.showWarning(getComponent(), ex.getMessage(), "Cannot paste");
            } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException ex) {
                ClcMessages.showWarning(getComponent(), "The clipboard holds no text", "Cannot paste");
            }
        });
        panel.add(copy);
        panel.add(paste);
    }
}
