/*
 * Each test runs the installer end to end by starting tools.install.JavaInstall as a child JVM
 * whose working folder is a fresh temporary folder, then checks its exit status, its captured
 * output and the files it leaves. run builds and starts the command, writePackage and writeDll lay
 * out input files, and runWindows switches the child to Windows mode through mWindowsEnv. Once
 * set, mWindowsEnv stays set for every later run in the same test.
 */
package tools.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.engines.OMAInstallUtils;

/**
 * JavaInstallTest
 *
 * Runs each command through JavaInstall.main as its own process in a temporary working folder.
 */
public class JavaInstallTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Null means the child runs as the host OS does.
   */
  private Map<String, String> mWindowsEnv;
  /**
   * Holds both stdout and stderr of the last run, because the error stream is merged into it.
   */
  private String sOut;

  // runs JavaInstall in tmp (as Windows when mWindowsEnv is set); returns the exit status
  private int run(String... aArgs) throws Exception
  {
    // The classes path is made absolute because the child's working folder is tmp, not the test's
    // own.
    List<String> lCmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
      "-cp", new File("target/classes").getAbsolutePath()));
    if (mWindowsEnv != null)
    {
      // BaseInstall derives iSystemType from os.name, so this gives type 1 on any host.
      lCmd.add("-Dos.name=Windows");
    }
    lCmd.add("tools.install.JavaInstall");
    lCmd.addAll(Arrays.asList(aArgs));
    File fOut = new File(tmp.getRoot(), "out.txt");
    // Relative arguments such as "inst" and the Java.log file resolve inside tmp; out.txt is
    // overwritten by each run.
    ProcessBuilder oBuilder = new ProcessBuilder(lCmd).directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(fOut);
    if (mWindowsEnv != null)
    {
      oBuilder.environment().putAll(mWindowsEnv);
    }
    int iCode = oBuilder.start().waitFor();
    sOut = new String(Files.readAllBytes(fOut.toPath()));
    return iCode;
  }

  // writes jre.bin and a jre.sh that marks the folder it is given into sDir
  private void writePackage(String sDir) throws Exception
  {
    File fDir = new File(tmp.getRoot(), sDir);
    fDir.mkdirs();
    Files.write(new File(fDir, "jre.bin").toPath(), "bin".getBytes());
    // The script touches "$1/ran", so a ran file in the install folder shows that the script was
    // run with that folder as its first argument.
    Files.write(new File(fDir, "jre.sh").toPath(), "#!/bin/sh\ntouch \"$1/ran\"\n".getBytes());
  }

  // writes a file holding a VS_FIXEDFILEINFO of version a.b.c.d; returns its bytes
  private byte[] writeDll(String sPath, int a, int b, int c, int d) throws Exception
  {
    ByteBuffer oData = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
    // Four zero bytes come before the signature, so the version scan must find it past offset 0.
    // MS is a<<16|b and LS is c<<16|d; for example 6,1,8636,9 gives 0x00060001 and 0x21BC0009,
    // which read back as "6.1.8636.9".
    oData.putInt(0).putInt(0xFEEF04BD).putInt(0x10000).putInt(a << 16 | b).putInt(c << 16 | d);
    file(sPath).getParentFile().mkdirs();
    Files.write(file(sPath).toPath(), oData.array());
    return oData.array();
  }

  // runs as Windows, windir and TEMP in tmp, over the package folder pkg
  private int runWindows() throws Exception
  {
    mWindowsEnv = new HashMap<String, String>();
    // With windir set here, the system folder under test is tmp/win/System32.
    mWindowsEnv.put("windir", file("win").getPath());
    mWindowsEnv.put("TEMP", file("temp").getPath());
    return run("-ic", "inst", "pkg");
  }

  private File file(String sPath)
  {
    return new File(tmp.getRoot(), sPath);
  }

  @Test
  public void installWithPackageFolderRunsJreSh() throws Exception
  {
    writePackage("pkg");
    assertEquals(0, run("-ic", "inst", "pkg"));
    assertTrue(file("inst/jre.bin").canExecute());
    assertTrue(file("inst/ran").exists());
    // runinstall writes the install folder as the log's first line.
    assertEquals("inst", Files.readAllLines(file("Java.log").toPath()).get(0));
  }

  @Test
  public void installTakesFilesFromWorkingFolder() throws Exception
  {
    writePackage("");
    assertEquals(0, run("-i", "inst"));
    assertTrue(file("inst/ran").exists());
    // An empty package folder argument takes files from the working folder, just as -i does.
    assertEquals(0, run("-ic", "inst2", ""));
    assertTrue(file("inst2/ran").exists());
  }

  @Test
  public void installWithoutPackageFilesExitsWith8() throws Exception
  {
    // The exit status is the code of the critical exception, passed to System.exit by install.
    assertEquals(8, run("-ic", "inst", "pkg"));
  }

  @Test
  public void uninstallRemovesInstallThenNothing() throws Exception
  {
    writePackage("pkg");
    run("-ic", "inst", "pkg");
    assertEquals(0, run("-u"));
    assertFalse(file("inst").exists());
    assertFalse(file("Java.log").exists());
    // With no log left, a second uninstall still exits 0 and does not print the usage text.
    assertEquals(0, run("-u"));
    assertFalse(sOut.contains("usage"));
  }

  @Test
  public void checkDependenciesByPathOrRegisteredString() throws Exception
  {
    // The tmp root exists, so the path alone is enough here.
    run("-d", tmp.getRoot().getPath(), "x");
    assertTrue(sOut.contains("Java exists"));
    run("-d", "missing", "Vendor JRE");
    assertTrue(sOut.contains("Java exists"));
    run("-d", "missing", "Sun JRE - OEM Installed Version");
    assertTrue(sOut.contains("Java exists"));
    run("-d", "missing", "x");
    assertTrue(sOut.contains("Java is needed"));
  }

  @Test
  public void missingArgumentsPrintUsage() throws Exception
  {
    run();
    assertTrue(sOut.startsWith("usage"));
    run("-ic", "inst");
    assertTrue(sOut.startsWith("usage"));
  }

  @Test
  public void windowsReplacesOnlyAnOlderMsvcrt() throws Exception
  {
    byte[] aNew = writeDll("pkg/msvcrt.dll", 7, 0, 0, 0);
    File fSystem = file("win/System32/msvcrt.dll");
    // The 6.1.8636.9 file is replaced by the package copy, but 6.1.8637.0 stays, even though the
    // package copy is 7.0.0.0.
    writeDll("win/System32/msvcrt.dll", 6, 1, 8636, 9);
    assertEquals(0, runWindows());
    assertArrayEquals(aNew, Files.readAllBytes(fSystem.toPath()));
    byte[] aCurrent = writeDll("win/System32/msvcrt.dll", 6, 1, 8637, 0);
    assertEquals(0, runWindows());
    assertArrayEquals(aCurrent, Files.readAllBytes(fSystem.toPath()));
    Files.write(fSystem.toPath(), "no version".getBytes());
    assertEquals(6, runWindows());
  }

  @Test
  public void compareVersionsByNumberedParts()
  {
    OMAInstallUtils oUtils = new OMAInstallUtils(null);
    assertTrue(oUtils.CompareVersions("6.1.10", "6.1.9") > 0);
    // Parts compare as numbers, so 10 beats 9, and the second part (0 < 1) decides here.
    assertTrue(oUtils.CompareVersions("6.0.9999", "6.1") < 0);
    assertEquals(0, oUtils.CompareVersions("6.1", "6.1.0.0"));
  }
}
