/*
 * Converts between decimal text and Double values using AltString parsing and Double.toString.
 */
package com.torrazo.ui.ientity.elementeditor.converters;

import com.torrazo.utilities.AltString;

public class StringToDoubleConverter implements StringToObjectConverter
{

    public Object getObject(String s)
    {
        return AltString.stringToDouble(s);
    }

    public String getString(Object o)
    {
        // Anything that is not a Double, null included, prints as "0.0".
        double d = 0.0;
        if (o instanceof Double)
        {
            d = (Double) o;
        }
        return Double.toString(d);
    }

}
