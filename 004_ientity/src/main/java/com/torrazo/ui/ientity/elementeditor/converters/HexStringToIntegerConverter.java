/*
 * Converts between hexadecimal text and Integer values, parsing in base 16 and printing with the
 * hex prefix.
 */
package com.torrazo.ui.ientity.elementeditor.converters;

import com.torrazo.ui.ientity.elementeditor.BasicElementEditorStrings;
import com.torrazo.utilities.AltString;

public class HexStringToIntegerConverter implements StringToObjectConverter
{

    public Object getObject(String s)
    {
        long l = AltString.stringToLong(s, 16);
        // The long is narrowed to int, so only the low 32 bits survive; 0x1FFFFFFFF becomes -1.
        return (int) l;
    }

    public String getString(Object o)
    {
        // Anything that is not an Integer, null included, prints as zero.
        int i = 0;
        if (o instanceof Integer)
        {
            i = (Integer) o;
        }
        return BasicElementEditorStrings.HEX_PREFIX.toString() + AltString.longToRadixString(i, 8, 16);
    }

}
