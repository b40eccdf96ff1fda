package com.torrazo.sopcmodel.ensemble;

import com.torrazo.entityinterfaces.IModule;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The modules of a system, in the order they were added, each enabled or not. Ensemble listeners
 * hear of added modules and enable changes; element listeners hear every change event of the
 * modules.
 */
public class Ensemble
{
    public static final String MODULES_PROPERTY = "modules";
    public static final String ENABLED_PROPERTY = "enabled";

    private final Map<IModule, Boolean> modules = new LinkedHashMap<IModule, Boolean>();
    private final PropertyChangeSupport ensembleListeners = new PropertyChangeSupport(this);
    private final PropertyChangeSupport elementListeners = new PropertyChangeSupport(this);
    // Hands each module event on to the element listeners unchanged.
    private final PropertyChangeListener forwarder = e -> elementListeners.firePropertyChange(e);

    /**
     * Adds an enabled module. Adding a module again does nothing.
     */
    public void addModule(IModule module)
    {
        synchronized (this) {
            if (modules.containsKey(module)) {
                return;
            }
            modules.put(module, Boolean.TRUE);
        }
        module.addChangeListener(forwarder);
        ensembleListeners.firePropertyChange(MODULES_PROPERTY, null, module);
    }

    /**
     * Enables or disables a module of this ensemble; a change fires an ensemble event whose source
     * is the module.
     */
    public void setEnabled(IModule module, boolean enabled)
    {
        synchronized (this) {
            Boolean old = modules.get(module);
            if (old == null) {
                throw new IllegalArgumentException("Not a module of this ensemble: " + module.getName());
            }
            if (old == enabled) {
                return;
            }
            modules.put(module, enabled);
        }
        ensembleListeners.firePropertyChange(new PropertyChangeEvent(module, ENABLED_PROPERTY, !enabled, enabled));
    }

    /**
     * @return a new list of the modules in order, leaving out the disabled ones unless asked
     */
    public synchronized List<IModule> getModules(boolean includeDisabled)
    {
        List<IModule> list = new ArrayList<IModule>();
        for (Map.Entry<IModule, Boolean> entry : modules.entrySet()) {
            if (includeDisabled || entry.getValue()) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /**
     * @return true for an enabled module of this ensemble
     */
    public synchronized boolean isEnabled(IModule module)
    {
        return Boolean.TRUE.equals(modules.get(module));
    }

    public void addEnsembleChangeListener(PropertyChangeListener listener)
    {
        ensembleListeners.addPropertyChangeListener(listener);
    }

    public void addElementChangeListener(PropertyChangeListener listener)
    {
        elementListeners.addPropertyChangeListener(listener);
    }

    public void removeEnsembleChangeListener(PropertyChangeListener listener)
    {
        ensembleListeners.removePropertyChangeListener(listener);
    }

    public void removeElementChangeListener(PropertyChangeListener listener)
    {
        elementListeners.removePropertyChangeListener(listener);
    }
}
