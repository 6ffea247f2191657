package tools.install.engines;

/**
 * RebootNotifier
 *
 * Remembers whether the install needs a reboot.
 */
public class RebootNotifier
{
  private static boolean bRebootNecessary;

  /** Flags that a reboot is necessary */
  public static void setRebootNecessary()
  {
    bRebootNecessary = true;
  }

  /** Tells whether a reboot is necessary */
  public static boolean isRebootNecessary()
  {
    return bRebootNecessary;
  }
}
