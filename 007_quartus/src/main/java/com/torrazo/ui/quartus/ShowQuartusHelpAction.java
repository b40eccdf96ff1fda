/*
 * Swing action that, when triggered, passes its stored root directory as an absolute path string
 * together with its fixed help id to QuartusHelpUtils.launchHelp.
 */
package com.torrazo.ui.quartus;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

public class ShowQuartusHelpAction extends AbstractAction
{
  private File quartusRootdir;
  private String helpId;

  public ShowQuartusHelpAction(File quartusRootdir, String helpId)
  {
    this.helpId = helpId;
    this.quartusRootdir = quartusRootdir;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // A null root directory is passed on as an empty string instead of null.
    String path = (quartusRootdir == null) ? "" : quartusRootdir.getAbsolutePath();
    QuartusHelpUtils.launchHelp(path, helpId);
  }

}
