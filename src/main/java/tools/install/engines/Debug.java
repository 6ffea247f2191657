package tools.install.engines;

/**
 * Debug
 *
 * Writes log lines on standard error.
 */
public class Debug
{
  /**
   * Writes one line; iLevel is 1 (error) to 4 (detail).
   */
  public static void out(String sClass, String sMethod, String sMessage, int iLevel)
  {
    System.err.println("[" + iLevel + "] " + sClass + "." + sMethod + ": " + sMessage);
  }
}
