package tools.install;

import java.io.File;
import java.util.List;

import tools.install.engines.Debug;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.InstallLog;
import tools.install.engines.OMAInstallUtils;
import tools.install.engines.RebootNotifier;

/**
 * BaseInstall
 *
 * The requirements common to every package install: install folder,
 * install log, uninstall, dependency check and usage.
 */
public class BaseInstall
{
  protected String INSTALLATIONNAME;
  protected String INSTALLINI;
  protected String INSTALLJARNAME;
  protected String UNINSTALLDISPLAYSTRING;
  protected String OMADISPLAYSTRING;
  protected int INSTALLAUTRYDBID;
  // 1 on Windows, else 4
  protected int iSystemType = System.getProperty("os.name").startsWith("Windows") ? 1 : 4;
  protected OMAInstallUtils omiUtils;
  protected InstallLog lInstallLog;
  protected String sUninstallPath;

  /**
   * Installs the package; a critical failure exits with its code.
   */
  public void install(String sDefaultFileList, String sInstallPath)
  {
    try
    {
      runinstall(sDefaultFileList, sInstallPath);
    }
    catch (InstallCriticalException e)
    {
      Debug.out(INSTALLATIONNAME, "install", e.getMessage(), 1);
      System.exit(Integer.parseInt(e.getCode()));
    }
    if (RebootNotifier.isRebootNecessary())
    {
      System.out.println(INSTALLATIONNAME + ": a reboot is necessary");
    }
  }

  /**
   * Base install requirements: the install folder, a new install log
   * whose first line is that folder, and omiUtils.
   */
  public void runinstall(String sDefaultFileList, String sInstallPath) throws InstallCriticalException
  {
    new File(sInstallPath).mkdirs();
    lInstallLog = new InstallLog(INSTALLATIONNAME + ".log");
    lInstallLog.delete();
    lInstallLog.addFile(sInstallPath);
    omiUtils = new OMAInstallUtils(INSTALLATIONNAME);
  }

  /**
   * Deletes the logged files, newest first, then the log;
   * sUninstallPath is the logged install folder, "" with no log.
   */
  public void unInstall()
  {
    lInstallLog = new InstallLog(INSTALLATIONNAME + ".log");
    List<String> lFiles = lInstallLog.getFiles();
    sUninstallPath = "";
    if (lFiles.isEmpty())
    {
      System.out.println(INSTALLATIONNAME + ": nothing is installed");
      return;
    }
    sUninstallPath = lFiles.get(0);
    for (int i = lFiles.size() - 1; i > 0; i--)
    {
      new File(lFiles.get(i)).delete();
    }
    lInstallLog.delete();
  }

  /**
   * Checks for existing package, need for package, and prints the result.
   *
   * @param sUnused - no caller passes a value
   */
  public void checkDependencies(String sInstallPath, String sRegisteredUninstallString, String sCapabilities, String sUnused)
  {
    boolean bExists = new File(sInstallPath).exists() || UNINSTALLDISPLAYSTRING.equals(sRegisteredUninstallString)
      || OMADISPLAYSTRING.equals(sRegisteredUninstallString);
    System.out.println(INSTALLATIONNAME + (bExists ? " exists" : " is needed") + ", capabilities: " + sCapabilities);
  }

  /**
   * Prints the command forms.
   */
  public static void usage()
  {
    System.out.println("usage: java -jar javainst.jar -i <install folder>\n"
      + "  | -ic <install folder> <package folder>\n  | -u\n  | -d <install path> <registered uninstall string>");
  }
}
