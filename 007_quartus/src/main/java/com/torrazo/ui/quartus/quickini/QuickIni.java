package com.torrazo.ui.quartus.quickini;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The Class QuickIni reads an ini file ("[section]" header lines followed by "key=value" lines)
 * and writes each changed value back at once. The file is shared with the host design tool, so
 * it is kept line by line: a write changes only the line of the key it sets, and keeps every other
 * section, key, comment and blank line in its order.
 */
public class QuickIni
{
  private static final Logger LOGGER = Logger.getLogger(QuickIni.class.getName());

  /** Reads and writes every byte unchanged, whatever the file's encoding. */
  private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

  private final Path path;

  /** The file's lines as read, with the values set since. */
  private final List<String> lines = new ArrayList<String>();

  /**
   * Loads the ini file. A missing (or unreadable) file reads as empty; the first set creates it.
   * 
   * @param path
   *          the path of the ini file
   */
  public QuickIni(String path)
  {
    this.path = Paths.get(path);
    if (Files.isRegularFile(this.path))
    {
      try
      {
        lines.addAll(Files.readAllLines(this.path, CHARSET));
      }
      catch (IOException e)
      {
        LOGGER.warning("Cannot read " + path + ": " + e);
      }
    }
  }

  /**
   * Gets the value of a key in a section.
   * 
   * @param section
   *          the section name, as written between the brackets
   * @param key
   *          the key
   * @param defaultValue
   *          the value returned when the section or key is absent
   * 
   * @return the value, or defaultValue
   */
  public String getStringProperty(String section, String key, String defaultValue)
  {
    int index = findKey(section, key);
    return (index < 0) ? defaultValue : valueOf(lines.get(index));
  }

  /**
   * Sets the value of a key in a section and writes the file at once. An existing key is replaced
   * in place, a new key goes at the end of its section, and a new section at the end of the file.
   * 
   * @param section
   *          the section name
   * @param key
   *          the key
   * @param value
   *          the value
   */
  public void setStringProperty(String section, String key, String value)
  {
    String entry = key + "=" + value;
    int index = findKey(section, key);
    if (index >= 0)
    {
      lines.set(index, entry);
    }
    else
    {
      int end = findSectionEnd(section);
      if (end < 0)
      {
        lines.add("[" + section + "]");
        lines.add(entry);
      }
      else
      {
        lines.add(end, entry);
      }
    }
    try
    {
      if (path.getParent() != null)
      {
        Files.createDirectories(path.getParent());
      }
      Files.write(path, lines, CHARSET);
    }
    catch (IOException e)
    {
      LOGGER.warning("Cannot write " + path + ": " + e);
    }
  }

  /**
   * Finds the line of a key in a section.
   * 
   * @return the line's index, or -1 when the section or key is absent
   */
  private int findKey(String section, String key)
  {
    String current = null;
    for (int i = 0; i < lines.size(); i++)
    {
      String line = lines.get(i);
      if (sectionOf(line) != null)
      {
        current = sectionOf(line);
      }
      else if (section.equals(current) && key.equals(keyOf(line)))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Finds where a new key of a section goes: after the section's last non-blank line, so that
   * blank lines before the next header stay there.
   * 
   * @return the index to insert at, or -1 when the section is absent
   */
  private int findSectionEnd(String section)
  {
    int end = -1;
    String current = null;
    for (int i = 0; i < lines.size(); i++)
    {
      String line = lines.get(i);
      if (sectionOf(line) != null)
      {
        current = sectionOf(line);
      }
      if (section.equals(current) && !line.trim().isEmpty())
      {
        end = i + 1;
      }
    }
    return end;
  }

  /** The name between the brackets of a "[section]" line, trimmed, or null for other lines. */
  private static String sectionOf(String line)
  {
    String s = line.trim();
    return (s.startsWith("[") && s.endsWith("]")) ? s.substring(1, s.length() - 1).trim() : null;
  }

  /** The key of a "key=value" line, trimmed, or null for a line without "=". */
  private static String keyOf(String line)
  {
    int eq = line.indexOf('=');
    return (eq < 0) ? null : line.substring(0, eq).trim();
  }

  /** The value of a "key=value" line: all after the first "=", trimmed. */
  private static String valueOf(String line)
  {
    return line.substring(line.indexOf('=') + 1).trim();
  }
}
