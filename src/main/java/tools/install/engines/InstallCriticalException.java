package tools.install.engines;

/**
 * InstallCriticalException
 *
 * A failure that aborts the install; its code is the exit status.
 */
public class InstallCriticalException extends RuntimeException
{
  private String sCode;

  /** Creates the exception with its message and code */
  public InstallCriticalException(String sMessage, String sCode)
  {
    super(sMessage);
    this.sCode = sCode;
  }

  /** Returns the code */
  public String getCode()
  {
    return sCode;
  }
}
