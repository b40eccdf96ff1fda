package com.torrazo.sopcmodel.ensemble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.torrazo.entityinterfaces.IModule;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EnsembleTest
{
    private final List<PropertyChangeListener> moduleListeners = new ArrayList<PropertyChangeListener>();

    /** A module that only keeps its change listeners. */
    private IModule module()
    {
        return (IModule) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IModule.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("addChangeListener")) {
                        return moduleListeners.add((PropertyChangeListener) args[0]);
                    }
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy) : proxy == args[0];
                });
    }

    @Test
    void firesOnAddAndEnableAndForwardsModuleEvents()
    {
        Ensemble ensemble = new Ensemble();
        List<PropertyChangeEvent> ensembleEvents = new ArrayList<PropertyChangeEvent>();
        List<PropertyChangeEvent> elementEvents = new ArrayList<PropertyChangeEvent>();
        ensemble.addEnsembleChangeListener(ensembleEvents::add);
        ensemble.addElementChangeListener(elementEvents::add);
        IModule a = module();
        IModule b = module();

        ensemble.addModule(a);
        ensemble.addModule(b);
        ensemble.setEnabled(a, false);
        ensemble.setEnabled(a, false);
        assertEquals(3, ensembleEvents.size());
        assertEquals(List.of(b), ensemble.getModules(false));
        assertFalse(ensemble.isEnabled(a));

        List<IModule> all = ensemble.getModules(true);
        assertEquals(List.of(a, b), all);
        all.clear();
        assertEquals(2, ensemble.getModules(true).size());

        PropertyChangeEvent change = new PropertyChangeEvent(a, "width", 8, 16);
        moduleListeners.get(0).propertyChange(change);
        assertEquals(List.of(change), elementEvents);
    }
}
