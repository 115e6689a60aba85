package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.framework.components.listing.GroupedStyledList;
import com.zalvevio.genomics.referencedata.ReferenceDataFiles;
import com.zalvevio.testsupport.Workbench;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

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
        throw new IllegalStateException("The Reference Data Manager did not open");
    }

    public ReferenceDataManagerDialog dialog() {
        return dialog;
    }

    /** Shows the kind of reference data with the caption, and waits for its list to hold the row. */
    public void show(String kind, String row) throws Exception {
        SwingUtilities.invokeAndWait(() -> dialog.selectPanel(kind));
        if (!ReferenceDataFiles.await(() -> rows().contains(row))) {
            throw new IllegalStateException(row + " is not in " + rows());
        }
    }

    /** The rows of the shown list. */
    public List<String> rows() {
        GroupedStyledList<?, ?> list = dialog.getCurrentList();
        return list == null ? List.of() : list.getRowTexts();
    }

    /** Selects the row of the shown list, as a click does. */
    public void select(String row) throws Exception {
        JList<?> list = find(dialog.getCurrentList(), JList.class, c -> true);
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(rows().indexOf(row)));
    }

    /** Types the words into the search line of the shown kind and picks the first match found. */
    public void search(String words) throws Exception {
        JTextField line = (JTextField) dialog.getCurrentPanel().getSearchWidget().getSearchLine();
        JList<?> results = (JList<?>) dialog.getCurrentPanel().getSearchWidget().getSearchResultComponent();
        SwingUtilities.invokeAndWait(() -> {
            line.setText(words);
            results.setSelectedIndex(0);
        });
    }

    /** Waits until a showing label, button or text component holds the text. */
    public static void awaitText(String text) throws InterruptedException {
        if (!ReferenceDataFiles.await(() -> showsText(text))) {
            throw new IllegalStateException(text + " is not shown; texts: " + texts());
        }
    }

    /** Clicks the showing button with the text. */
    public void click(String text) throws Exception {
        AbstractButton button = await(AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
        SwingUtilities.invokeAndWait(button::doClick);
    }

    /** Clicks the showing button with the text without waiting for what it opens (such as a question). */
    public void clickLater(String text) throws Exception {
        AbstractButton button = await(AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Answers the question shown with the option (such as JOptionPane.YES_OPTION); returns its message. */
    public static String answer(int option) throws Exception {
        JOptionPane question = await(JOptionPane.class, p -> true);
        SwingUtilities.invokeAndWait(() -> question.setValue(option));
        return String.valueOf(question.getMessage());
    }

    /** Waits for a showing component of the type that passes the test, in any window. */
    public static <T extends Component> T await(Class<T> type, Predicate<T> test) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        ReferenceDataFiles.await(() -> {
            for (Window w : Window.getWindows()) {
                T t = w.isShowing() ? find(w, type, test) : null;
                if (t != null) {
                    found.set(t);
                    return true;
                }
            }
            return false;
        });
        if (found.get() == null) {
            throw new IllegalStateException("No such " + type.getSimpleName() + " is shown; texts: " + texts());
        }
        return found.get();
    }

    /** The texts of the showing labels, buttons and text components of every window. */
    public static List<String> texts() {
        List<String> result = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                texts(w, result);
            }
        }
        return result;
    }

    private static void texts(Component c, List<String> result) {
        if (!c.isShowing()) {
            return;
        }
        String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
        if (text != null && !text.isEmpty()) {
            result.add(text);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                texts(child, result);
            }
        }
    }

    /** Whether a showing label, button or text component holds the text. */
    public static boolean showsText(String text) {
        return texts().stream().anyMatch(t -> t.contains(text));
    }

    private static <T> T find(Component c, Class<T> type, Predicate<T> test) {
        if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public void close() throws Exception {
        SwingUtilities.invokeAndWait(dialog::dispose);
    }
}
