package com.torrazo.infrastructure.devices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device catalogue: the device families, the parts of each family, and each part's speed
 * grade, read from devices.txt beside this class. Every family lists the placeholder part
 * "unknown device" first. Names are matched without regard to case.
 */
public class DevFamilyManager {
    private static final String DATA_FILE = "devices.txt";

    private String unknownDeviceName = "Unknown";
    /** Families by lower-case name, in file order. */
    private final Map<String, Family> families = new LinkedHashMap<String, Family>();

    private static class Family {
        final String name;
        final List<String> parts = new ArrayList<String>();
        /** Speed grades by lower-case part name; the placeholder part's grade too. */
        final Map<String, String> speedGrades = new LinkedHashMap<String, String>();

        Family(String name) {
            this.name = name;
        }
    }

    private static class Holder {
        static final DevFamilyManager INSTANCE = new DevFamilyManager();
    }

    /**
     * @return the catalogue, read once; it is empty if the data file cannot be read.
     */
    public static DevFamilyManager getInstance() {
        return Holder.INSTANCE;
    }

    private DevFamilyManager() {
        try (InputStream in = DevFamilyManager.class.getResourceAsStream(DATA_FILE)) {
            if (in != null) {
                read(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
        }
        catch (Exception unreadable) {
            // An unreadable catalogue leaves what was read so far; lookups then find less.
        }
    }

    private void read(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            String[] fields = line.trim().split("\\|");
            if (fields[0].equals("unknown") && fields.length == 2) {
                unknownDeviceName = fields[1].trim();
            }
            else if (fields[0].equals("family") && fields.length == 4) {
                Family family = new Family(fields[1].trim());
                family.parts.add(unknownDeviceName);
                family.speedGrades.put(key(unknownDeviceName), fields[2].trim());
                for (String part : fields[3].trim().split("\\s+")) {
                    int colon = part.indexOf(':');
                    family.parts.add(part.substring(0, colon));
                    family.speedGrades.put(key(part.substring(0, colon)), part.substring(colon + 1));
                }
                families.put(key(family.name), family);
            }
        }
    }

    private static String key(String name) {
        return name == null ? null : name.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * @return the name of the placeholder part that stands for a part not chosen yet.
     */
    public String getUnknownDeviceName() {
        return unknownDeviceName;
    }

    public Collection<String> getDeviceFamilies() {
        List<String> names = new ArrayList<String>();
        for (Family family : families.values()) {
            names.add(family.name);
        }
        return names;
    }

    public boolean isValidDeviceFamily(String family) {
        return families.containsKey(key(family));
    }

    /**
     * @return the family's parts, the unknown device first; empty for an unknown family.
     */
    public Collection<String> getPartNames(String family) {
        Family f = families.get(key(family));
        return f == null ? Collections.<String>emptyList() : new ArrayList<String>(f.parts);
    }

    /**
     * @param family the family, or null to look the part up in every family.
     * @param part a part of the family; the unknown device gives the family's own grade.
     * @return the speed grade, or null when the catalogue does not know the part.
     */
    public String getSpeedGradeOfPart(String family, String part) {
        Family f = families.get(key(family));
        if (f != null) {
            return f.speedGrades.get(key(part));
        }
        if (family == null && !unknownDeviceName.equalsIgnoreCase(part)) {
            for (Family each : families.values()) {
                String grade = each.speedGrades.get(key(part));
                if (grade != null) {
                    return grade;
                }
            }
        }
        return null;
    }
}
