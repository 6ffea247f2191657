package tools.install.engines;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * OMAInstallUtils
 *
 * File, path, command and version helpers for the installs.
 */
public class OMAInstallUtils
{
  private String sInstallationName;

  /** sInstallationName stamps the Debug entries; null gives the class name */
  public OMAInstallUtils(String sInstallationName)
  {
    this.sInstallationName = (sInstallationName == null) ? "OMAInstallUtils" : sInstallationName;
  }

  /** Backslashes to "/"; null stays null */
  public String convertToJavaFilePath(String sPath)
  {
    return (sPath == null) ? null : sPath.replace('\\', '/');
  }

  /** "/" to backslashes; null stays null */
  public String convertToWindowsFilePath(String sPath)
  {
    return (sPath == null) ? null : sPath.replace('/', '\\');
  }

  /**
   * Copies sSource into sDestDir under its own name, replacing a file there.
   */
  public void copyFile(String sSource, String sDestDir) throws InstallCriticalException
  {
    File fSource = new File(sSource);
    try
    {
      Files.copy(fSource.toPath(), new File(sDestDir, fSource.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (IOException e)
    {
      Debug.out(sInstallationName, "copyFile", "Could not copy " + sSource + " to " + sDestDir + ": " + e, 1);
      throw new InstallCriticalException("Could not copy " + sSource, "3");
    }
  }

  /**
   * Runs sCommand (words split on spaces), passing its output through.
   */
  public void executeRuntimeCommand(String sCommand) throws InstallCriticalException
  {
    int iCode;
    try
    {
      iCode = new ProcessBuilder(sCommand.split(" ")).inheritIO().start().waitFor();
    }
    catch (Exception e)
    {
      iCode = -1;
    }
    if (iCode != 0)
    {
      Debug.out(sInstallationName, "executeRuntimeCommand", "Failed: " + sCommand, 1);
      throw new InstallCriticalException("Failed: " + sCommand, "4");
    }
  }

  /**
   * Compares dotted versions part by part, a missing part counting 0.
   *
   * @return negative, 0 or positive as sVersion1 is older, equal or newer
   */
  public int CompareVersions(String sVersion1, String sVersion2)
  {
    String[] aParts1 = sVersion1.split("\\.");
    String[] aParts2 = sVersion2.split("\\.");
    for (int i = 0; i < Math.max(aParts1.length, aParts2.length); i++)
    {
      int iCompare = Integer.compare(versionPart(aParts1, i), versionPart(aParts2, i));
      if (iCompare != 0)
      {
        return iCompare;
      }
    }
    return 0;
  }

  private static int versionPart(String[] aParts, int i)
  {
    return (i < aParts.length) ? Integer.parseInt(aParts[i]) : 0;
  }
}
