/*
 * Drives Swing windows from a test thread by polling: lookups walk the component tree of every
 * window in Window.getWindows(), keep only showing components, and retry until a match appears or
 * a timeout passes. The polling helpers (await, waitFor, find) run their conditions on the calling
 * thread. Changes to components go through the event thread, with invokeAndWait or, for clicks,
 * invokeLater. Tree walks come from all and showing, and the finders, text readers and list
 * selection build on them. Depending on the helper, giving up returns false, fails the test
 * through assertTrue, or throws an exception that hints at what is shown.
 */
package com.zalvevio.testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** What a user does in the windows of the workbench: find, wait, type, pick and press. */
public final class Gui {
    private Gui() {
    }

    /** Runs on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        // Must be called off the event thread, since SwingUtilities.invokeAndWait throws an Error
        // when called on it; the same holds for every helper here that uses invokeAndWait.
        SwingUtilities.invokeAndWait(r);
    }

    /** Calls on the event thread and returns its answer. */
    public static <T> T call(Callable<T> call) throws Exception {
        // A one-element array carries the answer out of the lambda, which cannot assign a local.
        // invokeAndWait returns only after the lambda has run, so the read below sees the value.
        Object[] result = new Object[1];
        // An exception from the callable is wrapped in IllegalStateException on the event thread,
        // so the caller receives it as the cause of the InvocationTargetException that
        // invokeAndWait throws.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Unchecked cast: a wrong T shows up as ClassCastException where the caller assigns the
        // result, not here.
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Waits up to ten seconds for the condition; whether it held (it is not read again, as a panel may be rebuilt meanwhile). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 100 polls with 100 ms sleeps give about ten seconds, plus the time the condition itself
        // takes.
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        // One last check after the final sleep, so a condition that turned true during it still
        // counts.
        return condition.getAsBoolean();
    }

