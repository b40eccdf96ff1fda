package com.torrazo.ui.quartus;

import com.torrazo.ui.quartus.quickini.QuickIni;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.AltSystem;

/**
 * The Class QuartusIniUtils manages updates to the quartus2.ini file located
 * in the home directory (or its .altera.quartus subdirectory).
 * 
 * 
 */
public class QuartusIniUtils
{
  /**
   * Loaded once and kept for the life of the class, so later calls reuse it whatever home they
   * pass.
   */
  private static QuickIni iniFile = null;

  /**
   * Gets the ini file, loading it on first use.
   * 
   * @param home
   *          the home directory
   * 
   * @return the ini file
   */
  private static QuickIni getIniFile(String home)
  {
    if (iniFile == null)
    {
      String iniPath = home + "/quartus2.ini";
      // The file directly in home wins; otherwise the subdirectory path is used even if no file
      // exists there.
      if (!AltFile.isExistingFile(iniPath))
      {
        iniPath = home + "/.altera.quartus/quartus2.ini";
      }
      iniFile = new QuickIni(iniPath);
    }
    return iniFile;
  }

  /**
   * Gets the property from the specified section and quartus version.
   * 
   * @param sectionName
   *          the section name
   * @param version
   *          the version
   * @param propertyName
   *          the property name
   * @param defaultValue
   *          the default value
   * 
   * @return the property
   */
  public static String getProperty(String sectionName, String version,
      String propertyName, String defaultValue)
  {
    String home = AltSystem.getenv("HOME");
    QuickIni ini = getIniFile(home);
    // Sections are keyed per version, e.g. section "Foo" with version "13.1" reads section "Foo
    // 13.1".
    String section = sectionName + " " + version;
    return ini.getStringProperty(section, propertyName, defaultValue);
  }

  /**
   * Sets the property in the specified section to the given value.
   * 
   * @param sectionName
   *          the section name
   * @param version
   *          the version
   * @param propertyName
   *          the property name
   * @param value
   *          the value
   */
  public static void setProperty(String sectionName, String version,
      String propertyName, String value)
  {
    String home = AltSystem.getenv("HOME");
    QuickIni ini = getIniFile(home);
    // Builds the same section key as getProperty, so values written here are read back there.
    ini.setStringProperty(sectionName + " " + version, propertyName, value);
  }
}
