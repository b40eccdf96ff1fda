/*
 * Encodes progress as FINE records on a task's logger, which is the form EditorTaskRunner's
 * handler turns into bar and label updates. The range and current value travel as a single
 * ProgressUpdate parameter with empty text, while status text travels alone.
 */
package com.torrazo.ui.app.base;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TaskProgressUtil
{
   public static void initializeProgress(Logger logger, int min, int max)
   {
      logProgress(logger, ProgressUpdate.EProgressType.MIN, min);
      logProgress(logger, ProgressUpdate.EProgressType.MAX, max);   
   }
   
   public static void updateProgress(Logger logger, int current)
   {
      logProgress(logger, ProgressUpdate.EProgressType.CURRENT, current);   
   }
   
   private static void logProgress(Logger logger, ProgressUpdate.EProgressType progressType, int value)
   {
      ProgressUpdate progress = new ProgressUpdate(progressType, value);
      logger.log(Level.FINE, "", progress);
   }
   
   public static void updateProgress(Logger logger, String text)
   {
      logger.fine(text);   
   }

}
