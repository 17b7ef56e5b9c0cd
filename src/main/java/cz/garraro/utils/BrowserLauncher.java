package cz.garraro.utils;

import java.io.IOException;

/**
 * Opens a URL in the system's web browser.
 */
public final class BrowserLauncher {

  /**
   * Starts the browser with the given URL: through url.dll on Windows, through xdg-open on a
   * supported Unix.
   * 
   * @param url
   *          the URL to open
   * @return true if the browser command was started, false on any other OS or when it could not
   *         be started
   */
  public static boolean launchURL(String url) {
    String[] command;
    if (SystemUtils.runningOnWindows()) {
      command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
    } else if (SystemUtils.runningOnSupportedUnix()) {
      command = new String[] { "xdg-open", url };
    } else {
      return false;
    }
    try {
      Runtime.getRuntime().exec(command);
      return true;
    } catch (IOException ex) {
      System.err.println("could not run browser with URL '" + url + "'");
      return false;
    }
  }
}
