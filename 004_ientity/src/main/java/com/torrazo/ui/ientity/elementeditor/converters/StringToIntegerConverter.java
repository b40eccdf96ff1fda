/*
 * Converts between decimal text and Integer values using AltString parsing and Integer.toString.
 */
package com.torrazo.ui.ientity.elementeditor.converters;

import com.torrazo.utilities.AltString;

public class StringToIntegerConverter implements StringToObjectConverter
{

    public Object getObject(String s)
    {
        return AltString.stringToInt(s);
    }

    public String getString(Object o)
    {
        // Anything that is not an Integer, null included, prints as "0".
        int i = 0;
        if (o instanceof Integer)
        {
            i = (Integer) o;
        }
        return Integer.toString(i);
    }

}