    /** Waits up to twenty seconds for the condition; the test fails ("timed out") if it does not come. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, so the loop ends after twenty seconds however long each
        // check takes; a condition that is already true returns at once without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The check comes before the sleep, so the test fails with timed out on the first
            // false condition after the deadline.
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /** Waits up to ten seconds for a showing window of the type (the newest one). */
    public static <T extends Window> T await(Class<T> type) throws InterruptedException {
        // 200 polls of 50 ms, about ten seconds.
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            // Walked from the end of Window.getWindows(), so the last matching entry is returned;
            // with two showing dialogs of the type, the later one in the array wins.
            for (int j = windows.length - 1; j >= 0; j--) {
                if (type.isInstance(windows[j]) && windows[j].isShowing()) {
                    return type.cast(windows[j]);
                }
            }
            Thread.sleep(50);
        }
        // Thrown as an exception rather than a test failure, naming the simple class name.
        throw new IllegalStateException("No " + type.getSimpleName() + " was shown");
    }

    /** Waits for a showing window whose title starts with the text. */
    public static Window awaitTitled(String title) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // Only Dialog windows count, so a frame with that title is never returned. A null
                // title is skipped before startsWith, and unlike await(Class) the first matching
                // entry in the array is taken.
                if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle() != null && ((Dialog) w).getTitle().startsWith(title)) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("No window " + title + " was shown");
    }

    /** Waits (as waitFor) for a showing dialog with exactly the title. */
    public static Dialog dialog(String title) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        // Uses waitFor's twenty-second limit, so the test fails rather than throwing when no such
        // dialog appears.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    // There is no break, so when several showing dialogs share the title the last
                    // one in the array is kept. found[0] also survives between polls, so once set
                    // it ends the wait.
                    found[0] = (Dialog) w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the window is closed. */
    public static void awaitClosed(Window w) throws InterruptedException {
        // Ten-second limit from await; the failure names the window by getName().
        assertTrue(await(() -> !w.isShowing()), "still open: " + w.getName());
    }

    /** Every component of the type in the container (itself included), shown or not. */
    public static <T> List<T> all(Component c, Class<T> type) {
        return all(c, type, t -> true);
    }

    /** Every component of the type in the container (itself included) that matches, shown or not. */
    public static <T> List<T> all(Component c, Class<T> type, Predicate<T> matching) {
        List<T> result = new ArrayList<>();
        // The predicate is applied only to components that are instances of the type, so it may
        // rely on the cast.
        if (type.isInstance(c) && matching.test(type.cast(c))) {
            result.add(type.cast(c));
        }
        // Descends through getComponents of every Container, parents before children, so results
        // come in depth-first order of the tree.
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                result.addAll(all(child, type, matching));
            }
        }
        return result;
    }

    /** The showing components of the type in the container that match. */
    public static <T> List<T> showing(Component c, Class<T> type, Predicate<T> matching) {
        // Each match is cast to Component, so type must be a Component type. isShowing is false
        // when the component or any ancestor is hidden.
        return all(c, type, t -> ((Component) t).isShowing() && matching.test(t));
    }

    /** Waits for the first showing component of the type that matches. */
    public static <T> T find(Component c, Class<T> type, Predicate<T> matching) throws InterruptedException {
        // Only the poll that finds something adds to the list, since earlier polls add nothing.
        // Results keep depth-first order, so the first match nearest the top of the tree is
        // returned.
        List<T> found = new ArrayList<>();
        await(() -> {
            found.addAll(showing(c, type, matching));
            return !found.isEmpty();
        });
        // Still empty after about ten seconds without a match.
        if (found.isEmpty()) {
            throw new IllegalStateException("No " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    /** Waits for a showing component of the type that passes the test, in any window. */
    public static <T extends Component> T await(Class<T> type, Predicate<T> test) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        // Windows are tried in Window.getWindows() order, and the first window with a match
        // decides; only showing windows are walked.
        await(() -> {
            for (Window w : Window.getWindows()) {
                List<T> shown = w.isShowing() ? showing(w, type, test) : List.of();
                if (!shown.isEmpty()) {
                    found.set(shown.get(0));
                    return true;
                }
            }
            return false;
        });
        if (found.get() == null) {
            // The message lists every text shown at that moment, to see what was on screen
            // instead.
            throw new IllegalStateException("No such " + type.getSimpleName() + " is shown; texts: " + shownTexts());
        }
        return found.get();
    }

    /** The showing button with the text, without waiting for it. */
    public static AbstractButton button(Component c, String text) {
        // Matches the whole text exactly and also returns a disabled button. When nothing matches,
        // orElseThrow throws NoSuchElementException at once.
        return showing(c, AbstractButton.class, b -> text.equals(b.getText())).stream().findFirst().orElseThrow();
    }

    /** The menu item (not a menu) with the text, anywhere below the menu. */
    public static JMenuItem item(MenuElement menu, String text) {
        for (MenuElement e : menu.getSubElements()) {
            // Depth-first over getSubElements. An element is taken when it is a JMenuItem with
            // exactly the text and no sub elements; otherwise the search goes down into it. A
            // JMenu is passed over, as its popup is its sub element.
            JMenuItem found = e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()) && e.getSubElements().length == 0 ? (JMenuItem) e : item(e, text);
            if (found != null) {
                return found;
            }
        }
        // Null, not an exception, when nothing below the menu matches, so callers must check.
        return null;
    }

    /** Presses the button once it is enabled, without waiting for what it opens. */
    public static void press(Component c, String text) throws Exception {
        // The button is looked for again while waiting, as a panel may be rebuilt meanwhile.
        List<AbstractButton> enabled = new ArrayList<>();
        // Polls for about ten seconds, then fails the test with the text followed by is not
        // enabled.
        assertTrue(await(() -> {
            enabled.clear();
            enabled.addAll(showing(c, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled()));
            return !enabled.isEmpty();
        }), text + " is not enabled");
        // invokeLater rather than invokeAndWait: doClick runs the listeners at once, and one that
        // opens a modal dialog would keep the test thread blocked until that dialog closed.
        SwingUtilities.invokeLater(enabled.get(0)::doClick);
    }

    /** Waits (as waitFor) for the file chooser of a showing dialog and picks the file in it. */
    public static void chooseFile(Path file) throws Exception {
        JFileChooser[] chooser = new JFileChooser[1];
        // Searches dialogs only, and the last one in the array that holds a chooser wins; the test
        // fails after twenty seconds if none shows.
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog && !all(w, JFileChooser.class).isEmpty()) {
                    chooser[0] = all(w, JFileChooser.class).get(0);
                }
            }
            return chooser[0] != null;
        });
        // Both calls run on the event thread. approveSelection ends the chooser's dialog with the
        // approve result, so the code that opened it continues.
        SwingUtilities.invokeAndWait(() -> {
            chooser[0].setSelectedFile(file.toFile());
            chooser[0].approveSelection();
        });
        // An empty task queued after the approval returns only once the events queued before it
        // have run, so that work happens before the test goes on.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Types the text into the n-th showing text field. */
    public static void type(Component c, int n, String text) throws Exception {
        // Waits up to ten seconds for any showing text field and throws IllegalStateException when
        // there is none; the fields are then listed without waiting.
        find(c, JTextField.class, f -> true);
        // n counts only editable showing fields, from zero, in depth-first order: with a read-only
        // field first, n = 1 picks the third field in the tree. A too large n throws
        // IndexOutOfBoundsException on the event thread, which reaches the caller wrapped by
        // invokeAndWait.
        List<JTextField> fields = showing(c, JTextField.class, f -> f.isEditable());
        onEdt(() -> fields.get(n).setText(text));
    }

    /** The texts of the showing labels (without HTML) and text components. */
    public static List<String> texts(Component c) {
        List<String> result = new ArrayList<>();
        for (JLabel l : showing(c, JLabel.class, l -> l.getText() != null)) {
            // A br tag becomes a space before all other tags are stripped, so html one br two
            // gives one two. All labels come first in the list, then the text components.
            result.add(l.getText().replaceAll("<br>", " ").replaceAll("<[^>]*>", ""));
        }
        for (JTextComponent t : showing(c, JTextComponent.class, t -> true)) {
            result.add(t.getText());
        }
        return result;
    }

    /** The texts (as they are) of the showing labels, buttons and text components of every window. */
    public static List<String> shownTexts() {
        List<String> result = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                shownTexts(w, result);
            }
        }
        return result;
    }

    private static void shownTexts(Component c, List<String> result) {
        // Stops at any component that is not showing and skips its whole subtree.
        if (!c.isShowing()) {
            return;
        }
        // Labels, buttons and text components give their text with any HTML kept; other components
        // give nothing, and null or empty texts are dropped below.
        String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
        if (text != null && !text.isEmpty()) {
            result.add(text);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                shownTexts(child, result);
            }
        }
    }

    /** Whether a showing label, button or text component holds the text. */
    public static boolean showsText(String text) {
        // Substring match: showsText("30") is true when any text contains 30 anywhere, such as
        // 300.
        return shownTexts().stream().anyMatch(t -> t.contains(text));
    }

    /** Waits until a showing label, button or text component holds the text. */
    public static void awaitText(String text) throws InterruptedException {
        // Waits about ten seconds; the exception lists every text shown at the end.
        if (!await(() -> showsText(text))) {
            throw new IllegalStateException(text + " is not shown; texts: " + shownTexts());
        }
    }

    /** Selects the row of the showing list whose text is the given one. */
    public static void select(Component c, String row) throws Exception {
        // Waits up to ten seconds for a showing list that holds the row; the predicate runs index
        // on the calling thread at each poll. The index is looked up again on the event thread
        // before selecting.
        @SuppressWarnings("rawtypes")
        JList list = find(c, JList.class, l -> index(l, row) >= 0);
        onEdt(() -> list.setSelectedIndex(index(list, row)));
    }

    private static int index(JList<?> list, String row) {
        // A row is matched by what the renderer shows. Its component is asked for each value with
        // the row unselected and without focus. When there is no renderer, or its component is not
        // a JLabel, String.valueOf of the model value is compared instead. The result is -1 when
        // no row matches.
        for (int i = 0; i < list.getModel().getSize(); i++) {
            Object value = list.getModel().getElementAt(i);
            Component shown = list.getCellRenderer() == null ? null
                    : ((javax.swing.ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent(list, value, i, false, false);
            String text = shown instanceof JLabel ? ((JLabel) shown).getText() : String.valueOf(value);
            if (row.equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Answers the question shown (a JOptionPane) with the option, such as JOptionPane.YES_OPTION; returns its message. */
    public static String answer(int option) throws Exception {
        // Takes the first showing JOptionPane found in any window, waiting up to ten seconds.
        JOptionPane question = await(JOptionPane.class, p -> true);
        // Setting the value on the event thread answers the pane. A dialog built by JOptionPane's
        // show methods closes on this change, and its caller gets the option back.
        SwingUtilities.invokeAndWait(() -> question.setValue(option));
        // The message is read after answering; String.valueOf turns a message that is not a String
        // into its toString text.
        return String.valueOf(question.getMessage());
    }
}
