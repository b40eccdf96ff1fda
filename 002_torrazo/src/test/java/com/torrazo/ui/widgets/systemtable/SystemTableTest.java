/*
 * Exercises the system table end to end through real Swing calls on ensembles of stub modules: row
 * order and the write-back of edits, hiding and restoring columns, routing mouse events to column
 * UI wranglers, column components, cell styling, and shortening of long hex values. Each test
 * builds its own Ensemble and table with the TableFixture helpers. Rebuilds that the model queues
 * on the event thread are drained with flush() before the rebuilt rows are checked. Mouse events
 * are sent synchronously through press().
 */
package com.torrazo.ui.widgets.systemtable;

import static com.torrazo.ui.widgets.systemtable.TableFixture.column;
import static com.torrazo.ui.widgets.systemtable.TableFixture.flush;
import static com.torrazo.ui.widgets.systemtable.TableFixture.module;
import static com.torrazo.ui.widgets.systemtable.TableFixture.nameColumn;
import static com.torrazo.ui.widgets.systemtable.TableFixture.paramColumn;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.sopcmodel.ensemble.Ensemble;
import com.torrazo.stubs.StubModule;
import com.torrazo.ui.components.MousePopupAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SystemTableTest
{
    @Test
    void tableListsModulesByNameAndWritesEditsBackThroughTheWrangler() throws Exception
    {
        Ensemble ensemble = new Ensemble();
        module(ensemble, "uart", "0x100");
        StubModule cpu = module(ensemble, "cpu", "0x0");
        module(ensemble, "Ram", "0x8000");
        SystemTable table = new SystemTable(new SystemTableModel(ensemble, List.of(nameColumn(), paramColumn("base", null))));

        // The expected order Ram, cpu, uart shows that rows sort by name case-sensitively, upper
        // case first, and not in insertion order.
        assertEquals(List.of("Ram", "cpu", "uart"), column(table, 0));
        assertEquals(List.of("0x8000", "0x0", "0x100"), column(table, 1));
        // The name column uses a read-only data wrangler, so not even a module row is editable
        // there.
        assertFalse(table.isCellEditable(1, 0));

        assertTrue(table.editCellAt(1, 1));
        ((JTextField) table.getEditorComponent()).setText("0x400");
        table.getCellEditor().stopCellEditing();
        // Stopping the edit hands the text to the column's data wrangler, which sets the module
        // parameter at once; no flush is needed before this check.
        assertEquals("0x400", cpu.getValue("base", String.class));
        flush();

        // cpu is selected in row 1. After Bus sorts in ahead of it and the queued rebuild runs,
        // cpu's row, its edited value and its selection have all moved to row 2.
        table.setRowSelectionInterval(1, 1);
        module(ensemble, "Bus", "0x200");
        flush();
        assertEquals(List.of("Bus", "Ram", "cpu", "uart"), column(table, 0));
        assertEquals("0x400", table.getValueAt(2, 1));
        assertArrayEquals(new int[] { 2 }, table.getSelectedRows());
    }

    @Test
    void hiddenColumnComesBackWhereItWasAtItsResizedWidth()
    {
        Ensemble ensemble = new Ensemble();
        module(ensemble, "cpu", "0x0");
        TableColumnInfo base = paramColumn("base", null);
        // The fourth argument false makes this column start hidden, and its UI wrangler is given
        // as null.
        TableColumnInfo late = new TableColumnInfo("late", "Late", 50, false, null, null);
        SystemTable table = new SystemTable(new SystemTableModel(ensemble, List.of(nameColumn(), base, nameColumn(), late)));
        // A null UI wrangler is replaced by a DefaultUiWrangler bound to the table, even for a
        // column that is not shown yet.
        assertSame(table, ((DefaultUiWrangler) late.getUiWrangler()).getSystemTable());

        // Resizing the view column writes the new width back to the column info as its preferred
        // width.
        table.getColumnModel().getColumn(1).setWidth(123);
        assertEquals(123, base.getPreferredWidth());

        base.setVisible(false);
        // Three columns were visible; hiding base leaves the two name columns.
        assertEquals(2, table.getColumnCount());
        base.setVisible(true);
        late.setVisible(true);
        // Shown columns return to their place in the info list, not to the end: base is at view 1
        // with its width of 123, and late is at view 3 with model index 3.
        assertSame(base, table.getColumnModel().getColumn(1).getIdentifier());
        assertEquals(123, table.getColumnModel().getColumn(1).getWidth());
        assertSame(late, table.getColumnModel().getColumn(3).getIdentifier());
        assertEquals(3, table.getColumnModel().getColumn(3).getModelIndex());
    }

    @Test
    void rightClickSelectsTheRowAndClicksGoToTheColumnsUiWrangler()
    {
        Ensemble ensemble = new Ensemble();
        module(ensemble, "a", "0x0");
        module(ensemble, "b", "0x0");
        module(ensemble, "c", "0x0");
        List<Object> clicks = new ArrayList<Object>();
        DefaultUiWrangler ui = new DefaultUiWrangler() {
            @Override
            public void mouseClicked(MouseEvent e, Rectangle rect, SystemTableEntry entry)
            {
                clicks.add(entry);
                clicks.add(rect);
            }
        };
        SystemTable table = new SystemTable(new SystemTableModel(ensemble, List.of(nameColumn(), paramColumn("base", ui))));
        // With a row height of 16, y is 33, one pixel into row 2, the row of module c.
        int y = table.getRowHeight() * 2 + 1;

        // A right press on an unselected row selects just that row; a right press inside a
        // multi-row selection keeps the selection.
        press(table, 100, y, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, false);
        assertArrayEquals(new int[] { 2 }, table.getSelectedRows());
        table.setRowSelectionInterval(1, 2);
        press(table, 100, y, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, false);
        assertArrayEquals(new int[] { 1, 2 }, table.getSelectedRows());

        // x 10 falls in the name column (x 0 to 79), so base's wrangler records nothing; x 100
        // falls in base (80 to 159), whose wrangler gets the row entry and the cell rectangle.
        press(table, 10, y, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, false);
        assertTrue(clicks.isEmpty());
        press(table, 100, y, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, false);
        assertEquals(List.of(table.getSystemTableModel().getRowEntry(2), table.getCellRect(2, 1, false)), clicks);
    }

    @Test
    void columnComponentFollowsItsColumnAndForwardsPopups()
    {
        Ensemble ensemble = new Ensemble();
        module(ensemble, "cpu", "0x0");
        DefaultUiWrangler ui = new DefaultUiWrangler() {
            TableColumnComponent comp;

            @Override
            public void initialize(SystemTable systemTable, TableColumnInfo columnInfo)
            {
                super.initialize(systemTable, columnInfo);
                // The guard keeps the first component, so getColumnComponent returns the same one
                // if initialize is called again.
                if (comp == null) {
                    comp = new TableColumnComponent(systemTable, columnInfo);
                }
            }

            @Override
            public Component getColumnComponent()
            {
                return comp;
            }
        };
        TableColumnInfo info = paramColumn("base", ui);
        SystemTable table = new SystemTable(new SystemTableModel(ensemble, List.of(nameColumn(), info)));
        Component comp = ui.getColumnComponent();
        List<MouseEvent> popups = new ArrayList<MouseEvent>();
        table.addMouseListener(new MousePopupAdapter() {
            @Override
            public void showPopup(MouseEvent e)
            {
                popups.add(e);
            }
        });

        assertSame(table, comp.getParent());
        // The component spans its column: x 80 after the 80-wide name column, a width of 80, and
        // the table's full height.
        assertEquals(new Rectangle(80, 0, 80, table.getHeight()), comp.getBounds());
        // Moving base first puts the component at x 0. The name column, now at view 1, is then
        // narrowed to 60 and moved first again, so the component follows to x 60.
        table.getColumnModel().moveColumn(1, 0);
        assertEquals(0, comp.getBounds().x);
        table.getColumnModel().getColumn(1).setWidth(60);
        table.getColumnModel().moveColumn(1, 0);
        assertEquals(60, comp.getBounds().x);
        // After both moves, view column 1 is base again, and its maximum width is asserted to be
        // 80, the width from its info.
        assertEquals(80, table.getColumnModel().getColumn(1).getMaxWidth());

        // A popup-trigger press on the component reaches the table's popup listener once, so the
        // component passes its popup events on to the table.
        press(comp, 1, 1, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, true);
        assertEquals(1, popups.size());

        // Hiding the column also removes its component from the table.
        info.setVisible(false);
        assertNull(comp.getParent());
    }

    @Test
    void cellsAreStripedPerModuleGreyWhenDisabledAndBoldWhenEditable()
    {
        Ensemble ensemble = new Ensemble();
        module(ensemble, "a", "0x0").addConnectionPoint("s", "avalon", false);
        StubModule b = module(ensemble, "b", "0x0");
        b.addParameter("on", Boolean.class, true);
        b.addConnectionPoint("s", "avalon", false);
        ensemble.setEnabled(b, false);
        TableColumnInfo on = paramColumn("on", null);
        on.setColumnClass(Boolean.class);
        // PointRowsModel gives four rows: a, a's points, b, b's points. Module b is disabled, and
        // row 3 is selected.
        SystemTable table = new SystemTable(new TableFixture.PointRowsModel(ensemble, List.of(paramColumn("base", null), on)));
        table.setRowSelectionInterval(3, 3);

        // The expected stripe colour for the rows of the first module.
        Color grey = new Color(237, 237, 237);
        List<Color> backgrounds = new ArrayList<Color>();
        List<Color> foregrounds = new ArrayList<Color>();
        for (int row = 0; row < 4; row++) {
            Component c = render(table, row, 0);
            backgrounds.add(c.getBackground());
            foregrounds.add(c.getForeground());
            // Only module rows (the even indices) are bold, because point rows are not editable in
            // the base column.
            assertEquals(row % 2 == 0, c.getFont().isBold());
        }
        // Stripes change per module, not per row: both rows of a are grey and both rows of b are
        // white, with the selection colour on row 3 instead.
        assertEquals(List.of(grey, grey, Color.white, table.getSelectionBackground()), backgrounds);
        // The rows of disabled module b are light grey, the selected row included.
        assertEquals(List.of(table.getForeground(), table.getForeground(), Color.lightGray, Color.lightGray), foregrounds);
        // The Boolean column class renders b's parameter value true as a checked box.
        assertTrue(((JCheckBox) render(table, 2, 1)).isSelected());
    }

    @Test
    void longHexNumberIsShortenedOnlyWhileItDoesNotFit()
    {
        Ensemble ensemble = new Ensemble();
        module(ensemble, "cpu", "0x0");
        SystemTable table = new SystemTable(new SystemTableModel(ensemble, List.of(nameColumn())));
        List<String> painted = new ArrayList<String>();
        SystemTableCellRenderer renderer = new SystemTableCellRenderer() {
            @Override
            protected void paintComponent(Graphics g)
            {
                painted.add(getText());
                super.paintComponent(g);
            }
        };
        Graphics2D g = new BufferedImage(400, 20, BufferedImage.TYPE_INT_RGB).createGraphics();
        String hex = "0x0000000000001234";
        renderer.getTableCellRendererComponent(table, hex, false, false, 0, 0);
        // Each pass sizes the renderer to the candidate's text width plus 5 pixels. The full value
        // is painted first, then 0x1234 with the leading zeros dropped, then 1234 without the
        // prefix. At the width of "1" nothing shorter fits, so the full value is painted.
        for (String fitting : new String[] { hex, "0x1234", "1234", "1" }) {
            renderer.setSize(g.getFontMetrics(renderer.getFont()).stringWidth(fitting) + 5, 20);
            renderer.paint(g);
        }
        // A value without the 0x prefix is painted unchanged at that narrow width, and the
        // renderer's text afterwards is still that value.
        renderer.getTableCellRendererComponent(table, "00000000001234", false, false, 0, 0);
        renderer.paint(g);

        assertEquals(List.of(hex, "0x1234", "1234", hex, "00000000001234"), painted);
        assertEquals("00000000001234", renderer.getText());
    }

    private static Component render(JTable table, int row, int col)
    {
        // prepareRenderer is used rather than the renderer alone, so the component is configured
        // the way the table configures it for painting, selection included.
        return table.prepareRenderer(table.getCellRenderer(row, col), row, col);
    }

    private static void press(Component c, int x, int y, int id, int button, boolean popupTrigger)
    {
        // The modifier mask matches the button. The event is dispatched straight to the component,
        // so its listeners have run by the time press returns.
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, popupTrigger, button));
    }
}
