package tools.install.engines;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * InstallLog
 *
 * The install log: the install folder, then one installed file a line.
 */
public class InstallLog
{
  private File fLog;

  /** Opens the log file sLogFile */
  public InstallLog(String sLogFile)
  {
    fLog = new File(sLogFile);
  }

  /** Appends one path */
  public void addFile(String sPath)
  {
    try
    {
      Files.write(fLog.toPath(), Collections.singletonList(sPath), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
    catch (IOException e)
    {
      Debug.out("InstallLog", "addFile", "Could not write " + fLog + ": " + e, 1);
    }
  }

  /** Returns the logged paths; empty when there is no log */
  public List<String> getFiles()
  {
    try
    {
      return Files.readAllLines(fLog.toPath());
    }
    catch (IOException e)
    {
      return new ArrayList<String>();
    }
  }

  /** Deletes the log */
  public void delete()
  {
    fLog.delete();
  }
}
