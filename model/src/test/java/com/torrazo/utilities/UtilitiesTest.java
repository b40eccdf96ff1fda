/*
 * Checks by example the text helpers that the model relies on. It covers reading decimal and hex
 * numbers into long and int, writing hex text padded to a width, matching text against a list of
 * filter words, and taking the parent folder of a path. Each test states expected results only,
 * through the static helpers, and shares no state with the others.
 */
package com.torrazo.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class UtilitiesTest
{
    @Test
    void parsesDecimalAndHexNumberText()
    {
        assertEquals(4096, AltString.stringToLong("0x00001000"));
        assertEquals(-12, AltString.stringToLong("-12"));
        // Sixteen hex digits of F give -1, so the full 64-bit pattern is read as two's complement
        // and is not rejected as too large.
        assertEquals(-1, AltString.stringToLong("0xFFFFFFFFFFFFFFFF"));
        // With an explicit radix of 16, the 32-bit all-ones text gives 4294967295 and not -1,
        // because a long has room for it without a sign.
        assertEquals(4294967295L, AltString.stringToLong("FFFFFFFF", 16));
        assertEquals(255, AltString.stringToLong("0Xff", 16));
        // For an int, the 32-bit all-ones pattern reads as -1.
        assertEquals(-1, AltString.stringToInt("0xFFFFFFFF"));
        assertTrue(AltString.stringIsInt("0x1f"));
        // A bare prefix with no digits after it is not an int.
        assertFalse(AltString.stringIsInt("0x"));
        // Letters after decimal digits make the whole text fail; no leading part is parsed.
        assertThrows(NumberFormatException.class, () -> AltString.stringToLong("12ab"));
    }

    @Test
    void hexTextIsPaddedNeverCutAndReadsBack()
    {
        // 4096 is 1000 in hex, padded to the width of 8 as 00001000, with the 0x prefix added.
        assertEquals("0x00001000", AltString.longTo0xHexString(4096, 8));
        // The value needs 9 hex digits, one more than the width of 8, and all 9 are kept.
        assertEquals("1FFFFFFFF", AltString.longToRadixString(0x1FFFFFFFFL, 8, 16));
        String minusOne = AltString.longToRadixString(-1, 8, 16);
        // -1 is written as 16 F digits, not with a minus sign.
        assertEquals("FFFFFFFFFFFFFFFF", minusOne);
        assertEquals(-1, AltString.stringToLong(minusOne, 16));
        // 0x1000 is four hex digits, 1000.
        assertEquals(4, Utilities.digitsNeeded(0x1000, 16));
    }

    @Test
    void filterNeedsEveryWordInAnyCase()
    {
        // Both words must occur, and case is ignored, so "ddr" matches "DDR3".
        assertTrue(AltString.matchAgainstFilter("DDR3 Fast Preset", new String[] { "fast", "ddr" }));
        assertFalse(AltString.matchAgainstFilter("DDR3 Fast Preset", new String[] { "fast", "slow" }));
        // Splitting " an" on spaces gives an empty first word and "an". The empty word matches,
        // and "an" matches "Any" with case ignored.
        assertTrue(AltString.matchAgainstFilter("Any", " an".split(" +")));
        // Null text matches no filter.
        assertFalse(AltString.matchAgainstFilter(null, new String[] { "a" }));
    }

    @Test
    void parentKeepsTrailingSeparator()
    {
        String sep = File.separator;
        // The parent path keeps its trailing separator.
        assertEquals(sep + "x" + sep, AltFile.getParent(sep + "x" + sep + "NewPreset.qprs"));
        // A bare file name gives an empty parent, not null.
        assertEquals("", AltFile.getParent("NewPreset.qprs"));
    }
}
