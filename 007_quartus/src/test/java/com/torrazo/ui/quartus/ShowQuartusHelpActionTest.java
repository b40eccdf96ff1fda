/*
 * Checks that ShowQuartusHelpAction starts root/bin/helpviewer with the help id as one argument,
 * through a shell script whose output is redirected to bin/topic.txt, and that a root without a
 * viewer is logged rather than thrown.
 */
package com.torrazo.ui.quartus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torrazo.stubs.helpviewer.HelpViewer;

class ShowQuartusHelpActionTest
{
  @Test
  void opensTheTopicThroughTheViewerUnderTheRoot(@TempDir File root) throws Exception
  {
    Path topic = installViewer(root);
    new ShowQuartusHelpAction(root, "editor topic").actionPerformed(null);
    assertEquals("editor topic", waitForLine(topic));
  }

  @Test
  void aNullRootIsPassedOnAsTheEmptyPathOfTheCurrentFolder() throws Exception
  {
    // the pom runs the tests in target/
    Path topic = installViewer(new File("").getAbsoluteFile());
    new ShowQuartusHelpAction(null, "start").actionPerformed(null);
    assertEquals("start", waitForLine(topic));
  }

  @Test
  void aRootWithoutViewerIsLoggedNotThrown(@TempDir File root)
  {
    // Passes as long as actionPerformed returns without throwing.
    new ShowQuartusHelpAction(root, "x").actionPerformed(null);
  }

  /** Writes root/bin/helpviewer, which runs the stand-in viewer and records its output in the returned file. */
  private static Path installViewer(File root) throws Exception
  {
    Path bin = Files.createDirectories(root.toPath().resolve("bin"));
    Path topic = bin.resolve("topic.txt");
    // Deleted first so that a file left by an earlier run cannot satisfy waitForLine.
    Files.deleteIfExists(topic);
    String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    String classes = Paths.get(HelpViewer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    Path viewer = bin.resolve("helpviewer");
    // Single quotes keep spaces in the paths intact, and the quoted "$@" forwards "editor topic"
    // as one argument.
    Files.writeString(viewer, "#!/bin/sh\nexec '" + java + "' -cp '" + classes + "' " + HelpViewer.class.getName()
        + " \"$@\" > '" + topic + "'\n");
    viewer.toFile().setExecutable(true);
    return topic;
  }

  private static String waitForLine(Path file) throws Exception
  {
    // The viewer runs without being waited for, so this polls up to 300 times at 100 ms, about 30
    // seconds, until the file ends with a newline.
    for (int i = 0; i < 300 && !(Files.exists(file) && Files.readString(file).endsWith("\n")); i++)
    {
      Thread.sleep(100);
    }
    return Files.readString(file).trim();
  }
}
