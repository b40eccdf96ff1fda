/*
 * Shows a tree of ParameterNode objects as a NetBeans Outline table, where the tree column holds
 * each parameter with a check box and a row model adds internal name, new value and old value
 * columns. The constructor wraps the given ParametersTreeModel in an outline model, installs a
 * String cell renderer and a check render provider, and hides the root. Check box changes go
 * through RenderData.setSelected, which updates the node and has the tree model sync its children
 * and parent before repainting. Both renderers share the alternating row shading from
 * getAlternateBackgroundColor. Only the new value cell of a checked leaf can be edited, and only
 * in the edit dialog.
 */
package com.torrazo.ui.ientity.presets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.netbeans.swing.outline.CheckRenderDataProvider;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RowModel;
import org.netbeans.swing.outline.TreePathSupport;

public class ParametersTreeTableOutline extends Outline {

    private TreeModel treeModel;
    private TreePathSupport treeSupport;
    /**
     * These are table column indices, where 0 is the tree column; the row model counts from 0
     * after it, so its code adds or subtracts one.
     */
    static final int displayNameColumnIndex = 0; // parameter display name
    static final int internalNameColumnIndex = 1; // parameter internal name
    static final int newValueColumnIndex = 2; // parameter new value
    static final int oldValueColumnIndex = 3; // parameter old value
    static final Color nonEditableColor = new Color(224,224,224);
    static final Color nonEditableForegroundColor = new Color(112,112,112); // grey
    static final Color checkedRowColor = new Color(255, 255, 210); // cream
    static final Color checkedAlternateRowColor = new Color(238, 238, 195); // cream
    static final Color uncheckedForeground = Color.GRAY; // unchecked parameters

    public ParametersTreeTableOutline(ParametersTreeModel treeModel) {
        this.treeModel = treeModel;

        // The last argument is the header of the tree column; the row model supplies the other
        // three columns.
        OutlineModel outlineModel = DefaultOutlineModel.createOutlineModel(
                this.treeModel, new PresetEditorRowModel(),
                true, PresetEditorStrings.NEW_PRESET_TABLE_NAME.toString());

        // Kept so expandAll can expand and collapse paths through the outline model.
        this.treeSupport = outlineModel.getTreePathSupport();

        // sets Default Renderer to class String and provide a custom row data provider
        this.setDefaultRenderer(String.class, new TreeTableCellRenderer());
        this.setRenderDataProvider(new RenderData());
        // hide root from table view
        this.setRootVisible(false);

        // set table model
        this.setModel(outlineModel);
        // remove horizontal grid lines between rows
        this.setShowHorizontalLines(false);
        // do not allow hiding columns
        this.setColumnHidingAllowed(false);
    }

    public void expandAll(boolean expand) {
        expandAll(new TreePath(this.treeModel.getRoot()), expand);
    }

    /**
     * Recurses depth first, so every descendant is handled before its parent, and the hidden root
     * is expanded or collapsed last; each node must be a ParameterNode or the cast fails.
     */
    private void expandAll(TreePath parent, boolean expand) {
        // Traverse children
        ParameterNode node =
                (ParameterNode) parent.getLastPathComponent();
        for (ParameterNode n : node.getChildren()) {
            TreePath path = parent.pathByAddingChild(n);
            expandAll(path, expand);
        }
        // Expansion or collapse must be done bottom-up
        if (expand) {
            this.treeSupport.expandPath(parent);
        } else {
            this.treeSupport.collapsePath(parent);
        }
    }

    /**
     * Darkens odd rows by 7 percent per channel through adjustColor, while even rows keep the
     * given color; for white on row 1, 255 * 93 / 100 = 237, giving (237, 237, 237).
     */
    public Color getAlternateBackgroundColor (Color color, int row) {
        Color bgColor = color;
        // odd rows are slightly darker
        if (row % 2 != 0) {
            bgColor = adjustColor(bgColor, -7);
        }
        return bgColor;
    }

    public TreeModel getTreeModel () {
        return treeModel;
    }

