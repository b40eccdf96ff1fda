package com.torrazo.sopcmodel.extensions;

import javax.swing.Icon;

/**
 * Extension of an element or element class: the icon that represents it.
 */
public interface IGetIcon {

    /**
     * @return the icon, or null if there is none.
     */
    Icon getIcon();
}
