/*
 * Overlays one table column, found by its identifier, with a component that follows the column's
 * width, the table's height and the column's left edge. Listeners on the column model and the
 * table model recompute size and position on any column or data change. Sizing the component also
 * pins the column to that width. When the column is missing from the model or the table has no
 * rows, the component hides itself. Scrolling increments and viewport tracking are taken from the
 * table.
 */
package com.torrazo.ui.widgets.systemtable;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.Scrollable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableColumnComponent extends JComponent implements Scrollable
{

   private JTable table;
   private Object columnId;

   public TableColumnComponent(JTable table, Object columnId)
   {
      this.table = table;
      this.columnId = columnId;
      registerColumnModelListener();
      registerTableModelListener();
   }

   private void registerColumnModelListener()
   {
      TableColumnModel model = table.getColumnModel();
      model.addColumnModelListener(new TableColumnModelListener() {
         @Override
         public void columnAdded(TableColumnModelEvent e)
         {
            updateSizeAndPosition();
         }

         @Override
         public void columnRemoved(TableColumnModelEvent e)
         {
            updateSizeAndPosition();
         }

         @Override
         public void columnMoved(TableColumnModelEvent e)
         {
            updateSizeAndPosition();
         }

         @Override
         public void columnMarginChanged(ChangeEvent e)
         {
            updateSizeAndPosition();
         }

         @Override
         public void columnSelectionChanged(ListSelectionEvent e)
         {
            updateSizeAndPosition();
         }
      });
   }

   private void registerTableModelListener()
   {
      getTable().getModel().addTableModelListener(new TableModelListener() {
         @Override
         public void tableChanged(TableModelEvent e)
         {
            updateSizeAndPosition();
            // Runs after size and position are updated, so overriding classes see the new
            // geometry.
            TableColumnComponent.this.tableChanged();
         }
      });
   }
   
   /**
    * Empty hook for subclasses, called on every table model change.
    */
   protected void tableChanged() {
   }

   /**
    * Yields -1 when the identifier is not in the column model, because the model throws
    * IllegalArgumentException for an unknown identifier.
    */
   private int getColumnIndex()
   {
      TableColumnModel model = table.getColumnModel();
      int col = -1;
      try {
         col = model.getColumnIndex(columnId);
      } catch (IllegalArgumentException bad) {
      }
      return col;
   }

   public void updateSizeAndPosition()
   {
      updateSize();
      updatePosition();
   }

   protected void updateSize()
   {
      int col = getColumnIndex();
      if (col == -1) {
         return;
      }
      
      TableColumnModel model = table.getColumnModel();
      TableColumn column = model.getColumn(col);

      int width = column.getWidth();
      // The height is that of the whole table, so the component spans every row of the column.
      int height = table.getHeight();
      this.setSize(width, height);
   }

   @Override
   public void setSize(int width, int height)
   {
      super.setSize(width, height);
      int columnIndex = this.getColumnIndex();
      if (columnIndex == -1) {
         return;
      }

      TableColumnModel tcm = this.getTable().getColumnModel();
      TableColumn col = tcm.getColumn(columnIndex);
      // Setting minimum, maximum and preferred width to the same value fixes the column at the
      // component's width. For example, setSize(120, h) locks the column at 120 pixels until the
      // next call.
      col.setMinWidth(width);
      col.setMaxWidth(width);
      col.setPreferredWidth(width);
   }

   private void updatePosition()
   {
      if (!isColumnDrawn()) {
         this.setVisible(false);
         return;
      }
      if (!isVisible()) {
         this.setVisible(true);
      }
      int col = getColumnIndex();
      // Using row 0 is safe here because isColumnDrawn has already required at least one row. The
      // rectangle's left edge becomes the component's x.
      Rectangle rect = table.getCellRect(0, col, true);
      setBounds((int) rect.getMinX(), 0, getWidth(), getHeight());
   }

   protected boolean isColumnDrawn()
   {
      int col = getColumnIndex();
      if (col == -1) {
         // column not in the column model so will not be drawn
         return false;
      }
      if (table.getRowCount() == 0) {
         // table empty so no column drawn
         return false;
      }
      return true;
   }

   @Override
   public int getX()
   {
      // Reports -1 while the column is not drawn; otherwise it returns the column's left edge
      // taken from the table rather than the stored bounds.
      if (!isColumnDrawn()) {
         return -1;
      }
      int col = getColumnIndex();
      Rectangle rect = table.getCellRect(0, col, true);
      return (int) rect.getMinX();
   }

   protected JTable getTable()
   {
      return this.table;
   }

   @Override
   public Dimension getPreferredScrollableViewportSize()
   {
      return null;
   }

   @Override
   public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
   {
      // Delegating gives this component the same scroll steps as the table.
      return getTable().getScrollableUnitIncrement(visibleRect, orientation, direction);
   }

   @Override
   public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
   {
      return getTable().getScrollableBlockIncrement(visibleRect, orientation, direction);
   }

   @Override
   public boolean getScrollableTracksViewportWidth()
   {
      return getTable().getScrollableTracksViewportWidth();
   }

   @Override
   public boolean getScrollableTracksViewportHeight()
   {
      return getTable().getScrollableTracksViewportHeight();
   }

}
