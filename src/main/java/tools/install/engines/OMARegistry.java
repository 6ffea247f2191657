package tools.install.engines;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * OMARegistry
 *
 * Windows system facts and reboot tasks, in pure Java.
 */
public class OMARegistry
{
  private static final String RENAME = "[rename]\r\n";

  /** Returns the Windows folder: the windir environment variable */
  public String getWindowsDir()
  {
    return getEnv("windir");
  }

  /** Returns the named environment variable */
  public String getEnv(String sName)
  {
    return System.getenv(sName);
  }

  /**
   * Returns the file version "a.b.c.d" from the VS_FIXEDFILEINFO of sFile.
   */
  public String getFileVersion(String sFile) throws IOException
  {
    ByteBuffer oData = ByteBuffer.wrap(Files.readAllBytes(Paths.get(sFile))).order(ByteOrder.LITTLE_ENDIAN);
    // signature, dwStrucVersion, dwFileVersionMS, dwFileVersionLS
    for (int i = 0; i + 16 <= oData.limit(); i++)
    {
      if (oData.getInt(i) == 0xFEEF04BD)
      {
        int iMS = oData.getInt(i + 8);
        int iLS = oData.getInt(i + 12);
        return (iMS >>> 16) + "." + (iMS & 0xFFFF) + "." + (iLS >>> 16) + "." + (iLS & 0xFFFF);
      }
    }
    throw new IOException("No file version in " + sFile);
  }

  /**
   * Schedules sDest to be replaced by sSource at reboot, under [rename] in WININIT.INI.
   *
   * @return 1 when written, 0 when not
   */
  public int moveFileUponReboot(String sSource, String sDest)
  {
    try
    {
      Path pIni = Paths.get(getWindowsDir(), "WININIT.INI");
      String sIni = Files.exists(pIni) ? new String(Files.readAllBytes(pIni), "ISO-8859-1") : "";
      String sLine = sDest + "=" + sSource + "\r\n";
      sIni = sIni.contains(RENAME) ? sIni.replace(RENAME, RENAME + sLine) : sIni + RENAME + sLine;
      Files.write(pIni, sIni.getBytes("ISO-8859-1"));
      return 1;
    }
    catch (Exception e)
    {
      Debug.out("OMARegistry", "moveFileUponReboot", "Could not write WININIT.INI: " + e, 1);
      return 0;
    }
  }
}
