/*
 * Wraps the manager dialog in simple calls for tests. open checks the windows once, right after
 * the command runs, and wraps the showing dialog. openManager instead waits for the dialog,
 * selects a panel and returns the bare dialog. The instance methods act on whichever panel is
 * current. All but clickLater run their Swing calls on the event thread through invokeAndWait, so
 * each returns only after its change has been handled.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.framework.components.listing.GroupedStyledList;
import com.zalvevio.testsupport.Gui;
import com.zalvevio.testsupport.Workbench;

import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The Reference Data Manager as a user sees it: opened with Manage Reference Data, its kinds and
 * lists, and the buttons, labels and texts its panels show.
 */
public final class ManagerWindow {
    private final ReferenceDataManagerDialog dialog;

    private ManagerWindow(ReferenceDataManagerDialog dialog) {
        this.dialog = dialog;
    }

    /** Runs Manage Reference Data and returns the dialog it opened. */
    public static ManagerWindow open(Workbench wb) throws Exception {
        wb.run("run", "Manage Reference Data");
        for (Window w : Window.getWindows()) {
            if (w instanceof ReferenceDataManagerDialog && w.isShowing()) {
                return new ManagerWindow((ReferenceDataManagerDialog) w);
            }
        }
        // Reached when no manager dialog is showing among the windows at the moment run returns.
        throw new IllegalStateException("The Reference Data Manager did not open");
    }

    /** Runs Manage Reference Data, waits for the dialog and shows the kind of reference data with the caption. */
    public static ReferenceDataManagerDialog openManager(Workbench wb, String caption) throws Exception {
        wb.run("run", "Manage Reference Data");
        ReferenceDataManagerDialog rdm = Gui.await(ReferenceDataManagerDialog.class);
        Gui.onEdt(() -> rdm.selectPanel(caption));
        return rdm;
    }

    public ReferenceDataManagerDialog dialog() {
        return dialog;
    }

    /** Shows the kind of reference data with the caption, and waits for its list to hold the row. */
    public void show(String kind, String row) throws Exception {
        SwingUtilities.invokeAndWait(() -> dialog.selectPanel(kind));
        // If the row never appears, the exception lists the rows that are shown instead.
        if (!Gui.await(() -> rows().contains(row))) {
            throw new IllegalStateException(row + " is not in " + rows());
        }
    }

    /** The rows of the shown list. */
    public List<String> rows() {
        GroupedStyledList<?, ?> list = dialog.getCurrentList();
        // With no current list the result is empty rather than null, so contains and indexOf on
        // the rows keep working.
        return list == null ? List.of() : list.getRowTexts();
    }

    /** Selects the row of the shown list, as a click does. */
    public void select(String row) throws Exception {
        // The selection goes to the first JList showing inside the current list, at the index of
        // the row's text in rows().
        JList<?> list = Gui.showing(dialog.getCurrentList(), JList.class, c -> true).get(0);
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(rows().indexOf(row)));
    }

    /** Types the words into the search line of the shown kind and picks the first match found. */
    public void search(String words) throws Exception {
        JTextField line = (JTextField) dialog.getCurrentPanel().getSearchWidget().getSearchLine();
        JList<?> results = (JList<?>) dialog.getCurrentPanel().getSearchWidget().getSearchResultComponent();
        // The text is set and the first result selected in one event-thread task, so the pick is
        // whatever the result list holds right after the text changes.
        SwingUtilities.invokeAndWait(() -> {
            line.setText(words);
            results.setSelectedIndex(0);
        });
    }

    /** Clicks the showing button with the text. */
    public void click(String text) throws Exception {
        AbstractButton button = Gui.await(AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
        // Waits until doClick and its handlers have returned; a click whose handler stays open on
        // a question needs clickLater instead.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /** Clicks the showing button with the text without waiting for what it opens (such as a question). */
    public void clickLater(String text) throws Exception {
        AbstractButton button = Gui.await(AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
        SwingUtilities.invokeLater(button::doClick);
    }

    public void close() throws Exception {
        SwingUtilities.invokeAndWait(dialog::dispose);
    }
}
