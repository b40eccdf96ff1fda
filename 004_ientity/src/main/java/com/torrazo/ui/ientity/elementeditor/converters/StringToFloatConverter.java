/*
 * Converts between decimal text and Float values, parsing as double first.
 */
package com.torrazo.ui.ientity.elementeditor.converters;

import com.torrazo.utilities.AltString;

public class StringToFloatConverter implements StringToObjectConverter
{

    public Object getObject(String s)
    {
        // Narrowing to float drops precision beyond float's range of digits.
        return (float) AltString.stringToDouble(s);
    }

    public String getString(Object o)
    {
        // Anything that is not a Float, null included, prints as "0.0".
        float f = 0.0F;
        if (o instanceof Float)
        {
            f = (Float) o;
        }
        return Float.toString(f);
    }

}
