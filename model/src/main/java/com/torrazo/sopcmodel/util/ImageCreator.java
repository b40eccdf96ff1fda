package com.torrazo.sopcmodel.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.torrazo.sopcmodel.extensions.IGetImage;

/**
 * Base of an image shown as a group item. Subclasses supply getImage and call fireImageChange
 * whenever the image must be fetched again.
 */
public abstract class ImageCreator implements IGetImage {
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * The width the image has room for, as last reported by the editor; 0 until reported.
     */
    protected int preferredWidth = 0;

    public void addChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
    }

    /**
     * Tells the listeners that the image has changed. The event has no old or new value, so it is
     * always delivered.
     */
    protected void fireImageChange() {
        changeSupport.firePropertyChange("image", null, null);
    }
}
