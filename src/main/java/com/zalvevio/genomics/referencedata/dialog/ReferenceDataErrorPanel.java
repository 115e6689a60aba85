/*
 * Shows accumulated title/message errors as red text in a panel that places itself at the NORTH of
 * its owner while it has entries, and removes itself once they are cleared. addError appends and
 * rebuilds; the Clear button empties the list and rebuilds, which detaches the panel.
 */
package com.zalvevio.genomics.referencedata.dialog;

import com.zalvevio.api.base.math.misc.Pair;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class ReferenceDataErrorPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is kept, and rebuild renders one line per pair.
     */
    private final Collection<Pair<String, String>> currentEntries = new ArrayList<Pair<String, String>>();
    private final JPanel ownerPanel;
    private final JLabel contentsLabel;
    private final JButton clearButton;

    /**
     * Tracks whether this panel is a child of ownerPanel, so rebuild adds or removes it only when
     * the list switches between empty and non-empty.
     */
    private boolean currentlyAdded = false;

    public ReferenceDataErrorPanel(JPanel ownerPanel) {
        setLayout(new BorderLayout());
        // 10-pixel padding on the top, left and right, none at the bottom.
        setBorder(new EmptyBorder(10, 10, 0, 10));
        this.ownerPanel = ownerPanel;

        contentsLabel = new JLabel("");
        contentsLabel.setForeground(Color.RED);
        add(contentsLabel, BorderLayout.WEST);

        this.clearButton = new JButton("Clear");
        clearButton.setToolTipText("Acknowledge and hide status or error messages");
        clearButton.addActionListener(new ClearButtonListener());
        add(clearButton, BorderLayout.EAST);
    }


    public void addError(String title, String message) {
        currentEntries.add(Pair.of(title, message));
        rebuild();
    }

    private void rebuild() {
        // Each entry becomes "- title: message" plus a line separator; for example,
        // addError("Load", "timeout") yields "- Load: timeout".
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        for(Pair<String, String> pair : currentEntries) {
            String title = pair.left();
            String message = pair.right();
            pw.println("- " + title + ": " + message);
        }

        contentsLabel.setText(sw.toString());
        if(currentEntries.size() > 0 && !currentlyAdded) {
            ownerPanel.add(this, BorderLayout.NORTH);
            currentlyAdded = true;
        } else if(currentEntries.isEmpty() && currentlyAdded) {
            ownerPanel.remove(this);
            currentlyAdded = false;
        }

        // Runs on every rebuild, so both text changes and attach/detach changes are laid out and
        // shown.
        ownerPanel.revalidate();
        ownerPanel.repaint();
    }

    private class ClearButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            currentEntries.clear();
            rebuild();
        }
    }
}