    /**
     * A column model with more than three columns is taken as the edit dialog: only that dialog
     * shows the old value column.
     */
    private boolean isEditDialog() {
        // The model has four columns (the tree column plus three row columns), so this is true
        // while all four stay in the column model and false once one is removed from it.
        return getColumnModel().getColumnCount() > 3;
    }

    private class PresetEditorRowModel implements RowModel {

        /**
         * Default will treat any column as String to use the column class or we can
         * cast it explicitly such as Icon or Integer.
         */
        @Override
        public Class getColumnClass (int column) {
            // Row model column 0 is table column 1, hence the shift: column 0 maps to the internal
            // name, 1 to the new value and 2 to the old value. Any other index trips the
            // assertion, or returns null when assertions are off.
            switch (column + 1) {
                case internalNameColumnIndex: return String.class;
                case newValueColumnIndex: return String.class;
                case oldValueColumnIndex: return String.class;
                default:
                    assert false;
            }
            return null;
        }

        /**
         * Returns the number of columns besides the tree column.
         */
        @Override
        public int getColumnCount () {
            // With the tree column this makes four table columns, the count isEditDialog tests
            // against.
            return 3;
        }

        /**
         * Returns the table column header title.
         */
        @Override
        public String getColumnName (int column) {
            switch (column + 1) {
                case internalNameColumnIndex: return PresetEditorStrings.NEW_PRESET_TABLE_INTERNAL_NAME.toString();
                case newValueColumnIndex: return PresetEditorStrings.NEW_PRESET_TABLE_VALUE.toString();
                case oldValueColumnIndex: return PresetEditorStrings.NEW_PRESET_TABLE_OLD_VALUE.toString();
                default:
                    assert false;
            }
            return null;
        }

        /**
         * Returns the table cell value according to the column index
         */
        @Override
        public Object getValueFor (Object node, int column) {
            ParameterNode parameterNode = (ParameterNode) node;

            switch (column + 1) {
                case internalNameColumnIndex:
                    return parameterNode.getInternalName();
                case newValueColumnIndex:
                    return parameterNode.getNewValue();
                case oldValueColumnIndex:
                    return parameterNode.getOldValue();
            }
            // An out of range column gives null.
            return null;
        }

        /**
         * Returns true if the cell is editable otherwise, returns false. Default false.
         */
        @Override
        public boolean isCellEditable (Object node, int column) {
            ParameterNode parameterNode = (ParameterNode) node;
            // Only the new value cell of a checked leaf in the edit dialog is editable.
            boolean isParent = !parameterNode.isLeaf();
            boolean isSelected = Boolean.TRUE.equals(parameterNode.isSelected()); // null: a group whose children differ
            boolean editableNewValueColumn = isEditDialog() && !isParent && isSelected;

            // newValueColumnIndex - 1 is 1, the row model index of the new value; column 1 of a
            // checked leaf in the edit dialog is editable, while a checked group row or an
            // unchecked leaf is not.
            return (column == newValueColumnIndex - 1) && editableNewValueColumn;
        }

        /**
         * Sets the cell at the table column index with value provided.
         */
        @Override
        public void setValueFor (Object node, int column, Object value) {
            ParameterNode parameterNode = (ParameterNode) node;
            // Only the new value column is written, values for other columns are dropped, and the
            // value must be a String.
            if (column == newValueColumnIndex - 1)
                parameterNode.setNewValue ((String) value);
        }
    };

    public class TreeTableCellRenderer implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {

            // A new DefaultTableCellRenderer is made on each call, so colors and fonts set below
            // never carry over to the next cell.
            DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();
            Component cell = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Outline column 0 holds the node itself, so the check state comes from the row's node
            // whatever column is being drawn.
            ParameterNode node = (ParameterNode) getValueAt(row, displayNameColumnIndex);
            Boolean isChecked = null;
            if (node != null) {
                isChecked = node.isSelected();
            }

