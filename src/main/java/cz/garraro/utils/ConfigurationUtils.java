package cz.garraro.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers for reading and writing key=value configuration files and for finding application files
 * in a fixed order of directories.
 */
public class ConfigurationUtils {
  private static final String homeDirectory = System.getProperty("user.home");
  private static final String cwd = System.getProperty("user.dir");
  private static final boolean FILE_VISIBLE = false;
  private static final boolean FILE_HIDDEN = true;

  /**
   * Read configuration file so that it's properties can be utilized
   * 
   * @param file
   *          path to configuration file
   * @param configMap
   *          Map of properties
   * @return true if succeeded, false otherwise
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static boolean readConfiguration(String file, Map<String, String> configMap) throws FileNotFoundException,
      IOException {
    String configLine;
    int length, pos;
    BufferedReader configReader = null;
    try {
      configReader = new BufferedReader(new FileReader(file));
      while ((configLine = configReader.readLine()) != null) {
        configLine = configLine.trim();
        length = configLine.length();
        // The line is already trimmed, so an indented "#" line is also skipped as a comment.
        if (configLine.startsWith("#") || configLine.length() == 0) {
          continue;
        }
        pos = configLine.indexOf("=");
        if (pos < 0) {
          System.err.println("config file format error: \"=\" missing in '" + configLine + "'");
          // A line without "=" discards the whole map, including entries that were in it before
          // this call, so callers get no partial result.
          configMap.clear();
          return false;
        }
        // Splits at the first "=" only, so values may contain "=": "a = b=c" gives key "a" and
        // value "b=c". Keys and values are trimmed, and a repeated key keeps its last value.
        configMap.put(configLine.substring(0, pos).trim(), configLine.substring(pos + 1, length).trim());
      }
      return true;
    } finally {
      if (configReader != null) {
        configReader.close();
      }
    }
  }

  /**
   * Save configuration file
   * 
   * @param file
   *          path to configuration file
   * @param configMap
   *          Map of properties
   * @throws IOException
   */
  public static void saveConfiguration(String file, Map<String, String> configMap) throws IOException {
    String lineSeparator;
    String configKey;
    Iterator<String> iterator = configMap.keySet().iterator();
    BufferedWriter configWriter = null;
    try {
      configWriter = new BufferedWriter(new FileWriter(file));
      lineSeparator = System.getProperty("line.separator");
      while (iterator.hasNext()) {
        configKey = iterator.next();
        // Pairs are written in the map's iteration order, with no comments. Reading the file back
        // trims whitespace around keys and values.
        configWriter.write(configKey + "=" + configMap.get(configKey) + lineSeparator);
      }
    } finally {
      if (configWriter != null) {
        configWriter.close();
      }
    }
  }

