// Stand-in for the workbench's GeneralTableEditor: the view of a table, sorted by a column.
package com.zalvevio.api.clc.plugins.editors.table;

import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.editors.framework.Editor;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class GeneralTableEditor extends Editor {
    private int sortColumn = -1;
    private int sortDirection;

    /** How the table sizes its columns. */
    public static class TableViewSettings {
        private TableResizeMode resizeMode = TableResizeMode.TRACK_WINDOW;

        public void setResizeMode(TableResizeMode resizeMode) {
            this.resizeMode = resizeMode;
        }

        public TableResizeMode getResizeMode() {
            return resizeMode;
        }
    }

    protected com.zalvevio.api.free.gui.components.ClcTable table;
    /** The table in its scroll pane. */
    protected javax.swing.JPanel panel;
    protected com.zalvevio.api.free.editors.framework.RepaintableTableModel searchTableModel;
    protected final TableViewSettings resizeSidePanelModel = new TableViewSettings();
    private final java.util.List<com.zalvevio.api.free.editors.framework.sidepanel.SidePanelView> sidePanelViews = new java.util.ArrayList<>();

    /** The model of the table this editor shows: its table object's rows, or null when it shows its object's name. */
    protected com.zalvevio.api.free.editors.framework.RepaintableTableModel createTableModel() {
        if (!(getObject() instanceof com.zalvevio.api.free.datatypes.Tabular)) {
            return null;
        }
        com.zalvevio.api.free.datatypes.ClcTableModel model = ((com.zalvevio.api.free.datatypes.Tabular) getObject()).getTableModel();
        return new com.zalvevio.api.free.editors.framework.RepaintableTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getRowCount() {
                return model.getRowCount();
            }

            @Override
            public int getColumnCount() {
                return model.getColumnCount();
            }

            @Override
            public String getColumnName(int column) {
                return model.getColumnName(column);
            }

            @Override
            public Object getValueAt(int row, int column) {
                return model.getValueAt(row, column);
            }

            /** A column is of the type of its first value, by which the cell handlers find their columns. */
            @Override
            public Class<?> getColumnClass(int column) {
                Object first = model.getRowCount() == 0 ? null : model.getValueAt(0, column);
                return first == null ? Object.class : first.getClass();
            }
        };
    }

    public com.zalvevio.api.free.editors.framework.RepaintableTableModel getTableModel() {
        if (searchTableModel == null) {
            searchTableModel = createTableModel();
        }
        return searchTableModel;
    }

    @Override
    public void initEditorInstance(com.zalvevio.api.free.workbench.WorkbenchManager manager, com.zalvevio.api.free.datatypes.ClcObject[] objects,
                                   com.zalvevio.api.free.framework.workspace.Workspace workspace) {
        super.initEditorInstance(manager, objects, workspace);
        getTableModel();
        setEditorStateToDefault();
    }

    /** The table and its scroll pane, made on the first call. */
    protected JComponent createModelView() {
        if (panel == null && getTableModel() != null) {
            table = new com.zalvevio.api.free.gui.components.ClcTable(getTableModel());
            table.setAutoCreateRowSorter(true);
            table.addMouseListener(new java.awt.event.MouseAdapter() {
                @Override
                public void mousePressed(java.awt.event.MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        doPopup(e);
                    }
                }

                @Override
                public void mouseReleased(java.awt.event.MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        doPopup(e);
                    }
                }
            });
            panel = new javax.swing.JPanel(new java.awt.BorderLayout());
            panel.add(new javax.swing.JScrollPane(table), java.awt.BorderLayout.CENTER);
        }
        return panel;
    }

    /** The row of the model shown at this row of the table. */
    public int getModelRow(int viewRow) {
        return table.convertRowIndexToModel(viewRow);
    }

    /** Shows the editor's context menu at the mouse. */
    protected void doPopup(java.awt.event.MouseEvent event) {
        javax.swing.JPopupMenu menu = new javax.swing.JPopupMenu();
        addMenuItems(menu, getContextGroup());
        if (event.getComponent().isShowing()) {
            menu.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    private static void addMenuItems(javax.swing.JComponent menu, com.zalvevio.api.free.actions.framework.ActionGroup group) {
        for (com.zalvevio.api.free.actions.framework.ActionGroup g : group.getChildGroups()) {
            javax.swing.JMenu sub = new javax.swing.JMenu(g.getName());
            addMenuItems(sub, g);
            menu.add(sub);
        }
        for (com.zalvevio.api.free.actions.framework.ClcAction a : group.getActions()) {
            menu.add(new javax.swing.JMenuItem(a));
        }
    }

    public void addSidePanelView(com.zalvevio.api.free.editors.framework.sidepanel.SidePanelView view) {
        sidePanelViews.add(view);
    }

    public java.util.List<com.zalvevio.api.free.editors.framework.sidepanel.SidePanelView> getSidePanelViews() {
        return new java.util.ArrayList<>(sidePanelViews);
    }

    /** Puts the view settings back to their defaults. */
    protected void setEditorStateToDefault() {
        sortColumn = -1;
        sortDirection = 0;
    }

    /** Lets go of what the editor holds when it is closed. */
    protected void cleanupInner() {
    }

    @Override
    public String getClassKey() {
        return "general_table_editor";
    }

    @Override
    public String getName() {
        return "Table";
    }

    @Override
    public boolean canEdit(Class<?>[] types) {
        return types.length == 1 && GeneralClcTabular.class.isAssignableFrom(types[0]);
    }

    /** The workbench's editor of tables is their default editor. */
    @Override
    public boolean isDefaultEditor() {
        return true;
    }

    /** Sorts by the column; a positive direction sorts ascending. */
    public void setSortingStatus(int column, int direction) {
        // This stub only stores the column and direction and leaves the shown rows in their order,
        // unlike the workbench editor, which re-sorts the table by them.
        this.sortColumn = column;
        this.sortDirection = direction;
    }

    public int getSortColumn() {
        return sortColumn;
    }

    public int getSortDirection() {
        return sortDirection;
    }

    private JComponent component;

    @Override
    public JComponent getComponent() {
        if (component != null) {
            return component;
        }
        JComponent view = createModelView();
        if (view != null) {
            if (sidePanelViews.isEmpty()) {
                return component = view;
            }
            javax.swing.JPanel side = new javax.swing.JPanel();
            side.setLayout(new javax.swing.BoxLayout(side, javax.swing.BoxLayout.Y_AXIS));
            for (com.zalvevio.api.free.editors.framework.sidepanel.SidePanelView v : sidePanelViews) {
                side.add(v.getComponent());
            }
            javax.swing.JSplitPane split = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, view, side);
            side.setPreferredSize(new java.awt.Dimension(220, 0));
            split.setResizeWeight(1.0);
            return component = split;
        }
        return new JLabel(getObject() == null ? "" : getObject().getName());
    }
}
