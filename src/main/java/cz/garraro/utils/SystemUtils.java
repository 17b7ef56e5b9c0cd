package cz.garraro.utils;

/**
 * The OS is detected once, from "os.name", when the class is loaded.
 */
public class SystemUtils {
  private final static boolean isWindows;
  private final static boolean isSupportedUnix;

  static {
    final String osName = System.getProperty("os.name");
    isWindows = osName.startsWith("Windows");
    isSupportedUnix = osName.equals("Linux") || osName.equals("FreeBSD") || osName.startsWith("Mac OS")
        || osName.equals("HP UX") || osName.equals("Solaris") || osName.equals("SunOS");
  }

  /**
   * @return true if running on one of supported Windows OS variants
   */
  public static final boolean runningOnWindows() {
    return SystemUtils.isWindows;
  }

  /**
   * @return true if running on one of supported Unix OS variants
   */
  public static final boolean runningOnSupportedUnix() {
    return SystemUtils.isSupportedUnix;
  }

  /**
   * @return unified operating system type flag
   */
  public static final String getOSTypeFlag() {
    // Unix is checked before Windows. Any OS matched by neither check gets null.
    if (isSupportedUnix) {
      return "U";
    } else if (isWindows) {
      return "W";
    }
    return null;
  }
}
