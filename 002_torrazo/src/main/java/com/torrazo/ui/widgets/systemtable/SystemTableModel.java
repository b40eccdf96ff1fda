/*
 * Keeps the rows of a Swing table in step with an ensemble. Every ensemble or element change,
 * filter change or explicit request marks the rows stale and queues a rebuild on the event
 * dispatch thread. A rebuild creates one module row per module, sorted by name, tells the
 * about-to-change listeners, swaps in the new rows if they differ and fires a data-changed event.
 * Cell values, editability and column classes come from the TableColumnInfo list given at
 * construction, and each column reads its row through getRowEntry.
 */
package com.torrazo.ui.widgets.systemtable;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.sopcmodel.ensemble.Ensemble;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SystemTableModel extends AbstractTableModel
{
   private Ensemble ensemble;
   private List<SystemTableEntry> tableEntries;
   private List<TableColumnInfo> columns;
   private List<IAboutToChangeTableListener> aboutToChangeListeners = new ArrayList<IAboutToChangeTableListener>();
   private boolean needToRebuildTableEntries;
   private PropertyChangeListener changeListener;
   private ISystemTableFilter tableFilter;

   public SystemTableModel(Ensemble ensemble, List<TableColumnInfo> columnInfos)
   {
      this.ensemble = ensemble;
      this.tableEntries = new ArrayList<SystemTableEntry>();
      this.columns = new ArrayList<TableColumnInfo>();
      for (TableColumnInfo info : columnInfos) {
         this.columns.add(info);
      }
      // The listeners are registered before the first build so that no change is missed. The build
      // itself runs synchronously here, so the table starts out populated.
      registerEnsembleChangeListeners();
      setNeedToRebuildTableEntries();
      rebuildTableEntries();
   }

   public void addAboutToChangeTableListener(IAboutToChangeTableListener listener)
   {
      this.aboutToChangeListeners.add(listener);
   }

   public void removeAboutToChangeTableListener(IAboutToChangeTableListener listener)
   {
      this.aboutToChangeListeners.remove(listener);
   }

   public void setEnsemble(Ensemble ensemble)
   {
      // The old ensemble's changes no longer rebuild this table.
      this.getEnsemble().removeEnsembleChangeListener(this.getChangeListener());
      this.getEnsemble().removeElementChangeListener(this.getChangeListener());
      this.ensemble = ensemble;
      registerEnsembleChangeListeners();
      rebuildTablePlease();
   }

   private void registerEnsembleChangeListeners()
   {
      this.getEnsemble().addEnsembleChangeListener(this.getChangeListener());
      this.getEnsemble().addElementChangeListener(this.getChangeListener());
   }

   protected void rebuildTablePlease()
   {
      // Passing null works because the shared listener ignores its event; it only marks the rows
      // stale and queues a rebuild.
      this.getChangeListener().propertyChange(null);
   }

   protected void setNeedToRebuildTableEntries()
   {
      this.needToRebuildTableEntries = true;
   }

   /**
    * The listener is created lazily and then reused, so setEnsemble can later remove the same
    * instance from the ensemble.
    */
   protected PropertyChangeListener getChangeListener()
   {
      if (changeListener == null) {
         changeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e)
            {
               SystemTableModel.this.setNeedToRebuildTableEntries();
               // Setting the flag first lets several queued runs collapse into one rebuild. For
               // example, three changes in a row queue three runs: the first rebuilds and clears
               // the flag, and the other two return at once.
               EventQueue.invokeLater(runnable);
            }

            private Runnable runnable = new Runnable() {
               @Override
               public void run()
               {
                  SystemTableModel.this.rebuildTableEntries();
               }
            };
         };
      }
      return changeListener;
   }

   public Ensemble getEnsemble()
   {
      return this.ensemble;
   }

   protected void rebuildTableEntries()
   {
      // Locking on the model keeps getTableEntries from copying a half-replaced list.
      synchronized (this) {
         if (!this.needToRebuildTableEntries) {
            return;
         }
         this.needToRebuildTableEntries = false;
         List<SystemTableEntry> list = createTableEntries();
         // Listeners are told before the list is touched. The data-changed event fires even when
         // the new rows equal the old ones.
         fireAboutToChangeTable();
         if (!list.equals(this.tableEntries)) {
            this.tableEntries.clear();
            this.tableEntries.addAll(list);
         }
         fireTableDataChanged();
      }
   }

   protected List<SystemTableEntry> createTableEntries()
   {
      List<SystemTableEntry> list = new ArrayList<SystemTableEntry>();
      // Modules are sorted by name, so rows for "alpha", "beta" and "gamma" appear in that order
      // whatever order the ensemble returns them in.
      List<IModule> currentModules = getEnsemble().getModules(true);
      Collections.sort(currentModules, new Comparator<IModule>() {
         @Override
         public int compare(IModule o1, IModule o2)
         {
            return o1.getName().compareTo(o2.getName());
         }
      });
      for (IModule module : currentModules) {
         list.add(new SystemTableEntry(module));
      }
      return list;
   }

   private void fireAboutToChangeTable()
   {
      for (IAboutToChangeTableListener listener : aboutToChangeListeners) {
         listener.aboutToChangeTable();
      }
   }

   public ArrayList<SystemTableEntry> getTableEntries()
   {
      synchronized (this) {
         return new ArrayList<SystemTableEntry>(this.tableEntries);
      }
   }

   /**
    * Collects start points only from point rows of enabled modules, skipping module rows. Each row
    * contributes every start point in its list, not just the first.
    */
   public List<IConnectionPoint> getMasters()
   {
      List<IConnectionPoint> masters = new ArrayList<IConnectionPoint>();
      for (SystemTableEntry entry : getTableEntries()) {
         if (entry.isModule()) {
            continue;
         }

         IModule module = entry.getModule();
         if (!getEnsemble().isEnabled(module)) {
            continue;
         }

         List<IConnectionPoint> points = entry.getConnectionPoints();
         for (IConnectionPoint cp : points) {
            if (cp.isStart()) {
               masters.add(cp);
            }
         }
      }
      return masters;
   }

   /**
    * Works on a copy of the rows and returns null for a negative or too large index instead of
    * throwing.
    */
   public SystemTableEntry getRowEntry(int row) {
      List<SystemTableEntry> entries = this.getTableEntries();
      if (row>=0 && row < entries.size()) {
         return entries.get(row);
      }
      return null;
   }

   @Override
   public int getRowCount()
   {
      return this.tableEntries.size();
   }

   @Override
   public Class<?> getColumnClass(int column)
   {
      TableColumnInfo info = getColumnInfo(column);
      return info.getColumnClass();
   }

   @Override
   public Object getValueAt(int row, int column)
   {
      if (row > this.tableEntries.size()) {
         return "";
      }

      TableColumnInfo col = getColumnInfo(column);
      return col.getValue(this, row, column);
   }

   @Override
   public void setValueAt(Object aValue, int row, int column)
   {
      if (row > this.tableEntries.size()) {
         return;
      }
      TableColumnInfo col = getColumnInfo(column);
      col.setValue(this, row, column, aValue);
   }

   private TableColumnInfo getColumnInfo(int column)
   {
      return this.columns.get(column);
   }

   @Override
   public String getColumnName(int column)
   {
      return getColumnInfo(column).getDisplayName();
   }

   @Override
   public int getColumnCount()
   {
      return this.columns.size();
   }
   
   public List<TableColumnInfo> getColumnInfos() {
      return new ArrayList<TableColumnInfo>(columns);
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      // Both the model and the column must allow editing, and a column without a data wrangler is
      // never editable.
      if (!this.isModelEditable()) {
         return false;
      }
      TableColumnInfo column = getColumnInfo(columnIndex);
      return column.isEditable(this, this.getRowEntry(rowIndex));
   }

   public boolean isModelEditable()
   {
      return true;
   }

   public ISystemTableFilter getFilter()
   {
      return this.tableFilter;
   }
   
   /**
    * Kept as a single field so that setFilter can detach the same instance from an old filter.
    */
   private ISystemTableFilter.IFilterChangeListener filterListener = new ISystemTableFilter.IFilterChangeListener() {
      @Override
      public void filterChanged()
      {
         SystemTableModel.this.rebuildTablePlease();
      }
   };

   public void setFilter(ISystemTableFilter filter)
   {
      ISystemTableFilter oldFilter = this.tableFilter;
      // Setting the same filter again changes nothing and queues no rebuild.
      if (oldFilter == filter) {
         return;
      }

      if (oldFilter != null) {
         oldFilter.removeFilterChangeListener(filterListener);
      }
      if ( filter != null) {
         filter.addFilterChangeListener(filterListener);
      }
      this.tableFilter = filter;
      this.rebuildTablePlease();
   }

}
