/*
 * Describes one row of the system table: either a module by itself or a module together with one
 * or more of its connection points, of which the first is the one the row shows. The kind of entry
 * decides whether the master/slave checks, getElement and equality treat the row as a module or as
 * a point. Equality and hashing let the table model compare a freshly built list of rows against
 * the current one.
 */
package com.torrazo.ui.widgets.systemtable;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;

import java.util.ArrayList;
import java.util.List;

public class SystemTableEntry
{
   private IModule module;
   private List<IConnectionPoint> connectionPoints;
   private boolean moduleEntry;

   public SystemTableEntry(IModule module)
   {
      this.module = module;
      this.connectionPoints = new ArrayList<IConnectionPoint>();
      this.moduleEntry = true;
   }
   
   public SystemTableEntry(IModule module, IConnectionPoint cp) {
      this.module = module;
      this.connectionPoints = new ArrayList<IConnectionPoint>();
      connectionPoints.add(cp);
      // A null point still yields a module entry, though the list then holds that null element.
      this.moduleEntry = cp == null;
   }
   
   public SystemTableEntry(IModule module, List<IConnectionPoint> points) {
      this.module = module;
      this.connectionPoints = new ArrayList<IConnectionPoint>();
      connectionPoints.addAll(points);
   }

   public boolean isModule()
   {
      return this.moduleEntry;
   }

   public boolean isConnectionPoint()
   {
      return !this.moduleEntry;
   }

   /**
    * A row is a master when its first connection point is a start point. Module rows and rows
    * without a point are neither master nor slave.
    */
   public boolean isMaster()
   {
      if (this.isModule()) {
         return false;
      }
      IConnectionPoint cp = this.getConnectionPoint();
      boolean isMaster = false;
      if (cp != null) {
         isMaster = cp.isStart();
      }
      return isMaster;
   }

   public boolean isSlave()
   {
      if (this.isModule()) {
         return false;
      }
      IConnectionPoint cp = this.getConnectionPoint();
      boolean isSlave = false;
      if (cp != null) {
         isSlave = !cp.isStart();
      }
      return isSlave;
   }

   public IModule getModule()
   {
      return module;
   }

   public IConnectionPoint getConnectionPoint()
   {
      if (this.connectionPoints.size() > 0) {
         return this.connectionPoints.get(0);
      }
      return null;
   }
   
   public void addConnectionPoint(IConnectionPoint cp) {
      this.connectionPoints.add(cp);
   }
   
   public List<IConnectionPoint> getConnectionPoints() {
      // Returns a copy, so callers cannot change the entry's own list.
      return new ArrayList<IConnectionPoint>(this.connectionPoints);
   }

   public IElement getElement()
   {
      if (this.isConnectionPoint()) {
         return this.getConnectionPoint();
      } else {
         return this.getModule();
      }
   }

   @Override
   public String toString()
   {
      // For module "A" whose first point is named "b" the result is "A/b"; without a point it is
      // just "A".
      String string = this.getModule().getName();
      if (this.getConnectionPoint() != null) {
         string += "/"+this.getConnectionPoint().getName();
      }
      return string;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (obj == null) {
         return false;
      }
      if (!(obj instanceof SystemTableEntry)) {
         return false;
      }
      SystemTableEntry other = (SystemTableEntry) obj;
      // Modules are compared by identity, while connection point lists are compared element by
      // element and in order.
      if (this.getModule() != other.getModule()) {
         return false;
      }
      if (this.isModule() != other.isModule()) {
         return false;
      }
      return this.getConnectionPoints().equals(other.getConnectionPoints());
   }

   @Override
   public int hashCode()
   {
      return this.getModule().hashCode() ^ this.getConnectionPoints().hashCode();
   }

}
