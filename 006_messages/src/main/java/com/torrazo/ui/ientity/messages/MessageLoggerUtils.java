package com.torrazo.ui.ientity.messages;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;

import java.text.MessageFormat;

public class MessageLoggerUtils
{
  /**
   * as {@link #formatErrorMessage(IMessage, boolean, boolean)} but with
   * message-level text enabled
   */
  public static String formatErrorMessage(IMessage message, boolean htmlOk)
  {
    return formatErrorMessage(message, true, htmlOk);
  }
  
  /**
   * Generates a string that describes the given message in a human-readable
   * format.
   * @param message     the message to process
   * @param includeMessageLevel whether to include a prefix that describes the message level
   * @param htmlOk      <code>true</code> if the caller can handle HTML-formatted strings
   * @return A string representing the message
   */
  public static String formatErrorMessage(IMessage message, boolean includeMessageLevel, boolean htmlOk)
  {
    return formatErrorMessage(message, true, includeMessageLevel, htmlOk);
  }

  /**
   * Generates a string that describes the given connection point message in a human-readable
   * format.
   * @param message     the message to process
   * @param includeMessageLevel whether to include a prefix that describes the message level
   * @param htmlOk      <code>true</code> if the caller can handle HTML-formatted strings
   * @return A string representing the message
   */
  public static String formatConnectionPointErrorMessage(IMessage message, boolean includeMessageLevel, boolean htmlOk)
  {
    return formatErrorMessage(message, false, includeMessageLevel, htmlOk);
  }

  /**
   * Generates a string that describes the given message in a human-readable
   * format.
   * @param message     the message to process
   * @param showConnectionPointModuleName whether to show connection point modules' names
   * @param includeMessageLevel whether to include a prefix that describes the message level
   * @param htmlOk      <code>true</code> if the caller can handle HTML-formatted strings
   * @return A string representing the message
   */
  public static String formatErrorMessage(IMessage message, boolean showConnectionPointModuleName, boolean includeMessageLevel, boolean htmlOk)
  {
    // if this is a Generation progress message, display as is
    if (EMessageID.GenerationRelated.equals(message.getMessageID()) && EMessageLevel.Progress.equals(message.getLevel()))
    {
      String text = message.getProblemDescription();
      text = enforceHtml(text, htmlOk);
      return text;
    }
    
    String format = null;
    Object o = message.getObject();
    
    // The stored object name is used only when no object is attached. With an object, the name is
    // derived from the object below, and getObjectName() is a fallback only for unrecognised
    // object types.
    String what = (o == null) ? message.getObjectName() : null;
    
    if ( (what == null || "".equals(what)) && message.getObject() != null)
    {
      if (o instanceof IModule)
      {
        what = getModuleDescription((IModule) o);
      }
      else if (o instanceof IConnection)
      {
        what = getConnectionDescription((IConnection) o);
      }
      else if (o instanceof IConnectionPoint)
      {
        // When false, only the point's display name is shown, as in
        // formatConnectionPointErrorMessage.
        if(showConnectionPointModuleName)
        {
          what = getConnectionPointDescription((IConnectionPoint) o);
        }
        else
        {
          what = getConnectionPointName((IConnectionPoint) o);
        }
      }
      else if (message.getObjectName() != null)
      {
        what = message.getObjectName();
      }
      else
      {
        what = message.getObject().toString();
      }
    }
    // An Integer object is appended after the name with a separating space.
    if (o instanceof Integer) {
      what = what + " " + o;
    }
    // An empty name selects the second format, so the output has no leading empty subject.
    if (what != null && !"".equals(what))
    {
      format = MessageStrings.DISPLAY_MESSAGE_FORMAT.toString();
    }
    else
    {
      format = MessageStrings.DISPLAY_MESSAGE_FORMAT2.toString();
    }
    
    String problem = message.getProblemDescription();
    String suggestion = message.getSuggestion();
    String description = problem;
    
    if (suggestion != null && suggestion.length() > 0)
    {
      // include the suggestion in the output
      description = MessageFormat.format(MessageStrings.DISPLAY_MESSAGE_PROBLEM_AND_SUGGESTION_FORMAT.toString(), problem, suggestion);
    }
    
    String text = MessageFormat.format(format, what, description);
    if (includeMessageLevel)
    {
      String level = MessageLoggerUtils.getMessageLevelText(message.getLevel());
      text = MessageFormat.format(MessageStrings.MESSAGE_AND_LEVEL_FORMAT.toString(), level, text);
    }

    text = enforceHtml(text, htmlOk);
    return text;
  }
  
