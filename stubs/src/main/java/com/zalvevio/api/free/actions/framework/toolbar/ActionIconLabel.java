// Stand-in for the workbench's ActionIconLabel: a clickable icon that runs an action.
package com.zalvevio.api.free.actions.framework.toolbar;

import com.zalvevio.api.free.actions.framework.ClcAction;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.ClcIconSize;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;

public class ActionIconLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    public static final ClcIconSize DEFAULT_SIZE = ClcIconSize.SMALL;

    public ActionIconLabel(ClcAction action, ClcIconSize size) {
        ClcIcon icon = action.getIcon();
        if (icon != null) {
            setIcon(icon.getIcon());
        }
        setToolTipText(action.getName());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                action.actionPerformed(new ActionEvent(ActionIconLabel.this, ActionEvent.ACTION_PERFORMED, action.getName()));
            }
        });
    }
}
