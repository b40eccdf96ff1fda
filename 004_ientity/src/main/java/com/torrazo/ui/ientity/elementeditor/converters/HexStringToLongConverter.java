/*
 * Converts between hexadecimal text and Long values, parsing in base 16 and printing with the hex
 * prefix.
 */
package com.torrazo.ui.ientity.elementeditor.converters;

import com.torrazo.ui.ientity.elementeditor.BasicElementEditorStrings;
import com.torrazo.utilities.AltString;

public class HexStringToLongConverter implements StringToObjectConverter
{

    public Object getObject(String s)
    {
        return AltString.stringToLong(s, 16);
    }

    public String getString(Object o)
    {
        // Anything that is not a Long, null included, prints as zero with the prefix.
        long l = 0;
        if (o instanceof Long)
        {
            l = (Long) o;
        }
        return BasicElementEditorStrings.HEX_PREFIX.toString() + AltString.longToRadixString(l, 8, 16);
    }

}