  /**
   * Processes the given string and- if the caller cannot handle HTML strings - returns
   * a version with the HTML markup removed.
   * @param text        the string to process
   * @param htmlOk      <code>true</code> if the caller can handle HTML-formatted strings.
   * @return            the supplied string with an <html> wrapper or with HTML markup removed,
   *                    as appropriate.
   */
  private static String enforceHtml(String text, boolean htmlOk)
  {
    // Both branches dereference text, so it must not be null.
    if (!htmlOk)
    {
      text = stripHtml(text);
    }
    else if (text.indexOf('<') != -1 && !text.startsWith("<html>"))
    {
      text = "<html>" + text;
    }
    return text;
  }

  /**
   * Removes HTML markup from the given string.
   * @param text        the string to process
   * @return            the supplied string with any HTML markup removed
   */
  private static String stripHtml(String text)
  {
    // Tags are removed before entities are decoded, so "&lt;b&gt;" survives as the literal text
    // "<b>" instead of being stripped.
    text = text.replaceAll("<[^>]*>", "");
    text = text.replaceAll("&gt;", ">");
    text = text.replaceAll("&lt;", "<");
    // "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" rather than "<".
    text = text.replaceAll("&amp;", "&");
    text = text.replaceAll("&nbsp;", " ");
    return text;
  }

  /**
   * @return the message level as a user-friendly string
   */
  private static String getMessageLevelText(EMessageLevel level)
  {
    // A null level throws NullPointerException here. Levels not listed map to an empty prefix.
    switch (level)
    {
      case Debug:
        return MessageStrings.MESSAGE_LEVEL_DEBUG.toString();
      case Error:
        return MessageStrings.MESSAGE_LEVEL_ERROR.toString();
      case Warning:
        return MessageStrings.MESSAGE_LEVEL_WARNING.toString();
      case ToDoError:
        return MessageStrings.MESSAGE_LEVEL_TO_DO_ERROR.toString();
      case Info:
        return MessageStrings.MESSAGE_LEVEL_INFO.toString();
      case Progress:
        return MessageStrings.MESSAGE_LEVEL_PROGRESS.toString();
      default:
        return "";
    }
  }

  /**
   * Returns the name of the given {@link IModule}.
   *
   * @param module
   *          the module to describe
   */
  public static String getModuleDescription(IModule module)
  {
    return module.getName();
  }

  /**
   * Returns a description of the endpoints of the given {@link IConnection}.
   *
   * @param connection
   *          the connection to describe
   */
  public static String getConnectionDescription(IConnection connection)
  {
    String from = getConnectionPointDescription(connection.getStart());
    String to = getConnectionPointDescription(connection.getEnd());
    String format = MessageStrings.CONNECTION_NAME_FORMAT.toString();
    return MessageFormat.format(format, from, to);
  }

  /**
   * Returns a human-readable string that identifies the supplied connection point.
   * @param o the connection point to describe
   * @return a human-readable string that identifies the supplied connection point
   */
  public static String getConnectionPointDescription(IConnectionPoint o)
  {
    if (o == null)
    {
      return MessageStrings.NULL_CONNECTION_POINT.toString();
    }

    String moduleName;
    // A missing connection point has no IModule, so its module name is read from the
    // "missingModuleName" value instead. A failed read or a null value both give an empty module
    // name.
    if ("missing".equals(o.getType()))
    {
      // no IModule present, so try to get the name from the missing modules...
      try
      {
        moduleName = o.getValue("missingModuleName", String.class);
      }
      catch (Exception e)
      {
        // rather than checking the type beforehand, any failure is caught here
        moduleName = "";
      }

      if (moduleName == null)
      {
        moduleName = "";
      }
    }
    else
    {
      // The module name is empty when the point has no module. The point's own name is still
      // shown.
      IModule module = o.getModule();
      if (module != null)
      {
        moduleName = o.getModule().getName();
      }
      else
      {
        moduleName = "";
      }
    }
    String cpName = getElementDisplayName(o);
    String format = MessageStrings.CONNECTION_POINT_FORMAT.toString();
    return MessageFormat.format(format, moduleName, cpName);
  }

  /**
   * Returns a human-readable string that identifies the supplied connection point.
   * @param o the connection point to describe
   * @return a human-readable string that identifies the supplied connection point
   */
  public static String getConnectionPointName(IConnectionPoint o)
  {
    if (o == null)
    {
      return MessageStrings.NULL_CONNECTION_POINT.toString();
    }

    return getElementDisplayName(o);
  }

  /**
   * Returns the display name of the supplied element, or its
   * internal name, if no display name is available.
   * @param o the element to query
   * @return the display name of the supplied element, or its
   * internal name, if no display name is available.
   */
  public static String getElementDisplayName(IElement o)
  {
    // The display name is used only when the extension exists and the name is non-empty. Otherwise
    // the element's internal name is returned.
    if (o.hasExtension(IDisplayDetails.class))
    {
      IDisplayDetails displayDetails = o.getExtension(IDisplayDetails.class);
      if (displayDetails != null)
      {
        String s = displayDetails.getDisplayName();
        if (s != null && s.length() > 0)
        {
          return s;
        }
      }
    }

    return o.getName();

  }

}
