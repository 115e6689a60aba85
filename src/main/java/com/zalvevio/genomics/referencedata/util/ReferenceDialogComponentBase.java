/*
 * A white panel that stacks its children vertically and is filled in by subclasses through init().
 * refresh() rebuilds the content: it saves the visible rectangle, clears the panel, calls init()
 * again and revalidates, then restores the rectangle. If the panel has no parent at that moment,
 * the rectangle is kept and applied later in onAddedToContainer(). The remaining methods build
 * spacers, headers and aligned rows, and show wizards, busy messages and error dialogs. The
 * *InUIThread variants post their work to the Swing event thread, so callers on any thread can use
 * them.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.free.gui.dialog.BusyWindow;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Container for the main components in the Download Data Dialog
 */
public abstract class ReferenceDialogComponentBase extends JPanel implements AddedToContainerAware {

    private static final long serialVersionUID = 1L;

    public static final Color BACKGROUND_COLOR = Color.WHITE;
    /**
     * A null sentinel. showError compares against it to choose the error dialog form without an
     * exception.
     */
    private static final Exception NO_EXCEPTION = null;

    /**
     * The visible rectangle saved by setScrollState while the panel has no parent.
     * onAddedToContainer consumes it and clears it.
     */
    private Rectangle pendingScrollState;

    public ReferenceDialogComponentBase() {
        setBackground(BACKGROUND_COLOR);
        // Children stack top to bottom. BoxLayout stretches them up to their maximum size, which
        // is why avoidVerticalExpansion caps that height.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    /**
     * Initialize the component.
     */
    protected abstract void init();

    public void refresh() {
        // The rectangle must be read before removeAll. Reading it afterwards would give the bounds
        // of an emptied panel, and the view would jump.
        Rectangle scrollBefore = getScrollState();
        removeAll();
        init();
        revalidate();
        setScrollState(scrollBefore);
    }

    protected Rectangle getScrollState() {
        return getVisibleRect();
    }

    /**
     * Without a parent there is nothing to scroll yet, so the rectangle is stored instead.
     */
    protected void setScrollState(Rectangle scrollState) {
        Container parent = getParent();
        if (parent != null) {
            scrollRectToVisible(scrollState);
        } else {
            pendingScrollState = scrollState;
        }
    }

    @Override
    public void onAddedToContainer() {
        if (pendingScrollState != null) {
            scrollRectToVisible(pendingScrollState);
            // Clearing the rectangle makes it apply only once. Later additions to a container do
            // not scroll the panel again.
            pendingScrollState = null;
        }
    }

    public void refreshInUIThread() {
        // Safe to call from a worker thread: refresh, and so init, runs later on the event thread.
        SwingUtilities.invokeLater(new RefreshRunnable());
    }

    protected JPanel createSpacer() {
        return createSpacer(20);
    }

    protected JPanel createSpacerToMakeRoomForProgressPanel() {
        return createSpacer(40);
    }

    protected JPanel createSpacer(int height) {
        JPanel panel = newPanel();
        BorderLayout panelLayout = new BorderLayout(5, 5);
        panel.setLayout(panelLayout);
        // Width bounds are copied from this panel's own minimum, preferred and maximum sizes, so
        // only the height is fixed. For example, createSpacer(20) gives a row 20 pixels high.
        panel.setMinimumSize(new Dimension((int) getMinimumSize().getWidth(), height));
        panel.setPreferredSize(new Dimension((int) getPreferredSize().getWidth(), height));
        panel.setMaximumSize(new Dimension((int) getMaximumSize().getWidth(), height));
        return panel;
    }

    protected JPanel createHeader(String text) {
        JPanel panel = newPanel();
        BorderLayout panelLayout = new BorderLayout(5, 5);
        panel.setLayout(panelLayout);
        // The text is escaped so that characters such as < or & appear literally. Without this,
        // the JLabel's HTML rendering would parse them as markup.
        JLabel headerLabel = new JLabel("<html><b>" + escapeHtml(text) + "</b></html>");
        panel.add(headerLabel, BorderLayout.WEST);
        return panel;
    }

    /**
     * alignment is a FlowLayout constant such as FlowLayout.LEFT. Components are added in
     * iteration order.
     */
    public static JPanel aligned(int alignment, Collection<? extends JComponent> components) {
        JPanel panel = new JPanel(new FlowLayout(alignment));
        panel.setBackground(BACKGROUND_COLOR);
        for (Component c : components) {
            panel.add(c);
        }
        return panel;
    }

    protected JPanel aligned(int alignment, JComponent... components) {
        return aligned(alignment, Arrays.asList(components));
    }

    protected JPanel newPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(BACKGROUND_COLOR);
        return panel;
    }