  /**
   * Returns paths to application files given parameters. If for example subDirectory and filename are
   * null, all files in given directories with specified suffix are returned.
   * <p>
   * Included directories are checked after the application's own directory, but before the working,
   * home and shared directories.
   * 
   * @param osType
   *          operating system flag
   * @param appName
   *          application name
   * @param subDirectory
   *          sub-directory to check in each directory
   * @param suffix
   *          suffix of files to search for
   * @param filename
   *          name of file to search for, if null, search for all files with specified suffix
   * @param includedDirs
   *          directories to search in with higher priority specified by this argument
   * @return array of files
   * @throws IllegalArgumentException
   */
  public static String[] getApplicationFiles(String osType, String appName, String subDirectory, String suffix,
      String filename, String[] includedDirs) throws IllegalArgumentException {
    String appFilenameHidden, appFilenameVisible;
    try {
      appFilenameHidden = ConfigurationUtils.getApplicationFilename(osType, appName, FILE_HIDDEN);
      appFilenameVisible = ConfigurationUtils.getApplicationFilename(osType, appName, FILE_VISIBLE);
    } catch (IllegalArgumentException ex) {
      System.err.println("could not get application files");
      return new String[] {};
    }
    String appDirectoryOnUnix = null;
    if (osType.equals("U")) {
      // For example, appName "Numerist" with subDirectory "fonts" gives
      // "/usr/share/numerist/fonts".
      appDirectoryOnUnix = File.separator + "usr" + File.separator + "share" + File.separator + appFilenameVisible
          + (subDirectory != null ? File.separator + subDirectory : "");
    }

    // First, add directories which are unique to application.
    UniqueArrayList<String> dirsForCheck = new UniqueArrayList<String>();
    if (osType.equals("U")) {
      dirsForCheck.add(ConfigurationUtils.homeDirectory + File.separator + appFilenameHidden
          + (subDirectory != null ? File.separator + subDirectory : ""));
    } else if (osType.equals("W")) {
      dirsForCheck.add(ConfigurationUtils.getApplicationDataDirectoryOnWindows() + File.separator
          + appFilenameHidden + (subDirectory != null ? File.separator + subDirectory : ""));
    }

    // Then add directories by user.
    if (includedDirs != null) {
      for (int i = 0; i < includedDirs.length; i++) {
        dirsForCheck.add(includedDirs[i]);
      }
    }

    // Then add non-unique directories.
    if (subDirectory != null) {
      // Only added when subDirectory is given, so the bare working directory is never searched.
      dirsForCheck.add(ConfigurationUtils.cwd + File.separator
          + (subDirectory != null ? File.separator + subDirectory : ""));
    }
    dirsForCheck.add(ConfigurationUtils.homeDirectory);
    if (osType.equals("U")) {
      dirsForCheck.add(appDirectoryOnUnix);
    }

    ArrayList<String> dirs = new ArrayList<String>();
    File fDir;
    for (int i = 0; i < dirsForCheck.size(); i++) {
      fDir = new File(dirsForCheck.get(i));
      // Missing or unreadable directories are skipped without a message.
      if (!fDir.isDirectory() || !fDir.canRead()) {
        continue;
      }
      dirs.add(fDir.getAbsolutePath());
    }

    // Files are listed in the order of the directories above, so files from earlier directories come first.

    File[] foundFiles = new File[0];
    ArrayList<String> foundFilenames = new ArrayList<String>();
    for (int i = 0; i < dirs.size(); i++) {
      foundFiles = new File(dirs.get(i)).listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          File configFile = new File(dir + File.separator + name);
          // filename takes precedence over suffix. With both null, every readable regular file is
          // accepted.
          if (filename != null) {
            return name.equals(filename) && configFile.isFile() && configFile.canRead();
          } else if (suffix != null) {
            return name.endsWith("." + suffix) && configFile.isFile() && configFile.canRead();
          }
          return configFile.isFile() && configFile.canRead();
        }
      });
      for (int k = 0; k < foundFiles.length; k++) {
        foundFilenames.add(foundFiles[k].getAbsolutePath());
      }
    }
    // Order within one directory follows File.listFiles, which does not guarantee any order.
    return foundFilenames.toArray(new String[0]);
  }

  /**
   * @param osType
   *          OS type
   * @param appName
   *          application name
   * @return path to application configuration file
   * @throws IllegalArgumentException
   */
  public static String getApplicationConfigFile(String osType, String appName) throws IllegalArgumentException {
    // For appName "Numerist" this is ".numeristrc" on Unix and "numeristrc" on Windows.
    String rcFilename = ConfigurationUtils.getApplicationFilename(osType, appName, FILE_HIDDEN).toLowerCase()
        + "rc";
    String[] configFiles = ConfigurationUtils.getApplicationFiles(osType, appName, null, null, rcFilename, null);
    if (configFiles.length > 0) {
      return configFiles[0];
    }
    // No file was found anywhere, so an empty one is created in the home directory.
    File configFile = new File(ConfigurationUtils.homeDirectory + File.separator + rcFilename);
    try {
      if (configFile.exists()) {
        return null;
      }
      System.err.println("configuration file does not exist, will be created now");
      configFile.createNewFile();
    } catch (IOException ex) {
      System.err.println("could not create main configuration file");
      return null;
    }
    return configFile.getAbsolutePath();
  }

  /**
   * Translate file name with respect to OS type
   * 
   * @param osType
   *          OS type flag
   * @param appName
   *          application name
   * @param hidden
   *          if unix and hidden==TRUE, "." is prepended to the lower-cased name; on Windows the name is
   *          capitalized
   * @return the post-processed filename
   * @throws IllegalArgumentException
   */
  public static String getApplicationFilename(String osType, String appName, boolean hidden)
      throws IllegalArgumentException {
    if (osType.equals("U")) {
      // Unix lowercases the whole name, for example "MyApp" with hidden true gives ".myapp".
      return (hidden ? "." : "") + appName.toLowerCase();
    } else if (osType.equals("W")) {
      // Windows ignores hidden and uppercases only the first character. An empty appName throws
      // StringIndexOutOfBoundsException.
      return appName.substring(0, 1).toUpperCase() + appName.substring(1);
    }
    throw new IllegalArgumentException("bad OS type argument");
  }

  private static String getApplicationDataDirectoryOnWindows() {
    String appDataDir = System.getenv("APPDATA");
    // Falls back to the home directory when APPDATA is unset.
    if (appDataDir == null) {
      appDataDir = ConfigurationUtils.homeDirectory;
    }
    return appDataDir;
  }
}
