/*
 * Tests the text converters used by editor fields, in both directions: text to typed value, value
 * back to text, and a round trip between them. The hexadecimal converters accept text with or
 * without a 0x prefix and write uppercase digits, padded to eight digits for values that fit. A
 * value of the wrong type, or null, formats as the type's zero, and text that cannot be parsed
 * throws NumberFormatException.
 */
package com.torrazo.ui.ientity.elementeditor.converters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ConvertersTest
{
    @Test
    void textBecomesTypedValuesAndBack()
    {
        // Each row holds a converter, the input text, the value it should parse to, and the text
        // that value should format back to.
        Object[][] cases = {
            { new StringToIntegerConverter(), "-42", -42, "-42" },
            { new StringToLongConverter(), "12345678901", 12345678901L, "12345678901" },
            { new StringToFloatConverter(), "1.5", 1.5f, "1.5" },
            { new StringToDoubleConverter(), "2.25", 2.25, "2.25" },
            { new HexStringToIntegerConverter(), "0x1f", 31, "0x0000001F" },
            { new HexStringToLongConverter(), "1234ABCD5", 0x1234ABCD5L, "0x1234ABCD5" } };
        for (Object[] c : cases)
        {
            StringToObjectConverter converter = (StringToObjectConverter) c[0];
            assertEquals(c[2], converter.getObject((String) c[1]), c[1].toString());
            assertEquals(c[3], converter.getString(c[2]));
            // The round trip parses the formatted text again, so what each converter writes can
            // always be read back by it.
            assertEquals(c[2], converter.getObject(converter.getString(c[2])), c[3].toString());
        }
    }

    @Test
    void hexIntegerKeepsTheLow32BitsAndTheRoundTrip()
    {
        // The integer hex converter keeps only the low 32 bits: FFFFFFFF gives -1, and 100000001
        // drops the ninth digit to give 1.
        HexStringToIntegerConverter hex = new HexStringToIntegerConverter();
        assertEquals(-1, hex.getObject("FFFFFFFF"));
        assertEquals(1, hex.getObject("100000001"));
        assertEquals(-1, hex.getObject(hex.getString(-1)));
    }

    @Test
    void otherTypesShowAsZeroAndBadTextThrows()
    {
        // A value of the wrong type formats as zero rather than failing. For example, the Integer
        // converter given 7L writes "0".
        assertEquals("0", new StringToIntegerConverter().getString(7L));
        assertEquals("0", new StringToLongConverter().getString(7));
        assertEquals("0.0", new StringToFloatConverter().getString(null));
        assertEquals("0.0", new StringToDoubleConverter().getString(1.5f));
        // The hex long converter given a String writes the padded zero 0x00000000.
        assertEquals("0x00000000", new HexStringToLongConverter().getString("7"));
        assertThrows(NumberFormatException.class, () -> new StringToIntegerConverter().getObject("ten"));
        assertThrows(NumberFormatException.class, () -> new HexStringToLongConverter().getObject("0xZZ"));
    }
}
