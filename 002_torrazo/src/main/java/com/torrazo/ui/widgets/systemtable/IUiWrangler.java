/*
 * Per-column UI hooks: SystemTable calls initialize first, then reads the renderer, editor and
 * column component, and forwards clicks together with the cell rectangle.
 */
package com.torrazo.ui.widgets.systemtable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public interface IUiWrangler {

	public void initialize(SystemTable table, TableColumnInfo info);
	public TableCellRenderer getCellRenderer();
	public TableCellEditor getCellEditor();
	public void mouseClicked(MouseEvent e, Rectangle rect, SystemTableEntry entry);
	public Component getColumnComponent();
}
