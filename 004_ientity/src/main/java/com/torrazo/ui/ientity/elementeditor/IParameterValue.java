package com.torrazo.ui.ientity.elementeditor;

/**
 * The read and write view of one parameter that a parameter UI works through.
 */
public interface IParameterValue {

    String getDisplayName();

    Class<?> getType();

    Object getValue();

    void setValue(Object value);

    boolean isReadOnly();
}
