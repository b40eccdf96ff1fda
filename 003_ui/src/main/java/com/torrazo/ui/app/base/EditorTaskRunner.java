/*
 * Runs an editor task on its own thread while a modal dialog shows its progress and log output.
 * startTask builds the dialog, retitles the editor and queues the task thread. The task writes to
 * a private logger whose handler turns FINE records into progress-bar and status-label updates,
 * and turns every other record into a row of the message list. When the task finishes, taskEnded
 * restores the editor title and then tells the listener. If the message list was never revealed,
 * it closes the dialog; otherwise it keeps the dialog open in a completed state with Close
 * enabled. The taskEnded flag, guarded by the runner's monitor, keeps the dialog from being shown
 * after the task has already ended.
 */
package com.torrazo.ui.app.base;

import com.torrazo.ui.app.IEditorTask;
import com.torrazo.ui.app.IEditorTaskWithOwner;
import com.torrazo.ui.components.IMessageIconProvider;
import com.torrazo.ui.components.LogMessageListTransferHandler;
import com.torrazo.ui.components.LogRecordListCellRenderer;
import com.torrazo.ui.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * T is the editor's type parameter; the runner only passes it through to getEditor.
 */
public class EditorTaskRunner<T>
{
   /**
    * Only stores collaborators and prepares the logger: no Swing component exists until startTask,
    * so the dialog, bar, label, list and scroll-pane getters return null before then.
    */
   public EditorTaskRunner(
         BasicEditor<T> editor, 
         IEditorTask task, 
         ITaskListener listener, 
         IMessageIconProvider iconProvider, 
         Formatter messageFormatter,
         Filter filter)
   {
      this.listener = listener;
      this.iconProvider = iconProvider;
      this.messageFormatter = messageFormatter;
      this.editor = editor;
      this.task = task;
      this.messages = new ArrayList<LogRecord>();
      // This is a private anonymous logger with no parent handlers, so task output reaches only
      // this dialog. The level is FINEST, so every record reaches ProgressMessageHandler.
      this.messageLogger = Logger.getAnonymousLogger();
      this.messageLogger.setUseParentHandlers(false);
      this.messageLogger.setLevel(Level.FINEST);
      this.messageLogger.addHandler(new ProgressMessageHandler());
      
      // A non-null filter sits on the logger itself, so a record it rejects reaches neither the
      // progress display nor the message list.
      if (filter != null)
         this.messageLogger.setFilter(filter);
   }

