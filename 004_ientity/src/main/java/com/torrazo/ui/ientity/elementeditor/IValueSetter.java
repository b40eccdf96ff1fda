package com.torrazo.ui.ientity.elementeditor;

/**
 * The one path by which parameter edits reach an element, so that a host can put its own setter
 * in between, for example one that makes each edit undoable.
 */
public interface IValueSetter {

    void setValue(String propertyName, Object value);

    void setValueString(String propertyName, String valueString);
}
