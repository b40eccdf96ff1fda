/*
 * Tests Ensemble with identity-equal proxy modules: its change events, each module's enabled flag,
 * and the lists getModules gives with and without disabled modules.
 */
package com.torrazo.sopcmodel.ensemble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.torrazo.entityinterfaces.IModule;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EnsembleTest
{
    /** A module with identity equality and nothing else. */
    private IModule module()
    {
        // Every call except hashCode answers whether its first argument is the proxy itself, so
        // equals is an identity test.
        return (IModule) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IModule.class },
                (proxy, method, args) -> method.getName().equals("hashCode") ? System.identityHashCode(proxy) : proxy == args[0]);
    }

    @Test
    void firesOnAddAndOnEnableChanges()
    {
        Ensemble ensemble = new Ensemble();
        List<PropertyChangeEvent> ensembleEvents = new ArrayList<PropertyChangeEvent>();
        ensemble.addEnsembleChangeListener(ensembleEvents::add);
        IModule a = module();
        IModule b = module();

        ensemble.addModule(a);
        ensemble.addModule(b);
        ensemble.setEnabled(a, false);
        ensemble.setEnabled(a, false);
        // Two adds and one real flag change make three events, so repeating setEnabled with the
        // same value must fire nothing.
        assertEquals(3, ensembleEvents.size());
        assertEquals(List.of(b), ensemble.getModules(false));
        assertFalse(ensemble.isEnabled(a));

        List<IModule> all = ensemble.getModules(true);
        // getModules(true) keeps disabled modules in insertion order and returns a copy, so
        // clearing it still leaves two modules.
        assertEquals(List.of(a, b), all);
        all.clear();
        assertEquals(2, ensemble.getModules(true).size());
    }
}
