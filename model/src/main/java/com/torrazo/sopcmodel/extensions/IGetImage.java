package com.torrazo.sopcmodel.extensions;

import java.awt.Image;
import java.beans.PropertyChangeListener;

import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayItem;

/**
 * An image shown as an item of a parameter group. Listeners are told when the image changes, and
 * the editor reports the width it has room for.
 */
public interface IGetImage extends IDisplayItem {

    /**
     * @return the current image.
     */
    Image getImage();

    void addChangeListener(PropertyChangeListener listener);

    void removeChangeListener(PropertyChangeListener listener);

    /**
     * @param width the width, in pixels, that the image has room for.
     */
    void setPreferredWidth(int width);
}
