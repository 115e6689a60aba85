package com.zalvevio.genomics.referencedata;

import com.zalvevio.genomics.referencedata.dialog.ReferenceDataManagerDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** What a user does in the windows of the Reference Data Manager: find, type, pick and press. */
public final class Gui {
    private Gui() {
    }

    /** Runs on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits up to ten seconds for a showing window of the type (the newest one). */
    public static <T extends Window> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int j = windows.length - 1; j >= 0; j--) {
                if (type.isInstance(windows[j]) && windows[j].isShowing()) {
                    return type.cast(windows[j]);
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("No " + type.getSimpleName() + " was shown");
    }

    /** Waits for a showing window whose title starts with the text. */
    public static Window awaitTitled(String title) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof java.awt.Dialog && ((java.awt.Dialog) w).getTitle() != null && ((java.awt.Dialog) w).getTitle().startsWith(title)) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("No window " + title + " was shown");
    }

    /** Waits until the window is closed. */
    public static void awaitClosed(Window w) throws InterruptedException {
        assertTrue(ReferenceDataFiles.await(() -> !w.isShowing()), "still open: " + w.getName());
    }

    /** Opens the manager (Manage Reference Data) on the kind of reference data with that caption. */
    public static ReferenceDataManagerDialog openManager(com.zalvevio.testsupport.Workbench wb, String caption) throws Exception {
        wb.run("run", "Manage Reference Data");
        ReferenceDataManagerDialog rdm = await(ReferenceDataManagerDialog.class);
        onEdt(() -> rdm.selectPanel(caption));
        return rdm;
    }

    /** The showing components of the type in the container that match. */
    public static <T> List<T> all(Component c, Class<T> type, Predicate<T> matching) {
        List<T> result = new ArrayList<>();
        if (type.isInstance(c) && c.isShowing() && matching.test(type.cast(c))) {
            result.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                result.addAll(all(child, type, matching));
            }
        }
        return result;
    }

    /** Waits for the first showing component of the type that matches. */
    public static <T> T find(Component c, Class<T> type, Predicate<T> matching) throws InterruptedException {
        List<T> found = new ArrayList<>();
        ReferenceDataFiles.await(() -> {
            found.addAll(all(c, type, matching));
            return !found.isEmpty();
        });
        if (found.isEmpty()) {
            throw new IllegalStateException("No " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    /** The showing button with the text. */
    public static AbstractButton button(Component c, String text) throws InterruptedException {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Presses the button once it is enabled, without waiting for what it opens. */
    public static void press(Component c, String text) throws Exception {
        // The button is looked for again while waiting, as a panel may be rebuilt meanwhile.
        List<AbstractButton> enabled = new ArrayList<>();
        assertTrue(ReferenceDataFiles.await(() -> {
            enabled.clear();
            enabled.addAll(all(c, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled()));
            return !enabled.isEmpty();
        }), text + " is not enabled");
        SwingUtilities.invokeLater(enabled.get(0)::doClick);
    }

    /** Types the text into the n-th showing text field. */
    public static void type(Component c, int n, String text) throws Exception {
        find(c, JTextField.class, f -> true);
        List<JTextField> fields = all(c, JTextField.class, f -> f.isEditable());
        onEdt(() -> fields.get(n).setText(text));
    }

    /** The texts of the showing labels (without HTML) and text components. */
    public static List<String> texts(Component c) {
        List<String> result = new ArrayList<>();
        for (javax.swing.JLabel l : all(c, javax.swing.JLabel.class, l -> l.getText() != null)) {
            result.add(l.getText().replaceAll("<br>", " ").replaceAll("<[^>]*>", ""));
        }
        for (JTextComponent t : all(c, JTextComponent.class, t -> true)) {
            result.add(t.getText());
        }
        return result;
    }

    /** Selects the row of the showing list whose text is the given one. */
    public static void select(Component c, String row) throws Exception {
        @SuppressWarnings("rawtypes")
        JList list = find(c, JList.class, l -> index(l, row) >= 0);
        onEdt(() -> list.setSelectedIndex(index(list, row)));
    }

    private static int index(JList<?> list, String row) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            Object value = list.getModel().getElementAt(i);
            Component shown = list.getCellRenderer() == null ? null
                    : ((javax.swing.ListCellRenderer) list.getCellRenderer()).getListCellRendererComponent(list, value, i, false, false);
            String text = shown instanceof javax.swing.JLabel ? ((javax.swing.JLabel) shown).getText() : String.valueOf(value);
            if (row.equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Answers the showing question (a confirm dialog) with the option. */
    public static void answer(int option) throws Exception {
        JOptionPane pane = null;
        for (int i = 0; i < 200 && pane == null; i++) {
            for (Window w : Window.getWindows()) {
                List<JOptionPane> panes = w.isShowing() ? all(w, JOptionPane.class, p -> true) : List.of();
                pane = panes.isEmpty() ? pane : panes.get(0);
            }
            Thread.sleep(50);
        }
        JOptionPane question = pane;
        onEdt(() -> question.setValue(option));
    }

    private static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }
}
