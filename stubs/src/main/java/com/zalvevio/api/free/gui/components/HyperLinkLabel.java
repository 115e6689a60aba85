// Stand-in for the workbench's HyperLinkLabel: a label drawn as a link that runs its action when clicked.
package com.zalvevio.api.free.gui.components;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;

public class HyperLinkLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    /** A link for the object; a click calls linkClicked with it. */
    protected HyperLinkLabel(Object link, String caption) {
        this(caption, (Runnable) null);
        this.link = link;
    }

    /** The link with an object was clicked. */
    protected void linkClicked(Object link) {
    }

    private Object link;

    public HyperLinkLabel(String caption, Runnable action) {
        super("<html><u>" + caption + "</u></html>");
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (action != null) {
                    action.run();
                } else {
                    linkClicked(link);
                }
            }
        });
    }
}
