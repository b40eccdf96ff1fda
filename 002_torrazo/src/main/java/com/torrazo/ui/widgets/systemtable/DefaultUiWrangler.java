/*
 * Supplies a default column UI for the system table: a SystemTableCellRenderer, no editor unless a
 * subclass calls setCellEditor, no click handling and no column component. SystemTable calls
 * initialize before it creates the column and reads the renderer and editor, and that call stores
 * the table and column info for subclasses to use.
 */
package com.torrazo.ui.widgets.systemtable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DefaultUiWrangler implements IUiWrangler {

	private TableCellRenderer renderer;
	private TableCellEditor editor;
	private SystemTable table;
	private TableColumnInfo info;
	
	public DefaultUiWrangler(){
		setCellRenderer(new SystemTableCellRenderer());
	}
	
	public void initialize(SystemTable systemTable, TableColumnInfo columnInfo) {
		table = systemTable;
		info = columnInfo;
	}
	
	protected void setCellRenderer(TableCellRenderer renderer){
		this.renderer = renderer;
	}
	
	public TableCellRenderer getCellRenderer() {
		return renderer;
	}

	protected void setCellEditor(TableCellEditor editor){
		this.editor = editor;
	}
	
	public TableCellEditor getCellEditor() {
		return editor;
	}

	public void mouseClicked(MouseEvent e, Rectangle rect, SystemTableEntry entry) {
	}

	/**
	 * Null tells SystemTable.createAndAddColumn to add no extra component for this column.
	 */
	public Component getColumnComponent() {
		return null;
	}
	
	protected TableColumnInfo getTableColumnInfo(){
		return info;
	}
	
	protected SystemTable getSystemTable(){
		return table;
	}
	
	/**
	 * Uses the table stored by initialize, so calling it before initialize throws
	 * NullPointerException.
	 */
	protected SystemTableModel getSystemTableModel(){
		return table.getSystemTableModel();
	}
}