    public static void avoidVerticalExpansion(JComponent panel) {
        // The maximum height becomes the current minimum height, and the maximum width is kept, so
        // a vertical BoxLayout cannot grow the component taller. The sizes are read at call time,
        // so children added afterwards are not taken into account.
        panel.setMaximumSize(new Dimension(
                (int) panel.getMaximumSize().getWidth(),
                (int) panel.getMinimumSize().getHeight()));
    }

    public static JComponent createLeftRightPanel(JComponent left, JComponent right) {
        // Create the layout so that empty space is only in the middle, not at
        // the sides as FlowLayout puts it.
        JPanel panel = new JPanel();
        panel.setBackground(BACKGROUND_COLOR);
        BorderLayout panelLayout = new BorderLayout();
        panel.setLayout(panelLayout);
        // With BorderLayout WEST and EAST, the leftover width ends up between the two components
        // instead of around them.
        panel.add(left, BorderLayout.WEST);
        panel.add(right, BorderLayout.EAST);
        avoidVerticalExpansion(panel);
        return panel;
    }

    protected static JComponent createTopBottomPanel(JComponent top, JComponent bottom) {
        // Create the layout so that empty space is only in the middle, not at
        // the sides as FlowLayout puts it.
        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        BorderLayout panelLayout = new BorderLayout();
        panel.setLayout(panelLayout);
        // top and bottom sit at NORTH and SOUTH, and the panel's height is then capped like
        // createLeftRightPanel's.
        panel.add(top, BorderLayout.NORTH);
        panel.add(bottom, BorderLayout.SOUTH);
        avoidVerticalExpansion(panel);
        return panel;
    }

    protected static String escapeHtml(String s) {
        return StringEscapeUtils.escapeHtml4(s);
    }

    private class RefreshRunnable implements Runnable {

        public RefreshRunnable() {
        }

        @Override
        public void run() {
            ReferenceDialogComponentBase.this.refresh();
        }

    }

    protected void runWizard(ClcWizardModel wizardModel) {
        Window window = SwingUtilities.getWindowAncestor(this);
        // The window ancestor must be a Dialog, or the cast throws ClassCastException.
        ClcWizardDialog dialog = new ClcWizardDialog((Dialog) window, wizardModel);
        dialog.setVisible(true);
    }

    protected void showErrorInUIThread(String message, Exception exception) {
        // The message and exception are captured in a ShowErrorRunnable. The dialog is then opened
        // on the event thread.
        SwingUtilities.invokeLater(new ShowErrorRunnable(message, exception));
    }

    protected void showErrorInUIThread(String message) {
        showErrorInUIThread(message, NO_EXCEPTION);
    }


    /**
     * Show a message dialog and run the runnable while showing the message.
     *
     * @param message  the message
     * @param runnable The runnable to run
     */
    protected void runWithBusyMessage(String message,
                                      Runnable runnable) {
        Window owner = SwingUtilities.getWindowAncestor(this);
        // The owner window must be a Dialog. BusyWindow runs the runnable while the message is
        // shown.
        BusyWindow.showBusyMessage(message, (Dialog) owner, runnable);
    }

    protected void showError(String message, Exception exception) {
        String title = "An error occurred";
        // A non-null exception goes to the five-argument ClcMessages.showError with it. Otherwise
        // only the title and message are shown.
        if (exception != NO_EXCEPTION) {
            ClcMessages.showError(this,
                    title, message, exception, null);
        } else {
            ClcMessages.showError(this, title, message);
        }

    }

    protected void showError(String message) {
        showError(message, NO_EXCEPTION);
    }

    /**
     * Holds the message and exception so showError can run later on the event thread.
     */
    protected class ShowErrorRunnable implements Runnable {

        private final String message;
        private final Exception exception;

        public ShowErrorRunnable(String message, Exception exception) {
            this.message = message;
            this.exception = exception;
        }

        @Override
        public void run() {
            showError(message, exception);
        }

    }
}
