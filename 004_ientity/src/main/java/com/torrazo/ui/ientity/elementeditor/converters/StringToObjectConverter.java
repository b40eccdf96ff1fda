/*
 * Two-way conversion between editor text and a typed value: getObject parses, getString formats.
 */
package com.torrazo.ui.ientity.elementeditor.converters;

public interface StringToObjectConverter
{
    Object getObject(String s);

    String getString(Object o);
}
