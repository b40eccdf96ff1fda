package com.torrazo.ui.widgets.systemtable;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.ui.components.MousePopupAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The system connection table is rendered as a JTable with a model, special hit
 * testing in mouse clicks, fancy drawing of rows and cell editing based on user
 * settings.
 */
public class SystemTable extends JTable {

	/*
	 * Keep copies of the row selection to try to assist in maintaining selected
	 * rows across table changes.
	 */

	List<IConnectionPoint> selectedConnectionPoints = new ArrayList<IConnectionPoint>();

	/**
	 * Filled by aboutToChangeTable and read by tableChanged, so selection follows entries by
	 * equality rather than by row index.
	 */
	List<IModule> selectedModules = new ArrayList<IModule>();

	/**
	 * The system table is implemented as a JTable with a custom model.
	 * 
	 * @param model
	 *            A model for the rows/columns that backs this JTable.
	 */
	public SystemTable(SystemTableModel model) {
		setShowGrid(false);
		setShowVerticalLines(true);
		setIntercellSpacing(new Dimension(1, 0));

		// we manage the columns
		setAutoCreateColumnsFromModel(false);

		setName("systemEditorTable");

		registerSelectionListener();

		// Right-click row selection and column-specific click handling.
		registerMouseClickListeners();
		
		// The model must be set before the two calls below, because both of them cast getModel()
		// to SystemTableModel.
		setModel(model);		
		
		// Remember the selection before the model changes the table
		registerAboutToChangeTableListener();

		initializeColumns();

		// When the focus moves to another app and the user is in the middle of
		// editing an item should we accept the change?
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
	
	public SystemTableModel getSystemTableModel() {
		return (SystemTableModel)getModel();
	}

	/**
	 * Manage the JTable's columns.
	 */
	private HashMap<TableColumnInfo,Component> columnComponentMap = new HashMap<TableColumnInfo, Component>();
	/**
	 * Each info's model index is its position in getColumnInfos, hidden columns included, so a
	 * column shown later still maps to the right model column.
	 */
	private void initializeColumns() {
		List<TableColumnInfo> columns = getSystemTableModel().getColumnInfos();

		TableColumnModel tcm = getColumnModel();

		// Remove all the default columns
		while (tcm.getColumnCount() > 0) {
			// Starts from an empty column model, so the view order follows the order of the infos.
			tcm.removeColumn(tcm.getColumn(0));
		}
		

		// Create all the columns. Enable behavior only for those which are showing
		for (int i = 0; i < columns.size(); i++) {
			TableColumnInfo info = columns.get(i);
			info.setModelIndex(i);
			if (info.isVisible()) {
				// Adds the column to the end
				createAndAddColumn(info);
			} else {
				// Hidden columns still get their UI wrangler initialized.
				info.getUiWrangler().initialize(this, info);
			}
		}

		// Listen for changes to which columns are visible
		PropertyChangeListener listener = new ColumnVisibilityListener(tcm);
		// One listener instance watches every info, including hidden ones, so its remembered view
		// indices cover all columns.
		for (TableColumnInfo info : columns) {
			info.addChangeListener(listener);
		}
	}
	
	/** 
	 * Listen to property changes in columns
	 */
	private class ColumnVisibilityListener implements PropertyChangeListener{
		/**
		 * Remembers where a hidden column sat. For example, hiding view column 2 of 5 leaves 4
		 * columns. Showing it again appends it at index 4 and moves it back to 2. If the
		 * remembered index is out of range, it stays at the end.
		 */
		TableColumnModel tcm;
		private HashMap<TableColumnInfo, Integer> viewIndex = new HashMap<TableColumnInfo, Integer>();
	
		public ColumnVisibilityListener(TableColumnModel tcm){
			this.tcm = tcm;
		};
	
		public void propertyChange(PropertyChangeEvent e) {
			
			if (!TableColumnInfo.VISIBLE.equals(e.getPropertyName()))
				return;
	
			TableColumnInfo info = (TableColumnInfo)e.getSource();
			if (hasColumn(info)) {
				if (!info.isVisible()) {
					// The info is the column identifier set in createColumn, so it finds the
					// matching column.
					int index = SystemTable.this.getColumnModel().getColumnIndex(info);
					viewIndex.put(info, index);
					SystemTable.this.removeColumn(info);
				}
			} else {
				if (info.isVisible()){
					// Move the column back to its memorized location
					SystemTable.this.createAndAddColumn(info);
					Integer index = viewIndex.get(info);
					// The range is checked after the column is added, so the count already
					// includes it.
					if (index != null && index >= 0 && index < tcm.getColumnCount()){
						int currentIndex = tcm.getColumnIndex(info);
						tcm.moveColumn(currentIndex, index);
					}
				}
			}
		}
		
		private boolean hasColumn(TableColumnInfo info) {
			for (int i = 0; i < tcm.getColumnCount(); i++) {
				TableColumn col = tcm.getColumn(i);
				// Identity comparison: each column's identifier is the exact info it was created
				// from.
				if (col.getIdentifier() == info)
					return true;
			}
			return false;
		}
	}

	

	/**
	 * Adds a new column to the end of the list.
	 * @param info
	 */
	void createAndAddColumn(TableColumnInfo info) {
		// Must run before the renderer, editor or component are requested, so the wrangler already
		// has its table and info.
		info.getUiWrangler().initialize(this, info);
		TableColumn col = createColumn(info);
		getColumnModel().addColumn(col);
		Component comp = info.getUiWrangler().getColumnComponent();
		if (comp != null){
			columnComponentMap.put(info, comp);
			add(comp);
			// A popup request on the column component is passed to every MousePopupAdapter on the
			// table, so it shows the table's popup.
			comp.addMouseListener(new MousePopupAdapter() {
				@Override
				public void showPopup(MouseEvent e) {
					for (MouseListener listener : SystemTable.this.getMouseListeners()){
						if (listener instanceof MousePopupAdapter) {
							MousePopupAdapter adapter = (MousePopupAdapter)listener;
							adapter.showPopup(e);
						}
					}
				}
			});
		}
	}
	
	void removeColumn(TableColumnInfo info){
		// Callers check first that the column is present, because JTable.getColumn throws
		// IllegalArgumentException when no column has this identifier.
		TableColumn column = getColumn(info);
		if (column != null){
			// Take out the custom column component if any
			Component comp = columnComponentMap.get(info);
			if (comp != null){
				remove(comp);
				// The key stays in the map with a null value.
				columnComponentMap.put(info, null);
			}
			// Take out the column itself
			getColumnModel().removeColumn(column);
		}
	}
	
	/**
	 * Creates a new TableColumn from preferences and defaults.
	 * @param info 
	 */
	private TableColumn createColumn(final TableColumnInfo info) {

		TableColumn c = new TableColumn(info.getModelIndex());

		// set size constraints
		c.setMaxWidth(info.getMaxWidth());
		c.setMinWidth(info.getMinWidth());
		c.setPreferredWidth(info.getPreferredWidth());
		// Sets the current width as well, so a new column starts at its preferred width and not at
		// the TableColumn default.
		c.setWidth(info.getPreferredWidth());

		c.setCellRenderer(info.getUiWrangler().getCellRenderer());

		TableCellEditor editor = info.getUiWrangler().getCellEditor();
		if (editor != null) {
			c.setCellEditor(editor);
		}
		
		// Allow people who have a TableColumn to find out which model column it came from.
		c.setIdentifier(info);
		// Unicode display name
		c.setHeaderValue(info.getDisplayName());
		
		/**
		 * When a user resizes a column grab the width from the UI and write it to the model.
		 */
		c.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {		
				// Each resize is stored back into the info. A column that is hidden and shown
				// again is rebuilt at the width the user left it.
				if (evt.getPropertyName().equals("width")) {
					Object val = evt.getNewValue();
					if (val instanceof Integer) {
						Integer width = (Integer) val;
						info.setPreferredWidth(width);
					}
				}
			}
		});
		return c;
	}

	private void registerAboutToChangeTableListener() {
		// Runs before the model changes, while the selected row indices still point at the old
		// entries.
		getSystemTableModel().addAboutToChangeTableListener(new IAboutToChangeTableListener() {
			public void aboutToChangeTable() {
				// Record the selected rows; keep a copy of their connection
				// point/module identity
				selectedConnectionPoints.clear();
				selectedModules.clear();

				for (int row : SystemTable.this.getSelectedRows()) {
					SystemTableEntry entry = getSystemTableModel().getRowEntry(row);
					// Any row that is not a module row is recorded as a connection point.
					if (entry.isModule()) {
						selectedModules.add(entry.getModule());
					} else {
						selectedConnectionPoints.add(entry.getConnectionPoint());
					}
				}
			}
		});
	}

	/**
	 * Responds to selection changes by repainting.
	 */
	private void registerSelectionListener() {
		// The whole table is repainted because row backgrounds depend on selection.
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				repaint();
			}
		});
	}

	/**
	 * Handle all the mouse clicks which are delegated column UI implementations.
	 */
	private void registerMouseClickListeners() {
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// When right button is pressed, select the row for which
				// context menu is requested (if we press inside selection,
				// then keep selection).
				if (e.getButton() == MouseEvent.BUTTON3) {
					int row = rowAtPoint(e.getPoint());
					if (row > -1 && !getSelectionModel().isSelectedIndex(row)) {
						getSelectionModel().setSelectionInterval(row, row);
					}
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				handleColumnSpecificMouseClick(e);
			}
		});
	}

	protected void handleColumnSpecificMouseClick(MouseEvent e) {
		int col = columnAtPoint(e.getPoint());
		int row = rowAtPoint(e.getPoint());

		// columnAtPoint and rowAtPoint return -1 outside the cells.
		if (col == -1 || row == -1) {
			return;
		}

		TableColumn column = getColumnModel().getColumn(col);
		Object identifier = column.getIdentifier();
		// Columns that were not built from a TableColumnInfo get no click handling.
		if (!(identifier instanceof TableColumnInfo))
			return;
		TableColumnInfo info = (TableColumnInfo)identifier;
		
		// Offer the full area of the column should this UI widget want it.
		Rectangle rect = getCellRect(row, col, false);
		SystemTableModel systemTableModel = getSystemTableModel();
		
		SystemTableEntry entry = systemTableModel.getRowEntry(row);
		info.getUiWrangler().mouseClicked(e, rect, entry);
	}

	/**
	 * Returns a background color for the row.
	 * 
	 * @param isSelected
	 *            whether the row is selected.
	 * @param row
	 *            a row in the table
	 * @return a background color for the row
	 */
	public Color getBackgroundColor(boolean isSelected, int row) {
		// Stripes alternate per module group, so a module row and the connection point rows after
		// it share a shade. For rows M, cp, cp, M, cp, the module index is 1, 1, 1, 2, 2. The
		// first group is darkened and the second stays white.
		Color c;

		if (!isSelected) {
			// Default background for all columns
			c = Color.white;

			// zebra strips
			int i = getVisibleModuleIndex(row);
			if (i % 2 != 0) {
				// -7 percent turns white 255 into 255*93/100 = 237, so the colour is (237, 237,
				// 237).
				c = adjustColor(c, -7);
			}

		} else {
			// Default selection for all columns
			c = getSelectionBackground();
		}

		return c;
	}

	/**
	 * Returns the index within the visible modules for the row.
	 * @param row
	 * @return
	 */
	private int getVisibleModuleIndex(int row) {
		// Counts module rows from 0 to row inclusive, so the result starts at 1. A row before any
		// module gives 0. Each call walks back to row 0.
		SystemTableModel stm = getSystemTableModel();

		int moduleIndex = 0;
		List<SystemTableEntry> entries = stm.getTableEntries();
		row:for (int i = row; i >= 0; i--) {

			SystemTableEntry entry = entries.get(i);

			// skip non-module rows
			if (!entry.isModule()){
				continue row;
			}
			moduleIndex++;
		}

		return moduleIndex;
	}

	/**
	 * Integer division truncates and the result is clamped to 0..255. For example, 255 at +7
	 * becomes 272 and is clamped to 255.
	 */
	private int scaleValue(int v, int percent) {
		v = v * (100 + percent) / 100;

		// limit range
		if (v > 255)
			v = 255;
		else if (v < 0)
			v = 0;

		return v;
	}

	private Color adjustColor(Color c, int percent) {

		return new Color(scaleValue(c.getRed(), percent), scaleValue(c.getGreen(), percent), scaleValue(c.getBlue(), percent));
	}

	/**
	 * After changed() updates the model, the tableChanged() call is responsible for
	 * updating the table view to match. Though Java will still try to track the selection
	 * of one row by index after the model changes, we want selection to follow a specific
	 * model row in the Ensemble Model.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		// super runs first so JTable rebuilds its rows. The recorded entries are then added back
		// to whatever selection JTable kept.
		super.tableChanged(e);

		// Without a system table model there is nothing to reselect.
		if (!(getModel() instanceof SystemTableModel))
			return;
		
		// retain selection in the new table
		for (int row = 0; row < getRowCount(); row++) {
			SystemTableEntry entry = getSystemTableModel().getRowEntry(row);

			if ((entry.isModule() && selectedModules.contains(entry.getModule()))
					|| (entry.isConnectionPoint() && selectedConnectionPoints.contains(entry.getConnectionPoint()))) {
				getSelectionModel().addSelectionInterval(row, row);
			}
		}
	}

	/**
	 * Improve the speed of scroll wheel taps.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		int inc = super.getScrollableUnitIncrement(visibleRect, orientation, direction);
		// Four times the default step per wheel tap.
		return inc * 4;

	}

	/*
	 * Only track the viewport height while the table is shorter than the viewport.
	 */
	@Override
	public boolean getScrollableTracksViewportHeight() {
		Container viewport = getParent();
		if (!(viewport instanceof JViewport)) {
			return false;
		}

		// While the table is shorter than the viewport, it is stretched to the viewport height.
		// Once it is taller, it keeps its own height and scrolls.
		return getPreferredSize().height < viewport.getHeight();
	}

	public List<SystemTableEntry> getSelectedEntries() {
		List<SystemTableEntry> entries = new ArrayList<SystemTableEntry>();
		// Entries come in the order of getSelectedRows, and each row index is passed to
		// getRowEntry unchanged.
		for (int row : getSelectedRows()) {
			SystemTableEntry entry = getSystemTableModel().getRowEntry(row);
			entries.add(entry);
		}

		return entries;
	}
}