            if (isSelected) {
                cell.setBackground (table.getSelectionBackground());
            } else {
                Color bgColor = getAlternateBackgroundColor(table.getBackground(), row);
                cell.setBackground(bgColor);
                // Only an explicit false greys the text; a null state (a mixed group) keeps the
                // default foreground, and selected rows keep their selection colors.
                if ((isChecked != null && !isChecked)) {
                    cell.setForeground(uncheckedForeground);
                }
            }

            if (isEditDialog()) {
                // Here column is a table index, so it is compared with the constants unshifted,
                // and column 3 is the old value.
                if (column == oldValueColumnIndex) {
                    cell.setForeground(nonEditableForegroundColor);
                }

                // if changed column text is set bold
                String newValue = (String) table.getValueAt(row, newValueColumnIndex);
                String oldValue = (String) table.getValueAt(row, oldValueColumnIndex);
                // Bold marks a changed value: a new "10" against an old "8" draws the new value
                // cell bold, while equal strings leave it plain.
                if (!newValue.equals(oldValue) && column == newValueColumnIndex) {
                    cell.setFont(cell.getFont().deriveFont(Font.BOLD));
                }
            }

            return cell;
        }
    }

    /**
     * Supplies the tree column's colors and check box, reading and writing the check state on the
     * ParameterNode itself, where null stands for a mixed group.
     */
    private class RenderData implements CheckRenderDataProvider {

        @Override
        public Color getBackground (Object node) {
            Color bgColor = Color.WHITE;

            ParameterNode parameterNode = (ParameterNode) node;

            // Finds the node's row by scanning all rows for the first node with an equal name,
            // then shades it like the other columns. A node whose name is shared by an earlier row
            // gets that row's shade, and one not found stays white. Each call costs one pass over
            // the rows.
            for (int row = 0; row < getModel().getRowCount(); row++) {
                ParameterNode value = (ParameterNode) getValueAt(row, displayNameColumnIndex);
                if (value.getName().equals(parameterNode.getName())) {
                    bgColor = getAlternateBackgroundColor(bgColor, row);
                    break;
                }
            }

            return bgColor;
        }

        @Override
        public String getDisplayName (Object o) {
            return null;
        }

        @Override
        public Color getForeground (Object node) {
            ParameterNode parameterNode = (ParameterNode) node;
            // Returning null leaves the default foreground; only an explicit false greys the name.
            if (parameterNode.isSelected() != null && !parameterNode.isSelected()) {
                return uncheckedForeground;
            }
            return null;
        }

        @Override
        public Icon getIcon (Object o) {
            return new ImageIcon("");
        }

        @Override
        public String getTooltipText (Object o) {
            return null;
        }

        @Override
        public boolean isHtmlDisplayName (Object o) {
            return false;
        }

        @Override
        public boolean isCheckEnabled (Object node) {
            return true;
        }

        @Override
        public boolean isCheckable (Object node) {
            return true;
        }

        @Override
        public Boolean isSelected (Object node) {
            ParameterNode parameterNode = (ParameterNode) node;
            return parameterNode.isSelected();
        }

        @Override
        public void setSelected (Object node, Boolean selected) {
            ParameterNode parameterNode = (ParameterNode) node;
            // The node's own state is set first; the tree model then syncs the children and then
            // the parent from it, and repaint redraws the changed check boxes.
            parameterNode.setSelected (selected);
            ((ParametersTreeModel) treeModel).syncWithChildrenSelection(parameterNode);
            ((ParametersTreeModel) treeModel).syncWithParentSelection(
                    parameterNode.getParent());
            repaint();
        }
    }

    private int scaleValue (int v, int percent) {
        // Scales one channel to (100 + percent) percent with integer division and clamps it to
        // 0..255; 250 at +10 gives 275, clamped to 255, and 200 at -7 gives 186.
        v = v * (100 + percent) / 100;
        if (v > 255) v = 255;
        else if (v < 0) v = 0;
        return v;
    }

    private Color adjustColor (Color c, int percent) {
        // The result is opaque, because the alpha of c is not carried over.
        return new Color (scaleValue (c.getRed(), percent),
                scaleValue (c.getGreen(), percent),
                scaleValue (c.getBlue(), percent));
    }

}
