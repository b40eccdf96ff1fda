/*
 * Converts between decimal text and Long values using AltString parsing and Long.toString.
 */
package com.torrazo.ui.ientity.elementeditor.converters;

import com.torrazo.utilities.AltString;

public class StringToLongConverter implements StringToObjectConverter
{

    public Object getObject(String s)
    {
        return AltString.stringToLong(s);
    }

    public String getString(Object o)
    {
        // Anything that is not a Long, null included, prints as "0".
        long l = 0;
        if (o instanceof Long)
        {
            l = (Long) o;
        }
        return Long.toString(l);
    }

}
