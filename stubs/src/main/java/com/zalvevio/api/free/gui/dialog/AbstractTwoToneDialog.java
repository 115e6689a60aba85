// Stand-in for the workbench's AbstractTwoToneDialog: a dialog with a top bar, a main panel and a bottom row of buttons.
package com.zalvevio.api.free.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class AbstractTwoToneDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    private final JPanel topBar = new JPanel(new BorderLayout());
    private final JPanel topPanel = new JPanel();
    private final JPanel rightSideTopPanel = new JPanel();
    private final JPanel mainPanel = new JPanel();
    private final JPanel bottomPanel = new JPanel(new BorderLayout());
    private final JPanel leftComponents = new JPanel();
    private final JPanel rightButtons = new JPanel();

    protected AbstractTwoToneDialog(Window owner) {
        super(owner);
    }

    protected abstract String getTitleString();

    /** Fills the panels; called by init. */
    protected abstract void localInit();

    /** Shows the part of the dialog with that title. */
    public abstract void selectPanel(String title);

    /** Lays the dialog out and lets the subclass fill it; Escape sends the command key_escape. */
    protected void init() {
        setTitle(getTitleString());
        topBar.add(topPanel, BorderLayout.CENTER);
        topBar.add(rightSideTopPanel, BorderLayout.EAST);
        bottomPanel.add(leftComponents, BorderLayout.WEST);
        bottomPanel.add(rightButtons, BorderLayout.EAST);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "key_escape");
        getRootPane().getActionMap().put("key_escape", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractTwoToneDialog.this.actionPerformed(new ActionEvent(AbstractTwoToneDialog.this, ActionEvent.ACTION_PERFORMED, "key_escape"));
            }
        });
        localInit();
    }

    public void setTopPanelEnabled(boolean enabled) {
        if (enabled) {
            getContentPane().add(topBar, BorderLayout.NORTH);
        } else {
            getContentPane().remove(topBar);
        }
    }

    public void setBottomPanelEnabled(boolean enabled) {
        if (enabled) {
            getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        } else {
            getContentPane().remove(bottomPanel);
        }
    }

    public JPanel getTopPanel() {
        return topPanel;
    }

    public JPanel getRightSideTopPanel() {
        return rightSideTopPanel;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public void addLeftComponent(JComponent component) {
        leftComponents.add(component);
    }

    /** A button at the right of the bottom row that sends its command to actionPerformed. */
    public JButton addRightButton(String text, String actionCommand) {
        JButton button = new JButton(text);
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        rightButtons.add(button);
        return button;
    }
}
