package tools.install;

import tools.install.engines.Debug;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.OMAInstallUtils;
import tools.install.engines.OMARegistry;
import tools.install.engines.RebootNotifier;

/**
 * JavaInstall
 *
 * Implements the InstallInterface to provide support for installing the JRE.
 * Java implements the following interface methods:
 *
 * checkDependencies - checks for existing package, need for package
 * runinstall - installs the package
 * unInstall - uninstalls the package
 */

public class JavaInstall extends BaseInstall implements InstallInterface
{

  /* 
   * Default constructor
   * 
   * Sets INSTALLATIONNAME:
   *   used to stamp the log file and log entries
   * Sets INSTALLINI:
   *   pointer to the package initialization file used in install
   * Sets INSTALLJARNAME:
   *   pointer to the jar file if the package install file is a jar
   * Sets UNINSTALLDISPLAYSTRING:
   *   displayable name for the referenced package (displayable by WRT or its OEM)
   * Sets OMADISPLAYSTRING:
   *   displayable name for the same package if OMA is the registered uninstaller
   * Sets INSTALLAUTRYDBID:
   *   Autry DB index id for the registered package name
   */
  public JavaInstall()
  {
    super.INSTALLATIONNAME = "Java";
    super.INSTALLINI = "JAVAINST.ini";
    super.UNINSTALLDISPLAYSTRING = "Vendor JRE";
    super.INSTALLJARNAME = "javainst.jar";
    super.OMADISPLAYSTRING = "Sun JRE - OEM Installed Version";
    super.INSTALLAUTRYDBID = 7;
  }
  
  /**
   * Check dependencies
   * 
   * Verifies if the package currently exists on this platform.
   *
   * Capability string is '0' - no current capabilities
   * 
   * @param sInstallPath - location of the package install
   * @param sRegisteredUninstallString - registered uninstall string
   * 
   * @return void
   */
  public void checkDependencies(String sInstallPath, String sRegisteredUninstallString)
  {
    super.checkDependencies(sInstallPath, sRegisteredUninstallString, "0", null);
  }

