/*
 * Tests how QuickIni parses ini lines and how its writes keep every other line, each on a file in
 * a JUnit temporary folder.
 */
package com.torrazo.ui.quartus.quickini;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuickIniTest
{
  @TempDir
  Path dir;

  @Test
  void readsTrimmedEntriesOfTheNamedSectionOnly() throws Exception
  {
    Path file = dir.resolve("a.ini");
    // The key before any header belongs to no section, header and key spaces are trimmed, and only
    // the first "=" splits, so "  key = a=b  " gives "a=b"; "other" lives only under Bar.
    Files.write(file, List.of("key=top", "[ Foo 13.1 ]", "; note", "  key = a=b  ", "[Bar]", "key=bar", "other=1"));
    QuickIni ini = new QuickIni(file.toString());

    assertEquals("a=b", ini.getStringProperty("Foo 13.1", "key", "d"));
    assertEquals("bar", ini.getStringProperty("Bar", "key", "d"));
    assertEquals("d", ini.getStringProperty("Foo 13.1", "other", "d"));
    assertEquals("d", ini.getStringProperty("Baz", "key", "d"));
  }

  @Test
  void aMissingFileReadsEmptyAndTheFirstSetCreatesItAndItsFolder() throws Exception
  {
    // The sub folder does not exist yet, so the first set must create it too.
    Path file = dir.resolve("sub/a.ini");
    QuickIni ini = new QuickIni(file.toString());

    assertEquals("d", ini.getStringProperty("S", "k", "d"));
    ini.setStringProperty("S", "k", "v");
    assertEquals(List.of("[S]", "k=v"), Files.readAllLines(file));
  }

  @Test
  void aSetRewritesOnlyItsOwnLineAndKeepsTheRest() throws Exception
  {
    Path file = dir.resolve("a.ini");
    Files.write(file, List.of("; head", "[A]", "x = 1", "", "[B]", "y=2"));
    QuickIni ini = new QuickIni(file.toString());

    ini.setStringProperty("A", "x", "3");
    ini.setStringProperty("A", "z", "4");
    // "z=4" goes before the blank line, after the section's last non-blank line, and "x = 1" loses
    // its spaces because the whole line is rewritten.
    ini.setStringProperty("C", "w", "5");
    // replaced in place, new key at the end of its section, new section at the end of the file
    assertEquals(List.of("; head", "[A]", "x=3", "z=4", "", "[B]", "y=2", "[C]", "w=5"), Files.readAllLines(file));
  }
}