   /**
    * Posted to the event queue because the handler calls this from the task thread, not the Swing
    * thread.
    */
   protected void setMinimumProgress(final int min)
   {
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            getProgressBar().setMinimum(min);
         }
      });
   }

   protected void setMaximumProgress(final int max)
   {
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            getProgressBar().setMaximum(max);
         }
      });
   }

   /**
    * A negative value switches the bar to indeterminate mode: -1 shows the animated bar, while 0
    * or more makes it determinate again.
    */
   protected void setCurrentProgress(final int current)
   {
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            getProgressBar().setIndeterminate(current < 0);
            getProgressBar().setValue(current);
         }
      });
   }

   protected BasicEditor<T> getEditor()
   {
      return editor;
   }

   protected IEditorTask getTask()
   {
      return task;
   }

   protected JDialog getDialog()
   {
      return dialog;
   }
   
   protected Logger getMessageLogger()
   {
      return messageLogger;
   }

   protected JProgressBar getProgressBar()
   {
      return progressBar;
   }

   protected JLabel getMessageLabel()
   {
      return messageLabel;
   }

   protected DefaultListModel getListModel()
   {
      return listModel;
   }

   protected JList getMessageList()
   {
      return messageList;
   }

   protected JScrollPane getScrollPane()
   {
      return scrollPane;
   }

   protected List<LogRecord> getMessages()
   {
      return messages;
   }

   /**
    * The null check drops status text that arrives before startTask has built the label, instead
    * of failing.
    */
   protected void setProgressMessage(final String text)
   {
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            JLabel label = getMessageLabel();
            if (label != null)
            {
               label.setText(text);
            }
         }
      });
   }
   
   /**
    * Builds all components synchronously on the calling thread, then queues showing the dialog and
    * starting the task thread, in that order.
    */
   public void startTask()
   {
      final String originalTitle = getEditor().getTitle();
      // For a task described as "Export" in an editor titled "Model.xml", this gives "Export -
      // Model.xml".
      final String updatedTitle = MessageFormat.format("{0} - {1}", getTask().getDescription(), originalTitle);
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            getEditor().setTitle(updatedTitle);
         }
      });
      final String format = BasicEditorStrings.TASK_PROGRESS_TITLE_FORMAT.toString();
      final String title = MessageFormat.format(format, getTask().getDescription());
      
      Window window = UiUtils.getWindow(getEditor().getComponent());
      // The dialog is modal over whichever window holds the editor component; a JDialog owner is
      // used as such, and any other window is cast to Frame.
      if (window instanceof JDialog)
         dialog = new JDialog((JDialog) window, title, true);
      else
         dialog = new JDialog((Frame) window, title, true);
      
      // Lets such a task parent its own popups on the progress dialog rather than on the editor.
      if (getTask() instanceof IEditorTaskWithOwner)
         ((IEditorTaskWithOwner) getTask()).setOwner(dialog);
      
      dialog.setName("task_dialog");
      dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      // The window-close button disposes only after the task has ended, which is when Close is
      // enabled; while the task runs, it calls cancelTask, which does nothing here unless a
      // subclass overrides it.
      dialog.addWindowListener(new WindowAdapter()
      {
         @Override
         public void windowClosing(WindowEvent e)
         {
            if (closeButton.isEnabled())
            {
               getDialog().setVisible(false);
               getDialog().dispose();
            }
            else
            {
               cancelTask();
            }
         }
      });
      
      
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      
      JPanel topPanel = new JPanel(new BorderLayout());
      taskLabel = new JLabel(title);
      topPanel.add(taskLabel, BorderLayout.NORTH);
      progressBar = new JProgressBar();
      progressBar.setIndeterminate(true);
      progressBar.setPreferredSize(new Dimension(400, 20));
      JPanel barPanel = new JPanel();
      barPanel.add(progressBar);
      topPanel.add(barPanel, BorderLayout.CENTER);
      messageLabel = new JLabel(" ");
      topPanel.add(messageLabel, BorderLayout.SOUTH);
      panel.add(topPanel, BorderLayout.NORTH);
      
      listModel = new DefaultListModel();
      messageList = new JList(listModel);
      messageList.setName("task_message_list");
      addTransferHandler(messageList);
      UiUtils.addDragSelectionListener(messageList);
      messageList.setCellRenderer(new LogRecordListCellRenderer(iconProvider, messageFormatter));
      scrollPane = new JScrollPane(messageList);
      // Hidden until the first non-FINE record arrives; logMessage reveals it and regrows the
      // dialog.
      scrollPane.setVisible(false);
      scrollPane.setPreferredSize(new Dimension(500, 200));
      panel.add(scrollPane, BorderLayout.CENTER);
      
      JPanel navPane = new JPanel();
      closeButton = new JButton(BasicEditorStrings.CLOSE.toString());
      navPane.add(closeButton);
      closeButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            getDialog().setVisible(false);
            getDialog().dispose();
         }
      });
      // Stays disabled until taskEnded, and its enabled state is also what the window listener
      // uses to choose between cancel and dispose.
      closeButton.setEnabled(false);
      panel.add(navPane, BorderLayout.SOUTH);
      
      dialog.getContentPane().add(panel);
      dialog.pack();
      // This has to follow adding the panel to the dialog, otherwise the button has no root pane.
      closeButton.getRootPane().setDefaultButton(closeButton);
      
      UiUtils.centerDialog(UiUtils.getBounds(getEditor()), dialog);
      
      // A task without progress never has its dialog shown here, although taskEnded may still show
      // it if the task logged messages.
      if (getTask().showProgress())
      {
         EventQueue.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               // Checked under the same lock that taskEnded takes, so a task that finishes before
               // this runnable runs leaves the dialog hidden.
               synchronized (EditorTaskRunner.this)
               {
                  if (!taskEnded)
                     getDialog().setVisible(true);
               }
            }
         });
      }
      
      final Runnable r = new Runnable()
      {
         @Override
         public void run()
         {
            // Throwable is caught so that any failure, errors included, is logged as SEVERE into
            // the message list with its stack trace at FINEST. The finally block then always
            // schedules the cleanup.
            try
            {
               getTask().run(getMessageLogger());
            }
            catch (Throwable t)
            {
               String messageFormat = BasicEditorStrings.UNEXPECTED_ERROR_WHILE_RUNNING_TASK_FORMAT.toString();
               String text = MessageFormat.format(messageFormat, getTask().getDescription(), t.toString());
               getMessageLogger().severe(text);
               String stacktrace = UiUtils.getStackTrace(t);
               getMessageLogger().finest(stacktrace);
            }
            finally
            {
               Runnable dialogCloser = new Runnable()
               {
                  @Override
                  public void run()
                  {
                     // The editor title is restored only if it still holds the task title, so a
                     // title changed meanwhile is kept.
                     if (getEditor().getTitle().equals(updatedTitle))
                        getEditor().setTitle(originalTitle);
                     taskEnded();
                  }
               };
               EventQueue.invokeLater(dialogCloser);
            }
         }
      };
      
      // This runnable is queued after the one that shows the dialog. The modal loop keeps
      // dispatching events, so the thread still starts once the dialog is up.
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            Thread t = new Thread(r, getTask().getDescription());
            t.start();
         }
      });
   }

   private void addTransferHandler(JList list)
   {
      list.setTransferHandler(new LogMessageListTransferHandler(messageFormatter));
   }

   protected void cancelTask()
   {
      // NO-OP
   }

   protected boolean taskEnded = false;
   
   /**
    * Runs on the event queue through dialogCloser. It notifies the listener whether the dialog
    * closes or stays open.
    */
   protected void taskEnded()
   {  
      synchronized (EditorTaskRunner.this) { taskEnded = true; }
      
      closeButton.setEnabled(true);
      
      boolean messageListIsVisible = getScrollPane().isVisible();
      // If no record ever revealed the list, there is nothing to review, so the dialog goes away
      // at once.
      if (!messageListIsVisible)  {
         getDialog().setVisible(false);
         getDialog().dispose();
      } else  {
         // For example, a task that does not show progress but logged a warning gets its dialog
         // shown now, so its messages can be read.
         if (!getDialog().isVisible()) 
         {
            EventQueue.invokeLater(new Runnable() {
               @Override
               public void run() {
                  synchronized (EditorTaskRunner.this)
                  {
                     getDialog().setVisible(true);
                  }
               }
            });
         }
         String format = BasicEditorStrings.TASK_PROGRESS_COMPLETED_FORMAT.toString();
         String title = MessageFormat.format(format, getTask().getDescription());
         getDialog().setTitle(title);
         taskLabel.setText(title);
         // The dialog switches to a completed state: finished title, no bar, and the status line
         // blanked with a space so the layout keeps its height.
         progressBar.setVisible(false);
         messageLabel.setText(" ");
      }  
     listener.taskEnded();
   }

   /**
    * Every record from the task logger lands here on the task thread, and all Swing work it
    * triggers is posted to the event queue.
    */
   private class ProgressMessageHandler extends Handler
   {
      @Override
      public void publish(final LogRecord message)
      {
         // Only level exactly FINE is treated as progress. FINER, FINEST, INFO, SEVERE and the
         // rest become list entries.
         if (message.getLevel().equals(Level.FINE))
         {
            String text = message.getMessage();
            // Progress records from TaskProgressUtil carry empty text, so they change the bar
            // without clearing the current status line.
            if (text != null && text.length() > 0)
            {
               setProgressMessage(text);
            }
            
            Object[] params = message.getParameters();
            // Only a record whose single parameter is a ProgressUpdate changes the bar. FINE text
            // with other parameters updates only the label.
            if (params != null && params.length == 1 && params[0] instanceof ProgressUpdate)
            {
               ProgressUpdate update = (ProgressUpdate) params[0];
               switch (update.getProgressType())
               {
                  case MIN:
                     setMinimumProgress(update.getValue());
                     break;
                  case MAX:
                     setMaximumProgress(update.getValue());
                     break;
                  case CURRENT:
                     setCurrentProgress(update.getValue());
                     break;
                  default:
                     break;
               }
            }
         }
         else
         {
            logMessage(message, true);
         }
      }

      @Override
      public void flush()
      {
         // NO-OP
      }

      @Override
      public void close() throws SecurityException
      {
         // NO-OP
      }

   }

   private IEditorTask       task;
   private BasicEditor<T>    editor;
   private JLabel            messageLabel;
   private JProgressBar      progressBar;
   private Logger            messageLogger;
   private List<LogRecord>   messages;
   private JDialog           dialog;
   private DefaultListModel  listModel;
   /**
    * Package-private and read by the window listener to tell whether the task has ended.
    */
   JButton closeButton;
   private JList             messageList;
   private JScrollPane       scrollPane;
   private JLabel taskLabel;

   private IMessageIconProvider iconProvider;

   private Formatter messageFormatter;

   private ITaskListener listener;

   /**
    * Called on the event queue after the dialog has been closed or switched to its completed
    * state.
    */
   public static interface ITaskListener {
      void taskEnded();
   }

   /**
    * The record is stored in messages at once on the caller's thread, but reaches the list model
    * later on the event queue. With showMessageList false, the record is added without revealing a
    * hidden list.
    */
   public void logMessage(final LogRecord message, final boolean showMessageList)
   {
      getMessages().add(message);
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            boolean messageListIsVisible = getScrollPane().isVisible();
            if (showMessageList && !messageListIsVisible)
            {
               Rectangle bounds = getDialog().getBounds();
               
               getScrollPane().setVisible(true);
               getDialog().pack();
               Dimension size = getDialog().getSize();
               // Keeps the dialog's centre fixed after pack grows it. For example, bounds at
               // 100,200 of size 420x120 that pack to 520x340 move to x 100+(420-520)/2 = 50 and y
               // 200+(120-340)/2 = 90.
               bounds.x += (bounds.width - size.width) / 2;
               bounds.y += (bounds.height - size.height) / 2;
               bounds.width = size.width;
               bounds.height = size.height;
               
               getDialog().setBounds(bounds);
            }
            getListModel().addElement(message);
            
            // Scrolls to the last row so the newest message is visible.
            int n = getListModel().getSize() - 1;
            Rectangle rect = getMessageList().getCellBounds(n, n);
            getMessageList().scrollRectToVisible(rect);
         }
      });
   }
}
