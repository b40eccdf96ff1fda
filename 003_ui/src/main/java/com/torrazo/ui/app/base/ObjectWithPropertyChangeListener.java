package com.torrazo.ui.app.base;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base for objects that notify property change listeners.
 */
public class ObjectWithPropertyChangeListener {
    // Created with the object, so subclass constructors can already fire.
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    /**
     * Notify the listeners. Nothing is sent when both values are equal and non-null.
     */
    protected void fireChange(String property, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(property, oldValue, newValue);
    }
}
