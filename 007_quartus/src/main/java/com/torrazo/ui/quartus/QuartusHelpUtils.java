package com.torrazo.ui.quartus;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

/**
 * The Class QuartusHelpUtils opens the host design tool's help on a topic, through the help viewer
 * program of an installation: bin/helpviewer under the installation's root folder.
 */
public class QuartusHelpUtils
{
  private static final Logger LOGGER = Logger.getLogger(QuartusHelpUtils.class.getName());

  /**
   * Starts the help viewer on a topic and returns without waiting for it. A failure to start it is
   * logged, not thrown, as this runs from a Swing action.
   * 
   * @param quartusRootPath
   *          the installation's root folder; an empty path is the current folder
   * @param helpId
   *          the help topic id, handed to the viewer as its only argument
   */
  public static void launchHelp(String quartusRootPath, String helpId)
  {
    Path viewer = Paths.get(quartusRootPath, "bin", "helpviewer").toAbsolutePath();
    try
    {
      new ProcessBuilder(viewer.toString(), helpId).inheritIO().start();
    }
    catch (IOException e)
    {
      LOGGER.warning("Cannot start the help viewer " + viewer + ": " + e);
    }
  }
}
