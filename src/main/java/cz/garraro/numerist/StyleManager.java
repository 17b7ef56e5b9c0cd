package cz.garraro.numerist;

import cz.garraro.utils.ConfigurationUtils;
import cz.garraro.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * Loads and stores diagram styles.
 * Provides methods for getting informations about current style.
 */
public class StyleManager {


	/*
	 * Returns style which name is 'styleName' if style was loaded
	 * before, otherwise loads it; returns null if loading fails.
	 */
	public static Style getStyle(String styleName) {
		assert styleName != null : "StyleManager.getStyle() argument null";
		// Loaded styles are cached, so repeated calls return the same Style object.
		if (styleLoaded(styleName))
			return stylesMap.get(styleName);
		else
			return loadStyle(styleName);
	}


	/*
	 * Returns true if style is loaded.
	 */
	private static boolean styleLoaded(String styleName) {
		return stylesMap.containsKey(styleName);
	}


	/*
	 * Sets current style to style 'styleName'.
	 * Returns true if new style loaded and set, otherwise returns false.
	 * If value of current style is changed returns true in any case.
	 */
	public static boolean setCurrentStyle(String styleName) {
		// On a failed load, the previous current style is restored and false is returned.
		Style prevStyle = getCurrentStyle();
		if (styleLoaded(styleName)) {
			currentStyle = stylesMap.get(styleName);
			return true;
		}
		else {
			currentStyle = loadStyle(styleName);
			if (currentStyle == null) {
				currentStyle = prevStyle;
				return false;
			}
			else
				return true;
		}
	}


	/*
	 * Returns current style.
	 */
	public static Style getCurrentStyle() {
		return currentStyle;
	}


	/*
	 * Loads style 'loadingStyle' and put it to stylesMap.
	 * Returns null if style is not loaded.
	 */
	protected static Style loadStyle(String loadingStyle) {
		Style newStyle = null;
		try {
			// An unknown name gives a null File. Style then throws IllegalArgumentException, which
			// ends as null here. Only successful loads are cached.
			newStyle = new Style(styleFiles.get(loadingStyle));
			stylesMap.put(loadingStyle, newStyle);
			return newStyle;
		}
		catch (Exception ex) {
			System.err.println("style '" + loadingStyle + "' initialization failed");
			return null;
		}
	}


	/*
	 * Finds available style files, clears loaded styles
	 * and returns names of available styles.
	 */
	public static String[] findAllStyles() {
		// Clears both caches, so Style objects loaded earlier are no longer returned by getStyle.
		styleFiles.clear();
		stylesMap.clear();
		String[] files = ConfigurationUtils.getApplicationFiles(SystemUtils.getOSTypeFlag(),
			Constants.APPNAME, Constants.stylesDirectory, Constants.styleFileSuffix, null, new String[] {System.getProperty("dirstyles")});

		// Load style names.
		ArrayList<String> styleNames = new ArrayList<String>();
		for (int t = 0; t < files.length; t++) {
			// Takes the text between the last separator and ".style". For ".../styles/dark.style"
			// this is "dark".
			String styleName = files[t].substring(files[t].lastIndexOf(File.separator) + 1, files[t].lastIndexOf(".style"));

			// Add style to list if not already in list.
			if (!styleNames.contains(styleName)) {
				styleFiles.put(styleName, new File(files[t]));
				styleNames.add(styleName);
			}
		}

		return styleNames.toArray(new String[0]);
	}


	/**
	 * Stays null until setCurrentStyle succeeds.
	 */
	protected static Style currentStyle = null;	// active style
	protected final static Map<String, Style> stylesMap = new HashMap<String, Style>(); // loaded styles
	protected final static Map<String, File> styleFiles = new HashMap<String, File>(); // available style files


	static {

		// Runs at class load. It relies on stylesMap and styleFiles being initialized above this
		// block.
		findAllStyles();

	}

}