  /**
   * Run install
   * 
   * Performs the package install based on the OS platform type.
   * Relies on BaseInstall to provide initial requirements 
   * followed by any package specific install events.
   * 
   * @param sDefaultFileList - directory holding the package files
   * @param sInstallPath - location of the package install
   * 
   * @return void
   */
  public void runinstall(String sDefaultFileList, String sInstallPath) throws InstallCriticalException
  {
    // run base install requirements
    super.runinstall(sDefaultFileList, sInstallPath);
    
    // step 1: Verify version of package on local system
    // step 2: We have a version conflict:
    //         copy the package file into the system directory, or
    //         stage it in the temp directory and replace it upon reboot
    // Note:   Specific file for Java is msvcrt.dll
    
    if (iSystemType == 1)
    {
      Debug.out("JavaInstall", "runinstall", "This is a windows system, must replace msvcrt.dll", 4);
    
      OMARegistry oReg = new OMARegistry();
    
      String sFileVersion = "";
      try
      {
        sFileVersion = oReg.getFileVersion(oReg.getWindowsDir() + "/System32/" + "msvcrt.dll");
      }
      catch (Exception e)
      {
        Debug.out("JavaInstall", "runinstall", "Could not get msvcrt.dll version", 1);
        // Without a readable version the replacement decision cannot be made, so the install
        // aborts with code "6".
        throw new InstallCriticalException("Could not get msvcrt.dll version", "6");
      }
    
      Debug.out("JavaInstall", "runinstall", "msvcrt.dll version: " + sFileVersion, 4);
    
      // Only a system copy older than 6.1.8637.0 is replaced. An equal or newer version returns
      // here, leaving nothing more to do on Windows.
      if (omiUtils.CompareVersions(sFileVersion, "6.1.8637.0") < 0)
      {
        Debug.out("JavaInstall", "runinstall", "Version of msvcrt on system is out of date, replacing", 4);
      }
      else
      {
        return;
      }
    
      String sMsvcrtFileName = "";
      String sConvertedPath = omiUtils.convertToJavaFilePath(sDefaultFileList);
      // The source path is built from the package directory, adding "/" only when it is missing:
      // "pkg" and "pkg/" both give "pkg/msvcrt.dll". With no directory the bare file name is used.
      if ((sConvertedPath != null) && !sConvertedPath.equals(""))
      {
        if (sConvertedPath.endsWith("/")==false)
        {
          sMsvcrtFileName = sConvertedPath + "/" + "msvcrt.dll";
        }
        else
        {
          sMsvcrtFileName = sConvertedPath + "msvcrt.dll";
        }
      }
      else
      {
        sMsvcrtFileName = "msvcrt.dll";
      }
    
      try
      {
        Debug.out("JavaInstall", "runinstall", "About to copy the msvcrt file", 4);
        omiUtils.copyFile(sMsvcrtFileName, oReg.getWindowsDir() + "/System32");
        // A successful copy ends the install here. The temp staging and reboot path below runs
        // only when copyFile throws InstallCriticalException, which is treated as the file being
        // locked.
        return; // copy succeeded, do nothing more in this function
      }
      catch (InstallCriticalException e)
      {
        Debug.out("JavaInstall", "runinstall", "The msvcrt file is locked - must replace", 4);
      }
    
      // The TEMP environment variable gives the staging directory for the locked-file case.
      String sTempDir = new OMARegistry().getEnv("TEMP");
      omiUtils.copyFile(sMsvcrtFileName, sTempDir);
    
      // The staged temp copy is recorded in the install log so it is tracked with the package's
      // files.
      lInstallLog.addFile( sTempDir+"/msvcrt.dll");
    
      // The staged copy is scheduled to overwrite the System32 file at the next reboot. Any return
      // value other than 1 counts as failure and aborts the install with code "7"; success only
      // flags that a reboot is needed.
      int iCopyReturn = new OMARegistry().moveFileUponReboot(omiUtils.convertToWindowsFilePath(sTempDir) + "\\msvcrt.dll" ,
                                                oReg.getWindowsDir() + "\\System32\\msvcrt.dll");
      if (iCopyReturn != 1)
      {
        Debug.out("FileManipulationUtils", "copyFile", "Copy Upon reboot Failed", 1);
        throw new InstallCriticalException("Could not copy msvcrt.dll file", "7");
      }
      else
      {
        //need to reboot
        RebootNotifier.setRebootNecessary();
      }      
    }
    else if (iSystemType == 4)
    {
      // copy and run the jre installer scripts
      String sJreBinFile = "";
      String sJreShFile = "";
      String sConvertedPath = omiUtils.convertToJavaFilePath(sDefaultFileList);
      // This uses the same path rule as the Windows branch: "pkg" and "pkg/" both give
      // "pkg/jre.bin" and "pkg/jre.sh".
      if ((sConvertedPath != null) && !sConvertedPath.equals(""))
      {
        if (sConvertedPath.endsWith("/")==false)
        {
          sJreBinFile = sConvertedPath + "/" + "jre.bin";
          sJreShFile = sConvertedPath + "/" + "jre.sh";
        }
        else
        {
          sJreBinFile = sConvertedPath + "jre.bin";
          sJreShFile = sConvertedPath + "jre.sh";
        }
      }
      else
      {
        sJreBinFile = "jre.bin";
        sJreShFile = "jre.sh";
      }
      
      try
      {
        Debug.out("JavaInstall", "runinstall", "About to copy the jre.bin and .sh file", 4);
        // Both scripts are copied into the install path, made executable with chmod 755, and
        // jre.sh is run with the install path as its argument. An InstallCriticalException in any
        // of these steps aborts with code "8".
        omiUtils.copyFile(sJreBinFile, sInstallPath);
        omiUtils.copyFile(sJreShFile, sInstallPath);
        // chmod 755
        omiUtils.executeRuntimeCommand("chmod 755 " + omiUtils.convertToJavaFilePath(sInstallPath) + "/jre.sh " + omiUtils.convertToJavaFilePath(sInstallPath) + "/jre.bin");
        // run jre.sh
        omiUtils.executeRuntimeCommand(omiUtils.convertToJavaFilePath(sInstallPath) + "/jre.sh " + omiUtils.convertToJavaFilePath(sInstallPath));
      }
      catch (InstallCriticalException e)
      {
        Debug.out("FileManipulationUtils", "copyFile", "Copy Failed", 1);
        throw new InstallCriticalException("Could not copy jre.bin file", "8");
      }
    }
  }// end runInstall
  
  /**
   * unInstall
   * 
   * Runs the base uninstall requirements; on system type 4
   * the uninstall path is then removed.
   * 
   * @return -- void
   */
  public void unInstall()
  {
    // run base uninstall requirements
    super.unInstall();
    if (iSystemType == 4)
    {
      // On type 4 the whole uninstall path is removed recursively, after the base uninstall has
      // run.
      new OMAInstallUtils(null).executeRuntimeCommand("rm -rf " + sUninstallPath);
    }
  }
  
  /****************************************************************
   * 
   * command line entry point
   */
  
  public static void main(String[] argv)
  {
    JavaInstall oJavaInstall = new JavaInstall();
    try
    {
      // argv[0] selects the mode: -u uninstalls, -i installs with only an install path, -ic also
      // takes a package file directory, and -d checks dependencies. Unknown flags do nothing.
      if (argv[0].equalsIgnoreCase("-u"))
      {
        oJavaInstall.unInstall();
      }
      else if (argv[0].equalsIgnoreCase("-i"))
      {
        String sInstallPath = argv[1];
        oJavaInstall.install(null, sInstallPath);
      }
      else if (argv[0].equalsIgnoreCase("-ic"))
      {
        String sInstallPath = argv[1];
        String sDefaultFileList = argv[2];
        oJavaInstall.install(sDefaultFileList, sInstallPath);
      }
      else if (argv[0].equalsIgnoreCase("-d"))
      {
        String sInstallPath = argv[1];
        String sRegisteredUninstallString = argv[2];
        oJavaInstall.checkDependencies(sInstallPath, sRegisteredUninstallString);
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // Missing arguments for the chosen mode, or no arguments at all, land here and print usage.
      BaseInstall.usage();
    }
  } // end main
  
}
