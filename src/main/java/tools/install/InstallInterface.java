package tools.install;

import tools.install.engines.InstallCriticalException;

/**
 * InstallInterface
 *
 * The methods that each package install implements.
 */
public interface InstallInterface
{
  /** Checks for existing package, need for package */
  public void checkDependencies(String sInstallPath, String sRegisteredUninstallString);

  /** Installs the package */
  public void runinstall(String sDefaultFileList, String sInstallPath) throws InstallCriticalException;

  /** Uninstalls the package */
  public void unInstall();
}
