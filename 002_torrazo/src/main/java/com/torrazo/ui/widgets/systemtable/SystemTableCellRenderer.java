package com.torrazo.ui.widgets.systemtable;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.utilities.AltString;
import com.torrazo.utilities.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders system table cells: booleans as check boxes, editable cells in bold,
 * disabled modules in light gray, and hex numbers shortened when they don't fit.
 */
public class SystemTableCellRenderer extends DefaultTableCellRenderer {

	private JCheckBox jCheckBox = new JCheckBox();

	public SystemTableCellRenderer() {
		super();
		jCheckBox.setHorizontalAlignment(CENTER);
		jCheckBox.setBorderPainted(false);

	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		// super sets the text and the default colours first; the code below overrides them.
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// isCellEditable takes a model column, so the view column is converted. The row is used as
		// given.
		column = table.convertColumnIndexToModel(column);

		SystemTableModel stm = (SystemTableModel) table.getModel();

		// This will be used for the check box column
		if (value instanceof Boolean) {
			// One shared check box serves every Boolean cell, so all of its state is set again on
			// each call.
			c = jCheckBox;
			jCheckBox.setSelected(((Boolean) value).booleanValue());
		}

		// Editability affects the style (bold).
		boolean editable = table.getModel().isCellEditable(row, column);

		SystemTableEntry entry = stm.getRowEntry(row);
		updateColors(table, stm, isSelected, row, c, entry);
		updateFont(table, c, entry, editable);
		updateIcon(stm, entry);
         
		return c;
	}

	/**
	 * Update the colors of the cell editor
	 * @param table
	 * @param stm
	 * @param isSelected
	 * @param row
	 * @param c
	 * @param entry
	 */
	protected void updateColors(JTable table, SystemTableModel stm, boolean isSelected, int row, Component c,
			SystemTableEntry entry) {
		// Paint the cell's background
		Color bgColor = ((SystemTable) table).getBackgroundColor(isSelected, row);
		c.setBackground(bgColor);

		// Since we care if the background is selected we'll force our
		// preference for background and font color.
		Color fgColor = table.getForeground();
		if (isSelected) {
			fgColor = table.getSelectionForeground();
		}

		// A disabled module stays light gray even when selected.
		if (!isEnabled(stm, entry)) {
			fgColor = Color.lightGray;
		}
		c.setForeground(fgColor);
		
	}

	/**
	 * Update fonts of the cell editor
	 * @param table
	 * @param c
	 * @param entry
	 * @param editable
	 */
	protected void updateFont(JTable table, Component c, SystemTableEntry entry, boolean editable) {
		// Editable fields should stand out.
		Font font = table.getFont();
		if (editable) {
			font = font.deriveFont(Font.BOLD);
		}
		c.setFont(font);
	}

	/**
	 * Update the icon of the cell editor
	 * @param stm
	 * @param entry
	 */
	protected void updateIcon(SystemTableModel stm, SystemTableEntry entry) {
		// we are never using icons here
		setIcon(null);
	}

	private boolean isEnabled(SystemTableModel stm, SystemTableEntry entry) {
		// Every row, including connection point rows, takes its enabled state from the entry's
		// module.
		IModule module = entry.getModule();
		return stm.getEnsemble().isEnabled(module);
	}

	// see if text fits within table and if not try scaling it to hex digits
	public void paint(Graphics g) {

		// get the text for the cell
		String text = getText();

		// Only text that starts with "0x", parses as a number and does not fit is shortened. It
		// tries the 0x form with only the needed digits, then the bare hex digits, then falls back
		// to the original text.
		if (!textFits(g, text) && AltString.stringIsInt(text) && text.startsWith("0x")) {

			long n = AltString.stringToLong(text);
			int hexDigits = Utilities.digitsNeeded(n, 16);

			// try the 0x hex form with only the digits needed
			text = AltString.longTo0xHexString(n, hexDigits);

			if (!textFits(g, text)) {
				// try without 0x
				text = AltString.longToRadixString(n, hexDigits, 16);
			}

			if (!textFits(g, text)) {
				// fall back to the original text
				text = this.getText();
			}

			// The shortened text is set only for this paint, and the original is put back
			// afterwards.
			String oldText = getText();
			setText(text);

			// go ahead and draw this text
			super.paint(g);

			// put the old text back
			setText(oldText);
		} else {
			// text fits or not just a number so do the default draw
			super.paint(g);
		}
	}

	// check if text fits in cell
	private boolean textFits(Graphics g, String text) {

		// The metrics use the renderer's font, so bold text for editable cells is measured at its
		// real width.
		g.setFont(getFont());

		// An exact fit was too small, so a constant margin is added.
		int excess = 5;

		// With no icon, and updateIcon always clears it, the margin stays 5 pixels.
		Icon icon = getIcon();
		if (icon != null) {
			excess += icon.getIconWidth();
			excess += getIconTextGap();
		}

		FontMetrics fontMetrics = g.getFontMetrics();

		int textWidth = fontMetrics.stringWidth(text) + excess;
		int width = getWidth();

		// For example, 60 pixels of text plus the 5 pixel margin fits a 65 pixel cell but not a 64
		// pixel one.
		return textWidth <= width;
	}
}
