/*
 * Checks the device catalogue from DevFamilyManager.getInstance: the families it holds, each
 * family's part list, the speed grade found for a part, and what look-ups with an unknown family,
 * an unknown part or a null family give.
 */
package com.torrazo.infrastructure.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DevFamilyManagerTest {
    private final DevFamilyManager devices = DevFamilyManager.getInstance();

    @Test
    void catalogueHoldsTheFamiliesWithTheirParts() {
        // containsAll lets the catalogue hold more families than these nine.
        assertTrue(devices.getDeviceFamilies().containsAll(List.of("Stratix IV", "HardCopy IV", "Stratix II",
                "HardCopy II", "Arria GX", "Cyclone III", "Cyclone III LS", "Cyclone IV GX", "Cyclone IV E")));
        for (String family : devices.getDeviceFamilies()) {
            assertTrue(devices.isValidDeviceFamily(family));
            List<String> parts = List.copyOf(devices.getPartNames(family));
            // Each family's part list is expected to start with the unknown-device name and to
            // have at least one real part after it.
            assertEquals(devices.getUnknownDeviceName(), parts.get(0));
            assertTrue(parts.size() > 1, family);
            for (String part : parts) {
                // Every part, including the unknown-device entry, must have a speed grade made
                // only of digits.
                assertTrue(devices.getSpeedGradeOfPart(family, part).matches("\\d+"), part);
            }
        }
    }

    @Test
    void lookupsIgnoreCaseAndFindPartsWithoutFamily() {
        assertTrue(devices.isValidDeviceFamily("stratix iv"));
        // Family names match without regard to case, and a null family still finds the part, here
        // with grade "3".
        assertEquals("3", devices.getSpeedGradeOfPart("STRATIX IV", "EP4SE360F43C3"));
        assertEquals("3", devices.getSpeedGradeOfPart(null, "EP4SE360F43C3"));
        // The unknown-device name has a grade inside a family ("2" here), but the last test
        // expects null for it when no family is given.
        assertEquals("2", devices.getSpeedGradeOfPart("Stratix IV", devices.getUnknownDeviceName()));
    }

    @Test
    void unknownNamesFindNothing() {
        assertFalse(devices.isValidDeviceFamily("No Such Family"));
        assertFalse(devices.isValidDeviceFamily(null));
        assertTrue(devices.getPartNames("No Such Family").isEmpty());
        assertNull(devices.getSpeedGradeOfPart("No Such Family", "EP4SE360F43C3"));
        // A real part asked for under a family that lacks it gives null, not its grade from
        // another family.
        assertNull(devices.getSpeedGradeOfPart("Stratix IV", "EP3C16F484C6"));
        assertNull(devices.getSpeedGradeOfPart(null, devices.getUnknownDeviceName()));
    }
}
