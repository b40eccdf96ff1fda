/*
 * Checks that QuartusIniUtils reads and writes the "[Editor 13.1]" section of quartus2.ini under
 * .altera.quartus in HOME when HOME holds no quartus2.ini itself, appending a new key to that
 * section.
 */
package com.torrazo.ui.quartus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class QuartusIniUtilsTest
{
  @Test
  void setPropertyWritesTheVersionSectionOfTheIniFileInTheSubfolderWhenHomeHasNone() throws Exception
  {
    // HOME is the test home that the pom gives the test JVM
    Path home = Paths.get(System.getenv("HOME"));
    Files.createDirectories(home);
    // Removing the home-level file leaves the subfolder's file as the one used.
    Files.deleteIfExists(home.resolve("quartus2.ini"));
    Path ini = home.resolve(".altera.quartus/quartus2.ini");
    Files.createDirectories(ini.getParent());
    Files.write(ini, List.of("[Editor 13.0]", "size=1", "[Editor 13.1]", "width=5"));

    // "size" exists only under 13.0, so 13.1 gives the default.
    assertEquals("none", QuartusIniUtils.getProperty("Editor", "13.1", "size", "none"));
    QuartusIniUtils.setProperty("Editor", "13.1", "size", "7");

    assertEquals("7", QuartusIniUtils.getProperty("Editor", "13.1", "size", "none"));
    assertEquals(List.of("[Editor 13.0]", "size=1", "[Editor 13.1]", "width=5", "size=7"), Files.readAllLines(ini));
  }
}
