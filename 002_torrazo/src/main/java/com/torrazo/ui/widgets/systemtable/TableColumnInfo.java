/*
 * Describes one table column: its identifier, display name, width limits, visibility, value class
 * and the wranglers that supply cell data and UI handling. Cell reads, writes and editability go
 * through the data wrangler, with the row's entry looked up in the SystemTableModel. Changes to
 * visibility and preferred width are announced to property change listeners under VISIBLE and
 * PREFERRED_WIDTH.
 */
package com.torrazo.ui.widgets.systemtable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class TableColumnInfo
{
   public static final String VISIBLE = "visible";
   public static final String PREFERRED_WIDTH = "preferredWidth";
   
   private String id;
   private String displayName;
   private int minWidth;
   private int maxWidth;
   private int preferredWidth;
   private boolean visible;
   private IDataWrangler dataWrangler;
   private IUiWrangler uiWrangler;
   private Class<?> columnClass;
   private int modelIndex;

   public TableColumnInfo(String id, String displayName, int preferredWidth, boolean visible, IUiWrangler uiWrangler, IDataWrangler dataWrangler, Class<?> dataClass)
   {
      // The shorter constructor sets the class to Object, so the given data class must be applied
      // after it.
      this(id, displayName, preferredWidth, visible, uiWrangler, dataWrangler);
      setColumnClass(dataClass);
   }

   public TableColumnInfo(String id, String displayName, int preferredWidth, boolean visible, IUiWrangler uiWrangler, IDataWrangler dataWrangler)
   {
      this.id = id;
      setDisplayName(displayName);
      // The defaults are a minimum of 30, no maximum, and a DefaultUiWrangler when none is given.
      // No listeners can exist yet, so the change events fired here reach nobody.
      setMinWidth(30);
      setMaxWidth(Integer.MAX_VALUE);
      setPreferredWidth(preferredWidth);
      setVisible(visible);
      if (uiWrangler == null) {
         uiWrangler = new DefaultUiWrangler();
      }
      setUiWrangler(uiWrangler);
      setDataWrangler(dataWrangler);
      setColumnClass(Object.class);
   }

   public int getMaxWidth()
   {
      return maxWidth;
   }

   public void setMaxWidth(int maxWidth)
   {
      // A negative maximum means unlimited, so setMaxWidth(-1) stores Integer.MAX_VALUE.
      if (maxWidth < 0) {
         maxWidth = Integer.MAX_VALUE;
      }
      this.maxWidth = maxWidth;
   }

   public int getMinWidth()
   {
      return minWidth;
   }

   public void setMinWidth(int minWidth)
   {
      if (minWidth < 0) {
         minWidth = 0;
      }
      this.minWidth = minWidth;
   }

   public int getPreferredWidth()
   {
      return preferredWidth;
   }

   public void setPreferredWidth(int preferredWidth)
   {
      // A negative width falls back to 75, so setPreferredWidth(-5) stores 75 and fires a change
      // from the old width to 75.
      if (preferredWidth < 0) {
         preferredWidth = 75;
      }
      int oldPreferredWidth = this.preferredWidth;
      this.preferredWidth = preferredWidth;
      fireChanged(PREFERRED_WIDTH, oldPreferredWidth, preferredWidth);
   }

   public String getId()
   {
      return id;
   }

   public String getDisplayName()
   {
      return displayName;
   }

   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }

   public boolean isVisible()
   {
      return visible;
   }

   public void setVisible(boolean visible)
   {
      boolean oldVisible = this.visible;
      this.visible = visible;
      fireChanged(VISIBLE, oldVisible, visible);
   }

   public IUiWrangler getUiWrangler()
   {
      return uiWrangler;
   }

   public void setUiWrangler(IUiWrangler wrangler)
   {
      this.uiWrangler = wrangler;
   }

   public IDataWrangler getDataWrangler()
   {
      return dataWrangler;
   }

   public void setDataWrangler(IDataWrangler wrangler)
   {
      this.dataWrangler = wrangler;
   }

   public void setValue(SystemTableModel model, int row, int column, Object value)
   {
      SystemTableEntry entry = model.getRowEntry(row);
      // The entry is null for a row outside the model, and the wrangler receives both the row
      // index and that entry.
      getDataWrangler().setValue(model, row, column, entry, value);
   }

   public Object getValue(SystemTableModel model, int row, int column)
   {
      SystemTableEntry entry = model.getRowEntry(row);
      // Without a data wrangler the cell reads as null.
      Object value = null;
      if (getDataWrangler() != null) {
         value = getDataWrangler().getValue(model, entry);
      }
      return value;
   }

   public boolean isEditable(SystemTableModel model, SystemTableEntry entry)
   {
      if (getDataWrangler() != null) {
         return getDataWrangler().isEditable(model, entry);
      }
      return false;
   }

   public Class<?> getColumnClass()
   {
      return columnClass;
   }

   public void setColumnClass(Class<?> columnClass)
   {
      this.columnClass = columnClass;
   }

   /**
    * Created on first use by getChangeListeners.
    */
   ArrayList<PropertyChangeListener> listeners;

   private ArrayList<PropertyChangeListener> getChangeListeners()
   {
      if (listeners == null) {
         listeners = new ArrayList<PropertyChangeListener>();
      }
      return listeners;
   }

   public void addChangeListener(PropertyChangeListener listener)
   {
      getChangeListeners().add(listener);
   }

   public void removeChangeListener(PropertyChangeListener listener)
   {
      getChangeListeners().remove(listener);
   }

   private void fireChanged(String propertyName, Object oldValue, Object newValue)
   {
      // The values arrive boxed, so only a real change notifies listeners: calling
      // setVisible(true) twice fires once.
      if (oldValue == null || newValue == null || !oldValue.equals(newValue)) {
         PropertyChangeEvent e = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
         for (PropertyChangeListener listener : getChangeListeners()) {
            listener.propertyChange(e);
         }
      }
   }

   public int getModelIndex()
   {
      return modelIndex;
   }

   /**
    * Stored and returned as given; nothing in this class derives it.
    */
   public void setModelIndex(int modelIndex)
   {
      this.modelIndex = modelIndex;
   }
}
